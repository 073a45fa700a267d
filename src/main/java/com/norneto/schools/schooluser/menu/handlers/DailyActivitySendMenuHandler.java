/*
 * Builds a screen where a school user writes text for one or more activities and publishes it for
 * a date. It publishes either to the selected class or, when that class is flagged invalid, to
 * students picked from a chosen class. The handler supplies the fragment. The fragment reads the
 * selected class, the calendar date and two activity caches from AppContext, and it lays out one
 * input row per activity. On save it collects the non-empty texts and sends them through the REST
 * client with the class id, the student ids and the date. The nested response handler shows the
 * server's message and returns to the daily activities list page, or it shows an error.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.DailyActivity;
import com.norneto.schools.parent.modal.DailyActivityResponse;
import com.norneto.schools.parent.modal.DailyClassActivity;
import com.norneto.schools.parent.modal.DailyClassActivityResponse;
import com.norneto.schools.parent.modal.MessageTemplate;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;
import com.norneto.schools.schooluser.response.GetStudentsResponseHandler;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class DailyActivitySendMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public DailyActivitySendMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    /**
     * Each call builds a new fragment, so the screen is rebuilt from AppContext every time this
     * page is shown.
     */
    @Override
    public MenuFragment getHandlerFragment() {
        return new DailyActivitySendFragment();
    }

    /**
     * Handles the result of the publish call. On a successful response it pops up the server
     * message and opens the daily activities list with the extra flag set to true. When the body
     * is missing or unsuccessful, it shows that body's error or defaultError. When the request
     * itself fails, it pops up defaultError and opens the list page without the flag.
     */
    private static class DailyActivitySendResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        /**
         * Fallback text, used both when the response body is missing or unsuccessful and when the
         * request fails.
         */
        private String defaultError = "Unable to publish Daily Activity. Check Network and try again !!";

        private DailyActivitySendResponseHandler(MenuFragment fragment, View loadingPanel) {
            super(SimpleResponse.class, fragment, loadingPanel);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse object) {
            if (object != null && object.isSuccess()) {
                AppContext.longTermPopup(object.getMessage());
                AppContext.showPage(DailyActivitiesListMenuHandler.class, true);
            } else {
                // object can be null here, because this branch also catches a missing body.
                this.showError(object, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String res, SimpleResponse errorResponse) {
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(DailyActivitiesListMenuHandler.class);
        }
    }

    public static class DailyActivitySendFragment extends MenuFragment {

        /**
         * Menu action that makes the fragment list every master activity instead of only those
         * planned for the date; the "show Master Activities" link sets it when it reopens this
         * page.
         */
        private static String SHOW_MASTER_ACTIVITIES = "show_master_activities";

        /**
         * This field and studentEle are assigned only in student-specific mode, so they stay null
         * for a class-wide publish; the save handler checks for that null.
         */
        private GetStudentsResponseHandler getStudentsResponseHandler;
        private EditText studentEle;
        private boolean studentSpecific;

        @Nullable
        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_send_daily_activity, container, false);

            final LinearLayout activityLayout = (LinearLayout) view.findViewById(R.id.activityLayout);
            RegisteredClass registeredClass = AppContext.getSelectedRegisteredClass();
            // An invalid selected class switches the page to student-specific mode, which uses
            // class id -1, the placeholder class name, a class picker and a student selector.
            studentSpecific = registeredClass.isInvalidClass();

            ViewUtil.setTextView(view, R.id.pageTitle, "Publish Activity");

            if (studentSpecific) {
                ViewUtil.setTextView(view, R.id.studentCount, "Total selected Students : 0");
            } else {
                ViewUtil.hideView(view, R.id.studentCount);
            }

            mandatoryFields(view, new int[] {R.id.textViewForDateLabel, R.id.textViewTitleLabel, R.id.textViewClassworkLabel, R.id.textViewHomeworkLabel});

            Date selectedDate = AppContext.getSelectedCalendarDate();

            // Falls back to today when no calendar date has been chosen.
            selectedDate = (selectedDate == null) ? new Date() : selectedDate;

            // In student-specific mode -1 is sent as the class id and the recipients come from the
            // student selection instead.
            Long classId = studentSpecific ? -1L : registeredClass.getId().longValue();
            String classFullName = (studentSpecific ? RegisteredClass.ALL_STUDENTS_PLACE_HOLDER_CLASS : registeredClass).getClassFullName();
            // Master activity definitions held in the AppContext cache; they are used both to list
            // all activities and to resolve planned class activities by id.
            DailyActivityResponse masterActivitiesData = (DailyActivityResponse) AppContext.getDailyActivityCache().getActualData();
            final EditText registeredClassEle = (EditText) view.findViewById(R.id.registeredClassName);

            final SchoolUserProfile schoolUserProfile;
            List<DailyClassActivity> dailyClassActivities;

            if (studentSpecific) {
                TextView studentLabel = (TextView) view.findViewById(R.id.studentLabel);
                studentEle = (EditText) view.findViewById(R.id.student);
                getStudentsResponseHandler = new GetStudentsResponseHandler(getFragmentManager(), this, view, studentEle, false, true);
                getStudentsResponseHandler.setConsolidateStudents(new GetStudentsResponseHandler.ConsolidateStudents() {
                    @Override
                    public void onSelect(Set<Long> studentIds) {
                        ViewUtil.setTextView(view, R.id.studentCount, "Total selected Students : " + studentIds.size());
                    }
                });
                studentEle.setOnClickListener(getStudentsResponseHandler);
                studentEle.setVisibility(View.VISIBLE);
                studentLabel.setVisibility(View.VISIBLE);

                schoolUserProfile = AppContext.getSchoolUserProfile();

                String[] availableClassesArray = schoolUserProfile.getRegisteredClassesArray();

                // Preselects the first class in the profile and loads its students, so the
                // selector is filled on open; with no registered classes the field stays blank and
                // no students are loaded.
                if (availableClassesArray.length > 0) {
                    registeredClassEle.setText(availableClassesArray[0]);
                    getStudentsResponseHandler.getStudents(schoolUserProfile.getRegisteredClassId(availableClassesArray[0]));
                }

                // After the user picks another class, the student list is reloaded for that
                // class's id.
                setupSingleChoiceDialog(registeredClassEle, "Select Class", registeredClassEle.getText().toString(), availableClassesArray, new DialogAction() {
                    @Override
                    public void onPositiveActionClicked() {
                        String className = registeredClassEle.getText().toString();
                        Long registeredClassId = schoolUserProfile.getRegisteredClassId(className);
                        getStudentsResponseHandler.getStudents(registeredClassId);
                    }
                });

                // Student-specific publishing ignores planned class activities, so only the master
                // list path below can add rows.
                dailyClassActivities = Collections.emptyList();
            } else {
                registeredClassEle.setText(classFullName);
                DailyClassActivityResponse dailyClassActivityResponse = (DailyClassActivityResponse) AppContext.getDailyClassActivityCache().getActualData();
                // Activities planned for this class on the selected date.
                dailyClassActivities = studentSpecific ? Collections.<DailyClassActivity>emptyList() : dailyClassActivityResponse.getDailyClassActivities(classId, selectedDate);
            }

            final EditText textDayofWeek = (EditText) view.findViewById(R.id.textDayofWeek);
            EditText textForDate = (EditText) view.findViewById(R.id.textViewForDate);
            final Date calDate = selectedDate;
            // The date listener updates the day-of-week label. If the new date differs from the
            // one the page opened with, it stores the date. In class mode it also reopens this
            // page so the planned activities are reloaded for the new date. In student-specific
            // mode the rows do not depend on the date, so the page is not reloaded.
            textForDate.setOnClickListener(new DatePicker(getFragmentManager(), textForDate, selectedDate, "", new DateChangeListener() {
                @Override
                public void onChange(Date date) {
                    textDayofWeek.setText(CommonUtil.getDayOfWeek(date));
                    if (!calDate.equals(date)) {
                        AppContext.setSelectedCalendarDate(date);
                        if (!DailyActivitySendFragment.this.studentSpecific) {
                            AppContext.showPage(DailyActivitySendMenuHandler.class);
                        }
                    }
                }
            }));

            // Insertion-ordered map from each shown activity to its text field; the save handler
            // reads it to build the payload in display order.
            Map<DailyActivity, EditText> activityEleMap = new LinkedHashMap<>();

            // Master activities are listed in student-specific mode or when the page was reopened
            // with SHOW_MASTER_ACTIVITIES, and only if at least one exists. Otherwise the planned
            // list is used. With an empty master list in student-specific mode, the planned list
            // is also empty, so the "No Activities" message and link appear.
            if ((studentSpecific || SHOW_MASTER_ACTIVITIES.equals(this.menuAction)) && masterActivitiesData.getDailyActivities().size() > 0) {
                // Headline with the count; for example, 3 master activities give "3 Master
                // Activities available !!".
                TextView textView = ViewUtil.newCenteredTextView(getMenuActivity(), 18, false, 8, masterActivitiesData.getDailyActivities().size() + " Master " +
                        (masterActivitiesData.getDailyActivities().size() == 1 ? "Activity " : "Activities") + " available !!");
                textView.setTextColor(getResources().getColor(R.color.message_success));
                activityLayout.addView(textView);
                for (DailyActivity dailyActivity : masterActivitiesData.getDailyActivities()) {
                    activityLayout.addView(getActivityLayout(inflater, activityEleMap, dailyActivity));
                }
            } else {
                if (dailyClassActivities.size() > 0) {
                    TextView textView = ViewUtil.newCenteredTextView(getMenuActivity(), 18, false, 8, dailyClassActivities.size() + " " +
                            (dailyClassActivities.size() == 1 ? "Activity " : "Activities") + " planned for selected Date !!");
                    textView.setTextColor(getResources().getColor(R.color.message_success));
                    activityLayout.addView(textView);
                    for (DailyClassActivity dca : dailyClassActivities) {
                        // Planned entries whose activity id is not in the master cache are
                        // skipped, so the headline count can exceed the number of rows shown.
                        DailyActivity dailyActivity = masterActivitiesData.getDailyActivityById(dca.getDailyActivityId());
                        if (dailyActivity == null) {
                            continue;
                        }
                        activityLayout.addView(getActivityLayout(inflater, activityEleMap, dailyActivity));
                    }
                } else {
                    TextView textView = ViewUtil.newCenteredTextView(getMenuActivity(), 18, false, 8, "No Activities planned for selected Date !!");
                    textView.setTextColor(getResources().getColor(R.color.message_error));
                    activityLayout.addView(textView);

                    textView = ViewUtil.newCenteredTextView(getMenuActivity(), 18, true, 8, "<u>Click here to show Master Activities<u>");
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reopens this page with SHOW_MASTER_ACTIVITIES as the menu action, so
                            // the branch above lists every master activity.
                            AppContext.showPage(DailyActivitySendMenuHandler.class, SHOW_MASTER_ACTIVITIES, false);
                        }
                    });
                    activityLayout.addView(textView);
                }
            }

            // Diary Save
            Button saveButton = (Button) view.findViewById(R.id.diary_save);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();

                    // In class mode studentIds stays null and is sent as null together with the
                    // real class id.
                    Set<Long> studentIds = null;
                    if (getStudentsResponseHandler != null) {
                        studentIds = getStudentsResponseHandler.getConsolidatedStudentIds();
                    }

                    // A student-specific publish needs at least one selected student; the error is
                    // shown on the student field and nothing is sent.
                    if (studentSpecific) {
                        if (studentIds == null || studentIds.size() == 0) {
                            setError(studentEle, "At least one Student required!");
                            return;
                        } else {
                            clearError(studentEle);
                        }
                    }

                    Map<DailyActivity, String> activityTexts = new LinkedHashMap<>();

                    // Blank fields are dropped, so only activities with text are published; for
                    // example, three rows with text in one give a one-entry map.
                    for (Map.Entry<DailyActivity, EditText> entrySet : activityEleMap.entrySet()) {
                        String text = entrySet.getValue().getText().toString();
                        if (StringUtil.hasText(text)) {
                            activityTexts.put(entrySet.getKey(), text);
                        }
                    }

                    if (activityTexts.size() == 0) {
                        AppContext.longTermPopup("Please provide Activity Performed for atleast one Activity !!");
                        return;
                    }

                    // The date is parsed from the date field's current text, so a date picked
                    // after opening is used even in student-specific mode, where the page is not
                    // reloaded. The fragment view is passed as the loading panel.
                    SchoolUserRESTClient.getInstance().saveDailyActivityLogs(classId, studentIds, AppContext.parseInputDate(textForDate.getText().toString()), activityTexts,
                            new DailyActivitySendResponseHandler(DailyActivitySendFragment.this, view));
                }
            });

            return view;
        }

        /**
         * Inflates one activity row and registers its description field in activityEleMap. When
         * the activity has message templates, it wires an option picker that fills the description
         * with the chosen template's message, or with empty text if the name is not found. Without
         * templates the picker is hidden.
         */
        private View getActivityLayout(LayoutInflater inflater, Map<DailyActivity, EditText> activityEleMap, final DailyActivity dailyActivityObj) {
            View aLayout = inflater.inflate(R.layout.view_publish_activity, null);
            TextView nameEle = (TextView) aLayout.findViewById(R.id.activityName);
            nameEle.setText(dailyActivityObj.getName() + ":");

            final EditText activityDesc = (EditText) aLayout.findViewById(R.id.activityDesc);
            final EditText activityOption = (EditText) aLayout.findViewById(R.id.activityOption);
            activityEleMap.put(dailyActivityObj, activityDesc);
            if (dailyActivityObj.getTemplates().size() > 0) {
                setupSingleChoiceDialog(activityOption, "Select Activity Option", "Select Activity Option", dailyActivityObj.getTemplateNames(), new DialogAction() {
                    @Override
                    public void onPositiveActionClicked() {
                        String name = activityOption.getText().toString();
                        MessageTemplate mTemplate = dailyActivityObj.getTemplateByName(name);
                        activityDesc.setText(mTemplate != null ? mTemplate.getMessage() : "");
                    }
                });
            } else {
                activityOption.setVisibility(View.GONE);
            }
            return aLayout;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Clears the toolbar menu, so no action items show on this screen.
            menu.clear();
        }
    }
}
