/*
 * Builds a form that sends an SMS about a chosen set of enquiries. The fragment reads the
 * enquiries listed under the current menu action from the selected year's enquiries cache, maps a
 * display name to each enquiry id, and offers those names in a multi-choice picker. A template
 * picker fills the message box from the cached SMS templates. On submit it checks the notification
 * type's permissions, that at least one enquiry is chosen and that a message is given. It then
 * either sends from the device through SMSUtil or asks the server to send now, with the reply
 * going to NotificationsSendResponseHandler.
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
import com.norneto.schools.common.modal.PublishSchedule;
import com.norneto.schools.framework.cache.CacheItem;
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
import com.norneto.schools.schooluser.modal.EnquiriesResponse;
import com.norneto.schools.schooluser.modal.EnquiryRestForm;
import com.norneto.schools.schooluser.modal.EnquiryStatus;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.NotificationTarget;
import com.norneto.schools.schooluser.modal.NotificationTemplateResponse;
import com.norneto.schools.schooluser.modal.NotificationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class EnquirySendSMSMenuHandler extends AbstractMenuHandler implements MenuHandler
{
   public EnquirySendSMSMenuHandler(Context context, FragmentManager fragmentManager)
   {
      super(context, fragmentManager);
   }

   /**
    * A new fragment is made on each call, so no form state carries over from an earlier opening.
    */
   public MenuFragment getHandlerFragment()
   {
      return new EnquirySendSMSFragment();
   }

   /**
    * Handles the server's reply to a send request; on success and on request failure it leaves the
    * form and returns the user to the enquiries page.
    */
   private static class NotificationsSendResponseHandler extends ProgressAwareResponseHandler<SimpleResponse>
   {
      /**
       * Message shown when the reply does not report success or the request fails.
       */
      private static String defaultError = "Unable to send Notification. Check Network and try again !!";
      /**
       * Menu action the form was opened with, so the enquiries page can reopen on the matching
       * tab.
       */
      private String        tabName      = null;

      private NotificationsSendResponseHandler(MenuFragment menuFragment, View view, String tabName)
      {
         super(SimpleResponse.class, menuFragment, view);
         this.tabName = tabName;
      }


      @Override
      public void onSuccess(int i, Header[] headers, String s, SimpleResponse response)
      {
         // A null reply takes the else branch just like a false status, so the success path only
         // runs with a reply in hand.
         if (response != null && response.isStatus())
         {
            AppContext.longTermPopup(response.getMessage());
            // Returns to the enquiries page on the tab the form came from, rather than its default
            // view.
            AppContext.showPage(EnquiriesMenuHandler.class, tabName, true);
         }
         else
         {
            showError(response, defaultError);
         }
      }


      @Override
      public void onFailure(int i, Header[] headers, Throwable throwable, String s, SimpleResponse response)
      {
         AppContext.longTermPopup(defaultError);
         // Unlike the success path, no tab name is given here, so the enquiries page opens without
         // one.
         AppContext.showPage(EnquiriesMenuHandler.class);
      }
   }

   public static class EnquirySendSMSFragment extends MenuFragment
   {
      protected EditText           messageEle;
      protected EditText           notificationTemplate;
      protected EditText           notificationTypeEle;
      protected EditText           studentEle;
      /**
       * Picker over the names built in onCreateView; its selected names are mapped back to enquiry
       * ids on submit.
       */
      protected MultiChoiceDialog  studentSelect;

      @Override
      @Nullable
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
      {
         View view = inflater.inflate(R.layout.fragment_enquiry_send_sms, container, false);

         ViewUtil.setTextView(view, R.id.pageTitle, "Send Enquiry SMS");

         // The two labels marked here match the two checks made on submit: at least one enquiry
         // and a non-empty message.
         int[] mandatoryFields = new int[]{R.id.studentLabel, R.id.messageLabel};
         mandatoryFields(view, mandatoryFields);

         // Cache for the currently selected year; its data is cast to EnquiriesResponse here and
         // again at submit time to look up mobile numbers.
         CacheItem enquiriesCache  = AppContext.getEnquiriesCache(AppContext.getSelectedYearId());
         List      enquiriesToSMS  = "Today's Follow up".equals(menuAction) ? ((EnquiriesResponse) enquiriesCache.getActualData()).getEnquiriesToday() : ((EnquiriesResponse) enquiriesCache.getActualData()).getEnquiries(EnquiryStatus.parse(menuAction));
         // Keyed by student name; a repeated name gets the enquiry id appended so each enquiry
         // keeps its own entry. The picker shows the names in HashMap order, not list
         // order.
         Map       studentsBySMS   = new HashMap();
         Iterator  iterator        = enquiriesToSMS.iterator();
         while (iterator.hasNext())
         {
            EnquiryRestForm enquiryForm = (EnquiryRestForm) iterator.next();
            String studentName = enquiryForm.getStudentName();
            if (studentsBySMS.containsKey(studentName))
            {
               // For example, two enquiries for a student named A with ids 7 and 9 become the
               // entries "A" -> 7 and "A (9)" -> 9.
               studentName = studentName + " (" + enquiryForm.getId() + ")";
            }
            studentsBySMS.put(studentName, enquiryForm.getId());
         }

         studentEle = view.findViewById(R.id.student);
         // The picker lists the map's keys; getMappedIds later uses the same map to turn the
         // chosen names back into ids.
         studentSelect = setupMultiChoiceDialog(studentEle, ENTITIES_STUDENT, "Select Enquiries", "Select Enquiries", new ArrayList(studentsBySMS.keySet()), null);

         String[] notificationTypes = NotificationType.asArray(false);
         notificationTypeEle = view.findViewById(R.id.notificationType);
         // The first entry of the type list is the initial selection.
         setupSingleChoiceDialog(notificationTypeEle, "Notification Type", notificationTypes[0], notificationTypes);

         messageEle = view.findViewById(R.id.message);

         notificationTemplate = view.findViewById(R.id.notificationTemplate);
         NotificationTemplateResponse notificationTemplateResponse = (NotificationTemplateResponse) AppContext.getNotificationTemplateCache().getActualData();
         // Called before any lookup on the response, both just below and later in the picker's
         // callback.
         notificationTemplateResponse.process();
         final String[] templateNames = notificationTemplateResponse.getTemplateNames(NotificationType.SMS);
         // Picking a template replaces whatever is in the message box with that template's SMS
         // text and clears an error left on the message box by an earlier submit.
         setupSingleChoiceDialog(notificationTemplate, "Select Template", "Select Template", templateNames, new DialogAction()
         {
            public void onPositiveActionClicked()
            {
               String templateName = notificationTemplate.getText().toString();
               String message      = notificationTemplateResponse.getMessage(NotificationType.SMS, templateName);
               messageEle.setText(message);

               clearError(messageEle);
            }
         });

         // The signed-in user is read once, when the view is built; its id is sent as the sender
         // on each submit.
         final GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();

         Button submit = view.findViewById(R.id.sendNotification);
         submit.setOnClickListener(new View.OnClickListener()
         {
            public void onClick(final View componentView)
            {
               hideKeyboard();

               // The type is read from the picker's text at click time, so a change made after the
               // form opened takes effect.
               NotificationType notificationType = NotificationType.parse(notificationTypeEle.getText().toString());
               // When this check fails the click ends quietly, with no field error set.
               if (!notificationType.hasRequiredPermissions())
               {
                  return;
               }

               Long   senderId        = schoolUser.getUserId();
               String message         = messageEle.getText().toString();
               // Checks run in order, enquiries then message; a failing check marks its field and
               // stops, and a passing one clears any error left from before.
               List   enquiryIds      = MultiChoiceDialog.getMappedIds(studentSelect, studentsBySMS);
               if (enquiryIds.size() == 0)
               {
                  setError(studentEle, "Select atleast one Enquiry!");

                  return;
               }
               else
               {
                  clearError(studentEle);
               }

               if (StringUtil.hasNoText(message))
               {
                  setError(messageEle, "Message is required!");

                  return;
               }
               else
               {
                  clearError(messageEle);
               }

               // From-mobile sending uses the mobile numbers of the chosen enquiries taken from
               // the cache; otherwise the server is asked to send now to the students' parents.
               // The server request always names SMS as the type, whichever type was picked.
               if(notificationType.isSMSFromMobile()){
                  SMSUtil.sendMessages(((EnquiriesResponse) enquiriesCache.getActualData()).getEnquiryMobiles(enquiryIds), message, EnquiriesMenuHandler.class);
               }else{
                  SchoolUserRESTClient.getInstance().sendNotification(PublishSchedule.SEND_NOW, null, NotificationType.SMS, NotificationTarget.STUDENT_PARENTS, senderId, enquiryIds, null, null, message, getImageExtFile(), new NotificationsSendResponseHandler(EnquirySendSMSFragment.this, view, menuAction));
               }
            }
         });

         return view;
      }

      @Override
      public void addMenuItems(Menu menu, MenuInflater inflater)
      {
         // The form page shows no options menu items.
         menu.clear();
      }
   }

}
