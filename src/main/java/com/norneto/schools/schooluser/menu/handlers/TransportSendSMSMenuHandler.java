/*
 * Builds the screen that sends a message either to the parents on the selected route or to school
 * bus drivers. The mode depends on whether menuAction equals "Drivers". The fragment fills a
 * notification-type picker and shows a template picker only when templates exist for the chosen
 * type; a picked template's text is copied into the message box. On send it checks the message,
 * then either hands phone numbers to SMSUtil to send from the device or posts the request through
 * SchoolUserRESTClient. NotificationsSendResponseHandler then pops up the outcome and moves to a
 * transport page.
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
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.SMSUtil;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.NotificationTemplateResponse;
import com.norneto.schools.schooluser.modal.NotificationType;
import com.norneto.schools.schooluser.modal.StudentTransportListResponse;
import com.norneto.schools.transport.modal.SchoolBusDriverResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TransportSendSMSMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public TransportSendSMSMenuHandler(Context mContext, FragmentManager fragmentManager) {
        super(mContext, fragmentManager);
    }

    /**
     * Returns a new NotificationsSendFragment on every call, so no form state carries over between
     * visits.
     */
    @Override
    public MenuFragment getHandlerFragment() {
        return new NotificationsSendFragment();
    }


    public static class NotificationsSendFragment extends MenuFragment {

        /**
         * Set once in onCreateView and read later by the click listeners and showHideTemplates; it
         * is also copied by value into each response handler.
         */
        protected boolean driverNotification;
        protected EditText notificationTypeEle;
        protected EditText messageEle;
        protected EditText notificationTemplate;
        protected TextView notificationTemplateLabel;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_transport_send_sms, container, false);

            // Testing the field for null before equals means a fragment opened with no action
            // falls into route mode.
            driverNotification = this.menuAction != null && this.menuAction.equals("Drivers");
            ViewUtil.setTextView(view, R.id.pageTitle, driverNotification ? "Send Driver SMS" : "Send Route Notification");

            // Requires AppContext to hold a selected route even in driver mode, where this field
            // is hidden just below.
            ViewUtil.setEditTextView(view, R.id.routeName, AppContext.getSelectedRoute().getRouteName());

            mandatoryFields(view, new int[]{R.id.routeNameLabel, R.id.notificationTypeLabel, R.id.messageLabel});

            final GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();

            notificationTemplateLabel = (TextView) view.findViewById(R.id.notificationTemplateLabel);
            notificationTemplate = (EditText) view.findViewById(R.id.notificationTemplate);
            // The cached template data is cast and processed here, before showHideTemplates reads
            // any template list from it.
            final NotificationTemplateResponse notificationTemplateResponse = (NotificationTemplateResponse) AppContext.getNotificationTemplateCache().getActualData();
            notificationTemplateResponse.process();

            this.messageEle = (EditText) view.findViewById(R.id.message);

            // Driver mode always passes false, while route mode passes the school's
            // mobile-notification flag. Entry 0 of the result becomes the default type, so the
            // array must not be empty.
            final String[] notificationTypes = driverNotification ? NotificationType.asArray(false) :
                    NotificationType.asArray(AppContext.getSchool().isMobileNotificationEnabled());
            notificationTypeEle = (EditText) view.findViewById(R.id.notificationType);

            // The drivers request built below carries no route id, so the route name is hidden in
            // driver mode.
            if (this.driverNotification) {
                ViewUtil.hideView(view, R.id.routeNameLabel, R.id.routeName);
            }

            // Every confirmed type choice re-runs showHideTemplates, so the template picker
            // follows the type that is now selected.
            setupSingleChoiceDialog(notificationTypeEle, "Notification Type", notificationTypes[0], notificationTypes, new DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    final NotificationType notificationType = NotificationType.parse(notificationTypeEle.getText().toString());
                    showHideTemplates(notificationType, notificationTemplateResponse);
                }
            });
            // Matches the template picker to the default type before the user makes any choice.
            showHideTemplates(NotificationType.parse(notificationTypes[0]), notificationTemplateResponse);

            final Button sendNotification = (Button) view.findViewById(R.id.sendNotification);

            sendNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    TransportSendSMSMenuHandler.NotificationsSendFragment.this.hideKeyboard();
                    final NotificationType notificationType = NotificationType.parse(notificationTypeEle.getText().toString());
                    // A type whose permission check fails ends the click here with no error shown
                    // on the form.
                    if (!notificationType.hasRequiredPermissions()) return;

                    final Long senderId = schoolUser.getUserId();
                    final String message = messageEle.getText().toString();
                    // A blank message marks the field and aborts. Once the check passes,
                    // clearError removes an error left by an earlier attempt.
                    if (StringUtil.hasNoText(message)) {
                        TransportSendSMSMenuHandler.NotificationsSendFragment.this.setError(messageEle, "Message is required!");
                        return;
                    }
                    TransportSendSMSMenuHandler.NotificationsSendFragment.this.clearError(messageEle);

                    // Four paths: driver or route mode, each split by whether the type sends SMS
                    // from the device or through the server.
                    if (driverNotification) {
                        if (notificationType.isSMSFromMobile()) {
                            // Assumes the drivers cache already holds a SchoolBusDriverResponse;
                            // its mobiles go straight to SMSUtil.
                            final SchoolBusDriverResponse actualData = (SchoolBusDriverResponse) AppContext.getDriversCache().getActualData();
                            final List<String> driverMobiles = actualData.getDriverMobiles();
                            SMSUtil.sendMessages(driverMobiles, message, TransportMenuHandler.class);
                        } else {
                            // The server path sends senderId, type and text. driverNotification is
                            // passed to the handler so it can pick the page to return to.
                            SchoolUserRESTClient.getInstance().sendNotification2Drivers(senderId, notificationType, message, new TransportSendSMSMenuHandler.NotificationsSendResponseHandler(TransportSendSMSMenuHandler.NotificationsSendFragment.this, view, driverNotification));
                        }
                    } else {
                        if (notificationType.isSMSFromMobile()) {
                            final StudentTransportListResponse studentTransportListResponse = AppContext.getStudentTransportListResponse();
                            List<String> mobileNos = new ArrayList<String>();
                            // With no cached transport list, sendMessages receives an empty list
                            // rather than null.
                            if (studentTransportListResponse != null) {
                                mobileNos.addAll(studentTransportListResponse.getParentMobiles());
                            }
                            SMSUtil.sendMessages(mobileNos, message, TransportMenuHandler.class);
                        } else {
                            // Unlike the drivers call, this request includes the selected route's
                            // id.
                            SchoolUserRESTClient.getInstance().sendNotification2Students(senderId, notificationType, AppContext.getSelectedRoute().getId(), message, new TransportSendSMSMenuHandler.NotificationsSendResponseHandler(TransportSendSMSMenuHandler.NotificationsSendFragment.this, view, driverNotification));
                        }
                    }
                }
            });

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clears the options menu so this screen shows no menu items.
            menu.clear();
        }

        /**
         * Hides both label and picker when the template list for the type is empty. For example, a
         * type where isAnySMS is true and there are no SMS templates gives noTemplates true. A
         * type that is neither SMS nor push gives false, so the picker shows with getTemplateNames
         * for that type.
         */
        protected void showHideTemplates(final NotificationType notificationType, final NotificationTemplateResponse notificationTemplateResponse) {
            final boolean noTemplates = (notificationType.isAnySMS() && notificationTemplateResponse.getSmsNotificationTemplates().isEmpty())
                    || (notificationType.isPushNotification() && notificationTemplateResponse.getPushNotificationTemplates().isEmpty());

            if (noTemplates) {
                notificationTemplateLabel.setVisibility(View.GONE);
                notificationTemplate.setVisibility(View.GONE);
            } else {
                notificationTemplateLabel.setVisibility(View.VISIBLE);
                notificationTemplate.setVisibility(View.VISIBLE);

                final String[] templateNames = notificationTemplateResponse.getTemplateNames(notificationType);
                // The picker starts on this placeholder text rather than on a real template name.
                final String selectedTemplate = "Select Template";
                setupSingleChoiceDialog(notificationTemplate, "Select Template", selectedTemplate, templateNames, new DialogAction() {
                    @Override
                    public void onPositiveActionClicked() {
                        final NotificationType notificationType;
                        // In driver mode the lookup always uses SMS templates; route mode re-reads
                        // the current type from the type field.
                        notificationType = driverNotification ? NotificationType.SMS :
                                NotificationType.parse(notificationTypeEle.getText().toString());

                        final String template = notificationTemplate.getText().toString();
                        // The template's message replaces anything already typed, and clearError
                        // drops a pending "Message is required!" mark.
                        final String message = notificationTemplateResponse.getMessage(notificationType, template);
                        NotificationsSendFragment.this.messageEle.setText(message);
                        NotificationsSendFragment.this.clearError(NotificationsSendFragment.this.messageEle);
                    }
                });
            }
        }
    }

    /**
     * Parses the server reply as SimpleResponse; the fragment and view are handed to
     * ProgressAwareResponseHandler.
     */
    private static class NotificationsSendResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        private String defaultError = "Unable to send Notification. Check Network and try again !!";
        private boolean driverNotification;

        private NotificationsSendResponseHandler(final MenuFragment menuFragment, final View view, final boolean driverNotification) {
            super(SimpleResponse.class, menuFragment, view);
            this.driverNotification = driverNotification;
        }

        @Override
        public void onSuccess(int status, Header[] headers, String response, SimpleResponse simpleResponse) {
            // Only a non-null reply whose isStatus is true counts as sent. Any other reply shows
            // defaultError and keeps the form open.
            if (simpleResponse != null && simpleResponse.isStatus()) {
                AppContext.longTermPopup(simpleResponse.getMessage());
                if (driverNotification) {
                    // Driver mode goes back to the transport page with the "Drivers" action; route
                    // mode uses TransportMenuHandler.showPage.
                    AppContext.showPage(TransportMenuHandler.class, "Drivers", false);
                } else {
                    TransportMenuHandler.showPage(false);
                }
            } else {
                AppContext.longTermPopup(defaultError);
            }
        }

        @Override
        public void onFailure(int status, Header[] headers, Throwable errorResponseException, String response, SimpleResponse simpleResponse) {
            // A failed request shows defaultError and always returns to the route transport page,
            // in either mode.
            AppContext.longTermPopup(defaultError);
            TransportMenuHandler.showPage(false);
        }
    }
}
