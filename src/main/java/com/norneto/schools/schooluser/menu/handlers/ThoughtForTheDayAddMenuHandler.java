/*
 * Form for publishing a thought for the day as text, an image or both, either now or at a
 * scheduled time. The schedule chooser shows or hides the date-time field, the image view starts a
 * pick-and-crop flow, and the send button validates the input. It then passes the schedule, picked
 * date-time, text and image file to the REST client with a SendThoughtResponseHandler. That
 * handler reports the outcome and chooses the next page from whether the schedule was for later.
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
import android.widget.ImageView;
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

import org.apache.http.Header;

public class ThoughtForTheDayAddMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ThoughtForTheDayAddMenuHandler(Context context, FragmentManager supportFragmentManager) {
        super(context, supportFragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new SendThoughtFragment();
    }

    public static class SendThoughtFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_send_thought, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Thought for the Day");
            mandatoryFields(view, new int[]{R.id.scheduleTypeLabel, R.id.messageLabel});

            final EditText scheduleType = (EditText) view.findViewById(R.id.scheduleType);
            final TextView scheduledAtLabel = (TextView) view.findViewById(R.id.scheduledAtLabel);
            final EditText scheduledAt = (EditText) view.findViewById(R.id.scheduledAt);

            String[] scheduleChoices = PublishSchedule.asArray();
            // The first PublishSchedule choice is the default. After each confirmed choice the
            // field text is parsed back into a PublishSchedule, and the date-time label and field
            // are visible only when it schedules for later.
            setupSingleChoiceDialog(scheduleType, "Schedule", scheduleChoices[0], scheduleChoices, new DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    PublishSchedule schedule = PublishSchedule.parse(scheduleType.getText().toString());
                    if (schedule.scheduleLater()) {
                        scheduledAtLabel.setVisibility(View.VISIBLE);
                        scheduledAt.setVisibility(View.VISIBLE);
                    } else {
                        scheduledAtLabel.setVisibility(View.GONE);
                        scheduledAt.setVisibility(View.GONE);
                    }
                }
            });

            // The picker is bound to scheduledAt and holds the chosen value; its
            // getSelectedDateTime is sent whatever schedule is picked.
            final DateTimePicker dateTimePicker = new DateTimePicker(getFragmentManager(), scheduledAt);
            scheduledAt.setOnClickListener(dateTimePicker);

            final EditText thoughtEle = (EditText) view.findViewById(R.id.thought);

            // imageExt is an inherited field; tapping it clears any error on the text field before
            // the pick-and-crop flow starts.
            imageExt = (ImageView) view.findViewById(R.id.imageExt);
            imageExt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    clearError(thoughtEle);
                    startPickForCrop();
                }
            });

            Button sendThought = (Button) view.findViewById(R.id.sendThought);
            sendThought.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    hideKeyboard();
                    // Perform validations before invoking the Web Service
                    clearError(thoughtEle);
                    String thought = thoughtEle.getText().toString();
                    // At least one of text or image is needed: text failing StringUtil.hasNoText
                    // with no image sets the error and stops, while the same text with an image
                    // picked passes.
                    if (StringUtil.hasNoText(thought) && getImageExtFile() == null) {
                        setError(thoughtEle, "Provide either text or image!");
                        return;
                    }

                    clearError(thoughtEle);
                    PublishSchedule schedule = PublishSchedule.parse(scheduleType.getText().toString());
                    // The schedule is parsed again from the field at send time and also handed to
                    // the response handler, which uses it to choose the next page; the approver
                    // comes from the school user profile.
                    SchoolUserRESTClient.getInstance().sendThought(AppContext.getSchoolUserProfile().getApproverUserId(),
                            schedule, dateTimePicker.getSelectedDateTime(), thought, getImageExtFile(),
                            new SendThoughtResponseHandler(SendThoughtFragment.this, view, schedule));
                }
            });

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Removes every action-bar item while this form is shown.
            menu.clear();
        }
    }

    /**
     * Declares its own defaultError, used both on request failure and when a failed response
     * carries no error of its own.
     */
    private static class SendThoughtResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        private String defaultError = "Unable to publish Thought for the Day. Check Network and try again !!";
        private PublishSchedule schedule;

        private SendThoughtResponseHandler(MenuFragment fragment, View view, PublishSchedule schedule) {
            super(SimpleResponse.class, fragment, view);
            this.schedule = schedule;
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s, SimpleResponse publishResponse) {
            // Success needs a non-null response with isStatus true. A scheduled thought then opens
            // ThoughtsForTheDayMenuHandler with 812 and true; an immediate one reloads dynamic
            // menu page 20 with true.
            if (publishResponse != null && publishResponse.isStatus()) {
                AppContext.longTermPopup(publishResponse.getMessage());
                if (schedule.scheduleLater()) {
                    AppContext.showPage(ThoughtsForTheDayMenuHandler.class, 812, true);
                } else {
                    AppContext.getDynamicMenu().reloadPage(20, true);
                }
            } else {
                // For a null response or a false status, the response's own error is shown when
                // hasError is true, otherwise defaultError.
                AppContext.longTermPopup(publishResponse != null && publishResponse.hasError()
                        ? publishResponse.getError() : defaultError);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, String s, SimpleResponse publishResponse) {
            AppContext.longTermPopup(defaultError);
            // On failure page 20 is reloaded without the true flag used on success.
            AppContext.getDynamicMenu().reloadPage(20);
        }
    }
}
