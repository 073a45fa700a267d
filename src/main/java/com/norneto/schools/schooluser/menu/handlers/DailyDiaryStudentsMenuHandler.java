/*
 * Builds the screen where a school user publishes a diary entry (title, classwork, homework) to
 * selected students of a class, either for a date or scheduled for a later date and time. The
 * fragment picks the first registered class, loads its students through a shared
 * GetStudentsResponseHandler, and reloads them whenever another class is confirmed. The save
 * listener validates the form, copies it into a DialyDiaryRequest and submits it with the
 * handler's consolidated student ids. The result goes to DailyDiaryResponseHandler, which shows a
 * popup and switches to the DailyDiaryListMenuHandler page.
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
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.common.modal.PublishSchedule;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.DialyDiaryRequest;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;
import com.norneto.schools.schooluser.response.GetStudentsResponseHandler;

import java.util.Date;
import java.util.Set;

import org.apache.http.Header;

public class DailyDiaryStudentsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public DailyDiaryStudentsMenuHandler(Context context, FragmentManager fragmentManager) {
        // The title depends on the flag that the save listener sets below, so it reflects the
        // schedule choice of the last submission.
        super(context, fragmentManager, AppContext.isShowScheduledDiary() ? "Scheduled Diary" : "Daily Diary");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new DailyDiaryFragment();
    }

    public static class DailyDiaryFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_dialydiary, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Publish Diary");
            // The count starts at zero and is only rewritten by the onSelect callback below.
            ViewUtil.setTextView(view, R.id.studentCount, "Total selected Students : 0");

            mandatoryFields(view, new int[]{R.id.scheduleTypeLabel, R.id.scheduledAtLabel,
                    R.id.registeredClassNameLabel, R.id.studentLabel,
                    R.id.textViewForDateLabel, R.id.textViewTitleLabel,
                    R.id.textViewClassworkLabel, R.id.textViewHomeworkLabel});

            final SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();

            final String[] registeredClassesArray = schoolUserProfile.getRegisteredClassesArray();
            final EditText registeredClassEle = (EditText) view.findViewById(R.id.registeredClassName);

            final EditText titleView = (EditText) view.findViewById(R.id.textViewTitle);
            final EditText classWorkView = (EditText) view.findViewById(R.id.textViewClasswork);
            final EditText homeWorkView = (EditText) view.findViewById(R.id.textViewHomework);

            final TextView textViewForDateLabel = (TextView) view.findViewById(R.id.textViewForDateLabel);
            final EditText textViewForDate = (EditText) view.findViewById(R.id.textViewForDate);
            textViewForDate.setOnClickListener(new MenuFragment.DatePicker(getFragmentManager(), textViewForDate));

            final TextView studentLabelView = (TextView) view.findViewById(R.id.studentLabel);
            final EditText studentView = (EditText) view.findViewById(R.id.student);

            // One handler instance serves the student picker click, the class reloads and the save
            // validation, so all three see the same set of selected ids.
            final GetStudentsResponseHandler getStudentsResponseHandler = new GetStudentsResponseHandler(getFragmentManager(),
                    DailyDiaryFragment.this, view, studentView, false, true);
            getStudentsResponseHandler.setConsolidateStudents(new GetStudentsResponseHandler.ConsolidateStudents() {
                @Override
                public void onSelect(Set<Long> studentIds) {
                    // The label shows the size of the set passed in, so an id selected twice
                    // counts once.
                    ViewUtil.setTextView(view, R.id.studentCount, "Total selected Students : "+studentIds.size());
                }
            });

            studentView.setOnClickListener(getStudentsResponseHandler);

            studentView.setVisibility(View.VISIBLE);
            studentLabelView.setVisibility(View.VISIBLE);

            // With no registered classes, no students are fetched and the class field stays empty,
            // so save fails at the student check.
            if (registeredClassesArray.length > 0) {
                registeredClassEle.setText(registeredClassesArray[0]);
                getStudentsResponseHandler.getStudents(schoolUserProfile.getRegisteredClassId(registeredClassesArray[0]));
            }

            // Reload the students whenever another class is chosen
            setupSingleChoiceDialog(registeredClassEle, "Select Class", registeredClassEle.getText().toString(), registeredClassesArray, new DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    String className = registeredClassEle.getText().toString();
                    Long registeredClassId = schoolUserProfile.getRegisteredClassId(className);
                    getStudentsResponseHandler.getStudents(registeredClassId);
                }
            });

            final EditText scheduleType = (EditText) view.findViewById(R.id.scheduleType);
            final TextView scheduledAtLabel = (TextView) view.findViewById(R.id.scheduledAtLabel);
            final EditText scheduledAt = (EditText) view.findViewById(R.id.scheduledAt);

            final String[] scheduleOptions = PublishSchedule.asArray();

            setupSingleChoiceDialog(scheduleType, "Schedule", scheduleOptions[0], scheduleOptions, new DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    PublishSchedule schedule = PublishSchedule.parse(scheduleType.getText().toString());
                    // Visibility only changes when the user confirms this dialog; until then the
                    // layout's own defaults apply. Choosing a later schedule swaps the for-date
                    // field for the scheduled-at date-time field, and any other choice swaps them
                    // back.
                    if (schedule.scheduleLater()) {
                        ViewUtil.showViews(scheduledAtLabel, scheduledAt);
                        ViewUtil.hideViews(textViewForDateLabel, textViewForDate);
                    } else {
                        ViewUtil.hideViews(scheduledAtLabel, scheduledAt);
                        ViewUtil.showViews(textViewForDateLabel, textViewForDate);
                    }
                }
            });

            // The picker is kept in a variable because the save listener reads its selected value
            // directly rather than parsing the field's text.
            final MenuFragment.DateTimePicker dateTimePicker = new MenuFragment.DateTimePicker(getFragmentManager(), scheduledAt);
            scheduledAt.setOnClickListener(dateTimePicker);

            View.OnClickListener saveListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();

                    String title = titleView.getText().toString();
                    String classWork = classWorkView.getText().toString();
                    String homeWork = homeWorkView.getText().toString();

                    // Checks run in order (title, then classwork or homework, then students) and
                    // stop at the first failure, so only one error shows at a time. For example,
                    // with a title but empty classwork and homework, the classwork error is set
                    // and the student field's error is left as it was.
                    if (StringUtil.hasNoText(title)) {
                        setError(titleView, "Title is required!");
                        return;
                    } else {
                        clearError(titleView);
                    }

                    // Either text alone is enough; the error is attached to the classwork field
                    // even when both are missing.
                    if (StringUtil.hasNoText(classWork) && StringUtil.hasNoText(homeWork)) {
                        setError(classWorkView, "Classwork or Homework is required!");
                        return;
                    } else {
                        clearError(classWorkView);
                    }

                    if (getStudentsResponseHandler.getConsolidatedStudentIds().size() == 0) {
                        setError(studentView, "At least one Student required!");
                        return;
                    } else {
                        clearError(studentView);
                    }

                    PublishSchedule schedule = PublishSchedule.parse(scheduleType.getText().toString());
                    // Both dates are read whatever schedule was chosen, so the hidden field's
                    // value still goes into the request.
                    Date scheduledAtDate = dateTimePicker.getSelectedDateTime();

                    GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
                    DialyDiaryRequest dialyDiaryRequest = new DialyDiaryRequest();
                    dialyDiaryRequest.setForDate(AppContext.parseInputDate(textViewForDate.getText().toString()));
                    dialyDiaryRequest.setUserType(schoolUser.getUserType());
                    dialyDiaryRequest.setUserId(schoolUser.getUserId());
                    dialyDiaryRequest.setTitle(title);
                    dialyDiaryRequest.setClassWork(classWork);
                    dialyDiaryRequest.setHomeWork(homeWork);
                    dialyDiaryRequest.setSchedule(schedule);
                    dialyDiaryRequest.setScheduledAt(scheduledAtDate);

                    // Set before the result is known, so it changes even when the submission
                    // fails.
                    AppContext.setShowScheduledDiary(schedule.scheduleLater());

                    // Student ids travel as a separate argument, not inside the request object.
                    SchoolUserRESTClient.getInstance().submitStudentDailyDiary(dialyDiaryRequest,
                            getStudentsResponseHandler.getConsolidatedStudentIds(), new DailyDiaryResponseHandler(DailyDiaryFragment.this, view));
                }
            };


            Button button = ((Button) view.findViewById(R.id.diary_save));
            button.setOnClickListener(saveListener);

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clears all items, so this page has no action-bar menu.
            menu.clear();
        }
    }

    /**
     * Turns the submit result into a popup and a move to the diary list page.
     */
    private static class DailyDiaryResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private DailyDiaryResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse response) {
            // A null response is treated the same as an unsuccessful one.
            if (response != null && response.isSuccess()) {
                AppContext.longTermPopup(response.getMessage());
                AppContext.showPage(DailyDiaryListMenuHandler.class, true);
            } else {
                showError(response, "Unable to Submit Daily Diary. Try again later !!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SimpleResponse response) {
            AppContext.longTermPopup("Unable to Submit Daily Diary. Try again later !!");
            // Failure also navigates to the list, passing false where success passes true.
            AppContext.showPage(DailyDiaryListMenuHandler.class, false);
        }
    }
}
