/*
 * An abstract RecyclerView adapter over a list of Identity items in which each null entry is drawn
 * as a spinner row. Subclasses supply the item view holders and their binding. When the
 * RecyclerView uses a LinearLayoutManager, a scroll listener watches for the user nearing the
 * loading end of the list. It then calls onLoadMoreInternal, which works out the next page number
 * and passes it to the OnLoadMoreListener. The loading flag blocks further requests until
 * setLoaded runs, or until insertAtStart or insertAtEnd receives a non-empty list.
 */
package com.norneto.schools.framework.recycler;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.framework.modal.Identity;
import com.norneto.schools.parent.modal.Constants;

import java.util.ArrayList;
import java.util.List;

public abstract class MyCustomAdapter<T extends Identity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Constants {
		
	/**
	 * True while a page request is outstanding. It starts true, so scrolling requests nothing
	 * until setLoaded or a non-empty insert clears it.
	 */
	private boolean loading;
	private String mTag;
	private OnLoadMoreListener onLoadMoreListener;
	private int startingPageIndex;
	private int currentPage;
		
	final public int VIEW_ITEM = 1; 	// The item view type id.
	final public int VIEW_PROG = 0; 	// The progress view type id.
	protected boolean allowScrollUp;

    protected List<T> mDataset;
		
	protected RecyclerView recyclerView;
	
	/**
	 * The item count at the last request, compared with the new count to decide the page number.
	 */
	private int previousTotalItemCount;
	
	/**
	 * How many positions past the last visible item still count as near the end.
	 */
	private int visibleThreshold;

	/**
	 * This constructor sets neither mDataset nor recyclerView and attaches no scroll listener, so
	 * a subclass must assign mDataset before the adapter is used.
	 */
	public MyCustomAdapter() {
		visibleThreshold = 4;
		currentPage = 1;
		previousTotalItemCount = 0;
		loading = true;
		startingPageIndex = 1;
		mTag = "scroll-listener";
	}

	public MyCustomAdapter(List<T> myDataset, RecyclerView recyclerView){
		this(myDataset, recyclerView, true);
	}
	 
	public MyCustomAdapter(List<T> myDataset, RecyclerView recyclerView, final boolean allowScrollUp){
		visibleThreshold = 4;
		currentPage = 1;
		previousTotalItemCount = 0;
		loading = true;
		startingPageIndex = 1;
		mTag = "scroll-listener";

		this.recyclerView = recyclerView;
		this.mDataset = myDataset;
        this.allowScrollUp = allowScrollUp;


		// With stable ids, RecyclerView identifies rows by getItemId, so each item should return a
		// distinct unique id.
		setHasStableIds(true);
		
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
			// When scrolling up is disallowed, the list is laid out from the bottom, so the
			// loading end is reached by scrolling with negative dy instead.
			if (!allowScrollUp) {
                linearLayoutManager.setReverseLayout(true);
            }


			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					if (dy == 0) return;

					if ((allowScrollUp && dy>0) || (!allowScrollUp && dy< 0)) {
                        int totalItemCount = linearLayoutManager.getItemCount();
                        // With 20 items and the last visible position at 16, 16+4=20 is not
                        // greater than 20. At position 17, 21>20 triggers a load.
                        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()+visibleThreshold;
                        boolean shouldDisplay = lastVisibleItem > totalItemCount;

                        if (!loading && shouldDisplay) {
                            onLoadMoreInternal(totalItemCount);
                        }

                    }
				}
			});

		}
	}

	/**
	 * For example, with previousTotalItemCount 0 and 20 items, the first branch runs, currentPage
	 * goes from 1 to 2, and page 2 is requested. If the count is still 20 on the next call, the
	 * page steps back to 1 and then forward to 2, so the same page is asked for again. If the
	 * count drops below the previous one, paging restarts at 2.
	 */
	protected void onLoadMoreInternal(int totalItemsCount) {
		// Compare the dataset count with the previous one to update the current page
		// number before requesting the next page.

		if (totalItemsCount > previousTotalItemCount) { // Has still more
			
			loading = false;
		}else if (totalItemsCount < previousTotalItemCount){
			currentPage = startingPageIndex;
			
			loading = false;
			
		}else{
			if (currentPage != startingPageIndex){
				currentPage--;
			}
			loading = false;
		}

		// If it isn’t currently loading, request the next page through onLoadMore.

		if (!loading) {
			
			// This block is reached on every call, because each branch above clears loading.
			previousTotalItemCount = totalItemsCount;
			
			currentPage = currentPage + 1;
			
			if (onLoadMoreListener != null) {
				// Setting the flag before the callback makes later scroll events skip loading
				// until the caller reports the page is in.
				loading = true;
				onLoadMoreListener.onLoadMore(currentPage, totalItemsCount);
			}
			Log.i(mTag, "request page index:" + currentPage + ", totalItemsCount:" + totalItemsCount);
			
		}
	}

    @Override
    public long getItemId(int position) {

        // Null rows, items with a null id and out-of-range positions all yield NO_ID.
        if (position<mDataset.size()){
            T t = mDataset.get(position);
            if (t!=null){
                if (t.getUniqueId() != null) {
                    return (long) t.getUniqueId();
                }
            }
        }
        return RecyclerView.NO_ID;

    }

    @Override
	public int getItemViewType(int position) {
		// A null entry marks a progress row, and a non-null entry marks a normal item.
		return mDataset.get(position) != null ? VIEW_ITEM : VIEW_PROG;
	}
		
	//for custom adapter
	abstract public RecyclerView.ViewHolder makeViewHolder(ViewGroup parent, int viewType);
	
	//for custom adapter
	abstract public void attachViewHolder(RecyclerView.ViewHolder viewHolder, int index);

	abstract public boolean dedupAndSort(List<T> subList);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder=null;
		
		if (viewType == VIEW_PROG) {
			// Inflate the layout with a progress bar.
			 View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_loading, parent, false);

             viewHolder = new ProgressViewHolder(v);
		} else {			
			viewHolder = makeViewHolder(parent, viewType);			
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ProgressViewHolder) {
			ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
			progressViewHolder.progressBar.setIndeterminate(true);
		} else {

			attachViewHolder(holder, position);
		}
	}
	
	public boolean isInProgress(){
		
		return isInProgressAtStart() || isInProgressAtEnd();
	}
	
	public boolean isInProgressAtEnd(){
		if (mDataset.size()>0){
			T typeProgress = mDataset.get(mDataset.size()-1);
			if (typeProgress==null){
				return true;
			}
		}
		return false;
	}
	
	public void insertProgressAtEnd(){
		// The null appended here is what getItemViewType turns into a spinner row.
		mDataset.add(null);
		notifyItemInserted(mDataset.size()-1);
		return ;
	}
	
	public boolean isInProgressAtStart(){
		if (mDataset.size()>0 && mDataset.get(0)==null){
			return true;
		}
		return false;
	}
	
	public void insertProgressAtStart(){
		mDataset.add(0, null);
		notifyItemInserted(0);		
		return ;
	}
		
	public void insertAtStart(List<T> list){
		
		if (list!=null && !list.isEmpty()){			
			for (T t: list){		
				// Each item goes to index 0 in turn, so the list ends up reversed at the top:
				// inserting [a,b,c] before [x] gives [c,b,a,x].
				mDataset.add(0, t);			
				notifyItemInserted(0);
			}
			setLoaded();
		}
	}

	public void insertAtEnd(List<T> list){
		
		if (list!=null && !list.isEmpty()){
			

			for (T t: list){
				mDataset.add(t);
				notifyItemInserted(mDataset.size()-1);
			}
			setLoaded();
		}
	}
	
	public void removeProgressAtStart(){
		
		removeStart();
		return;
	}
	
	public void removeProgressAtEnd(){
		removeEnd();
		return;
	}

	public void removeStart(){

		if (mDataset.size() > 0 && mDataset.get(0) == null) {
			mDataset.remove(0);
			notifyItemRemoved(0);
		}
		return;
	}

	public void removeEnd(){
		if (mDataset.size() > 0 && mDataset.get(mDataset.size() - 1) == null) {
			mDataset.remove(mDataset.size() - 1);
			// After the removal, size() equals the old last index. For example, removing from 5
			// rows reports position 4.
			notifyItemRemoved(mDataset.size());
		}
		return;
	}
	
	public void insert(int index, T t){
		
		
		mDataset.add(index, t);
		notifyItemInserted(index);
		return;
	}
	
	public void remove(T t){
		
		// The item must be present, found by equals. Otherwise indexOf returns -1 and remove(-1)
		// throws.
		int index = mDataset.indexOf(t);
		mDataset.remove(index);
		notifyItemRemoved(index);
		return;
	}
	
	public List<T> getDataset(){
		return mDataset;
	}

	public List<T> getNullSafeDataset(){
		// Builds a new list with the progress rows left out. The adapter's own list is not
		// changed.
		List<T> l = new ArrayList<T>();
		for (T t: getDataset()){
			if (t!=null){
				l.add(t);
			}
		}
		return l;
	}
	
	public void setLoaded() {
		loading = false;
	}
	
	@Override
	public int getItemCount() {
		return mDataset.size();
	}
	
	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	// ViewHolder instances for both types (progress/list item)
	// must extend RecyclerView.ViewHolder
	public static class ProgressViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progressBar;
		
		public ProgressViewHolder(View v) {
			super(v);
			// The view must come from the recyclerview_loading layout, which holds the progressBar
			// id.
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		}
	}
	
	public static class TextViewHolder extends RecyclerView.ViewHolder {
	    public TextView mTextView;
	    public TextViewHolder(View v) {
	        super(v);
	        // Uses the platform's text1 id, which the built-in simple list item layouts use.
	        mTextView = (TextView) v.findViewById(android.R.id.text1);
    	        
	    }
	}
	
	// The interface in order to load more
	public interface OnLoadMoreListener {
		/**
		 * page is the next page number, which starts from 2 because startingPageIndex is 1.
		 * totalItemsCount includes any null progress rows.
		 */
		void onLoadMore(int page, int totalItemsCount);
	}
	
}
