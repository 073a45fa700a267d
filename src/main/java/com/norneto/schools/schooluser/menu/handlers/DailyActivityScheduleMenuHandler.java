/*
 * Shows a tabbed page: the first tab lists the master daily activities, and each other tab lists
 * one class's activity schedules. The container fragment builds the tabs from the school user
 * profile. Each tab renders from an AppContext cache; when the cache is stale it fetches through
 * SchoolUserRESTClient, and the reply handler stores the result and calls the tab's render method.
 * Selecting a card switches the options menu to delete actions, which run the static delete
 * methods after a confirmation dialog. Tapping a card when nothing is selected opens its options
 * or edit page.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.card.CardSelector;
import com.norneto.schools.framework.card.SingleCardSelector;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.DailyActivity;
import com.norneto.schools.parent.modal.DailyActivityResponse;
import com.norneto.schools.parent.modal.DailyClassActivity;
import com.norneto.schools.parent.modal.DailyClassActivityResponse;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class DailyActivityScheduleMenuHandler extends AbstractMenuHandler implements MenuHandler {

	public DailyActivityScheduleMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager, "Daily Activity Schedule");
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new DailyActivityScheduleFragment();
	}

	/**
	 * Deletes a master activity on the server behind a progress dialog. On success the page is
	 * shown again with no tab name; an unsuccessful reply shows the dialog handler's defaultError.
	 * onFailure is not overridden here, so ProgressDialogResponseHandler decides what a transport
	 * failure shows.
	 */
	public static void deleteDailyActivity(final DailyActivity dailyActivity) {
		SchoolUserRESTClient.getInstance().deleteDailyActivity(
				dailyActivity.getId(),
				new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class,
						"Deleting Activity", "Unable to delete Activity !!") {
					@Override
					public void onSuccess(int success, Header[] headers, String jsonResponse,
							SimpleResponse response) {
						if (response != null && response.isSuccess()) {
							AppContext.longTermPopup("Successfully deleted the Activity !!");
							AppContext.showPage(DailyActivityScheduleMenuHandler.class, true);
						} else {
							AppContext.longTermPopup(defaultError);
						}
					}
				});
	}

	public static void deleteDailyClassActivity(final DailyClassActivity dailyClassActivity) {
		// The class is looked up before the request so the success callback can pass its full name
		// to showPage. The server call takes both the schedule id and its class id.
		final RegisteredClass registeredClass = AppContext.getSchoolUserProfile().getRegisteredClassById(
				dailyClassActivity.getRegisteredClassId());
		SchoolUserRESTClient.getInstance().deleteDailyClassActivities(
				dailyClassActivity.getId(),
				dailyClassActivity.getRegisteredClassId(),
				new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class,
						"Deleting Activity Schedule", "Unable to delete Activity Schedule !!") {
					@Override
					public void onSuccess(int success, Header[] headers, String jsonResponse,
							SimpleResponse response) {
						if (response != null && response.isSuccess()) {
							AppContext.longTermPopup("Successfully deleted the Activity Schedule !!");
							AppContext.showPage(DailyActivityScheduleMenuHandler.class,
									registeredClass.getClassFullName(), true);
						} else {
							AppContext.longTermPopup(defaultError);
						}
					}
				});
	}

	/**
	 * The request it answers takes no class id. registeredClassId only picks which class's
	 * schedules this tab renders from the response.
	 */
	private static class DailyClassActivityResponseHandler extends
			ProgressAwareResponseHandler<DailyClassActivityResponse> {

		private static String defaultError = "Unable to get Daily Class Activities. Check Network and try again !!";
		private Long registeredClassId;

		private DailyClassActivityResponseHandler(DailyActivityScheduleFragment fragment, View progressView,
				Long registeredClassId) {
			super(DailyClassActivityResponse.class, fragment, progressView);
			this.registeredClassId = registeredClassId;
		}

		@Override
		public void onSuccess(int success, Header[] headers, String jsonResponse, DailyClassActivityResponse response) {
			if (response != null && response.isSuccess()) {
				// The whole response is cached before rendering. Other class tabs can then render
				// from the cache, each filtering by its own id, until the cache expires.
				AppContext.setDailyClassActivityCache(response);
				((DailyActivityScheduleFragment) fragment).renderClassDailyActivities(response, registeredClassId);
			} else {
				showError(response, defaultError);
			}
		}

		@Override
		public void onFailure(int failure, Header[] headers, Throwable e, String jsonResponse,
				DailyClassActivityResponse response) {
			// After a transport failure the tab stays unrendered; only the popup appears.
			AppContext.longTermPopup(defaultError);
		}
	}

	/**
	 * Loads the master activity list. Its cache is also what class tabs and the edit page read to
	 * resolve activity ids.
	 */
	private static class DailyActivityResponseHandler extends ProgressAwareResponseHandler<DailyActivityResponse> {

		private static String defaultError = "Unable to get Daily Activities. Check Network and try again !!";

		private DailyActivityResponseHandler(DailyActivityScheduleFragment fragment, View progressView) {
			super(DailyActivityResponse.class, fragment, progressView);
		}

		@Override
		public void onSuccess(int success, Header[] headers, String jsonResponse, DailyActivityResponse response) {
			if (response != null && response.isSuccess()) {
				AppContext.setDailyActivityCache(response);
				((DailyActivityScheduleFragment) fragment).renderDailyActivities(response);
			} else {
				showError(response, defaultError);
			}
		}

		@Override
		public void onFailure(int failure, Header[] headers, Throwable e, String jsonResponse,
				DailyActivityResponse response) {
			AppContext.longTermPopup(defaultError);
		}
	}

	public static class DailyActivityScheduleFragment extends MenuFragment {

		/**
		 * This tab's card selector. onClick checks it to decide between clearing a selection and
		 * opening a card.
		 */
		protected CardSelector<Object> cardSelector;
		/**
		 * Set from the fragment index the first time it is null, and kept after that.
		 */
		protected String tabName = null;
		/**
		 * The inflated root that both render methods write into. It is assigned before any request
		 * starts, so replies that arrive later find it set.
		 */
		protected View view = null;
		boolean onlyAssignedClasses = true;
		private static String MASTER_ACTIVITIES = "Master Activities";

		@Nullable
		@Override
		@SuppressWarnings("ResourceType")
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			cardSelector = new SingleCardSelector<>(this);
			// School users get every permission. Other users need userPermissions to be present
			// and the matching flag of getShowDailyActivities to be set.
			canAdd = isSchoolUser()
					|| (userPermissions != null && userPermissions.getShowDailyActivities().canAdd());
			canRead = isSchoolUser()
					|| (userPermissions != null && userPermissions.getShowDailyActivities().canRead());
			canEdit = isSchoolUser()
					|| (userPermissions != null && userPermissions.getShowDailyActivities().canEdit());
			canDelete = isSchoolUser()
					|| (userPermissions != null && userPermissions.getShowDailyActivities().canDelete());

			// The first tab lists the master activities instead of a class
			String[] bannerArray = AppContext.getSchoolUserProfile().getClassListForBanner(onlyAssignedClasses,
					includeGroupsForTabs());
			// Whatever entry getClassListForBanner put first is overwritten, so class tabs start
			// at index 1. Arrays.asList keeps the tab list backed by this array.
			bannerArray[0] = MASTER_ACTIVITIES;
			List<String> tabs = Arrays.asList(bannerArray);
			// The container instance builds the tabbed view with one instance of this class per
			// tab; each tab instance then takes the other branch.
			if (isMenuFragment()) {
				view = getTabbedView(inflater, container, savedInstanceState,
						DailyActivityScheduleFragment.class, tabs, menuAction);
			} else {
				if (tabName == null) {
					// An index past the end of the tab list leaves tabName null. A null name falls
					// to the master-activities branch, just as index 0 does.
					tabName = (getFragmentIndex() < tabs.size()) ? tabs.get(getFragmentIndex())
							: null;
				}

				if (tabName != null && !tabName.equals(MASTER_ACTIVITIES)) {
					view = inflater.inflate(R.layout.fragment_home_tabbed, container, false);
					// The class id is resolved from the tab label, and reload is passed through to
					// the expiry check.
					Long id = AppContext.getSchoolUserProfile().getRegisteredClassId(tabName);

					CacheItem<DailyClassActivityResponse> cacheItem = AppContext
							.getDailyClassActivityCache();
					// A request is made only when the id is known and the cache is stale. A fresh
					// cache, or an unknown id, renders straight from the cached data.
					if (id != null && !cacheItem.isNotExpired(reload)) {
						// Get Daily Class Activities
						SchoolUserRESTClient.getInstance().getClassDailyActivities(
								new DailyClassActivityResponseHandler(DailyActivityScheduleFragment.this,
										view, id));
					} else {
						renderClassDailyActivities(cacheItem.getActualData(), id);
					}

				} else {
					view = inflater.inflate(R.layout.fragment_home_tabbed, container, false);
					CacheItem<DailyActivityResponse> cacheItem = AppContext.getDailyActivityCache();
					// Unlike the class branch, no id is needed here, so cache freshness alone
					// decides between rendering now and fetching.
					if (cacheItem.isNotExpired(reload)) {
						renderDailyActivities(cacheItem.getActualData());
					} else {
						// Get Daily Activities
						SchoolUserRESTClient.getInstance().getDailyActivities(
								new DailyActivityResponseHandler(DailyActivityScheduleFragment.this,
										view));
					}
				}
			}
			return view;
		}

		/**
		 * An empty list shows the empty-tab layout with a message in the title; otherwise
		 * DebugViewUtil draws the activities into the home layout.
		 */
		public void renderDailyActivities(DailyActivityResponse dailyActivityResponse) {
			if (dailyActivityResponse.getDailyActivities().isEmpty()) {
				ViewUtil.showLayout(view, R.id.emptyTabLayout);
				ViewUtil.setHtmlView(view, R.id.pageTitle, "No Activities found !!");
			} else {
				ViewUtil.showLayout(view, R.id.homeViewLayout);
				DebugViewUtil.showDailyActivities(this, view, dailyActivityResponse.getDailyActivities(),
						this, this);
			}
		}

		/**
		 * A class tab needs two sources: the schedules filtered to registeredClassId, and the
		 * master activities cache, which in this file only the master tab's handler fills. If
		 * schedules exist but that cache is null or empty, the tab reports no master activities
		 * instead of showing the schedules.
		 */
		public void renderClassDailyActivities(DailyClassActivityResponse dailyClassActivityResponse,
				Long registeredClassId) {
			List<DailyClassActivity> dailyClassActivities = dailyClassActivityResponse
					.getDailyClassActivities(registeredClassId);
			DailyActivityResponse dailyActivityResponse = (DailyActivityResponse) AppContext
					.getDailyActivityCache().getActualData();

			if (dailyClassActivities.isEmpty()) {
				ViewUtil.showLayout(view, R.id.emptyTabLayout);
				ViewUtil.setHtmlView(view, R.id.pageTitle, "No Daily Activity Schedule set !!");
			} else {
				if (dailyActivityResponse == null || dailyActivityResponse.getDailyActivities().isEmpty()) {
					ViewUtil.showLayout(view, R.id.emptyTabLayout);
					ViewUtil.setHtmlView(view, R.id.pageTitle, "No Master Activities found !!");
				} else {
					ViewUtil.showLayout(view, R.id.homeViewLayout);
					DebugViewUtil.showDailyClassActivities(this, view, dailyClassActivities,
							dailyActivityResponse, this, this);
				}
			}
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
			// Only the container fragment builds the options menu; tab instances leave it
			// untouched.
			if (isMenuFragment()) {
				super.onCreateOptionsMenu(menu, menuInflater);
			}
		}

		@Override
		public void addMenuItems(Menu menu, MenuInflater menuInflater) {
			// Uses the selected tab's selector rather than this instance's field, because the menu
			// belongs to the container. The ids 104, 250, 252, 448 and 450 must match those in
			// processMenuItemSelected. With a selection, the selector adds its own items, then a
			// delete item that matches the tab type. For example, a non-school user with no add
			// right and no selection gets no items at all.
			boolean isPageTypeActivity = MASTER_ACTIVITIES.equals(getSelectedTabName());
			CardSelector cardSelector = getSelectedTabFragmentSelector();
			// School users skip the canAdd and canDelete checks.
			if (isSchoolUser()) {
				if (cardSelector != null && cardSelector.hasSelection()) {
					cardSelector.processMenu(menu);
					if (isPageTypeActivity) {
						addDeleteActionMenuItem(menu, 448, "Delete Activity");
					} else {
						addDeleteActionMenuItem(menu, 450,
								"Delete Activity Schedule");
					}
				} else {
					if (isPageTypeActivity) {
						addMenuItem(menu, 250, "Add Activity",
								R.drawable.add_subject_96);
					} else {
						addMenuItem(menu, 252, "Add Activity Schedule",
								R.drawable.add_subject_96);
					}
					addMenuItemActionNever(menu, 104,
							"Published Activities", R.drawable.airplane);
				}
			} else {
				if (cardSelector != null && cardSelector.hasSelection()) {
					cardSelector.processMenu(menu);
					if (canDelete) {
						if (isPageTypeActivity) {
							addDeleteActionMenuItem(menu, 448, "Delete Activity");
						} else {
							addDeleteActionMenuItem(menu, 450,
									"Delete Activity Schedule");
						}
					}
				} else {
					if (canAdd) {
						if (isPageTypeActivity) {
							addMenuItem(menu, 250, "Add Activity",
									R.drawable.add_subject_96);
						} else {
							addMenuItem(menu, 252, "Add Activity Schedule",
									R.drawable.add_subject_96);
						}
						addMenuItemActionNever(menu, 104,
								"Published Activities", R.drawable.airplane);
					}
				}
			}
		}

		@Override
		public boolean processMenuItemSelected(MenuItem menuItem) {
			// Every action is refused without a connection, and every branch ends by returning
			// false.
			if (AppContext.hasNoInternetConnection()) {
				AppContext.shortTermPopup("Need Internet connection to proceed!");
				return false;
			}

			if (menuItem.getItemId() == 104) {
				AppContext.showPage(DailyActivitiesListMenuHandler.class);
			} else if (menuItem.getItemId() == 250) {
				AppContext.showPage(DailyActivityAddMenuHandler.class);
			} else if (menuItem.getItemId() == 252) {
				// The add-schedule page receives the selected tab's name, which is the label the
				// class tabs resolve their class id from.
				AppContext
						.showPage(DailyActivityScheduleAddMenuHandler.class, getSelectedTabName(), false);
			} else if (menuItem.getItemId() == 448) {
				CardSelector selector = getSelectedTabFragmentSelector();
				if (selector != null && selector.hasSelection()) {
					// The type check stops a delete from acting on a card of the other kind; a
					// mismatched selection does nothing.
					if (selector.getSelection() instanceof DailyActivity) {
						DailyActivity selectedActivity = (DailyActivity) selector.getSelection();
						showDeleteActivity(selectedActivity);
					}
				}
			} else if (menuItem.getItemId() == 450) {
				CardSelector selector = getSelectedTabFragmentSelector();
				if (selector != null && selector.hasSelection()) {
					if (selector.getSelection() instanceof DailyClassActivity) {
						DailyClassActivity selectedActivity = (DailyClassActivity) selector
								.getSelection();
						showDailyClassActivity(selectedActivity);
					}
				}
			}
			return false;
		}

		/**
		 * The activity name appears in the message inside HTML bold tags. Only the positive action
		 * starts the delete.
		 */
		public void showDeleteActivity(final DailyActivity dailyActivity) {
			showSimpleDialog("Delete Activity",
					"Do you really want to delete Activity <b>" + dailyActivity.getName() + "</b> ?",
					new DialogAction() {
						@Override
						public void onPositiveActionClicked() {
							DailyActivityScheduleMenuHandler.deleteDailyActivity(dailyActivity);
						}
					}
					);
		}

		/**
		 * Asks the user to confirm deleting the schedule, and on the positive action calls
		 * deleteDailyClassActivity.
		 */
		public void showDailyClassActivity(final DailyClassActivity dailyClassActivity) {
			showSimpleDialog("Delete Activity Schedule",
					"Do you really want to delete Activity Schedule <b>"
							+ dailyClassActivity.getActivityName() + "</b> ?",
					new DialogAction() {
						@Override
						public void onPositiveActionClicked() {
							DailyActivityScheduleMenuHandler.deleteDailyClassActivity(dailyClassActivity);
						}
					}
					);
		}

		@Override
		public void onClick(Card value, View v, Object title) {
			// While any card is selected, a tap only clears the selection. Otherwise the tapped
			// object's type decides which page opens.
			if (cardSelector.hasSelection()) {
				cardSelector.clearSelection();
			} else {
				if (title instanceof DailyActivity) {
					DailyActivity daily = (DailyActivity) title;
					// The connection check runs only when a card would open a page, not when a tap
					// clears a selection.
					if (AppContext.hasNoInternetConnection()) {
						AppContext.shortTermPopup("Need Internet connection to proceed!");
						return;
					}

					if (daily != null) {
						AppContext.setSelectedDailyActivity(daily);
						AppContext.showPage(DailyActivityOptionsMenuHandler.class);
					}
				} else if (title instanceof DailyClassActivity) {
					DailyClassActivity dailyClassActivity = (DailyClassActivity) title;
					if (AppContext.hasNoInternetConnection()) {
						AppContext.shortTermPopup("Need Internet connection to proceed!");
						return;
					}

					if (dailyClassActivity != null) {
						// The edit fragment reads this selection in onCreateView, so it must be
						// stored before showPage.
						AppContext.setSelectedDailyActivitySchedule(dailyClassActivity);
						AppContext.showPage(DailyActivityScheduleEditMenuHandler.class);
					}
				}
			}
		}
	}
}
