/*
 * Shows a scrolling card list that starts with one row per subject string, each row using the same
 * chat icon and using the string as its title and both descriptions. The adapter receives the rows
 * and builds card view holders. When scrolling reaches the end it shows a progress row, and after
 * two seconds a Handler runnable removes that row and appends one generated row. Tapping or
 * long-pressing a row only shows a toast with its position.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.recycler.MyCustomAdapter;
import com.norneto.schools.framework.recycler.RecyclerClickListener;
import com.norneto.schools.framework.recycler.RecyclerTouchListener;
import com.norneto.schools.framework.recycler.RecyclerViewAdapter;
import com.norneto.schools.framework.recycler.holder.SimpleCardViewHolder;
import com.norneto.schools.framework.recycler.model.SimpleModel;
import com.norneto.schools.parent.menu.fragment.MenuFragment;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomsMenuHandler extends AbstractMenuHandler implements MenuHandler {
	public ChatRoomsMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}

	@Override
	public MenuFragment getHandlerFragment() {
		// A new fragment instance is built on every call, so its row list starts empty each time.
		return new ThoughtsForTheDayMenuFragment();
	}

	public static class ThoughtsForTheDayMenuFragment extends MenuFragment {
		/**
		 * Each string becomes one initial row, in this order; there are 19 of them.
		 */
		String[] subjects = new String[]{"ANDROID", "PHP", "BLOGGER", "WORDPRESS", "JOOMLA", "ASP.NET", "JAVA", "C++", "MATHS", "HINDI", "ENGLISH", "ENGLISH2", "ENGLISH3", "ENGLISH4", "ENGLISH5", "ENGLISH6", "ENGLISH7", "ENGLISH8", "ENGLISH9"};

		/**
		 * Rows stay in this list for the fragment's lifetime, and onCreateView appends the
		 * subjects only while the list is empty.
		 */
		final List<SimpleModel> myDataset = new ArrayList<SimpleModel>();

		// The layout manager that controls the item positions
		private LinearLayoutManager recylerViewLayoutManager = null;

		// Adapter to manipulate the data in the recyclerView
		private RecyclerViewAdapter recyclerViewAdapter = null;

		/**
		 * The no-argument constructor binds this Handler to the looper of the thread that creates
		 * the fragment, and the delayed load-more runnable runs there.
		 */
		final Handler handler = new Handler();

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_home_recycler, container, false);

			// The if has no braces, so it guards only the loop that fills the list; the view setup
			// below runs on every call.
			if (myDataset.isEmpty())
			for (String strSub : subjects) {
				SimpleModel subItem = new SimpleModel(R.drawable.chat_96, strSub, strSub, strSub, null);
				myDataset.add(subItem);
			}
			//get the recyclerview from layout file
			RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

			// use a linear layout manager
			recylerViewLayoutManager = new LinearLayoutManager(getMenuActivity());

			recyclerView.setLayoutManager(recylerViewLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());

			// Use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);


			final MyCustomAdapter mAdapter = new MyCustomAdapter<SimpleModel>(myDataset, recyclerView,false) {
				@Override
				public RecyclerView.ViewHolder makeViewHolder(final ViewGroup parent, int viewType) {
					// create a new view
					View item_view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_items, parent, false);

					SimpleCardViewHolder viewHolder = new SimpleCardViewHolder(item_view1);
					return viewHolder;
				}

				@Override
				public void attachViewHolder(final RecyclerView.ViewHolder holder, int position) {
					if (holder instanceof SimpleCardViewHolder) {
						SimpleCardViewHolder viewHolder = (SimpleCardViewHolder) holder;
						// The position indexes the adapter's own mDataset, the list it was given
						// at construction.
						final SimpleModel info = mDataset.get(position);

						viewHolder.list_title.setText(info.getTitle());
						viewHolder.list_description1.setText(info.getDescription1());
						viewHolder.list_description2.setText(info.getDescription2());

						// The drawable is decoded into a new Bitmap each time a holder is bound,
						// not once per row.
						Bitmap image = BitmapFactory.decodeResource(getResources(), info.getImage());

						viewHolder.list_imageview.setImageBitmap(image);

					}

				}

				@Override
				public boolean dedupAndSort(List<SimpleModel> items) {
					// The list is left as given and false is reported for every batch.
					return false;
				}
			};
			recyclerView.setAdapter(mAdapter);
			// when you scroll down to desired point this onLoadMore Implementation loads the next data
			mAdapter.setOnLoadMoreListener(new MyCustomAdapter.OnLoadMoreListener() {
				@Override
				public void onLoadMore(int page, int totalItemsCount) {

					// While a progress row is already at the end, later calls return here, so only
					// one delayed load waits at a time.
					if (mAdapter.isInProgressAtEnd())
						return;

					// show a progress item at the end while loading
					mAdapter.insertProgressAtEnd();
					// This is the batch size: each load appends this many rows, here one.
					final int test = 1;
					// The rows are appended 2000 ms after the progress row appears.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							// remove progress item
							mAdapter.removeProgressAtEnd();

							List<SimpleModel> addItems = new ArrayList<SimpleModel>();

							for (int i = 0; i < test; i++) {
								// Names continue from the current list size; with the 19 subject
								// rows and i = 0, this gives "Item" + (19 + 0 + 1) = "Item20".
								String nextColumnEntry = "Item" + (myDataset.size() + i + 1);
								SimpleModel subItem = new SimpleModel(R.drawable.chat_96, nextColumnEntry, nextColumnEntry, nextColumnEntry, null);
								addItems.add(subItem);
							}

							mAdapter.insertAtEnd(addItems);

						}
					}, 2000);

					// This prints as soon as the load is scheduled, before the delayed runnable
					// has run.
					System.out.println("load");
				}
			});

			// implement RecyclerTouchListener

			recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getMenuActivity(), recyclerView, new RecyclerClickListener() {

				@Override
				public void onClick(View view, int position) {
					// The toast shows the position passed in by the touch listener, not the row's
					// title.
					Toast.makeText(getMenuActivity(), position + " is clicked!", Toast.LENGTH_SHORT).show();
				}

						@Override
						public void onLongClick(View view, int position) {
							Toast.makeText(getMenuActivity(), position + " is long clicked!", Toast.LENGTH_SHORT).show();

						}

					}

			));

			return rootView;
		}
	}
}
