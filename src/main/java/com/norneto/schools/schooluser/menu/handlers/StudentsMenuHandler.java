/*
 * Shows the school's students, either as a view with one tab per registered class or, inside a
 * tab, as a card list filtered to that tab's class. A tab draws its list from the students cache
 * at once, and in production mode fetches again when cache.isExpired(reload) holds. The private
 * response handler stores the fetched list in the cache before drawing the filtered part.
 * Permission flags worked out at view creation decide which menu items appear. Static helpers
 * confirm an action in a dialog and then call the REST client to delete, disable or enable a
 * student, or to send parent app details.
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
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SimpleStudentListResponse;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class StudentsMenuHandler extends AbstractMenuHandler implements MenuHandler {
	public StudentsMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new StudentsFragment();
	}

	public static class StudentsFragment extends MenuFragment {
		/**
		 * Never changed in this class, so every tab helper call gets false.
		 */
		boolean onlyAssignedClasses = false;

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// School users get all four rights; other users need non-null userPermissions whose
			// student rights grant each one. The flags are worked out again on every view
			// creation.
			canAdd = isSchoolUser() || (userPermissions != null && userPermissions.getShowStudents().canAdd());
			canRead = isSchoolUser() || (userPermissions != null && userPermissions.getShowStudents().canRead());
			canEdit = isSchoolUser() || (userPermissions != null && userPermissions.getShowStudents().canEdit());
			canDelete = isSchoolUser() || (userPermissions != null && userPermissions.getShowStudents().canDelete());

			initTabRegisteredClass(onlyAssignedClasses);
			View rootView;
			// The menu fragment builds the tabbed view hosting StudentsFragment per class; a
			// non-menu instance is a single tab showing its class's students.
			if (isMenuFragment()) {
				rootView = getClassTabbedView(onlyAssignedClasses, inflater, container, savedInstanceState, StudentsFragment.class);
			} else {
				rootView = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
				CacheItem<SimpleStudentListResponse> cache = AppContext.getStudentsCache();
				// The cached list is drawn before any network reply; in debug mode it is drawn
				// whatever the cache holds.
				if (AppContext.isDebugMode() || cache.hasValidData()) {
					DebugViewUtil.showStudents(this, rootView, cache.getActualData().filterBySelectedClass(getTabRegisteredClass(onlyAssignedClasses)), this, this);
				}
				// Only production mode fetches, and the reply redraws into the same rootView
				// through the handler at the end of this class.
				if (AppContext.isProductionMode() && cache.isExpired(reload)) {
					SchoolUserRESTClient restClient = SchoolUserRESTClient.getInstance();
					restClient.getStudents(new StudentsResponseHandler(this, rootView, getTabRegisteredClass(onlyAssignedClasses)));
				}
			}
			return setBackClickHandler(rootView);
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			// Only the outer menu fragment builds options, so the tab fragments add no items of
			// their own.
			if (isMenuFragment()) {
				super.onCreateOptionsMenu(menu, inflater);
			}
		}

		@Override
		public void addMenuItems(Menu menu, MenuInflater menuInflater) {
			// Non-admin staff never get the add items, even with canAdd; school users get them
			// unless they are also non-admin staff.
			if (!isNonAdminStaffUser() && (isSchoolUser() || canAdd)) {
				addMenuItem(menu, 231, "Add Student", R.drawable.add_student_96);
				addMenuItem(menu, 244, "Add Sibling", R.drawable.add_student_96);
			}

			if (isSchoolUser()) {
				addMenuItem(menu, 217, "Archived Students", R.drawable.archive_96);
			}
		}

		@Override
		public boolean processMenuItemSelected(MenuItem item) {
			// Item 200 reloads this page and is checked before the connectivity test, so it works
			// offline.
			if (item.getItemId() == 200) {
				AppContext.showPage(StudentsMenuHandler.class, true);
				return true;
			}

			if (AppContext.hasNoInternetConnection()) {
				AppContext.shortTermPopup("Need Internet connection to proceed!");
				return false;
			}

			// Ids other than 231, 217 and 244 do nothing here, and every path past the reload item
			// returns false.
			if (item.getItemId() == 231) {
				AppContext.showPage(StudentAddMenuHandler.class);
			} else if (item.getItemId() == 217) {
				AppContext.showPage(ArchivedStudentsMenuHandler.class);
			} else if (item.getItemId() == 244) {
				AppContext.showPage(StudentPreAddSiblingMenuHandler.class);
			}

			return false;
		}

		/**
		 * Stores the student in AppContext first, the same shared selection that
		 * StudentSwitchClassMenuHandler reads for its page.
		 */
		public static void showStudentAttendance(Child student) {
			AppContext.setSelectedStudent(student);
			AppContext.showPage(AttendanceMenuHandler.class);
		}

		public static void showStudentFee(Child student) {
			AppContext.setSelectedStudent(student);
			AppContext.showPage(StudentFeeMenuHandler.class);
		}

		public static void showParentAppIntro(Context context, final Child selectedStudent) {
			showSimpleDialog(context, "Send Parent App",
					"Would you like to send <b>Parent App</b> download link and login details to " +
							"Parents of Student <b>" + selectedStudent.getName() + "</b> ?",
					new DialogAction() {
						@Override
						public void onPositiveActionClicked() {
							StudentsMenuHandler.parentAppIntro(selectedStudent);
						}
					});
		}

		public static void showDisableStudent(Context context, final Child selectedStudent) {
			showSimpleDialog(context, "Disable Student", "Do you really want to disable " +
							"Student <b>" + selectedStudent.getName() + "</b> ?",
					new DialogAction() {
						@Override
						public void onPositiveActionClicked() {
							StudentsMenuHandler.disableStudent(selectedStudent);
						}
					});
		}

		public static void showEnableStudent(Context context, final Child selectedStudent) {
			showSimpleDialog(context, "Enable Student", "Do you really want to enable " +
							"Student <b>" + selectedStudent.getName() + "</b> ?",
					new DialogAction() {
						@Override
						public void onPositiveActionClicked() {
							StudentsMenuHandler.enableStudent(selectedStudent);
						}
					});
		}

		public static void showDeleteStudent(Context context, final Child selectedStudent) {
			showSimpleDialog(context, "Delete Student", "Do you really want to delete " +
							"Student <b>" + selectedStudent.getName() + "</b> ?",
					new DialogAction() {
						@Override
						public void onPositiveActionClicked() {
							StudentsMenuHandler.deleteStudent(selectedStudent);
						}
					});
		}

		@Override
		public void onClick(Card card, View view, Object object) {
			// The keyboard is hidden before the connectivity check, so it closes even when an
			// offline click returns early.
			hideKeyboard();
			if (object instanceof Child) {
				if (AppContext.hasNoInternetConnection()) {
					AppContext.shortTermPopup("Need Internet connection to proceed!");
					return;
				}

				AppContext.setSelectedStudent((Child) object);
				AppContext.showPage(StudentDetailsMenuHandler.class);
			}
		}
	}

	/**
	 * On success only the student's own class caches are cleared before the page reloads.
	 */
	public static void deleteStudent(final Child selectedStudent) {
		SchoolUserRESTClient restClient = SchoolUserRESTClient.getInstance();
		restClient.deleteStudent(selectedStudent.getId(),
				new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Student",
						"Unable to delete Student !!") {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
						if (response != null && response.isSuccess()) {
							AppContext.longTermPopup(response.getMessage());

							AppContext.clearClassRelatedCaches(selectedStudent.getRegisteredClassId());
							AppContext.showPage(StudentsMenuHandler.class, true);
						} else {
							AppContext.longTermPopup(defaultError);
						}
					}
				});
	}

	/**
	 * Disable and enable show only the server message; no cache is cleared and no page reloaded,
	 * so a list already drawn keeps the old state until it loads again.
	 */
	public static void disableStudent(final Child selectedStudent) {
		SchoolUserRESTClient restClient = SchoolUserRESTClient.getInstance();
		restClient.disableStudent(selectedStudent.getId(),
				new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Disable Student",
						"Unable to disable Student !!") {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
						if (response != null && response.isSuccess()) {
							AppContext.longTermPopup(response.getMessage());
						} else {
							AppContext.longTermPopup(defaultError);
						}
					}
				});
	}

	public static void enableStudent(final Child selectedStudent) {
		SchoolUserRESTClient restClient = SchoolUserRESTClient.getInstance();
		restClient.enableStudent(selectedStudent.getId(),
				new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Enable Student",
						"Unable to enable Student !!") {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
						if (response != null && response.isSuccess()) {
							AppContext.longTermPopup(response.getMessage());
						} else {
							AppContext.longTermPopup(defaultError);
						}
					}
				});
	}

	public static void parentAppIntro(final Child selectedStudent) {
		SchoolUserRESTClient restClient = SchoolUserRESTClient.getInstance();
		restClient.parentAppIntro(selectedStudent.getId(),
				new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Send Parent App",
						"Unable to send Parent App details !!") {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
						if (response != null && response.isSuccess()) {
							AppContext.longTermPopup(response.getMessage());
						} else {
							AppContext.longTermPopup(defaultError);
						}
					}
				});
	}

	/**
	 * Private to this file and distinct from the common StudentsResponseHandler used by
	 * StudentsByClassMenuHandler; it keeps the class that the reply is filtered by.
	 */
	private static class StudentsResponseHandler extends ProgressAwareResponseHandler<SimpleStudentListResponse> {
		private RegisteredClass registeredClass;

		private StudentsResponseHandler(MenuFragment fragment, View rootView, RegisteredClass registeredClass) {
			super(SimpleStudentListResponse.class, fragment, rootView);
			this.registeredClass = registeredClass;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleStudentListResponse response) {
			// The full response is cached, null included, and filtering is done only for display,
			// so each tab filters the same cached list.
			AppContext.setStudentsCache(response);
			DebugViewUtil.showStudents(fragment, view, response == null ? null : response.filterBySelectedClass(registeredClass), fragment, fragment);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, SimpleStudentListResponse simpleStudentListResponse) {
			// On failure only a popup is shown; the cache is untouched and any list already drawn
			// from it stays on screen.
			AppContext.longTermPopup("Unable to load Students !!");
		}
	}
}
