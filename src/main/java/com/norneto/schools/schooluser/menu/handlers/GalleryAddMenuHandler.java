/*
 * Builds the form for creating an image gallery and sends it to the server. The handler only
 * supplies GalleryAddFragment. That fragment inflates the form, wires a single-choice visibility
 * picker and a multi-choice class picker fed from the school user's registered classes, and checks
 * the input when the button is pressed. A valid form goes to
 * SchoolUserRESTClient.saveImageGallery, and SaveGalleryResponseHandler shows the outcome and
 * reloads a menu page.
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
import com.norneto.schools.framework.dialog.MultiChoiceDialog;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.modal.Visibility;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;

import java.util.List;

import org.apache.http.Header;

public class GalleryAddMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public GalleryAddMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // A new fragment is built on each call, so each visit starts from a freshly inflated form.
        return new GalleryAddFragment();
    }

    public static class GalleryAddFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_add_gallery, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Add Gallery");
            // Marks the three labels of required fields. Name and classes are checked again in the
            // click handler, while visibility is given PUBLIC as its starting choice below.
            mandatoryFields(view, new int[]{R.id.galleryNameLabel, R.id.visibilityLabel, R.id.registeredClassLabel});

            final EditText galleryName = (EditText) view.findViewById(R.id.galleryName);
            final EditText galleryDesc = (EditText) view.findViewById(R.id.galleryDesc);

            final EditText visibility = (EditText) view.findViewById(R.id.visibility);
            setupSingleChoiceDialog(visibility, "Select Visibility", Visibility.PUBLIC.toString(), Visibility.asArray());

            final SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
            // The same array feeds the class dialog and the all-classes test below, so its length
            // is the count that "every class" is measured against.
            final String[] classNamesArray = schoolUserProfile.getRegisteredClassesArray();

            final EditText registeredClassEle = (EditText) view.findViewById(R.id.registeredClass);
            final MultiChoiceDialog classSelect = setupMultiChoiceDialog(registeredClassEle, ENTITIES_CLASS,
                    "Select Classes", "Select Classes",classNamesArray, null);
            Button button = (Button) view.findViewById(R.id.addGallery);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    String name = galleryName.getText().toString();
                    String desc = galleryDesc.getText().toString();

                    // Checks run in order and return at the first failure, so a blank name shows
                    // only the name error even when no class is picked. clearError removes a
                    // marker left by an earlier attempt.
                    if (StringUtil.hasNoText(name)) {
                        setError(galleryName, "Gallery name is required!");
                        return;
                    } else {
                        clearError(galleryName);
                    }
                    // The dialog's selection comes back as one string, which getClassIds turns
                    // into ids. An empty string means no class was chosen.
                    String registeredClasses = classSelect.getSelectedValues();
                    if (StringUtil.hasNoText(registeredClasses)) {
                        setError(registeredClassEle, "At least one Class required!");
                        return;
                    } else {
                        clearError(registeredClassEle);
                    }
                    // All classes selected: send an empty list
                    List<Long> registeredClassIds = schoolUserProfile.getClassIds(registeredClasses);
                    // Example: with four registered classes, picking all four gives size 4, equal
                    // to length 4, so the list is emptied, while picking two sends those two ids.
                    // clear() needs getClassIds to return a modifiable list.
                    if(registeredClassIds.size() == classNamesArray.length){
                        registeredClassIds.clear();
                    }

                    // Visibility is parsed from the field's text at click time, so the last choice
                    // made in the dialog is the one sent.
                    SchoolUserRESTClient.getInstance().saveImageGallery(name, desc, registeredClassIds,
                            Visibility.parse(visibility.getText().toString()), new SaveGalleryResponseHandler(GalleryAddFragment.this, view));
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Empties the options menu so the form page shows no menu actions.
            menu.clear();
        }

    }

    /**
     * Shows the server's message and reloads page 98 with the true flag only when the response is
     * present and successful. A null or unsuccessful body shows an error. A failure shows a fixed
     * message and reloads without the flag.
     */
    private static class SaveGalleryResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        private SaveGalleryResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s, SimpleResponse response) {
            // Both conditions are needed because a null body would otherwise fail on isSuccess.
            // showError receives the response even when it is null.
            if(response != null && response.isSuccess()) {
                AppContext.longTermPopup(response.getMessage());
                AppContext.getDynamicMenu().reloadPage(98, true);
            } else
                showError(response, "Unable to Save Gallery !!");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, SimpleResponse errorResponse) {
            // statusCode, throwable and errorResponse are ignored, so every failure shows the same
            // text.
            AppContext.longTermPopup("Unable to Save Gallery");
            AppContext.getDynamicMenu().reloadPage(98);
        }
    }

}
