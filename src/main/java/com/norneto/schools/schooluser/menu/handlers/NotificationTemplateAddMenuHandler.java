/*
 * Shows a form for creating a notification template. When the save button is pressed it checks the
 * name and the message, builds a template whose type depends on the fragment's item id, and sends
 * it with saveOrUpdateNotificationTemplate. On success the handler shows the server message and
 * returns to the templates list with the same item id. On failure it shows the default error and
 * also returns to that list. The options menu is emptied while the form is open.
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
import com.norneto.schools.schooluser.modal.NotificationTemplate;
import com.norneto.schools.schooluser.modal.NotificationType;

import org.apache.http.Header;

public class NotificationTemplateAddMenuHandler  extends AbstractMenuHandler implements MenuHandler {
    public NotificationTemplateAddMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, false);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new NotificationTemplateAddFragment();
    }

    /**
     * Both outcomes move back to NotificationTemplatesMenuHandler, so this form page is left
     * whether the save succeeds or fails.
     */
    private static class SaveNotificationTemplateResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private static String defaultError = "Unable to Add Notification Template. Check Network and try again !!";

        private SaveNotificationTemplateResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String stringResponse, SimpleResponse response) {
            if (response != null && response.isSuccess()) {
                AppContext.longTermPopup(response.getMessage());
                // Passing the fragment's item id back keeps the list on the same template type;
                // the failure path opens the same list but passes false instead of true.
                AppContext.showPage(NotificationTemplatesMenuHandler.class, fragment.getItemId(), true);
            } else {
                // A null reply or one without success both go to showError with the default
                // message as fallback.
                showError(response, defaultError);
            }
        }

        /**
         * Network failures do not read the reply; they always show defaultError.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorString, SimpleResponse sampleErrorResponse) {
            AppContext.longTermPopup(defaultError);
            AppContext.showPage(NotificationTemplatesMenuHandler.class, fragment.getItemId(), false);
        }
    }

    public static class NotificationTemplateAddFragment extends MenuFragment {
        @Override
        @Nullable
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewContainer, Bundle savedInstanceState) {
            final View view = layoutInflater.inflate(R.layout.fragment_add_notification_template, viewContainer, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Add Notification Template");
            // This only marks both labels as required; the click listener below does the real
            // checks.
            mandatoryFields(view, new int[]{R.id.templateNameLabel, R.id.messageLabel});
            final EditText templateNameView = (EditText) view.findViewById(R.id.templateName);
            final EditText messageView = (EditText) view.findViewById(R.id.message);
            Button saveTemplate = (Button) view.findViewById(R.id.saveTemplate);
            saveTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // The values are read when the button is clicked, so edits made after the view
                    // was created are included.
                    String templateName =  templateNameView.getText().toString();
                    String message =  messageView.getText().toString();
                    // Checking stops at the first empty field, so only one error shows at a time.
                    // Each clearError after a passing check removes an error left from an earlier
                    // attempt.
                    if (StringUtil.hasNoText(templateName)) {
                        setError(templateNameView, "Template name is required!");
                        return;
                    }
                    clearError(templateNameView);
                    if (StringUtil.hasNoText(message)) {
                        setError(messageView, "Message is required!");
                        return;
                    }
                    clearError(messageView);
                    NotificationTemplate template = new NotificationTemplate();
                    template.setTemplateName(templateName);
                    template.setMessage(message);
                    // An item id of 814 picks SMS; any other id gives a push notification. For
                    // example, itemId 814 builds an SMS template, and 815 builds a push template.
                    template.setNotificationType(itemId == 814
                            ? NotificationType.SMS : NotificationType.PUSH_NOTIFICATION);
                    // The handler gets this fragment and its view, and onSuccess reads the
                    // fragment's item id to choose which list to reopen.
                    SchoolUserRESTClient.getInstance().saveOrUpdateNotificationTemplate(template,
                            new SaveNotificationTemplateResponseHandler(NotificationTemplateAddFragment.this, view));
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clears the options menu so the form page shows no menu items.
            menu.clear();
        }
    }

}
