/*
 * Fills a school-year field and a dependent class field from server data, and keeps name-to-id
 * maps so the chosen texts can be turned back into ids. setupSchoolYears must run first. It reads
 * the year list from the application cache or fetches it, builds the year names and map, wires a
 * single-choice dialog on the year field, and then loads classes for the default year. getClasses
 * clears the class state, then either uses the cached class list for that year or requests it, and
 * setClasses rebuilds the class names, the map and the default class text. A click on the class
 * field shows a picker over whatever classNames holds at that moment.
 */
package com.norneto.schools.schooluser.response;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.ClassesResponse;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SchoolYear;
import com.norneto.schools.schooluser.modal.SchoolYearsResponse;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * Handles the classes reply for the chosen school year and also drives the year and class fields.
 * Each classes request gets its own handler, so replies are cached under the schoolYearId
 * they were requested for.
 */
public class GetClassesResponseHandler
		extends
			ProgressAwareResponseHandler<ClassesResponse>
		implements
			View.OnClickListener,
			Constants {
	private static final String SELECT_YEAR = "Select School Year";
	private static final String SELECT_CLASS = "Select Class";
	/**
	 * Passed to every cache freshness check here, for both the year list and each year's class
	 * list.
	 */
	private boolean			reload					= false;
	private FragmentManager	fragmentManager;
	private EditText		schoolYearEle;
	private EditText		classEle;
	/**
	 * Keys are the display names shown in the dialogs, and LinkedHashMap keeps the server's order;
	 * if two entries share a name, the later id replaces the earlier one.
	 */
	private Map<String, Long>	schoolYearMap;
	private Map<String, Long>	classMap;
	private String[]		schoolYearNames;
	private String[]		classNames;
	private Long			schoolYearId;
	private Long			registeredClassId;

	public GetClassesResponseHandler(FragmentManager fragmentManager, MenuFragment holderFragment, View viewToHideWhileLoading,
	                                 EditText schoolYearEle,
	                                 EditText classEle, boolean reload) {
		super(ClassesResponse.class, holderFragment, viewToHideWhileLoading);
		this.fragmentManager = fragmentManager;
		this.schoolYearEle = schoolYearEle;
		this.classEle = classEle;
		// The class field's listener is set once here; the year field gets its dialog later, from
		// setupSingleChoiceDialog.
		this.classEle.setOnClickListener(this);
		// Starting empty means getClassId returns null and getClassCount returns 0 before any
		// class list has loaded.
		this.classMap = Collections.emptyMap();
		this.reload = reload;
	}

	/**
	 * Returns this for chaining; when the year cache is stale, the fields are filled only after
	 * the reply arrives, which is after this method has returned.
	 */
	public GetClassesResponseHandler setupSchoolYears(final Long schoolYearId, final Long registeredClassId) {
		SchoolYearsResponse	schoolYearsResponse = null;
		CacheItem<SchoolYearsResponse> response = AppContext.getSchoolYearsCache();
		if (response.isNotExpired(reload)) {
			schoolYearsResponse = response.getActualData();
			setSchoolYears(schoolYearsResponse, schoolYearId, registeredClassId);
		} else {
			ProgressAwareResponseHandler<SchoolYearsResponse> handler = new ProgressAwareResponseHandler<SchoolYearsResponse>(
																															SchoolYearsResponse.class,
																															fragment,
																															view) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseBody, SchoolYearsResponse schoolYearsResponse){
					// A null reply leaves both the cache and the fields unchanged.
					if (schoolYearsResponse == null) {
						return;
					}
					AppContext.setSchoolYearsCache(schoolYearsResponse);
					setSchoolYears(schoolYearsResponse, schoolYearId, registeredClassId);
				}
			};
			SchoolUserRESTClient.getInstance().getSchoolYears(handler);
		}
		return this;
	}

	private void setSchoolYears(SchoolYearsResponse schoolYearsResponse, Long schoolYearId, final Long registeredClassId) {
		schoolYearEle.setText(SELECT_YEAR);
		this.schoolYearNames = new String[schoolYearsResponse.getSchoolYears().size()];
		this.schoolYearMap = new LinkedHashMap<String, Long>(schoolYearsResponse.getSchoolYears().size());
		int schoolYearCntr = 0;
		String defaultYear = null;
		for (SchoolYear schoolYear : schoolYearsResponse.getSchoolYears()) {
			schoolYearNames[schoolYearCntr] = schoolYear.getName();
			schoolYearMap.put(schoolYear.getName(), schoolYear.getId());
			schoolYearCntr++;
		}
		// Default year: the year with the requested id, else the first name, else the placeholder;
		// e.g. id 7 missing from names [A, B] gives A, and an empty list gives SELECT_YEAR, which
		// has no map entry, so no classes are fetched.
		SchoolYear newYear = schoolYearsResponse.getSchoolYear(schoolYearId);
		if (newYear != null) {
			defaultYear = newYear.getName();
		} else if (schoolYearNames.length > 0) {
			defaultYear = schoolYearNames[0];
		} else {
			defaultYear = SELECT_YEAR;
		}
		
		ViewUtil.setupSingleChoiceDialog(
												schoolYearEle.getContext(),
												schoolYearEle,
												SELECT_YEAR,
												defaultYear,
												schoolYearNames,
												new MenuFragment.DialogAction() {
													@Override
													public void onPositiveActionClicked() {
														// Takes the year from the field's current text and
														// keeps the originally requested class id, so that
														// class is preselected again if the new year has it.
														getClasses(schoolYearEle.getText().toString(), registeredClassId);
													}
												});
		getClasses(defaultYear, registeredClassId);
	}

	public void getClasses(String schoolYearName, Long registeredClassId) {
		schoolYearEle.setText(schoolYearName);
		// Null when the name is not a key, such as the placeholder; then nothing is fetched and
		// the class field stays at SELECT_CLASS.
		this.schoolYearId = schoolYearMap.get(schoolYearName);
		this.registeredClassId = registeredClassId;
		// Clearing before the load means classes from the previous year cannot be picked or
		// resolved while the new list is on its way.
		classNames = new String[0];
		classMap = Collections.emptyMap();
		classEle.setText(SELECT_CLASS);
		ClassesResponse response = null;
		if (schoolYearId != null) {
			CacheItem<ClassesResponse> classesCache = AppContext.getSchoolYearClassesCache(schoolYearId);
			if (classesCache.isNotExpired(reload)) {
				response = classesCache.getActualData();
				setClasses(response);
			} else {
				// The reply is cached under the year it was requested for, but shown only if that
				// is still the current year, because the user may switch years while the request
				// is in flight.
				final Long requestedYearId = schoolYearId;
				SchoolUserRESTClient.getInstance().getClassesByYear(schoolYearId, new ProgressAwareResponseHandler<ClassesResponse>(
																														ClassesResponse.class,
																														fragment,
																														view) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseBody, ClassesResponse classesResponse) {
						AppContext.setSchoolYearClassesCache(requestedYearId, classesResponse);
						if (requestedYearId.equals(GetClassesResponseHandler.this.schoolYearId)) {
							GetClassesResponseHandler.this.setClasses(classesResponse);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String errorResponse,
							ClassesResponse response) {
						// The outer handler logs the failure using whatever schoolYearId is
						// current when the reply comes back.
						GetClassesResponseHandler.this.onFailure(statusCode, headers, throwable, errorResponse, response);
					}
				});
			}
		}
	}

	private void setClasses(ClassesResponse classesResponse) {
		classNames = new String[classesResponse.getRegisteredClasses().size()];
		classMap = new LinkedHashMap<String, Long>(classesResponse.getRegisteredClasses().size());
		int classCntr = 0;
		for (RegisteredClass registeredClass : classesResponse.getRegisteredClasses()) {
			classNames[classCntr] = registeredClass.getClassFullName();
			classMap.put(registeredClass.getClassFullName(), registeredClass.getId());
			classCntr++;
		}
		// Default class follows the same rule as the year: the class with the kept id, else the
		// first name, else the placeholder.
		RegisteredClass exists = classesResponse.getRegisteredClass(registeredClassId);
		String defaultValue = null;
		if (exists != null) {
			defaultValue = exists.getClassFullName();
		} else if (classNames.length > 0) {
			defaultValue = classNames[0];
		} else {
			defaultValue = SELECT_CLASS;
		}
		classEle.setText(defaultValue);
	}

	public Long getSchoolYearId() {
		return schoolYearId;
	}

	public SchoolYear getSchoolYear() {
		CacheItem<SchoolYearsResponse> response = AppContext.getSchoolYearsCache();
		// Looks up the current year in the cached year list rather than in schoolYearMap.
		return response.getActualData().getSchoolYear(schoolYearId);
	}

	public int getClassCount() {
		return classMap != null ? classMap.size() : 0;
	}

	public Long getClassId() {
		// Resolves the field text through classMap, so the placeholder or any unknown text gives
		// null.
		String defClass = classEle.getText().toString();
		return classMap.get(defClass);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody, ClassesResponse classesResponse) {
		// When this object itself is the handler, the reply is cached under the schoolYearId
		// current at reply time.
		AppContext.setSchoolYearClassesCache(schoolYearId, classesResponse);
		setClasses(classesResponse);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String errorResponse,
			ClassesResponse response) {
		Logger.error("norneto.p.UCE", "Unable to get classes for schoolYearId="+schoolYearId);
		
	}

	@Override
	public void onClick(View v) {
		// Before a class list loads, classNames is empty, so the dialog offers no choices.
		ViewUtil.showSingleChoiceDialog(
												v.getContext(),
												classEle,
												"Select Class",
												SELECT_CLASS,
												classNames,
												null);
	}

}
