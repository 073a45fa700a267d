/*
 * Shows a form for creating a daily activity by name. Tapping the add button hides the keyboard,
 * requires a non-empty name and posts it through SchoolUserRESTClient. The response handler then
 * expires the school stats cache, shows the server's message and opens the activity schedule page.
 * A transport failure shows a popup and also opens the schedule page.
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
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

/**
 * Menu handler that returns a new ActivityAddFragment each time.
 */
public class DailyActivityAddMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public DailyActivityAddMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ActivityAddFragment();
    }

    public static class ActivityAddFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_add_activity, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Add Activity");
            // Marks the name label as mandatory; the actual check happens in the click listener
            // below.
            mandatoryFields(view, new int[]{R.id.activityNameLabel});

            final EditText activityName = (EditText) view.findViewById(R.id.activityName);
            Button button = (Button) view.findViewById(R.id.addActivity);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();

                    String activityNameText = activityName.getText().toString();
                    // An empty name puts an error on the field and sends nothing. A valid name
                    // clears any error left from an earlier attempt before the request.
                    if (StringUtil.hasNoText(activityNameText)) {
                        setError(activityName, "Activity name is required!");
                        return;
                    } else
                        clearError(activityName);

                    // The handler receives the fragment and the inflated view so the
                    // progress-aware base class can tie its progress display to this screen.
                    SchoolUserRESTClient.getInstance().saveDailyActivity(activityNameText,
                            new SaveActivityResponseHandler(ActivityAddFragment.this, view));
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

    private static class SaveActivityResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        /**
         * Used both for unsuccessful responses and for transport failures.
         */
        private String defaultError = "Unable to save Activity. Check Network and try again !!";

        private SaveActivityResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawString, SimpleResponse response) {
            if (response != null && response.isSuccess()) {
                // Marks the school stats cache as expired so its next read is not served from
                // stale data.
                AppContext.expireSchoolStatsCache();
                AppContext.longTermPopup(response.getMessage());
                // On success the schedule page is opened with the flag true; the failure path
                // below opens it without the flag.
                AppContext.showPage(DailyActivityScheduleMenuHandler.class, true);
            } else
                showError(response, defaultError);
        }

        /**
         * Shows a popup and still navigates to the schedule page, so the form is left even when
         * saving failed.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SimpleResponse response) {
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(DailyActivityScheduleMenuHandler.class);
        }
    }
}
