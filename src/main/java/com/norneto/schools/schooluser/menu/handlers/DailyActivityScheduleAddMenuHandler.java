/*
 * Builds the form that adds a weekly schedule of one daily activity for a registered class. The
 * class is looked up in the school user's profile by menuAction, and the activity is picked from
 * the names in the cached DailyActivityResponse. Seven switches choose the days. On tap, the
 * chosen name is resolved back to a DailyActivity, the checked days are collected in
 * Monday-to-Sunday order, and the class id, activity id and day list go to
 * addDailyClassActivities. SaveActivityScheduleResponseHandler keeps the class so it can reopen
 * the schedule page for that class by its full name, whether the request succeeds or fails.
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
import android.widget.Switch;

import com.norneto.schools.R;
import com.norneto.schools.common.modal.DaysOfWeek;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.DailyActivity;
import com.norneto.schools.parent.modal.DailyActivityResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DailyActivityScheduleAddMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public DailyActivityScheduleAddMenuHandler(Context context, FragmentManager mFragmentManager) {
        super(context, mFragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new DailyActivityScheduleAddFragment();
    }

    public static class DailyActivityScheduleAddFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_add_activity_schedule, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Add Activity Schedule");

            mandatoryFields(view,
                    R.id.registeredClassLabel,
                    R.id.dailyActivityLabel
            );

            // menuAction must be a name the profile resolves to a class, because getClassFullName
            // and getId are called on the result here, when the request is sent, and in the reply
            // handler.
            RegisteredClass registeredClass = AppContext.getSchoolUserProfile().getRegisteredClassByName(menuAction);

            // Set Registered Class
            EditText registeredClassNameEditText = (EditText) view.findViewById(R.id.registeredClass);
            registeredClassNameEditText.setText(registeredClass.getClassFullName());

            // Set up Daily Activity choice
            DailyActivityResponse dailyActivityResponse = (DailyActivityResponse) AppContext.getDailyActivityCache().getActualData();

            final EditText dailyActivity = (EditText) view.findViewById(R.id.dailyActivity);

            setupSingleChoiceDialog(dailyActivity, "Select Daily Activity", "Select Daily Activity", dailyActivityResponse.getDailyActivityNames(), null);

            // Each switch maps to a fixed index of DaysOfWeek.DAYS_OF_WEEK in the click handler
            // below, from Monday as 0 through Sunday as 6.
            final Switch mondaySwitch = (Switch) view.findViewById(R.id.mondaySwitch);

            final Switch tuesdaySwitch = (Switch) view.findViewById(R.id.tuesdaySwitch);

            final Switch wednesdaySwitch = (Switch) view.findViewById(R.id.wednesdaySwitch);

            final Switch thursdaySwitch = (Switch) view.findViewById(R.id.thursdaySwitch);

            final Switch fridaySwitch = (Switch) view.findViewById(R.id.fridaySwitch);

            final Switch saturdaySwitch = (Switch) view.findViewById(R.id.saturdaySwitch);

            final Switch sundaySwitch = (Switch) view.findViewById(R.id.sundaySwitch);

            Button addSchedule = (Button) view.findViewById(R.id.addSchedule);
            addSchedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    String dailyActivityName = dailyActivity.getText().toString();
                    DailyActivity activity = dailyActivityResponse.getDailyActivityByName(dailyActivityName);

                    // An empty field and a name that matches no activity in the response both
                    // fail, so unmatched text is rejected the same way as a blank field.
                    if (StringUtil.hasNoText(dailyActivityName) || activity == null) {
                        setError(dailyActivity, "Activity is required!");
                        return;
                    } else {
                        clearError(dailyActivity);
                    }

                    // Days are added in switch order. For example, with Monday and Friday on, the
                    // list is DAYS_OF_WEEK.get(0) followed by DAYS_OF_WEEK.get(4). No day is
                    // required, so with every switch off an empty list is sent.
                    List<String> daysOfWeek = new ArrayList<>();

                    if (mondaySwitch.isChecked()) {
                        daysOfWeek.add(DaysOfWeek.DAYS_OF_WEEK.get(0));
                    }
                    if (tuesdaySwitch.isChecked()) {
                        daysOfWeek.add(DaysOfWeek.DAYS_OF_WEEK.get(1));
                    }
                    if (wednesdaySwitch.isChecked()) {
                        daysOfWeek.add(DaysOfWeek.DAYS_OF_WEEK.get(2));
                    }
                    if (thursdaySwitch.isChecked()) {
                        daysOfWeek.add(DaysOfWeek.DAYS_OF_WEEK.get(3));
                    }
                    if (fridaySwitch.isChecked()) {
                        daysOfWeek.add(DaysOfWeek.DAYS_OF_WEEK.get(4));
                    }
                    if (saturdaySwitch.isChecked()) {
                        daysOfWeek.add(DaysOfWeek.DAYS_OF_WEEK.get(5));
                    }
                    if (sundaySwitch.isChecked()) {
                        daysOfWeek.add(DaysOfWeek.DAYS_OF_WEEK.get(6));
                    }

                    // The fragment's view becomes the handler's loader view. The class is passed
                    // along so the reply can return to that class's schedule.
                    SchoolUserRESTClient.getInstance().addDailyClassActivities(registeredClass.getId(), activity.getId(), daysOfWeek, new SaveActivityScheduleResponseHandler(DailyActivityScheduleAddFragment.this, view, registeredClass));
                }
            });

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Clearing the menu leaves this form page with no action items.
            menu.clear();
        }
    }

    private static class SaveActivityScheduleResponseHandler extends ProgressAwareResponseHandler<DailyActivityResponse> {

        private String defaultError = "Unable to save Activity Schedule. Check Network and try again !!";

        /**
         * Kept from the form so that both callbacks can reopen the schedule page for the same
         * class, using its full name.
         */
        private RegisteredClass registeredClass;

        private SaveActivityScheduleResponseHandler(MenuFragment fragment, View loaderView, RegisteredClass registeredClass) {
            super(DailyActivityResponse.class, fragment, loaderView);
            this.registeredClass = registeredClass;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody, DailyActivityResponse response) {
            // Success leaves the daily activity cache as it is and reopens the class's schedule
            // page with true. A null or unsuccessful reply goes to showError with defaultError and
            // stays on the form.
            if (response != null && response.isSuccess()) {
                AppContext.longTermPopup("Activity Schedule has been added successfully !!");
                AppContext.showPage(DailyActivityScheduleMenuHandler.class, registeredClass.getClassFullName(), true);
            } else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, DailyActivityResponse response) {
            // A failed request shows defaultError and still leaves the form, reopening the class's
            // schedule page with false.
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(DailyActivityScheduleMenuHandler.class, registeredClass.getClassFullName(), false);
        }
    }
}
