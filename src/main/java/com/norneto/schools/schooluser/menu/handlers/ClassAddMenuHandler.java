/*
 * Lets a school user register a new class by name and type. The fragment marks both fields
 * mandatory and offers class types in a single-choice dialog whose default is REGULAR. On save it
 * checks only the class name before sending a RegisteredClass to the REST client.
 * SaveClassResponseHandler then handles three outcomes. On a successful reply it expires the
 * cached school stats and reloads page 22. On an unsuccessful reply it shows an error. On a failed
 * request it shows a popup and reloads the page.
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
import com.norneto.schools.parent.modal.ClassType;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;

import org.apache.http.Header;

public class ClassAddMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ClassAddMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    public MenuFragment getHandlerFragment() {
        return new ClassAddFragment();
    }

    public static class ClassAddFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_add_class, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Add Class");
            mandatoryFields(view, new int[]{R.id.classNameLabel, R.id.classTypeLabel});

            final EditText className = (EditText) view.findViewById(R.id.className);
            final EditText classType = (EditText) view.findViewById(R.id.classType);
            // REGULAR is passed as the default and the choices come from ClassType.asArray(). The
            // type is not validated on save, so whatever text the field holds is sent.
            setupSingleChoiceDialog(classType, "Select Class Type", ClassType.REGULAR.toString(), ClassType.asArray());

            Button saveButton = (Button) view.findViewById(R.id.addClass);
            saveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The keyboard is hidden on every click, before validation runs and whether or
                    // not it passes.
                    hideKeyboard();
                    String classNameData = className.getText().toString();
                    // Only the class name is checked; a blank name stops the save and puts an
                    // error on that field.
                    if (StringUtil.hasNoText(classNameData)) {
                        setError(className, "Class name is required!");
                        return;
                    } else {
                        clearError(className);
                    }
                    RegisteredClass registeredClass = new RegisteredClass();
                    registeredClass.setClassName(classNameData);
                    // The type is sent as the field's text, not as a ClassType value.
                    registeredClass.setClassType(classType.getText().toString());
                    SchoolUserRESTClient.getInstance().saveRegisteredClass(registeredClass, new SaveClassResponseHandler(ClassAddFragment.this, view));
                }
            });

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            menu.clear();
        }
    }

    private static class SaveClassResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private SaveClassResponseHandler(MenuFragment fragment, View parentView) {
            super(SimpleResponse.class, fragment, parentView);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response, SimpleResponse simpleResponse) {
            if (simpleResponse != null && simpleResponse.isSuccess()) {
                // The school stats cache is expired first, before the popup and the page reload,
                // because a class has just been added.
                AppContext.expireSchoolStatsCache();
                // The popup shows the server's own message rather than fixed text.
                AppContext.longTermPopup(simpleResponse.getMessage());
                AppContext.getDynamicMenu().reloadPage(22, true);
            } else {
                // A null response, or one that reports no success, falls back to the fixed text
                // given here.
                showError(simpleResponse, "Unable to save Class !!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, SimpleResponse simpleResponse) {
            // A failed request leaves the stats cache alone and reloads page 22 without the true
            // argument used on success.
            String message = "Unable to save Class !!";
            AppContext.longTermPopup(message);
            AppContext.getDynamicMenu().reloadPage(22);
        }
    }
}
