/*
 * Builds the screen a school user fills in to send a notification, and submits it. onCreateView
 * reads the cached profile and notification templates and wires single- and multi-choice dialogs
 * for schedule, type, recipients, class and template. The dialog callbacks toggle which fields are
 * visible and re-run showHideClass, setupNotificationType and showHideTemplates. The send button
 * validates the form, then either sends SMS directly through SMSUtil or posts to
 * SchoolUserRESTClient, whose reply goes to NotificationsSendResponseHandler to show a popup and
 * switch pages. classSelect is shared state: showHideClass creates it and getSelectedClassIds
 * reads it at send time.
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
import com.norneto.schools.framework.dialog.MultiChoiceDialog;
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
import com.norneto.schools.schooluser.modal.NotificationTarget;
import com.norneto.schools.schooluser.modal.NotificationTemplateResponse;
import com.norneto.schools.schooluser.modal.NotificationType;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.response.GetStudentsResponseHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class NotificationsSendMenuHandler extends AbstractMenuHandler implements MenuHandler {
	public NotificationsSendMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new NotificationsSendFragment();
	}

	/**
	 * Handles the reply to sendNotification; it keeps the schedule and type chosen at send time
	 * because the next page depends on both.
	 */
	private static class NotificationsSendResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
		private String defaultError = "Unable to send Notification. Check Network and try again !!";
		private PublishSchedule schedule;
		private NotificationType notificationType;

		private NotificationsSendResponseHandler(MenuFragment fragment, View frameLayout, PublishSchedule schedule, NotificationType notificationType) {
			super(SimpleResponse.class, fragment, frameLayout);
			this.schedule = schedule;
			this.notificationType = notificationType;
		}

		@Override
		public void onSuccess(int i, Header[] headers, String response, SimpleResponse schoolUsersResponse) {
			// A null body and a false status both fall to the fixed error popup, not the server's
			// message.
			if(schoolUsersResponse != null && schoolUsersResponse.isStatus()) {
				AppContext.longTermPopup(schoolUsersResponse.getMessage());
				// Scheduled sends open the scheduled-notifications handler at page 811 when the
				// type is any SMS kind and 810 otherwise; immediate sends reload page 3 of the
				// dynamic menu.
				if(schedule.scheduleLater()) {
					int page = notificationType.isAnySMS() ? 811 : 810;
					AppContext.showPage(NotificationsScheduledMenuHandler.class, page, true);
				} else {
					AppContext.getDynamicMenu().reloadPage(3, true);
				}
			}
			else {
				AppContext.longTermPopup(defaultError);
			}
		}

		@Override
		public void onFailure(int i, Header[] headers, Throwable throwable, String s, SimpleResponse schoolUsersResponse) {
			// On network or parse failure the popup always shows the fixed text, and page 3 is
			// reloaded whether or not the send was scheduled.
			AppContext.longTermPopup(defaultError);
			AppContext.getDynamicMenu().reloadPage(3);
		}
	}

	/**
	 * Fragment holding the form; its fields are set in onCreateView and read again by the dialog
	 * callbacks and helper methods, so those helpers only work after onCreateView has assigned
	 * them.
	 */
	public static class NotificationsSendFragment extends MenuFragment {

		protected EditText notificationTemplate, registeredClassEle, subjectEle, messageEle, notificationTypeEle, notificationTargetEle;
		protected MultiChoiceDialog classSelect;
		protected TextView subjectLabel, notificationTemplateLabel;
		/**
		 * Template cache contents, processed once per view creation and passed to every
		 * showHideTemplates call.
		 */
		NotificationTemplateResponse notificationTemplateResponse;

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_send_notification, container, false);
			ViewUtil.setTextView(view, R.id.pageTitle, "Send Notification");
			mandatoryFields(view, new int[]{R.id.scheduleTypeLabel, R.id.notificationTypeLabel, R.id.notificationTargetLabel, R.id.registeredClassLabel, R.id.studentLabel, R.id.subjectLabel, R.id.messageLabel});
			final GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
			final List<RegisteredClass> registeredClasses = AppContext.getSchoolUserProfile().getRegisteredClasses();
			subjectEle = (EditText)view.findViewById(R.id.subject);
			subjectLabel = (TextView)view.findViewById(R.id.subjectLabel);
			messageEle = (EditText)view.findViewById(R.id.message);
			notificationTemplateLabel = (TextView)view.findViewById(R.id.notificationTemplateLabel);
			notificationTemplate = (EditText)view.findViewById(R.id.notificationTemplate);
			// process() has to run before setupNotificationType below, because showHideTemplates
			// reads the SMS and push template lists from this object.
			notificationTemplateResponse = (NotificationTemplateResponse) AppContext.getNotificationTemplateCache().getActualData();
			notificationTemplateResponse.process();
			notificationTargetEle = (EditText)view.findViewById(R.id.notificationTarget);
			// All parents is the starting recipient, so the first showHideClass call leaves the
			// class field empty.
			notificationTargetEle.setText(NotificationTarget.ALL_PARENTS.toString());
			final TextView studentLabel = (TextView)view.findViewById(R.id.studentLabel);
			final EditText studentEle = (EditText)view.findViewById(R.id.student);
			// The student picker opens from this handler, which also holds the student ids that
			// the send button reads.
			final GetStudentsResponseHandler getStudentsResponseHandler = new GetStudentsResponseHandler(getFragmentManager(), NotificationsSendFragment.this, view, studentEle);
			studentEle.setOnClickListener(getStudentsResponseHandler);
			final TextView registeredClassLabel = (TextView)view.findViewById(R.id.registeredClassLabel);
			registeredClassEle = (EditText)view.findViewById(R.id.registeredClass);
			// classMap maps full class name to class, for lookups from dialog text; classNames
			// keeps the same names in list order for the dialogs. Two classes with the same full
			// name share one map entry, with the later one winning, while classNames still lists
			// both. Both are filled from the same list, so a non-empty classMap means
			// classNames[0] exists.
			final Map<String, RegisteredClass> classMap = new LinkedHashMap<String, RegisteredClass>();
			final String[] classNames = new String[registeredClasses.size()];
			if(registeredClasses.size() > 0) {
				registeredClassEle.setText(registeredClasses.get(0).getClassFullName());
				int c = 0;
				for(RegisteredClass rc : registeredClasses) {
					classMap.put(rc.getClassFullName(), rc);
					classNames[c] = rc.getClassFullName();
					c += 1;
				}
			}
			//Image Picker
			imageExt = (ImageView)view.findViewById(R.id.imageExt);
			imageExt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startPickForCrop();
				}
			});

			// Runs once here with the initial All parents target; the recipients dialog below
			// calls it again after each change.
			showHideClass(classMap, classNames, getStudentsResponseHandler);
			//Schedule
			final EditText scheduleType = (EditText) view.findViewById(R.id.scheduleType);
			final TextView scheduledAtLabel = (TextView)view.findViewById(R.id.scheduledAtLabel);
			final EditText scheduledAt = (EditText)view.findViewById(R.id.scheduledAt);
			final boolean hasMobileNotification = AppContext.getSchool().isMobileNotificationEnabled();
			final String[] scheduleTypes = PublishSchedule.asArray();
			// Picking a later schedule shows the date-time fields and rebuilds the type dialog
			// from asArrayNoSMSFromMobile; any other schedule hides them and restores the asArray
			// list. Both lists depend on whether the school has mobile notifications enabled.
			setupSingleChoiceDialog(scheduleType, "Schedule", scheduleTypes[0], scheduleTypes, new DialogAction() {
				@Override
				public void onPositiveActionClicked() {
					PublishSchedule selected = PublishSchedule.parse(scheduleType.getText().toString());
					if(selected.scheduleLater()) {
						scheduledAtLabel.setVisibility(View.VISIBLE);
						scheduledAt.setVisibility(View.VISIBLE);
						setupNotificationType(NotificationType.asArrayNoSMSFromMobile(hasMobileNotification));
					} else {
						scheduledAtLabel.setVisibility(View.GONE);
						scheduledAt.setVisibility(View.GONE);
						setupNotificationType(NotificationType.asArray(hasMobileNotification));
					}
				}
			});
			// The picker holds the chosen time; the send button reads it through
			// getSelectedDateTime only on the server path.
			final DateTimePicker dateTimePicker = new DateTimePicker(getFragmentManager(), scheduledAt);
			scheduledAt.setOnClickListener(dateTimePicker);

			//Type
			notificationTypeEle = (EditText)view.findViewById(R.id.notificationType);
			setupNotificationType(NotificationType.asArray(hasMobileNotification));
			//Target
			setupSingleChoiceDialog(notificationTargetEle, "Recipients", NotificationTarget.ALL_PARENTS.toString(), NotificationTarget.asArray(), new DialogAction() {
				@Override
				public void onPositiveActionClicked() {
					NotificationTarget target = NotificationTarget.parse(notificationTargetEle.getText().toString());
					if(target.allParents()) {
						registeredClassEle.setVisibility(View.GONE);
						registeredClassLabel.setVisibility(View.GONE);
						studentEle.setVisibility(View.GONE);
						studentLabel.setVisibility(View.GONE);
					} else if(target.classParents()) {
						registeredClassEle.setVisibility(View.VISIBLE);
						registeredClassLabel.setVisibility(View.VISIBLE);
						studentEle.setVisibility(View.GONE);
						studentLabel.setVisibility(View.GONE);
					} else if(target.studentParents()) {
						registeredClassEle.setVisibility(View.VISIBLE);
						registeredClassLabel.setVisibility(View.VISIBLE);
						studentEle.setVisibility(View.VISIBLE);
						studentLabel.setVisibility(View.VISIBLE);
					}
					showHideClass(classMap, classNames, getStudentsResponseHandler);
				}
			});

			Button addButton = (Button)view.findViewById(R.id.sendNotification);
			addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
					NotificationType notificationType = NotificationType.parse(notificationTypeEle.getText().toString());
					// When hasRequiredPermissions is false the click ends here, with no field
					// error set by this code.
					if(!notificationType.hasRequiredPermissions()) return;
					NotificationTarget target = NotificationTarget.parse(notificationTargetEle.getText().toString());
					Long userId = schoolUser.getUserId();
					List<Long> studentIds = getStudentsResponseHandler.getStudentIds();
					// Ids are gathered for every target, but the checks below require classes only
					// for class parents and students only for student parents; all parents goes on
					// with whatever lists come back.
					List<Long> classIdList = getSelectedClassIds(target, classMap);
					String subject = subjectEle.getText().toString();
					String message = messageEle.getText().toString();
					boolean valid = true;
					if(target.classParents()) {
						if(classIdList.size() == 0) {
							valid = false;
							setError(registeredClassEle, "Class is required!");
						}
					} else if(target.studentParents()) {
						if(studentIds.size() == 0) {
							valid = false;
							setError(studentEle, "Select atleast one Student!");
						}
					}
					// Class and student errors are cleared only after the target check passes, so
					// a failed check leaves any earlier error in place.
					if(!valid) return;
					clearError(registeredClassEle);
					clearError(studentEle);
					// Subject is required only for push notifications, which is also the only case
					// where the subject field is shown.
					if(notificationType.isPushNotification()) {
						if(StringUtil.hasNoText(subject)) {
							setError(subjectEle, "Subject is required!");
							return;
						}
					} else if(notificationType.isSMS()) {
						//Any Constraint on Subject.
					}
					clearError(subjectEle);
					if(StringUtil.hasNoText(message)) {
						setError(messageEle, "Message is required!");
						return;
					}
					clearError(messageEle);
					// SMS from the phone skips the schedule and date and goes through SMSUtil.
					// Every other type posts to the server with the parsed schedule, the picked
					// time and the image file from getImageExtFile.
					if(notificationType.isSMSFromMobile()) {
						SMSUtil.sendMessages(target, classIdList, studentIds, message, NotificationsMenuHandler.class);
					} else {
						PublishSchedule publishSchedule = PublishSchedule.parse(scheduleType.getText().toString());
						SchoolUserRESTClient.getInstance().sendNotification(publishSchedule, dateTimePicker.getSelectedDateTime(), notificationType, target, userId, studentIds, classIdList, subject, message, getImageExtFile(),
								new NotificationsSendResponseHandler(NotificationsSendFragment.this, view, publishSchedule, notificationType));
					}
				}
			});
			return view;
		}

		@Override
		public void addMenuItems(Menu menu, MenuInflater inflater) {
			menu.clear();
		}

		/**
		 * Rebuilds the type dialog from the given list, passing the first entry as the default. It
		 * then sets template visibility for that first entry at once, since the dialog callback
		 * only runs after a user pick. The array must be non-empty because index 0 is read. A
		 * picked push type shows subject and image picker; other types hide them.
		 */
		public void setupNotificationType(final String[] notificationTypes) {
			setupSingleChoiceDialog(notificationTypeEle, "Notification Type", notificationTypes[0], notificationTypes, new DialogAction() {
				@Override
				public void onPositiveActionClicked() {
					NotificationType selected = NotificationType.parse(notificationTypeEle.getText().toString());
					if (selected.isPushNotification()) {
						subjectEle.setVisibility(View.VISIBLE);
						subjectLabel.setVisibility(View.VISIBLE);
						imageExt.setVisibility(View.VISIBLE);
					} else {
						subjectEle.setVisibility(View.GONE);
						subjectLabel.setVisibility(View.GONE);
						imageExt.setVisibility(View.GONE);
					}
					showHideTemplates(selected, notificationTemplateResponse);
				}
			});
			showHideTemplates(NotificationType.parse(notificationTypes[0]), notificationTemplateResponse);
		}

		/**
		 * Returns ids only for the class-parents target; other targets, or no dialog yet, pass an
		 * empty string to the split. The multi-choice value is split on ';' and each name is
		 * looked up in classMap, skipping unknown names; for example "A;B" with only A mapped
		 * yields A's id alone. A classSelect left over from an earlier class-parents choice is
		 * ignored once the target changes.
		 */
		public List<Long> getSelectedClassIds(NotificationTarget target, Map<String, RegisteredClass> classMap) {
			// classSelect is only set up when there are classes to choose from
			String targetString = target.classParents() && classSelect != null ? classSelect.getSelectedValues() : "";
			List<String> selectedClasses = StringUtil.splitAndGetAsList(targetString, ";");
			List<Long> classIds = new ArrayList<Long>();
			RegisteredClass rc;
			for(String className : selectedClasses) {
				rc = classMap.get(className);
				if(rc != null) {
					classIds.add(rc.getId());
				}
			}
			return classIds;
		}

		/**
		 * Hides the template picker when the template list for this type is empty: the SMS list
		 * for any SMS kind, the push list for push. Otherwise it fills the picker with that type's
		 * template names, and choosing one copies that template's message into the message field
		 * and clears its error.
		 */
		protected void showHideTemplates(final NotificationType notificationType, final NotificationTemplateResponse notificationTemplateResponse) {
			boolean noTemplates = (notificationType.isAnySMS() && notificationTemplateResponse.getSmsNotificationTemplates().isEmpty()) || (notificationType.isPushNotification() && notificationTemplateResponse.getPushNotificationTemplates().isEmpty());
			if(noTemplates) {
				notificationTemplateLabel.setVisibility(View.GONE);
				notificationTemplate.setVisibility(View.GONE);
			} else {
				notificationTemplateLabel.setVisibility(View.VISIBLE);
				notificationTemplate.setVisibility(View.VISIBLE);
				String[] notificationTemplateNames = notificationTemplateResponse.getTemplateNames(notificationType);
				setupSingleChoiceDialog(notificationTemplate, "Select Template", "Select Template", notificationTemplateNames, new DialogAction() {
					@Override
					public void onPositiveActionClicked() {
						// Reads the type from the field at pick time rather than using the type
						// this picker was built for.
						NotificationType selected = NotificationType.parse(notificationTypeEle.getText().toString());
						String templateName = notificationTemplate.getText().toString();
						String message = notificationTemplateResponse.getMessage(selected, templateName);
						messageEle.setText(message);
						clearError(messageEle);
					}
				});
			}
		}

		/**
		 * Sets up the class field for the current target. All parents, or no registered classes,
		 * clears it. Class parents gets a multi-choice dialog stored in classSelect for
		 * getSelectedClassIds. Student parents selects the first class, loads its students at
		 * once, and loads students again whenever another class is picked.
		 */
		protected void showHideClass(final Map<String, RegisteredClass> classMap, final String[] classNames, final GetStudentsResponseHandler getStudentsResponseHandler) {
			NotificationTarget target = NotificationTarget.parse(notificationTargetEle.getText().toString());
			if(target.allParents() || classMap.size() == 0) {
				registeredClassEle.setText("");
			} else {
				if(target.classParents()) {
					final String firstClassName = classNames[0];
					classSelect = setupMultiChoiceDialog(registeredClassEle, ENTITIES_CLASS, "Select Classes", firstClassName, classNames);
				} else if(target.studentParents()) {
					final String firstClassName = classNames[0];
					registeredClassEle.setText(firstClassName);
					getStudentsResponseHandler.getStudents(classMap.get(firstClassName).getId());
					//GetStudents
					setupSingleChoiceDialog(registeredClassEle, "Select Class", registeredClassEle.getText().toString(), classNames, new DialogAction() {
						@Override
						public void onPositiveActionClicked() {
							String className = registeredClassEle.getText().toString();
							// A name not in classMap passes a null id to getStudents.
							Long classId = classMap.containsKey(className) ? classMap.get(className).getId() : null;
							getStudentsResponseHandler.getStudents(classId);
						}
					});
				}
			}
		}
	}

}
