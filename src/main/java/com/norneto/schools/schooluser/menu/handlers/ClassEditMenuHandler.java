/*
 * Edits the name of the class selected in AppContext by reusing the add-class layout with a new
 * title and a relabelled button. On click, the fragment checks that the name has text and builds a
 * RegisteredClass that carries only the selected id and the new name. It sends that object through
 * UpdateClassResponseHandler. On success the handler expires the school stats cache, shows the
 * server's message and reloads the page. A rejected reply shows an error, and a failed request
 * shows a popup and reloads.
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
import com.norneto.schools.schooluser.modal.RegisteredClass;

import org.apache.http.Header;

public class ClassEditMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ClassEditMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context,fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ClassEditFragment();
    }

    /**
     * Handles the update reply by checking whether the server accepted the change, then reporting
     * the outcome and refreshing the page.
     */
    private static class UpdateClassResponseHandler extends ProgressAwareResponseHandler<SimpleResponse>{
        private UpdateClassResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment,view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse response) {
            // The stats cache is expired before the reload, so the next reads fetch fresh data
            // that includes the renamed class.
            if (response != null && response.isSuccess()) {
                AppContext.expireSchoolStatsCache();
                AppContext.longTermPopup(response.getMessage());
                AppContext.getDynamicMenu().reloadPage(22,true);
            } else {
                // Covers both a null response and one that reports failure, with the given text as
                // the fallback message.
                showError(response, "Unable to update Class !!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SimpleResponse response) {
            // A failed request still reloads the page, calling reloadPage with only the page
            // number, unlike the success path.
            AppContext.longTermPopup("Unable to update Class !!");
            AppContext.getDynamicMenu().reloadPage(22);
        }
    }


    public static class ClassEditFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_add_class, container,false);

            ViewUtil.setTextView(view,R.id.pageTitle,"Edit Class");
            // Flags the class name and class type labels as mandatory on the shared add-class
            // form.
            mandatoryFields(view, new int[]{R.id.classNameLabel, R.id.classTypeLabel});

            final RegisteredClass selectedClass = AppContext.getSelectedRegisteredClass();

            final EditText className = (EditText) view.findViewById(R.id.className);
            final EditText classType = (EditText) view.findViewById(R.id.classType);

            // Prefills both fields from the selected class, so the user starts from the current
            // values.
            className.setText(selectedClass.getClassName());
            classType.setText(selectedClass.getClassType());

            Button addClass = (Button) view.findViewById(R.id.addClass);
            addClass.setText("Update Class");
            addClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    hideKeyboard();

                    String classNameStr = className.getText().toString();
                    // When the name has no text, the field error is shown and the method returns
                    // before any request is made.
                    if (StringUtil.hasNoText(classNameStr)) {
                        setError(className, "Class name is required!");
                        return;
                    }
                    // Clears any error left from an earlier attempt once the name passes the
                    // check.
                    clearError(className);

                    // A fresh object is sent, and only the existing id and the typed name are set
                    // on it.
                    RegisteredClass amendedRegisteredClass = new RegisteredClass();
                    amendedRegisteredClass.setId(selectedClass.getId());
                    amendedRegisteredClass.setClassName(classNameStr);

                    SchoolUserRESTClient.getInstance().updateRegisteredClass(amendedRegisteredClass,
                            new UpdateClassResponseHandler(ClassEditFragment.this, view)
                    );
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // This page offers no menu items.
            menu.clear();
        }
    }

}
