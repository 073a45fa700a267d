/*
 * Moves the selected student into another registered class. The handler supplies a fragment that
 * reads the student, the school and the school user profile from AppContext. It shows the
 * student's name and current class and offers a single-choice picker of the profile's registered
 * classes. On the move button it checks the chosen name against the profile, then passes the
 * matched class id to the static moveToAnotherClass. That method posts the move through the REST
 * client and, on success, clears the caches of both classes and returns to the students page.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;

import org.apache.http.Header;

public class StudentSwitchClassMenuHandler extends AbstractMenuHandler implements MenuHandler {
	public StudentSwitchClassMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager, "Students");
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new StudentSwitchClassFragment();
	}

	public static class StudentSwitchClassFragment extends MenuFragment {
		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_move_student, container, false);
			ViewUtil.setTextView(view, R.id.pageTitle, "Move to Another Class");
			mandatoryFields(view, new int[]{R.id.studentNameLabel, R.id.curClassLabel, R.id.registeredClassLabel});
			// The student is read once and captured by the click listener, so the move applies to
			// the student selected when this view was built.
			final Child selectedStudent = AppContext.getSelectedStudent();

			// The warning text is set only when the school shows fees; otherwise the warning view
			// keeps whatever the layout gives it.
			if (AppContext.getSchool().isShowFees()) {
				String warningText = "<font color=\"#C70039\">If you have Recorded Fee Payment for Student <b>" + selectedStudent.getName() + "</b> against class <b>" + selectedStudent.getRegisteredClassFullName() + "</b> earlier, then please cancel such payment records and re-record the payments against the new class to which you are moving the Student.</font>";
				ViewUtil.setHtmlView(view, R.id.warning, warningText);
			}

			ViewUtil.setTextView(view, R.id.studentName, selectedStudent.getName());
			ViewUtil.setTextView(view, R.id.curClass, selectedStudent.getRegisteredClassFullName());

			final EditText registeredClass = (EditText) view.findViewById(R.id.registeredClass);
			final SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
			String[] registeredClasses = schoolUserProfile.getRegisteredClassesArray();
			// The picker defaults to the first registered class; with no classes no picker is set
			// up and the field keeps its layout text.
			if (registeredClasses.length > 0) {
				setupSingleChoiceDialog(registeredClass, "Select Class", registeredClasses[0], registeredClasses);
			}

			Button moveStudentButton = (Button) view.findViewById(R.id.moveStudent);
			moveStudentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String className = registeredClass.getText().toString();
					// The lookup runs before the blank check, but the blank check is tested first,
					// so empty text reports "required" rather than "valid".
					RegisteredClass registeredClassByName = schoolUserProfile.getRegisteredClassByName(className);

					if (StringUtil.hasNoText(className)) {
						setError(registeredClass, "Registered Class is required!");
					} else if (registeredClassByName == null) {
						setError(registeredClass, "Valid Class is required!");
					} else {
						clearError(registeredClass);
						// Only a name the profile resolves to a RegisteredClass reaches here, so
						// the id sent is always one of the profile's classes.
						StudentSwitchClassMenuHandler.moveToAnotherClass(selectedStudent, registeredClassByName.getId());
					}
				}
			});
			return view;
		}

		@Override
		public void addMenuItems(Menu menu, MenuInflater menuInflater) {
			menu.clear();
		}

		@Override
		public boolean needsDefaultPostMenu() {
			return false;
		}
	}

	/**
	 * Static so the fragment's listener can call it; the progress dialog handler carries the title
	 * and failure text given here.
	 */
	public static void moveToAnotherClass(final Child selectedStudent,
																				final Long registeredClassId) {
		SchoolUserRESTClient restClient = SchoolUserRESTClient.getInstance();

		restClient.moveToAnotherClass(selectedStudent.getId(), registeredClassId,
				new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Move to Another Class",
						"Unable to move Student to the requested Class !!") {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
						// A move counts only when a response arrived and is flagged success; a
						// null or unsuccessful response shows the handler's defaultError.
						if (response != null && response.isSuccess()) {
							AppContext.longTermPopup(response.getMessage());
							// selectedStudent still holds its old class id, since it was captured
							// before the move, so this clears the class the student left while the
							// next line clears the class it joined.
							AppContext.clearClassRelatedCaches(selectedStudent.getRegisteredClassId());
							AppContext.clearClassRelatedCaches(registeredClassId);
							AppContext.showPage(StudentsMenuHandler.class, true);
						} else {
							AppContext.longTermPopup(defaultError);
						}
					}
				});
	}
}
