/*
 * First screen of adding a sibling: the user picks a school year and a student by name, and the
 * matching Child becomes the selected student before StudentAddSiblingMenuHandler's page opens.
 * School years come from the cache, or from a REST call when the cache reports expired. Students
 * of the school's current year come from the students cache; on reload or for another year they
 * are fetched by a blocking call on an AsyncTask background thread and posted back to the UI
 * thread. setStudentsAutoSuggest fills childrenList, and getSelectedChild searches it, so a name
 * is accepted only after a list has loaded and only on an exact match.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.GsonHttpResponseHandler;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.SchoolYear;
import com.norneto.schools.schooluser.modal.SchoolYearsResponse;
import com.norneto.schools.schooluser.modal.SimpleStudentListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Menu handler that hands the framework a new StudentAddSiblingFragment each time; the constructor
 * passes "Students" to the base handler.
 */
public class StudentPreAddSiblingMenuHandler extends AbstractMenuHandler implements MenuHandler {
	public StudentPreAddSiblingMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager, "Students");
	}
	////////////////////////////////////////////////////////////
	// This extends MenuHandler
	////////////////////////////////////////////////////////////
	@Override
	public MenuFragment getHandlerFragment() {
		return new StudentAddSiblingFragment();
	}
	////////////////////////////////////////////////////////////
	// StudentAddSiblingFragment 
	////////////////////////////////////////////////////////////
	public static class StudentAddSiblingFragment extends MenuFragment {
		/**
		 * Sets up the year chooser and the student suggestions, then wires the button that turns
		 * the typed name into the selected student.
		 */
		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View toReturn = inflater.inflate(R.layout.fragment_add_sibling_pre, container, false);
			ViewUtil.setTextView(toReturn, R.id.pageTitle, "Add Sibling");
			mandatoryFields(toReturn, R.id.schoolYearLabel, R.id.studentNameLabel);

			schoolYear = (EditText) toReturn.findViewById(R.id.schoolYear);
			studentName = (AutoCompleteTextView) toReturn.findViewById(R.id.studentName);
			// When the year cache is expired for the current reload flag, the years are fetched
			// and cached; the year chooser is set up only when that reply arrives.
			if (AppContext.getSchoolYearsCache().isExpired(reload)) {
				SchoolUserRESTClient.getInstance().getSchoolYears(new ProgressAwareResponseHandler<SchoolYearsResponse>(SchoolYearsResponse.class, this, toReturn) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonData, SchoolYearsResponse responseObject) {
						AppContext.setSchoolYearsCache(responseObject);
						StudentAddSiblingFragment.this.setSchoolYears(responseObject);
					}
				});
			} else {
				SchoolYearsResponse schoolYearsResponse = (SchoolYearsResponse) AppContext.getSchoolYearsCache().getActualData();
				setSchoolYears(schoolYearsResponse);
			}
			// Students of the school's current year load at once, without waiting for the school
			// years.
			setStudents(AppContext.getSchool().getSchoolYearId());

			Button sendPushNotificationButton = (Button) toReturn.findViewById(R.id.addSibling);
			sendPushNotificationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty name and a name with no exact match in childrenList each show a
					// popup and stop the click.
					String selectedName = studentName.getText().toString();
					if (StringUtil.hasNoText(selectedName)) {
						AppContext.longTermPopup("Select a Student to Add Sibling!");
						return;
					}
					Child selectedChild = getSelectedChild(selectedName);
					if (selectedChild == null) {
						AppContext.longTermPopup("Select a valid Student to Add Sibling!");
						return;
					}
					// The student must be stored before the page opens, since the next page reads
					// the selected student from AppContext.
					AppContext.setSelectedStudent(selectedChild);
					AppContext.showPage(StudentAddSiblingMenuHandler.class);
				}
			});
			return toReturn;
		}

		////////////////////////////////////////////////////////////
		// Private Functions .. 
		////////////////////////////////////////////////////////////
		private void setSchoolYears(final SchoolYearsResponse schoolYearsResponse) {
			// The default choice is the school's year name when it has text, otherwise the value
			// of getSchoolYear().
			String selectedSchoolYear = StringUtil.hasText(AppContext.getSchool().getSchoolYearName()) ? AppContext.getSchool().getSchoolYearName() : AppContext.getSchool().getSchoolYear();
			setupSingleChoiceDialog(schoolYear, "Select School Year", selectedSchoolYear, schoolYearsResponse.getSchoolYearNames(), new DialogAction() {
				@Override
				public void onPositiveActionClicked() {
					String selectedSchoolYearName = schoolYear.getText().toString();
					// The chosen name is looked up in the same response that filled the chooser,
					// and that year's id reloads the student list.
					SchoolYear selectedSchoolYear = schoolYearsResponse.getSchoolYear(selectedSchoolYearName);
					setStudents(selectedSchoolYear.getId());
				}
			});
		}

		/**
		 * The students cache is used only when reload is off and the id is the school's current
		 * year id; picking any other year, or reload, fetches the list again.
		 */
		private void setStudents(Long schoolYearId) {
			if (reload || schoolYearId != AppContext.getSchool().getSchoolYearId()) {
				fetchStudentsSync(schoolYearId);
			} else {
				SimpleStudentListResponse studentListResponse = (SimpleStudentListResponse) AppContext.getStudentsCache().getActualData();
				setStudentsAutoSuggest(studentListResponse);
			}
		}

		/**
		 * The blocking request calls back on the AsyncTask background thread, so adapter changes
		 * are posted to the activity's UI thread.
		 */
		private void updateStudentListInUIThread(final SimpleStudentListResponse simpleStudentListResponse) {
			getMenuActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setStudentsAutoSuggest(simpleStudentListResponse);
				}
			});
		}

		private List<Child> childrenList;
		/**
		 * Replaces childrenList and builds a name list in the same order; suggestions start after
		 * one typed character, and the field is emptied so a name from the previous list is not
		 * kept.
		 */
		private void setStudentsAutoSuggest(SimpleStudentListResponse simpleStudentListResponse) {
			childrenList = simpleStudentListResponse.toChildrenList();
			final List<String> studentNames = new ArrayList<String>();

			for (Child c : childrenList) {
				studentNames.add(c.getName());
			}
			final ArrayAdapter adapter = new ArrayAdapter<String>(getMenuContext(), android.R.layout.simple_list_item_1, studentNames);

			studentName.setAdapter(adapter);
			studentName.setThreshold(1);
			studentName.setText("");
			studentName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Choosing a suggestion only hides the keyboard; the name is matched against
					// childrenList when the button is pressed.
					hideKeyboard();
				}
			});
			studentName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Losing focus closes any open suggestion list.
					if (!hasFocus) {
						studentName.dismissDropDown();
					}
				}
			});
		}

		private AutoCompleteTextView studentName;
		private EditText schoolYear;
		/**
		 * Shows a blocking progress dialog, runs the request in the background, then dismisses the
		 * dialog and shows any error as a popup.
		 */
		public void fetchStudentsSync(final Long schoolYearId) {
			new AsyncTask<Void, Void, String>() {
				ProgressDialog loading;
				String uploadErrorMessage = null;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					loading = ProgressDialog.show(getMenuActivity(), "Fetching Student Details", "Please wait...",false,false);
				}

				@Override
				protected String doInBackground(Void... params) {
					try {
						SchoolUserRESTClient.getInstance().getSchoolYearStudentsSync(schoolYearId, new GsonHttpResponseHandler<SimpleStudentListResponse>(SimpleStudentListResponse.class) {
							@Override
							public void onSuccess(int statusCode, Header[] headers, String rawJsonData, SimpleStudentListResponse responseObject) {
								updateStudentListInUIThread(responseObject);
							}
							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SimpleStudentListResponse errorResponse) {
								// On failure an empty response replaces the list, so students of
								// the previously chosen year no longer match.
								uploadErrorMessage = "Unable to Fetch Student Details";
								updateStudentListInUIThread(new SimpleStudentListResponse());
							}
						});
					} catch (Exception e) {
						// An exception thrown by the request sets the same message, but the
						// student list is left unchanged.
						uploadErrorMessage = "Unable to Fetch Student Details";
						e.printStackTrace();
					}
					return uploadErrorMessage;
				}
				@Override
				protected void onPostExecute(String result) {
					if (loading != null)
						loading.dismiss();
					if (StringUtil.hasText(uploadErrorMessage)) {
						AppContext.longTermPopup(uploadErrorMessage);
					}
				}
			}.execute(null, null, null);
		}

		/**
		 * Returns the first child whose name equals the text exactly, case included; with
		 * duplicate names the first wins, and it returns null before any list has loaded.
		 */
		private Child getSelectedChild(String selectedName) {
			if (childrenList != null) {
				for (Child c : childrenList) {
					if (c.getName().equals(selectedName)) {
						return c;
					}
				}
			}
			return null;
		}

		/**
		 * Clears the options menu, so this screen adds no menu items.
		 */
		@Override
		public void addMenuItems(Menu menu, MenuInflater inflater) {
			menu.clear();
		}
	}
}
