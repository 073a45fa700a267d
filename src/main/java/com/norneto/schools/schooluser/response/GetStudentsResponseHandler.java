/*
 * Loads a class's students into a multi-choice dialog attached to a text field and maps display
 * names back to student ids. getStudents resets state, then uses the student cache if it holds any
 * children, or otherwise fetches the list. setStudents builds the names, the map and the default
 * selection text and passes them to setupStudentSelect, which replaces the dialog. getStudentIds
 * turns the dialog's semicolon-separated selection back into ids. With consolidateInputs on,
 * choices accumulate in allSelectedStudentIds across several classes, and ConsolidateStudents is
 * notified after each confirmed choice.
 */
package com.norneto.schools.schooluser.response;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.dialog.MultiChoiceDialog;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.StudentListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class GetStudentsResponseHandler
		extends
			ProgressAwareResponseHandler<StudentListResponse>
		implements
			View.OnClickListener,
			Constants {
	/**
	 * Receives the handler's own accumulating set, the same object getConsolidatedStudentIds
	 * returns.
	 */
	public interface ConsolidateStudents{
		void onSelect(Set<Long> consolidatedIds);
	}
	
	private static final String SELECT_STUDENTS = "Select Students";
	private FragmentManager	fragmentManager;
	private EditText		studentEle;
	private MultiChoiceDialog studentSelect;
	private Map<String, Long>	studentMap;
	private String[]		studentNames;
	private Long			registeredClassId;
	/**
	 * When true, every student of a loaded class is preselected, and this overrides consolidation.
	 */
	private boolean selectAllStudents = false;
	private boolean consolidateInputs = false;
	private ConsolidateStudents consolidateStudents;
	/**
	 * Non-null only when the consolidating constructor is used, which is also the only place
	 * consolidateInputs becomes true.
	 */
	private Set<Long> allSelectedStudentIds = null;

	public GetStudentsResponseHandler(FragmentManager fragmentManager, MenuFragment holderFragment, View viewToHideWhileLoading,
	                                 EditText studentEle, boolean selectAllStudents) {
		super(StudentListResponse.class, holderFragment, viewToHideWhileLoading);
		this.fragmentManager = fragmentManager;
		this.studentEle = studentEle;
		this.selectAllStudents = selectAllStudents;
		this.studentMap = Collections.emptyMap();
	}
	
	public GetStudentsResponseHandler(FragmentManager fragmentManager, MenuFragment holderFragment, View viewToHideWhileLoading,
            EditText studentEle, boolean selectAllStudents, boolean consolidateInputs) {
		this(fragmentManager, holderFragment, viewToHideWhileLoading, studentEle, selectAllStudents);
		this.consolidateInputs = consolidateInputs;
		this.allSelectedStudentIds = new HashSet<Long>();
	}

	public GetStudentsResponseHandler(FragmentManager fragmentManager, MenuFragment holderFragment, View viewToHideWhileLoading,
	                                 EditText studentEle) {
		// Plain use: no select-all and no consolidation.
		this(fragmentManager, holderFragment, viewToHideWhileLoading, studentEle, false);
	}
	
	public void setConsolidateStudents(ConsolidateStudents consolidateStudents) {
		this.consolidateStudents = consolidateStudents;
	}

	public void getStudents(Long registeredClassId) {
		this.registeredClassId = registeredClassId;
		// The dialog is dropped at once so a click cannot show the previous class's students.
		studentSelect = null;
		studentEle.setOnClickListener(this);
		studentNames = new String[0];
		studentMap = Collections.emptyMap();
		studentEle.setText(SELECT_STUDENTS);
		if (registeredClassId != null) {
			CacheItem<StudentListResponse> studentsCache = AppContext.getStudentsCache(registeredClassId);
			// Any cached list with at least one child is reused; an empty list leads to a fetch.
			if (studentsCache.getActualData().getChildren().size() > 0) {
				setStudents(studentsCache.getActualData());
			} else {
				// Cached under the requested class, but shown only if the user has not picked
				// another class in the meantime.
				final Long requestedClassId = registeredClassId;
				SchoolUserRESTClient.getInstance().getStudents(registeredClassId, new ProgressAwareResponseHandler<StudentListResponse>(
																													StudentListResponse.class,
																													fragment,
																													view) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseBody, StudentListResponse studentListResponse) {
						AppContext.setStudentsCache(requestedClassId, studentListResponse);
						if (requestedClassId.equals(GetStudentsResponseHandler.this.registeredClassId)) {
							GetStudentsResponseHandler.this.setStudents(studentListResponse);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String errorResponse,
							StudentListResponse response) {
						GetStudentsResponseHandler.this.onFailure(statusCode, headers, throwable, errorResponse, response);
					}
				});
			}
		}
	}

	private void setStudents(StudentListResponse studentListResponse) {
		studentNames = new String[studentListResponse.getChildren().size()];
		studentMap = new LinkedHashMap<String, Long>(studentListResponse.getChildren().size());
		int studentCntr = 0;
		// Default selection text, with names joined by ";".
		StringBuilder defaultValueBuilder = new StringBuilder();
		if (studentListResponse.getChildren().size() > 0) {
			for (Child student : studentListResponse.getChildren()) {
				// Trimmed names are used for the picker, map keys and default text below; a repeated
				// name gets the student id appended so each student keeps its own entry.
				String studentName = student.getName().trim();
				// Example: two students named "Ann" with ids 4 and 9 become "Ann" and "Ann (9)".
				if (studentMap.containsKey(studentName)) {
					studentName = studentName + " (" + student.getId() + ")";
				}
				studentNames[studentCntr++] = studentName;
				studentMap.put(studentName, student.getId());
				// A separator goes in only after text already written, and the endsWith check
				// stops a second ";" when the previous student appended nothing.
				if (defaultValueBuilder.length() > 0 
						&& !defaultValueBuilder.toString().endsWith(";")) {
					defaultValueBuilder.append(";");
				}
				if (selectAllStudents) {
					defaultValueBuilder.append(studentName);
				} else if (consolidateInputs
						&& allSelectedStudentIds.contains(student.getId())) {
					defaultValueBuilder.append(studentName);
				}
			}
		}
		setupStudentSelect(defaultValueBuilder.toString());
	}

	public int getStudentCount() {
		return studentMap != null ? studentMap.size() : 0;
	}

	public List<Long> getStudentIds() {
		// With no dialog yet the selection is empty; names not in studentMap are skipped, so the
		// result holds only known ids.
		String selectedStudentsStr = studentSelect != null ? studentSelect.getSelectedValues() : "";
		List<String> selectedStudents = StringUtil.splitAndGetAsList(selectedStudentsStr, ";");
		List<Long> studentIds = new ArrayList<Long>();
		if (getStudentCount() > 0) {
			for (String selectedStudent : selectedStudents) {
				if (studentMap.containsKey(selectedStudent)) {
					studentIds.add(studentMap.get(selectedStudent));
				}
			}
		}
		return studentIds;
	}
	
	public Set<Long> getConsolidatedStudentIds() {
		// Returns the live set itself, which stays null unless the consolidating constructor was
		// used.
		return this.allSelectedStudentIds;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody, StudentListResponse studentListResponse) {
		// When this object itself is the handler, the list is cached under the class current at
		// reply time.
		AppContext.setStudentsCache(registeredClassId, studentListResponse);
		setStudents(studentListResponse);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String errorResponse,
			StudentListResponse response) {
		Logger.error("norneto.p.UCE", "Unable to get students for registeredClassId="+registeredClassId);
	}

	public void setupStudentSelect(String studentName) {
		// Replaces any earlier dialog. Until a class's list loads, studentSelect is null, so
		// clicks do nothing and getStudentIds returns an empty list.
		studentSelect = ViewUtil.setupMultiChoiceDialog(
										view.getContext(),
										studentEle,
										ENTITIES_STUDENT,
										SELECT_STUDENTS,
										studentName,
										studentNames,
										new MenuFragment.DialogAction() {
											@Override
											public void onPositiveActionClicked() {
												// Clears the field's error once at least one student
												// is chosen.
												int[] indexes = CommonUtil.getSelectedIndexes(studentNames, studentSelect.getSelectedValues());
												if (indexes != null && indexes.length > 0) clearError(studentEle);
												if (consolidateInputs) {
													List<String> allSelectedStudents = CommonUtil.getSelectedValues(studentSelect.getSelectedValues());
													// Only this class's students are added or removed,
													// so ids picked in other classes remain; e.g. {3}
													// plus choosing Bob=5 here gives {3, 5}.
													for (String studentName : studentNames) {
														if (studentMap.containsKey(studentName)) {
															if (allSelectedStudents.contains(studentName)) {
																allSelectedStudentIds.add(studentMap.get(studentName));
															} else {
																allSelectedStudentIds.remove(studentMap.get(studentName));
															}
														}
													}
													if (consolidateStudents != null)
														consolidateStudents.onSelect(allSelectedStudentIds);
												}
											}
										});
	}

	@Override
	public void onClick(View v) {
		// Does nothing until a student list has loaded.
		if (studentSelect != null)
			studentSelect.show();
	}

}
