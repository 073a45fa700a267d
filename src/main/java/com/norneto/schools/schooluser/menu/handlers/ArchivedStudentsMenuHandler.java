/*
 * Drives the Archived Students page. The fragment fetches archived students and shows them as
 * cards with single selection, offering Delete and Activate menu items while a card is selected.
 * Choosing an item checks for an Internet connection and asks for confirmation, then calls the
 * static deleteStudent or activateStudent, which send the request behind a progress dialog. On
 * success both show the server's message and clear the caches of the student's registered class.
 * Delete then reshows this page, while activate moves to the students page.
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
import com.norneto.schools.framework.card.CardSelector;
import com.norneto.schools.framework.card.SingleCardSelector;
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
import com.norneto.schools.schooluser.modal.StudentListResponse;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Collections;

import org.apache.http.Header;

public class ArchivedStudentsMenuHandler extends AbstractMenuHandler implements MenuHandler {

	public ArchivedStudentsMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager, "Archived Students");
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new ArchivedStudentsFragment();
	}

	/**
	 * Called from the confirmation dialog. A null or unsuccessful response shows the handler's
	 * defaultError instead of the server message, and no caches are cleared.
	 */
	public static void deleteStudent(final Child selectedStudent) {
		SchoolUserRESTClient.getInstance().deleteStudent(selectedStudent.getId(),
				new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Student", "Unable to delete Student !!") {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String serverSideErrorTrace, SimpleResponse response) {
						if ((response != null) && (response.isSuccess())) {
							AppContext.longTermPopup(response.getMessage());
							AppContext.clearClassRelatedCaches(selectedStudent.getRegisteredClassId());
							AppContext.showPage(ArchivedStudentsMenuHandler.class, true);
						} else {
							AppContext.longTermPopup(defaultError);
						}
					}
				});
	}

	public static void activateStudent(final Child selectedStudent) {
		SchoolUserRESTClient.getInstance().activateStudent(selectedStudent.getId(),
				new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Activating Student", "Unable to activate Student !!") {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String serverSideErrorTrace, SimpleResponse response) {
						if ((response != null) && (response.isSuccess())) {
							AppContext.longTermPopup(response.getMessage());
							AppContext.clearClassRelatedCaches(selectedStudent.getRegisteredClassId());
							// Unlike deleteStudent, success opens the StudentsMenuHandler page
							// rather than reshowing the archived list.
							AppContext.showPage(StudentsMenuHandler.class, true);
						} else {
							AppContext.longTermPopup(defaultError);
						}
					}
				});
	}

	private static class StudentsResponseHandler extends ProgressAwareResponseHandler<StudentListResponse> {
		private StudentsResponseHandler(MenuFragment menuFragment, View view) {
			super(StudentListResponse.class, menuFragment, view);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String serverSideErrorTrace, StudentListResponse response) {
			// A null response still renders the page, with an empty card list.
			if (response == null) {
				DebugViewUtil.showArchivedStudents(fragment, view, Collections.<Child>emptyList(), fragment, fragment);
				return;
			}
			DebugViewUtil.showArchivedStudents(fragment, view, response.getChildren(), fragment, fragment);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable serverSideException, String serverSideErrorTrace, StudentListResponse response) {
			DebugViewUtil.showStudents(fragment, view, Collections.<Child>emptyList(), fragment, fragment);
		}
	}

	public static class ArchivedStudentsFragment extends MenuFragment {

		/**
		 * Created in onCreateView, which therefore must have run before addMenuItems,
		 * processMenuItemSelected or onClick use the selector.
		 */
		protected CardSelector<Child> cardSelector;

		@Override
		@Nullable
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
			cardSelector = new SingleCardSelector<Child>(this);
			// The handler fills rootView when the response arrives; the view itself is returned
			// right away.
			SchoolUserRESTClient.getInstance().getArchivedStudents(new StudentsResponseHandler(this, rootView));
			return rootView;
		}

		@Override
		public void addMenuItems(Menu menu, MenuInflater menuInflater) {
			// Actions appear only for a school user with a selected card. The ids 212 and 213
			// given here must match the checks in processMenuItemSelected.
			if (isSchoolUser()) {
				if (cardSelector.hasSelection()) {
					cardSelector.processMenu(menu);
					addDeleteActionMenuItem(menu, 212, "Delete Student");
					addMenuItemActionNever(menu, 213, "Activate Student", R.drawable.airplane);
				}
			}
		}

		@Override
		public boolean processMenuItemSelected(MenuItem menuItem) {
			// The connection check comes first, so no confirmation dialog opens while offline. The
			// method returns false on every path.
			if (AppContext.hasNoInternetConnection()) {
				AppContext.shortTermPopup("Need Internet connection to proceed!");
				return false;
			}

			if (menuItem.getItemId() == 212) {
				if (cardSelector.hasSelection()) {
					showDeleteStudent(getMenuActivity(), cardSelector.getSelection());
				}
			} else if (menuItem.getItemId() == 213) {
				if (cardSelector.hasSelection()) {
					showActivateStudent(getMenuActivity(), cardSelector.getSelection());
				}
			}
			return false;
		}

		public void showDeleteStudent(Context context, final Child selectedStudent) {
			this.showSimpleDialog(context, "Delete Student", "Do you really want to delete Student <b>" + selectedStudent.getName() + "</b> ?",
					new DialogAction() {
						@Override
						public void onPositiveActionClicked() {
							ArchivedStudentsMenuHandler.deleteStudent(selectedStudent);
						}
					});
		}

		public void showActivateStudent(Context context, final Child selectedStudent) {
			this.showSimpleDialog(context, "Activate Student", "Do you really want to activate Student <b>" + selectedStudent.getName() + "</b> ?",
					new DialogAction() {
						@Override
						public void onPositiveActionClicked() {
							ArchivedStudentsMenuHandler.activateStudent(selectedStudent);
						}
					});
		}

		@Override
		public void onClick(final Card card, final View view, final Object object) {
			// A click while a card is selected clears that selection.
			if (cardSelector.hasSelection()) {
				cardSelector.clearSelection();
			} else {
				if (object instanceof Child) {
				}
			}
		}
	}
}
