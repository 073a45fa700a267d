/*
 * Lets a user publish a diary entry for the class currently selected in AppContext. The fragment
 * inflates the form, marks the required labels, and wires a date picker, a date-time picker and a
 * schedule choice that swaps the for-date field for the scheduled-at field. Save validates the
 * text, builds a DialyDiaryRequest from the form, the user's profile and the selected class, sets
 * the global scheduled-diary flag to match the schedule, and submits. DailyDiaryResponseHandler
 * then pops the server's message and returns to the list page, which opens in the mode the flag
 * now selects. The form relies on a class having been selected before it opens, as the list page
 * does.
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

import java.util.Date;

import org.apache.http.Header;

public class DailyDiaryMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public DailyDiaryMenuHandler(Context context, FragmentManager fragmentManager) {
        // The title follows the current scheduled-diary flag, so the form's page title matches the
        // list it was opened from.
        super(context, fragmentManager, AppContext.isShowScheduledDiary() ? "Scheduled Diary" : "Daily Diary");
    }

    public MenuFragment getHandlerFragment() {
        return new DailyDiaryFragment();
    }

    /**
     * Handles the submit reply; success and transport failure both go to the list page, while an
     * unsuccessful reply keeps the user on the form.
     */
    private static class DailyDiaryResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private DailyDiaryResponseHandler(MenuFragment activity, View view) {
            super(SimpleResponse.class, activity, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse simpleResponse) {
            // A null or unsuccessful response shows an error and leaves the user on the form.
            if (simpleResponse != null && simpleResponse.isSuccess()) {
                AppContext.longTermPopup(simpleResponse.getMessage());
                // The list reopens in the mode set from the schedule just before submitting, so a
                // scheduled entry lands on the scheduled list.
                AppContext.showPage(DailyDiaryListMenuHandler.class, true);
            } else {
                showError(simpleResponse, "Unable to Submit Daily Diary. Try again later !!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SimpleResponse simpleResponse) {
            // A network failure leaves the form for the list, unlike an unsuccessful reply, which
            // stays here.
            AppContext.longTermPopup("Unable to Submit Daily Diary. Try again later !!");
            AppContext.showPage(DailyDiaryListMenuHandler.class, false);
        }
    }

    public static class DailyDiaryFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


            final View view = inflater.inflate(R.layout.fragment_dialydiary, container, false);

            ViewUtil.setTextView(view, R.id.pageTitle, "Publish Diary");

            // These label ids are marked as required, including the schedule and scheduled-at
            // labels, even though only the title and one of classwork or homework are checked on
            // save.
            mandatoryFields(view, new int[]{R.id.scheduleTypeLabel, R.id.scheduledAtLabel,
                    R.id.registeredClassNameLabel, R.id.textViewForDateLabel,
                    R.id.textViewTitleLabel, R.id.textViewClassworkLabel,
                    R.id.textViewHomeworkLabel
            });

            // The selected class must already be set; the class name is shown here and its id is
            // sent with the request.
            String registeredClassName = AppContext.getSelectedRegisteredClass().getClassFullName();

            ((EditText) view.findViewById(R.id.registeredClassName)).setText(registeredClassName);

            final EditText titleView = (EditText) view.findViewById(R.id.textViewTitle);
            final EditText classWorkView = (EditText) view.findViewById(R.id.textViewClasswork);
            final EditText homeWorkView = (EditText) view.findViewById(R.id.textViewHomework);
            final TextView textViewForDateLabel = (TextView) view.findViewById(R.id.textViewForDateLabel);

            final EditText textViewForDate = (EditText) view.findViewById(R.id.textViewForDate);
            DatePicker datePicker = new DatePicker(getFragmentManager(), textViewForDate);
            textViewForDate.setOnClickListener(datePicker);

            final EditText scheduleType = (EditText) view.findViewById(R.id.scheduleType);
            final TextView scheduledAtLabel = (TextView) view.findViewById(R.id.scheduledAtLabel);
            final EditText scheduledAt = (EditText) view.findViewById(R.id.scheduledAt);

            // The schedule field starts at the first value of PublishSchedule.asArray, and on
            // confirm its text is parsed back into a PublishSchedule.
            final String[] scheduleStringValues = PublishSchedule.asArray();
            setupSingleChoiceDialog(scheduleType,
                    "Schedule",
                    scheduleStringValues[0],
                    scheduleStringValues,
                    new DialogAction() {
                        @Override
                        public void onPositiveActionClicked() {
                            PublishSchedule schedule = PublishSchedule.parse(scheduleType.getText().toString());
                            // Scheduling later shows the date-time field and hides the for-date
                            // field; any other choice reverses this, and both values are still
                            // read on save.
                            if (schedule.scheduleLater()) {
                                ViewUtil.showViews(scheduledAtLabel, scheduledAt);
                                ViewUtil.hideViews(textViewForDateLabel, textViewForDate);
                            } else {
                                ViewUtil.hideViews(scheduledAtLabel, scheduledAt);
                                ViewUtil.showViews(textViewForDateLabel, textViewForDate);
                            }
                        }
                    }
            );

            // Kept final so the save handler can read the chosen date and time from the picker.
            final DateTimePicker dateTimePicker = new DateTimePicker(getFragmentManager(), scheduledAt);
            scheduledAt.setOnClickListener(dateTimePicker);

            Button saveButton = (Button) view.findViewById(R.id.diary_save);

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View inView) {
                    hideKeyboard();

                    String title = titleView.getText().toString();
                    String classwork = classWorkView.getText().toString();
                    String homework = homeWorkView.getText().toString();

                    // Checks stop at the first failure, so only one error shows at a time, and an
                    // error is cleared once its field passes.
                    if (StringUtil.hasNoText(title)) {
                        setError(titleView, "Title is required!");
                        return;
                    } else {
                        clearError(titleView);
                    }
                    // Either text is enough; when both are empty the error is attached to the
                    // classwork field.
                    if (StringUtil.hasNoText(classwork) && StringUtil.hasNoText(homework)) {
                        setError(classWorkView, "Classwork or Homework is required!");
                        return;
                    } else {
                        clearError(classWorkView);
                    }

                    PublishSchedule schedule = PublishSchedule.parse(scheduleType.getText().toString());
                    // The scheduled time is sent whatever the schedule, and the for-date text is
                    // parsed and sent even while its field is hidden.
                    Date scheduledDateTime = dateTimePicker.getSelectedDateTime();

                    GenericUser genericUser = AppContext.getSchoolUserProfile().getSchoolUser();

                    DialyDiaryRequest diaryRequest = new DialyDiaryRequest();

                    diaryRequest.setForDate(AppContext.parseInputDate(textViewForDate.getText().toString()));
                    diaryRequest.setUserType(genericUser.getUserType());
                    diaryRequest.setUserId(genericUser.getUserId());
                    diaryRequest.setRegisteredClassId(AppContext.getSelectedRegisteredClass().getId());
                    diaryRequest.setTitle(title);
                    diaryRequest.setClassWork(classwork);
                    diaryRequest.setHomeWork(homework);
                    diaryRequest.setSchedule(schedule);
                    diaryRequest.setScheduledAt(scheduledDateTime);

                    // The flag is set before the reply arrives so that whichever path returns to
                    // the list opens it in the mode matching this entry; it stays set even if the
                    // submission fails.
                    AppContext.setShowScheduledDiary(schedule.scheduleLater());

                    SchoolUserRESTClient.getInstance().submitDailyDiary(diaryRequest,
                            new DailyDiaryResponseHandler(DailyDiaryFragment.this, view)
                    );
                }
            });

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clearing the menu keeps the list page's post and toggle items off this form.
            menu.clear();
        }

    }

}
