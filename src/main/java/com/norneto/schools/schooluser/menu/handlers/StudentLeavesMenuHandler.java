/*
 * Lists student leaves for a school user with endless scrolling and opens a leave's detail page on
 * tap. The fragment first shows cached leaves when in debug mode or when the cache is valid, and
 * in production mode it fetches the first page when the cache has expired.
 * StudentLeavesResponseHandler stores that first page in the cache and renders the cards with a
 * LoadMoreLeavesListener, which fetches later offsets as the user scrolls and merges them into the
 * adapter. StudentLeaveClickListener stores the tapped leave in AppContext and opens
 * StudentLeaveDetailsMenuHandler, which reads it back.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.recycler.simple.EndlessScrollListener;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.StudentLeave;
import com.norneto.schools.parent.modal.StudentLeavesResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.GenericUser;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

import org.apache.http.Header;

public class StudentLeavesMenuHandler extends AbstractMenuHandler
		implements MenuHandler {
	/**
	 * Shared error text for the first-page load, for later pages and for the transport-failure
	 * paths.
	 */
	protected static String defaultError = "Unable to get Student leaves. Check Network and try again !!";
	
	public StudentLeavesMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}
	
	@Override
	public MenuFragment getHandlerFragment() {
		return new StudentLeavesFragment();
	}

	private static class LoadMoreLeavesListener extends EndlessScrollListener {

		public LoadMoreLeavesListener(MenuFragment fragment, View view) {
			super(fragment, view);
		}

		@Override
		public void onLoadMore(int offset, int totalItemsCount) {
			// Requests are scoped by the logged-in school user, so the school user profile must
			// already be loaded.
			GenericUser admin = AppContext.getSchoolUserProfile().getSchoolUser();
			SchoolUserRESTClient.getInstance().getSchoolLeaves(admin, offset, new ProgressAwareResponseHandler<StudentLeavesResponse>(
							StudentLeavesResponse.class, fragment, view) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString,
											  StudentLeavesResponse studentLeaves) {
							// showError receives the response even when it is null.
							if (studentLeaves == null || !studentLeaves.isSuccess()) {
								showError(studentLeaves, StudentLeavesMenuHandler.defaultError);
								return;
							}
							List<StudentLeave> leaves = studentLeaves.getStudentLeaves();
							// An empty page adds nothing; cards for a non-empty page are merged
							// through dedupAndNotify, and these later pages are never written to
							// the leaves cache.
							if (leaves.size() > 0) {
								LoadMoreLeavesListener.this.cardArrayAdapter.dedupAndNotify(
										DebugViewUtil.getStudentLeaveCards(fragment, view, leaves, new StudentLeaveClickListener()));
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  Throwable error, String responseString, StudentLeavesResponse aps) {
							AppContext.longTermPopup(StudentLeavesMenuHandler.defaultError);
						}
					});
		}
	}

	public static class StudentLeaveClickListener implements SmallInfoCard.OnInfoCardClickListener {
				@Override
				public void onClick(Card card, View view, Object cardObject) {
					// Cards whose object is not a StudentLeave are ignored.
					if (cardObject instanceof StudentLeave ) {
						StudentLeave leave = (StudentLeave) cardObject;
						// Stored before showPage because the detail fragment reads the selected
						// leave from AppContext as it builds its view.
						AppContext.setSelectedLeave(leave);
						AppContext.showPage(StudentLeaveDetailsMenuHandler.class);
					}
				}
	}

    private static class StudentLeavesResponseHandler extends ProgressAwareResponseHandler<StudentLeavesResponse> {

        private StudentLeavesResponseHandler(MenuFragment fragment, View view) {
            super(StudentLeavesResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString,
                              StudentLeavesResponse studentLeaves) {
            if (studentLeaves == null || !studentLeaves.isSuccess()) {
                showError(studentLeaves, StudentLeavesMenuHandler.defaultError);
                return;
            }
            // The cache is replaced with this first page only, so cards added later by scrolling
            // are not part of it.
            AppContext.setStudentLeavesCache(studentLeaves);
            DebugViewUtil.showStudentLeaveCards4Admin(fragment, view, studentLeaves.getStudentLeaves(),
                    new LoadMoreLeavesListener(fragment, view), new StudentLeaveClickListener());
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable error, String responseString, StudentLeavesResponse aps) {
            AppContext.longTermPopup(StudentLeavesMenuHandler.defaultError);
        }
    }
	
    public static class StudentLeavesFragment extends MenuFragment {
		@Nullable
		@Override
		public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
			View view = layoutInflater.inflate(R.layout.fragment_home_without_fab, viewGroup, false);// No FAB
			CacheItem<StudentLeavesResponse> cache = AppContext.getStudentLeavesCache();
			// In debug mode the cached data is shown whatever its validity; otherwise only valid
			// cached data is shown.
			if (AppContext.isDebugMode() || cache.hasValidData()) {
				DebugViewUtil.showStudentLeaveCards4Admin(this, view, cache.getActualData().getStudentLeaves(),
						new LoadMoreLeavesListener(this, view), new StudentLeaveClickListener());
			}
			// Both this and the block above can run, so cached cards appear at once and are
			// rendered again once the fresh response arrives.
			if (AppContext.isProductionMode() && cache.isExpired(reload)) {
				GenericUser admin = AppContext.getSchoolUserProfile().getSchoolUser();
				// Offset 1 requests the first page; LoadMoreLeavesListener supplies the offsets
				// after it.
				SchoolUserRESTClient.getInstance().getSchoolLeaves(admin, 1, new
						StudentLeavesResponseHandler(this, view));
			}

			return view;
		}
		
	}
}
