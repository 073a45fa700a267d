/*
 * Builds the screen that sends one notification to the parents of the student stored as selected
 * in AppContext, under the logged-in school user's id. onCreateView reads the cached template list
 * and sets up the notification-type chooser, which shows or hides the subject field, the image
 * picker and the template chooser. It also wires the send button, which checks the subject (push
 * only) and then the message. A valid message goes either to SMSUtil for SMS-from-mobile or to
 * SchoolUserRESTClient, whose reply is handled by NotificationsSendResponseHandler. The fields
 * notificationTemplate, notificationTemplateLabel, notificationTypeEle and messageEle are set in
 * onCreateView before showHideTemplates first runs, which reads them.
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
import com.norneto.schools.framework.utils.SMSUtil;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.NotificationTarget;
import com.norneto.schools.schooluser.modal.NotificationTemplateResponse;
import com.norneto.schools.schooluser.modal.NotificationType;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * Menu handler whose own behaviour is to hand the framework a new StudentNotificationFragment each
 * time it asks for its fragment.
 */
public class StudentNotificationMenuHandler extends AbstractMenuHandler implements MenuHandler {
	public StudentNotificationMenuHandler(Context menuContext,
			FragmentManager fragmentManager) {
		super(menuContext, fragmentManager);
	}

	////////////////////////////////////////////////////////////
	// This extends MenuHandler
	////////////////////////////////////////////////////////////
	@Override
	public MenuFragment getHandlerFragment() {
		return new StudentNotificationFragment();
	}
	////////////////////////////////////////////////////////////
	// StudentNotificationFragment 
	////////////////////////////////////////////////////////////
	public static class StudentNotificationFragment extends MenuFragment {
		/**
		 * Inflates the form and reads the school user, selected student and template cache once,
		 * so every listener below uses the values captured at view creation.
		 */
		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View toReturn = inflater.inflate(R.layout.fragment_send_notification, container, false);
			ViewUtil.setTextView(toReturn, R.id.pageTitle, "Send Notification");
			mandatoryFields(toReturn, R.id.scheduleTypeLabel, R.id.notificationTypeLabel, R.id.notificationTargetLabel,
					R.id.registeredClassLabel, R.id.studentLabel, R.id.subjectLabel, R.id.messageLabel);
			// Target and schedule are fixed at send time to STUDENT_PARENTS and SEND_NOW, so their
			// inputs are hidden even though their labels were marked mandatory just above.
			ViewUtil.hideView(toReturn, R.id.notificationTargetLabel, R.id.notificationTarget);
			ViewUtil.hideView(toReturn, R.id.scheduleTypeLabel, R.id.scheduleType);

			final GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
			final Child selectedStudent = AppContext.getSelectedStudent();

			final EditText subjectEle = (EditText) toReturn.findViewById(R.id.subject);
			final TextView subjectLabel = (TextView) toReturn.findViewById(R.id.subjectLabel);

			notificationTemplateLabel = (TextView) toReturn.findViewById(R.id.notificationTemplateLabel);
			notificationTemplate = (EditText) toReturn.findViewById(R.id.notificationTemplate);
			// The cast expects the template cache to hold a NotificationTemplateResponse;
			// process() is called here, before showHideTemplates or the template dialog read its
			// SMS and push template lists.
			final NotificationTemplateResponse notificationTemplateResponse = (NotificationTemplateResponse) AppContext.getNotificationTemplateCache().getActualData();
			notificationTemplateResponse.process();

			messageEle = (EditText) toReturn.findViewById(R.id.message);

			final EditText studentEle = (EditText) toReturn.findViewById(R.id.student);
			studentEle.setText(selectedStudent.getName());
			studentEle.setEnabled(false); // Just for display
			imageExt = (ImageView)toReturn.findViewById(R.id.imageExt);
			// The picked image is not read here; getImageExtFile() fetches it at send time and
			// passes it only on the server path.
			imageExt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startPickForCrop();
				}
			});

			// The list of types depends on whether the school has mobile notification enabled; its
			// first entry becomes the default choice.
			String[] nTypes = NotificationType.asArray(AppContext.getSchool().isMobileNotificationEnabled());
			notificationTypeEle = (EditText)toReturn.findViewById(R.id.notificationType);
			// After each choice the type is parsed again from the field text; subject and image
			// picker are shown only for push, and the template chooser is rebuilt for the new
			// type.
			setupSingleChoiceDialog(notificationTypeEle, "Notification Type", nTypes[0] , nTypes, new DialogAction() {
				@Override
				public void onPositiveActionClicked() {
					NotificationType nType = NotificationType.parse(notificationTypeEle.getText().toString());

					if (nType.isPushNotification()) {
						subjectEle.setVisibility(View.VISIBLE);
						subjectLabel.setVisibility(View.VISIBLE);
						imageExt.setVisibility(View.VISIBLE);
					} else {
						subjectEle.setVisibility(View.GONE);
						subjectLabel.setVisibility(View.GONE);
						imageExt.setVisibility(View.GONE);
					}
					showHideTemplates(nType, notificationTemplateResponse);
				}
			});
			// Runs once for the default type, so template visibility matches the initial selection
			// before the dialog is ever used.
			showHideTemplates(NotificationType.parse(nTypes[0]), notificationTemplateResponse);


			Button sendNotificationButton = (Button) toReturn.findViewById(R.id.sendNotification);
			sendNotificationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();

					// The type is read from the field at click time; if it lacks its required
					// permissions the click stops here with no message.
					NotificationType nType = NotificationType.parse(notificationTypeEle.getText().toString());
					if (!nType.hasRequiredPermissions()) {
						return;
					}

					Long notificationEmployeeId = schoolUser.getUserId();
					List<Long> notificationStudentIds = Arrays.asList(selectedStudent.getId());
					String subjectText = subjectEle.getText().toString();
					String messageText = messageEle.getText().toString();

					// Reset all the Error
					clearError(studentEle);

					// Now perform all Validations
					if (nType.isPushNotification()) {
						// Only push needs a subject; other types fall through to the message
						// check, and the checks stop at the first failing field, so one error
						// shows at a time.
						if (StringUtil.hasNoText(subjectText)) {
							setError(subjectEle, "Subject is required!");
							return;
						}
					} else if (nType.isSMS()) {
						// Nothing to Validate
					}
					clearError(subjectEle);

					if (StringUtil.hasNoText(messageText)) {
						setError(messageEle, "Message is required!");
						return;
					}
					clearError(messageEle);

					// Every send uses an immediate schedule and the student's parents as target,
					// matching the inputs hidden above.
					PublishSchedule schedule = PublishSchedule.SEND_NOW;
					NotificationTarget target = NotificationTarget.STUDENT_PARENTS;

					// SMS from the device goes through SMSUtil with the one student id and
					// message; subject and image are not used on this path.
					if (nType.isSMSFromMobile()) {
						SMSUtil.sendMessages(target, null, notificationStudentIds, messageText, StudentDetailsMenuHandler.class);

					} else {
						// All other types go through the REST client with subject, message and the
						// picked image; the reply reaches NotificationsSendResponseHandler bound
						// to this fragment and view.
						SchoolUserRESTClient.getInstance().sendNotification(schedule, null, nType, target,
								notificationEmployeeId, notificationStudentIds, null,
								subjectText, messageText, getImageExtFile(),
								new NotificationsSendResponseHandler(StudentNotificationFragment.this, toReturn));
					}
				}
			});
			return toReturn;
		}
		/**
		 * Shared between onCreateView and showHideTemplates; onCreateView assigns them before the
		 * first showHideTemplates call.
		 */
		protected TextView notificationTemplateLabel;
		protected EditText notificationTemplate;

		protected EditText notificationTypeEle;
		protected EditText messageEle;

		/**
		 * Hides the template chooser when the current type's list is empty: an SMS type with no
		 * SMS templates hides it even if push templates exist. A type that is neither any SMS nor
		 * push never hides it.
		 */
		protected void showHideTemplates(NotificationType nType, final NotificationTemplateResponse notificationTemplateResponse) {
			boolean toHide = (nType.isAnySMS() && notificationTemplateResponse.getSmsNotificationTemplates().isEmpty())
					|| (nType.isPushNotification() && notificationTemplateResponse.getPushNotificationTemplates().isEmpty());
			if (toHide) {
				this.notificationTemplateLabel.setVisibility(View.GONE);
				this.notificationTemplate.setVisibility(View.GONE);
			} else {
				this.notificationTemplateLabel.setVisibility(View.VISIBLE);
				this.notificationTemplate.setVisibility(View.VISIBLE);

				String[] templateNames = notificationTemplateResponse.getTemplateNames(nType);
				// Rebuilt on every type change; choosing a template overwrites the message box
				// with that template's text and clears any message error.
				setupSingleChoiceDialog(this.notificationTemplate, "Select Template", "Select Template", templateNames, new DialogAction() {
					@Override
					public void onPositiveActionClicked() {
						// The type is parsed again from the field rather than taken from the outer
						// parameter, so it reflects the selection at the moment of the click.
						NotificationType nType = NotificationType.parse(notificationTypeEle.getText().toString());
						String templateName = StudentNotificationFragment.this.notificationTemplate.getText().toString();
						String message = notificationTemplateResponse.getMessage(nType, templateName);
						StudentNotificationFragment.this.messageEle.setText(message);
						StudentNotificationFragment.this.clearError(messageEle);
					}
				});
			}
		}
		/**
		 * Clears the options menu, so this screen adds no menu items.
		 */
		@Override
		public void addMenuItems(Menu menu, MenuInflater inflater) {
			menu.clear();
		}
	}

	/**
	 * A reply with a true status shows the server's message and opens StudentDetailsMenuHandler
	 * with a true flag; a null reply or false status shows the default error and stays on the
	 * form.
	 */
	private static class NotificationsSendResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
		private String defaultError = "Unable to send Notification. Check Network and try again !!";

		private NotificationsSendResponseHandler(MenuFragment fragment, View view) {
			super(SimpleResponse.class, fragment, view);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SimpleResponse response) {
			if (response == null || ! response.isStatus()) {
				AppContext.longTermPopup(defaultError);
			} else {
				AppContext.longTermPopup(response.getMessage());
				AppContext.showPage(StudentDetailsMenuHandler.class, true);
			}
		}
		/**
		 * A failed request shows the default error but still opens the student details page,
		 * without the extra flag.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SimpleResponse response) {
			AppContext.longTermPopup(defaultError);
			AppContext.showPage(StudentDetailsMenuHandler.class);
		}
	}
}
