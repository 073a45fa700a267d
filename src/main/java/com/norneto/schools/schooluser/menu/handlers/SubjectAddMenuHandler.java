/*
 * Builds the Add Subject screen and sends a new subject to the server. The fragment reads
 * departments from the departments cache and offers them, plus one sentinel entry, in a
 * single-choice dialog. A free-text department name is shown only when the sentinel is chosen. On
 * tap it checks the subject name against every cached subject name and requires either a known
 * department or a typed department name, then calls saveSubject with a SaveSubjectResponseHandler.
 * On success that handler expires the departments and school-stats caches before reloading, so the
 * next view fetches fresh data.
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
import com.norneto.schools.schooluser.modal.Department;
import com.norneto.schools.schooluser.modal.DepartmentsResponse;
import com.norneto.schools.schooluser.modal.Subject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SubjectAddMenuHandler extends AbstractMenuHandler implements MenuHandler {
   public SubjectAddMenuHandler(Context context, FragmentManager fragmentManager) {
      // The false third argument goes to AbstractMenuHandler, unlike the list handlers, which use
      // the two-argument constructor.
      super(context, fragmentManager, false);
   }

   @Override
   public MenuFragment getHandlerFragment() {
      // A new fragment on each call, so the form starts empty and rebuilds its lookup maps from
      // the cache each time it is shown.
      return new SubjectAddFragment();
   }

   private static class SaveSubjectResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
      /**
       * Shown on transport failure and when an unsuccessful response carries no error text of its
       * own.
       */
      private String defaultError = "Unable to save Subject. Check Network and try again !!";

      private SaveSubjectResponseHandler(MenuFragment fragment, View view) {
         super(SimpleResponse.class, fragment, view);
      }

      @Override
      public void onSuccess(int i, Header[] headers, String content, SimpleResponse response) {
         // A null body or isSuccess false counts as failure: the server's error text is shown when
         // hasError is true, otherwise defaultError.
         if (response == null || !response.isSuccess()) {
            AppContext.longTermPopup(response != null && response.hasError() ? response.getError() : defaultError);
         } else {
            // Both caches are expired because the departments cache holds each department's
            // subjects; otherwise the subjects list and this form's duplicate-name check would
            // read stale data.
            AppContext.expireDepartmentsCache();
            AppContext.expireSchoolStatsCache();
            AppContext.longTermPopup(response.getMessage());
            // Reloads page 15 with the second argument true, while onFailure uses the one-argument
            // form.
            AppContext.getDynamicMenu().reloadPage(15, true);
         }
      }

      @Override
      public void onFailure(int i, Header[] headers, Throwable e, String content, SimpleResponse response) {
         AppContext.longTermPopup(defaultError);
         AppContext.getDynamicMenu().reloadPage(15);
      }
   }

   public static class SubjectAddFragment extends MenuFragment {
      /**
       * Sentinel appended as the last dialog choice; choosing it means the subject goes under a
       * department the user types. A real department with this exact name would be found in
       * departmentMap and treated as existing.
       */
      private static final String NEW_DEPARTMENT = "New Department ***";

      @Nullable
      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         final View view = inflater.inflate(R.layout.fragment_add_subject, container, false);
         ViewUtil.setTextView(view, R.id.pageTitle, "Add Subject");

         final EditText subjectName = (EditText) view.findViewById(R.id.subjectName);
         final EditText subjectDesc = (EditText) view.findViewById(R.id.subjectDesc);
         mandatoryField(view.findViewById(R.id.subjectLabel));
         // mandatoryField hands back the view as a TextView, which is kept so its visibility can
         // be toggled by the dialog callback.
         final TextView departmentLabel = mandatoryField(view.findViewById(R.id.departmentLabel));
         final EditText departmentName = (EditText) view.findViewById(R.id.departmentName);
         // The new-department fields stay hidden until the sentinel is the selected department.
         departmentLabel.setVisibility(View.GONE);
         departmentName.setVisibility(View.GONE);

         // everything loaded from cache here
         List<Department> departments = ((DepartmentsResponse) AppContext.getDepartmentsCache().getActualData()).getDepartments();
         // Both maps are keyed by name, so a later department or subject with a duplicate name
         // replaces the earlier entry. The cast above requires the cache to hold a
         // DepartmentsResponse.
         final Map<String, Department> departmentMap = new HashMap<>();
         final Map<String, Subject> subjectMap = new HashMap<>();
         for (Department department : departments) {
            departmentMap.put(department.getName(), department);
            for (Subject subject : department.getSubjects()) {
               // Subject names are collected across all departments, so onClick rejects a name
               // used in any department, matched exactly and case-sensitively.
               subjectMap.put(subject.getName(), subject);
            }
         }
         // One extra slot for the sentinel: with departments Math and Science the array becomes
         // [Math, Science, New Department ***].
         String[] departmentArr = new String[departments.size() + 1];
         int i = 0;
         for (; i < departments.size(); i++) {
            departmentArr[i] = departments.get(i).getName();
         }
         // After the loop i equals departments.size(), so the sentinel always lands in the last
         // slot.
         departmentArr[i] = NEW_DEPARTMENT;
         // With no departments the sentinel is the only choice and the default, and no dialog
         // confirmation has happened yet, so the new-department fields are shown up front.
         if (departments.isEmpty()) {
            departmentLabel.setVisibility(View.VISIBLE);
            departmentName.setVisibility(View.VISIBLE);
         }
         final EditText department = (EditText) view.findViewById(R.id.department);
         // The initial value is departmentArr[0]: the first department, or the sentinel when the
         // list is empty. The callback runs after a choice is confirmed and sets visibility from
         // the text now in the field.
         setupSingleChoiceDialog(department, "Select Department", departmentArr[0], departmentArr, new DialogAction() {
            @Override
            public void onPositiveActionClicked() {
               if (department.getText().toString().equals(NEW_DEPARTMENT)) {
                  departmentLabel.setVisibility(View.VISIBLE);
                  departmentName.setVisibility(View.VISIBLE);
               } else {
                  departmentLabel.setVisibility(View.GONE);
                  departmentName.setVisibility(View.GONE);
               }
            }
         });

         Button addSubject = (Button) view.findViewById(R.id.addSubject);
         addSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               hideKeyboard();

               // The department is found by its displayed name; the sentinel, or any text missing
               // from departmentMap, leaves departmentId null.
               String selDepartment = department.getText().toString();
               Long departmentId = null;
               if (departmentMap.containsKey(selDepartment)) {
                  departmentId = departmentMap.get(selDepartment).getId();
               }
               String txtDepartmentName = departmentName.getText().toString();
               String txtSubjectName = subjectName.getText().toString();
               String txtSubjectDesc = subjectDesc.getText().toString();

               // Checks run in order and return at the first error, so only one field is flagged
               // per tap; a passing check clears any earlier error on that field.
               if (StringUtil.hasNoText(txtSubjectName)) {
                  setError(subjectName, "Subject name is required!");
                  return;
               } else if (subjectMap.containsKey(txtSubjectName)) {
                  setError(subjectName, "There is an existing Subject with this name!");
                  return;
               } else {
                  clearError(subjectName);
               }

               // A typed department name is required only when no existing department matched;
               // with a match it is not checked.
               if (departmentId == null && StringUtil.hasNoText(txtDepartmentName)) {
                  setError(departmentName, "Department name is required!");
                  return;
               } else {
                  clearError(departmentName);
               }

               // Both the id and the typed name are sent; the id is null when the subject goes
               // under a new department.
               SchoolUserRESTClient.getInstance().saveSubject(departmentId, txtDepartmentName, txtSubjectName, txtSubjectDesc,
                     new SaveSubjectResponseHandler(SubjectAddFragment.this, view));
            }
         });

         return view;
      }

      @Override
      public void addMenuItems(Menu menu, MenuInflater inflater) {
         // Clears the action bar menu so this form shows no menu items.
         menu.clear();
      }
   }
}
