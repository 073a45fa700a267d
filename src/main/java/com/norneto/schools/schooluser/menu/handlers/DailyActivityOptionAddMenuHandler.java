/*
 * Shows a form for adding an option to the daily activity currently selected in AppContext. Both
 * the option text and the performed text are required, and they are checked in that order when the
 * add button is tapped. The two texts are posted with the selected activity's id. A successful
 * response updates the daily activity cache and opens the options page, while a transport failure
 * shows a popup and opens that page as well.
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
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

/**
 * Menu handler that returns a new DailyActivityOptionAddFragment each time.
 */
public class DailyActivityOptionAddMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public DailyActivityOptionAddMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new DailyActivityOptionAddFragment();
    }

    public static class DailyActivityOptionAddFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_add_activity_option, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Add Activity Option");
            // Marks both labels as mandatory; enforcement happens in the click listener.
            mandatoryFields(view, new int[]{R.id.activityOptionLabel, R.id.activityPerformedLabel});

            // Read once when the view is created. The click listener uses this captured activity,
            // so a later change of the global selection does not affect what this form posts.
            final DailyActivity selectedDailyActivity = AppContext.getSelectedDailyActivity();

            final EditText activityOption = (EditText) view.findViewById(R.id.activityOption);
            final EditText activityPerformed = (EditText) view.findViewById(R.id.activityPerformed);

            Button button = (Button) view.findViewById(R.id.addOption);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();

                    String activityOptionText = activityOption.getText().toString();
                    // Validation stops at the first empty field. For example, with both fields
                    // empty, only the option field gets an error, and any old error on the
                    // performed field is left untouched because its clearError is not reached.
                    if (StringUtil.hasNoText(activityOptionText)) {
                        setError(activityOption, "Activity Option is required!");
                        return;
                    } else
                        clearError(activityOption);

                    String activityPerformedText = activityPerformed.getText().toString();
                    // Reached only once the option text is non-empty; an empty performed text sets
                    // its error and sends nothing.
                    if (StringUtil.hasNoText(activityPerformedText)) {
                        setError(activityPerformed, "Activity performed is required!");
                        return;
                    } else
                        clearError(activityPerformed);

                    // Sends the captured activity's id together with both texts.
                    SchoolUserRESTClient.getInstance().addDailyActivityOption(selectedDailyActivity.getId(),
                            activityOptionText, activityPerformedText,
                            new SaveActivityOptionResponseHandler(DailyActivityOptionAddFragment.this, view));
                }
            });

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clears the options menu so the form shows no menu actions.
            menu.clear();
        }
    }

    /**
     * Expects a DailyActivityResponse, so a successful save also carries the data used to refresh
     * the daily activity cache.
     */
    private static class SaveActivityOptionResponseHandler extends ProgressAwareResponseHandler<DailyActivityResponse> {
        /**
         * Used both for unsuccessful responses and for transport failures.
         */
        private String defaultError = "Unable to save Activity Option. Check Network and try again !!";

        private SaveActivityOptionResponseHandler(MenuFragment fragment, View view) {
            super(DailyActivityResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawString, DailyActivityResponse response) {
            if (response != null && response.isSuccess()) {
                AppContext.longTermPopup("Activity Option has been added successfully !!");
                // Passes the returned response to DailyActivityResponse.updateDailyActivityCache
                // before navigating, so the options page opens after the cache update.
                DailyActivityResponse.updateDailyActivityCache(response);
                AppContext.showPage(DailyActivityOptionsMenuHandler.class, true);
            } else
                showError(response, defaultError);
        }

        /**
         * Shows a popup and still opens the options page without the flag, leaving the form even
         * though nothing was saved.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, DailyActivityResponse response) {
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(DailyActivityOptionsMenuHandler.class);
        }
    }
}
