/*
 * Builds the Edit Subject screen for the subject stored in AppContext, reusing the add-subject
 * layout, and sends an update. The fragment fills name and description from
 * AppContext.getSelectedSubject, which must be set before the page opens; SubjectsMenuHandler sets
 * it when a card is tapped. All department controls are hidden because updateSubject takes no
 * department. On tap it requires a non-empty name and calls updateSubject with the subject's id.
 * The response handler matches the add flow: on success it expires the departments and
 * school-stats caches, then reloads.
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
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.Subject;

import org.apache.http.Header;

public class SubjectEditMenuHandler extends AbstractMenuHandler implements MenuHandler {
   public SubjectEditMenuHandler(Context context, FragmentManager fragmentManager) {
      super(context, fragmentManager, false);
   }

   @Override
   public MenuFragment getHandlerFragment() {
      // Returns this file's own nested SubjectAddFragment, the edit form, not the class of the
      // same name in SubjectAddMenuHandler.
      return new SubjectAddFragment();
   }

   private static class UpdateSubjectResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
      /**
       * Used on transport failure and for unsuccessful responses that carry no error text.
       */
      private String defaultError = "Unable to update Subject. Check Network and try again !!";

      private UpdateSubjectResponseHandler(MenuFragment fragment, View view) {
         super(SimpleResponse.class, fragment, view);
      }

      @Override
      public void onSuccess(int i, Header[] headers, String content, SimpleResponse response) {
         // A null body or isSuccess false is a failure; the server's error is preferred over
         // defaultError when hasError is true.
         if (response == null || !response.isSuccess()) {
            AppContext.longTermPopup(response != null && response.hasError() ? response.getError() : defaultError);
         } else {
            // The departments cache nests subjects inside departments, so it must be expired or
            // the list would keep showing the old name and description.
            AppContext.expireDepartmentsCache();
            AppContext.expireSchoolStatsCache();
            AppContext.longTermPopup(response.getMessage());
            AppContext.getDynamicMenu().reloadPage(15, true);
         }
      }

      @Override
      public void onFailure(int i, Header[] headers, Throwable e, String content, SimpleResponse response) {
         AppContext.longTermPopup(defaultError);
         // The page is reloaded even on transport failure, using the one-argument form.
         AppContext.getDynamicMenu().reloadPage(15);
      }
   }

   public static class SubjectAddFragment extends MenuFragment {
      private static final String NEW_DEPARTMENT = "New Department ***";

      @Nullable
      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         final View view = inflater.inflate(R.layout.fragment_add_subject, container, false);
         ViewUtil.setTextView(view, R.id.pageTitle, "Edit Subject");
         // Read once when the view is created; a null selection would fail on the next lines. The
         // captured reference also supplies the id when the form is submitted.
         final Subject selSubject = AppContext.getSelectedSubject();

         final EditText subjectName = (EditText) view.findViewById(R.id.subjectName);
         final EditText subjectDesc = (EditText) view.findViewById(R.id.subjectDesc);
         subjectName.setText(selSubject.getName());
         subjectDesc.setText(selSubject.getDescription());

         final TextView departmentLabel = mandatoryField(view.findViewById(R.id.departmentLabel));
         final EditText departmentName = (EditText) view.findViewById(R.id.departmentName);
         // The shared layout carries both the new-department input and the department selector;
         // all are hidden since no department is sent on update.
         departmentLabel.setVisibility(View.GONE);
         departmentName.setVisibility(View.GONE);
         TextView departmentSelLabel = mandatoryField(view.findViewById(R.id.departmentSelLabel));
         EditText department = (EditText) view.findViewById(R.id.department);
         departmentSelLabel.setVisibility(View.GONE);
         department.setVisibility(View.GONE);

         Button addSubject = (Button) view.findViewById(R.id.addSubject);
         // Same button as the add form, relabelled for editing.
         addSubject.setText("Update Subject");
         addSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               hideKeyboard();

               String txtSubjectName = subjectName.getText().toString();
               String txtSubjectDesc = subjectDesc.getText().toString();

               // Only the name is required; an empty description is sent as is.
               if (StringUtil.hasNoText(txtSubjectName)) {
                  setError(subjectName, "Subject name is required!");
                  return;
               } else {
                  clearError(subjectName);
               }

               // Uses the id captured at view creation, so the change applies to that record even
               // when the name itself was edited.
               SchoolUserRESTClient.getInstance().updateSubject(selSubject.getId(), txtSubjectName, txtSubjectDesc,
                     new UpdateSubjectResponseHandler(SubjectAddFragment.this, view));
            }
         });

         return view;
      }

      @Override
      public void addMenuItems(Menu menu, MenuInflater inflater) {
         menu.clear();
      }
   }
}
