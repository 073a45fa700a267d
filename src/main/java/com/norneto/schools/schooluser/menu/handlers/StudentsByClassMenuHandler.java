/*
 * Lists the students of the class selected in AppContext and lets the user act on them. When no
 * class with an id is selected the fragment goes back to the classes page; otherwise it loads that
 * class's students through the REST client. A single-card selector drives the options menu: with a
 * card selected it offers delete, otherwise it offers add student and edit class, while menu id 21
 * empties the menu. Deleting confirms through a dialog and then calls one of two static methods,
 * which remove a group membership or the whole student and reload this page.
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
import com.norneto.schools.common.response.StudentsResponseHandler;
import com.norneto.schools.framework.card.CardSelector;
import com.norneto.schools.framework.card.SingleCardSelector;
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class StudentsByClassMenuHandler extends AbstractMenuHandler implements MenuHandler {
	public StudentsByClassMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager, "Students");
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new StudentsFragment();
	}

	public static class StudentsFragment extends MenuFragment {
		/**
		 * Created in onCreateView, so the menu and click callbacks below rely on the view having
		 * been built first.
		 */
		protected CardSelector<Child> cardSelector;

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
			cardSelector = new SingleCardSelector<>(this);
			final RegisteredClass selectedRegisteredClass =
					AppContext.getSelectedRegisteredClass();

			// A missing class or a class without an id can't be queried, so the user is sent to
			// pick a class instead.
			if (selectedRegisteredClass == null || selectedRegisteredClass.getId() == null) {
				AppContext.showPage(ClassesMenuHandler.class);
			} else {
				SchoolUserRESTClient restClient = SchoolUserRESTClient.getInstance();
				restClient.getStudents(selectedRegisteredClass.getId(), new StudentsResponseHandler(this, rootView, this, this));
			}
			return rootView;
		}

		@Override
		public void addMenuItems(Menu menu, MenuInflater menuInflater) {
			// Menu id 21 is also the id for which a card click opens the chat room create page; in
			// that mode no options items are shown.
			if (menuId == 21) {
				menu.clear();
			} else if (isSchoolUser()) {
				// Selection state picks the items: a selected card gets the selector's own items
				// plus delete, and no selection gets add and edit.
				if (cardSelector.hasSelection()) {
					cardSelector.processMenu(menu);
					addDeleteActionMenuItem(menu, 431, "Delete Student");
				} else {
					addMenuItem(menu, 231, "Add Student", R.drawable.add_student_96);
					addMenuItem(menu, 344, "Edit Class", R.drawable.edit);
				}
			}
		}

		@Override
		public boolean processMenuItemSelected(MenuItem item) {
			if (AppContext.hasNoInternetConnection()) {
				AppContext.shortTermPopup("Need Internet connection to proceed!");
				return false;
			}

			if (item.getItemId() == 231) {
				// Group-type classes add an existing student as a member, other classes create a
				// new student; the selected class must be non-null here.
				if (AppContext.getSelectedRegisteredClass().getParsedClassType().isGroup()) {
					AppContext.showPage(StudentAddMemberMenuHandler.class);
				} else {
					AppContext.showPage(StudentAddMenuHandler.class);
				}
			}

			// Delete re-checks the selection because it may have been cleared since the menu was
			// built. Every path returns false.
			if (item.getItemId() == 344) {
				AppContext.showPage(ClassEditMenuHandler.class);
			} else if (item.getItemId() == 431 && cardSelector.hasSelection()) {
				Child selectedStudent = cardSelector.getSelection();
				showDeleteStudent(selectedStudent);
			}

			return false;
		}

		public void showDeleteStudent(final Child selectedStudent) {
			// For group classes only the membership is removed, so the student record itself
			// survives; other classes delete the student.
			if (AppContext.getSelectedRegisteredClass().getParsedClassType().isGroup()) {
				showSimpleDialog("Delete Group Membership", "Do you really want to delete Student " +
						" \"" + selectedStudent.getName() + "\" from Group ?", new DialogAction() {
					@Override
					public void onPositiveActionClicked() {
						StudentsByClassMenuHandler.deleteStudentMembership(selectedStudent);
					}
				});
			} else {
				showSimpleDialog("Delete Student", "Do you really want to delete Student " +
						"\"" + selectedStudent.getName() + "\" ?", new DialogAction() {
					@Override
					public void onPositiveActionClicked() {
						StudentsByClassMenuHandler.deleteStudent(selectedStudent);
					}
				});
			}
		}

		@Override
		public void onClick(Card card, View view, Object object) {
			// A click while a card is selected only clears the selection, so it never opens a
			// page.
			if (cardSelector.hasSelection()) {
				cardSelector.clearSelection();
			} else if (object instanceof Child) {
				Child child = (Child) object;

				if (AppContext.hasNoInternetConnection()) {
					AppContext.shortTermPopup("Need Internet connection to proceed!");
					return;
				}
				if (child != null) {
					AppContext.setSelectedStudent(child);
					// Id 21 opens the chat room create page and 22 the student details page; any
					// other menu id only stores the selected student.
					if (menuId == 21) {
						AppContext.showPage(ChatRoomCreateMenuHandler.class);
					} else if (menuId == 22) {
						AppContext.setSelectedStudent(child);
						AppContext.showPage(StudentDetailsMenuHandler.class);
					}
				}
			}
		}
	}

	/**
	 * The class is read from AppContext when the request is built, not when the dialog was shown.
	 * On success the school stats cache is expired, the server message shown and this page
	 * reloaded.
	 */
	public static void deleteStudentMembership(final Child selectedStudent) {
		final RegisteredClass selectedRegisteredClass = AppContext.getSelectedRegisteredClass();
		SchoolUserRESTClient restClient = SchoolUserRESTClient.getInstance();
		restClient.deleteStudentMembership(selectedRegisteredClass.getId(), selectedStudent.getId(),
				new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Group Membership",
				"Unable to delete Group Membership !!") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
				if (response != null && response.isSuccess()) {
					AppContext.expireSchoolStatsCache();
					AppContext.longTermPopup(response.getMessage());
					AppContext.showPage(StudentsByClassMenuHandler.class, true);
				} else {
					AppContext.longTermPopup(defaultError);
				}
			}
		});
	}

	/**
	 * Unlike the deleteStudent in StudentsMenuHandler, this one expires the school stats cache
	 * instead of clearing the student's class caches.
	 */
	public static void deleteStudent(final Child selectedStudent) {
		SchoolUserRESTClient restClient = SchoolUserRESTClient.getInstance();
		restClient.deleteStudent(selectedStudent.getId(),
				new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Student",
						"Unable to delete Student !!") {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
						if (response != null && response.isSuccess()) {
							AppContext.expireSchoolStatsCache();
							AppContext.longTermPopup(response.getMessage());
							AppContext.showPage(StudentsByClassMenuHandler.class, true);
						} else {
							AppContext.longTermPopup(defaultError);
						}
					}
				});
	}
}
