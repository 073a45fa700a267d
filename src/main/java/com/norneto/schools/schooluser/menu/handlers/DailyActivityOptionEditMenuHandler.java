/*
 * Lets a school user edit the name and message of one daily activity option. The options list
 * stores the chosen option in AppContext before opening this page, and the parent daily activity
 * is also read from AppContext. The fragment reads both when its view is built, fills in the two
 * fields, checks them when the button is tapped, and sends both ids with the new text to the REST
 * client. UpdateActivityOptionResponseHandler then either refreshes the daily activity cache from
 * the reply and returns to the options list, or reports the error.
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
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.DailyActivity;
import com.norneto.schools.parent.modal.DailyActivityResponse;
import com.norneto.schools.parent.modal.MessageTemplate;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

public class DailyActivityOptionEditMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public DailyActivityOptionEditMenuHandler(Context context, FragmentManager mFragmentManager) {
        super(context, mFragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // A new fragment is returned on each call, so each one fills its fields again from the
        // option currently selected in AppContext.
        return new DailyActivityOptionEditFragment();
    }

    public static class DailyActivityOptionEditFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_add_activity_option, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Update Activity Option");

            mandatoryFields(view,
                    R.id.activityOptionLabel,
                    R.id.activityPerformedLabel
            );

            // Both selections must already be set in AppContext, as DailyActivityOptionsFragment
            // does for the option before it opens this page. They are captured here, so the
            // request later uses the ids that were selected when the view was built.
            final MessageTemplate dailyActivityOption = AppContext.getSelectedDailyActivityOption();
            final DailyActivity selectedDailyActivity = AppContext.getSelectedDailyActivity();

            final EditText activityOption = (EditText) view.findViewById(R.id.activityOption);
            final EditText activityPerformed = (EditText) view.findViewById(R.id.activityPerformed);

            // The option's name fills the first field and its message fills the second. This
            // matches the order in which updateDailyActivityOption receives the two texts.
            activityOption.setText(dailyActivityOption.getName());
            activityPerformed.setText(dailyActivityOption.getMessage());

            Button addSubject = (Button) view.findViewById(R.id.addOption);
            addSubject.setText("Update Option");
            addSubject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    String subjectName = activityOption.getText().toString();
                    // The fields are checked in order and the handler returns at the first empty
                    // one, so if both are blank only the option field is marked. Clearing the
                    // error on a valid field removes a mark left by an earlier tap.
                    if (StringUtil.hasNoText(subjectName)) {
                        setError(activityOption, "Activity Option is required!");
                        return;
                    } else {
                        clearError(activityOption);
                    }

                    String activityPerformedName = activityPerformed.getText().toString();
                    if (StringUtil.hasNoText(activityPerformedName)) {
                        setError(activityPerformed, "Activity performed is required!");
                        return;
                    } else {
                        clearError(activityPerformed);
                    }

                    // The fragment's view is passed as the handler's loader view, and the ids come
                    // from the two selections captured above.
                    SchoolUserRESTClient.getInstance().updateDailyActivityOption(selectedDailyActivity.getId(), dailyActivityOption.getId(), subjectName, activityPerformedName, new UpdateActivityOptionResponseHandler(DailyActivityOptionEditFragment.this, view));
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

    /**
     * Handles the update reply. defaultError is passed to showError for a rejected reply and is
     * shown directly when the request itself fails.
     */
    private static class UpdateActivityOptionResponseHandler extends ProgressAwareResponseHandler<DailyActivityResponse> {

        private String defaultError = "Unable to update Activity Option. Check Network and try again !!";

        private UpdateActivityOptionResponseHandler(MenuFragment fragment, View loaderView) {
            super(DailyActivityResponse.class, fragment, loaderView);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody, DailyActivityResponse response) {
            // A null body counts as a failure. On success the cache is updated from the reply
            // before the options page is shown again.
            if (response != null && response.isSuccess()) {
                AppContext.longTermPopup("Activity Option has been updated successfully !!");
                DailyActivityResponse.updateDailyActivityCache(response);
                AppContext.showPage(DailyActivityOptionsMenuHandler.class, true);
            } else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, DailyActivityResponse response) {
            // On failure the cache is not touched, and the options page is opened through the
            // two-argument showPage, without the true flag used on success.
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(DailyActivityOptionsMenuHandler.class);
        }
    }
}
