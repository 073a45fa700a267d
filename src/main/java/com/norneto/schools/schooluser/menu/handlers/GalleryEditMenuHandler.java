/*
 * Edits an existing image gallery, using the same layout as the add form. The fragment reads the
 * gallery stored in AppContext and fills the name, description, visibility and class pickers from
 * it. On the button press it checks the input and calls SchoolUserRESTClient.updateImageGallery
 * with that gallery's id. UpdateGalleryResponseHandler then reports the outcome and reloads a menu
 * page.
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
import com.norneto.schools.parent.modal.ImageGallery;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;

import java.util.List;

import org.apache.http.Header;

public class GalleryEditMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public GalleryEditMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new GalleryEditFragment();
    }

    public static class GalleryEditFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Reuses the add-gallery layout, so the title and button text are overwritten below to
            // make it an edit screen.
            final View view = inflater.inflate(R.layout.fragment_add_gallery, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Edit Gallery");
            mandatoryFields(view, new int[]{R.id.galleryNameLabel, R.id.visibilityLabel, R.id.registeredClassLabel});
            // The selected gallery must be set before this page opens, as GalleryListMenuHandler
            // does on a card tap. A null value would fail at getName below.
            final ImageGallery imgGallery = AppContext.getSelectedGallery();

            final EditText galleryName = (EditText) view.findViewById(R.id.galleryName);
            final EditText galleryDesc = (EditText) view.findViewById(R.id.galleryDesc);
            final EditText visibilityEle = (EditText) view.findViewById(R.id.visibility);

            galleryName.setText(imgGallery.getName());
            galleryDesc.setText(imgGallery.getDescription());

            // The gallery's stored visibility is handed in at the place where the add form hands
            // in PUBLIC.
            setupSingleChoiceDialog(visibilityEle, "Select Visibility", imgGallery.getVisibility().toString(),
                    Visibility.asArray());

            final SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
            final String[] todayClasses = schoolUserProfile.getRegisteredClassesArray();
            final EditText registeredClassEle = (EditText) view.findViewById(R.id.registeredClass);

            // The fourth argument, which the add form fills with fixed text, here carries the
            // names of the gallery's current classes as a CSV built from its stored ids.
            final MultiChoiceDialog dialog = setupMultiChoiceDialog(registeredClassEle, ENTITIES_CLASS, "Select Classes",
                    schoolUserProfile.getClassNameCSV(imgGallery.getRegisteredClassIds()), todayClasses, null);

            Button button = (Button) view.findViewById(R.id.addGallery);
            button.setText("Update Gallery");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    String name = galleryName.getText().toString();
                    String desc = galleryDesc.getText().toString();

                    // Validation matches the add form: the first failing field gets an error and
                    // the click stops there, and a passing field has any earlier error cleared.
                    if (StringUtil.hasNoText(name)) {
                        setError(galleryName, "Gallery name is required!");
                        return;
                    } else {
                        clearError(galleryName);
                    }
                    String registeredClasses = dialog.getSelectedValues();
                    if (StringUtil.hasNoText(registeredClasses)) {
                        setError(registeredClassEle, "At least one Class required!");
                        return;
                    } else {
                        clearError(registeredClassEle);
                    }

                    // All classes selected: send an empty list
                    List<Long> registeredClassIds = schoolUserProfile.getClassIds(registeredClasses);
                    // todayClasses holds all of the user's registered classes. With five classes
                    // and all five picked, the ids are cleared and an empty list is sent; with
                    // four picked, four ids are sent. clear() needs a modifiable list from
                    // getClassIds.
                    if(registeredClassIds.size() == todayClasses.length){
                        registeredClassIds.clear();
                    }

                    // imgGallery was captured when the view was created, so the update targets
                    // that gallery even if AppContext's selected gallery changes later.
                    SchoolUserRESTClient.getInstance().updateImageGallery(imgGallery.getId(), name, desc, registeredClassIds,
                            Visibility.parse(visibilityEle.getText().toString()), new UpdateGalleryResponseHandler(GalleryEditFragment.this, view));
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Clears the options menu so no list actions stay visible on the form.
            menu.clear();
        }

    }

    /**
     * Reports the server's update result. A present and successful body shows its message and
     * reloads page 98 with the flag set, and anything else goes to showError with the fallback
     * text. A request failure ignores its details, shows a fixed popup and reloads without the
     * flag.
     */
    private static class UpdateGalleryResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        private UpdateGalleryResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s, SimpleResponse response) {
            if(response != null && response.isSuccess()) {
                AppContext.longTermPopup(response.getMessage());
                AppContext.getDynamicMenu().reloadPage(98, true);
            } else
                showError(response, "Unable to Update Gallery !!");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, SimpleResponse errorResponse) {
            AppContext.longTermPopup("Unable to Update Gallery");
            AppContext.getDynamicMenu().reloadPage(98);
        }
    }
}
