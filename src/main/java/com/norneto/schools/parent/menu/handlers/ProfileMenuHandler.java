/*
 * Profile page for the selected child, with pictures of the child, father and mother. Each picture
 * has an edit button that opens a CropImage chooser and starts it for a result with its own
 * request code. The profile details follow the cache-then-refresh pattern. The cached
 * ChildExtended is drawn first (always in debug mode), and in production mode it is refetched when
 * expired. The response handler redraws only if the same child is still selected. When the school
 * allows parents to update, an Edit Profile menu item is added, and selecting it opens
 * ProfileEditMenuHandler if the device is online.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norneto.schools.R;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.ChildExtended;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.theartofdev.edmodo.cropper.CropImage;

import org.apache.http.Header;

/**
 * Handler for Profile page
 */
public class ProfileMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public ProfileMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ProfileFragment();
    }

    public static class ProfileFragment extends MenuFragment {
        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_child_profile2, container, false);
            AppContext.getSchool().getFieldPreferences();
            Child selectedChild = AppContext.getSelectedChild();
            // Either parent may be null; the picture load and edit listener for that parent are
            // then skipped and those views stay as inflated.
            Parent father = selectedChild.getFather();
            Parent mother = selectedChild.getMother();

            // Child profile load and its editor
            ImageUtil.loadScaledImage((ImageView) view.findViewById(R.id.child_profile_picture), ParentRESTClient.getInstance().getChildImageUrl(selectedChild));
            ImageView childPictureEdit =  (ImageView) view.findViewById(R.id.child_profile_picture_edit);
            // Only the child's edit button depends on this school flag; when it is off the button
            // is hidden rather than left without a listener.
            if (AppContext.getSchool().isAllowParentsToUpdate()) {
                childPictureEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent getGallery = CropImage.getPickImageChooserIntent(getMenuActivity());
                        // The chooser is started on the menu activity, so its result goes back
                        // there. The request code is what tells the child picture (1009) apart
                        // from the father (1006) and mother (1007) pictures below.
                        getMenuActivity().startActivityForResult(getGallery, 1009); //take a pic
                    }
                });
            } else {
                ViewUtil.hideViews(childPictureEdit);
            }

            // Father profile load and its editor
            if (father != null) {
                ImageUtil.loadScaledImage((ImageView) view.findViewById(R.id.father_profile_picture), ParentRESTClient.getInstance().getParentImageUrl(father));
                ((ImageView) view.findViewById(R.id.father_profile_picture_edit)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent getGallery = CropImage.getPickImageChooserIntent(getMenuActivity());
                        getMenuActivity().startActivityForResult(getGallery, 1006); //take a pic
                    }
                });
            }

            // Mother profile load and its editor
            if (mother != null) {
                ImageUtil.loadScaledImage((ImageView) view.findViewById(R.id.mother_profile_picture), ParentRESTClient.getInstance().getParentImageUrl(mother));
                ((ImageView) view.findViewById(R.id.mother_profile_picture_edit)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent getGallery = CropImage.getPickImageChooserIntent(getMenuActivity());
                        getMenuActivity().startActivityForResult(getGallery, 1007); //take a pic
                    }
                });
            }

            Long childId = selectedChild.getId();
            CacheItem<ChildExtended> childProfileCache = AppContext.getChildProfileCache(childId);
            // In debug mode the profile is drawn even when the cache holds no valid data.
            if (AppContext.isDebugMode() || childProfileCache.hasValidData()) {
                DebugViewUtil.showStudentProfile2(this, view, selectedChild, childProfileCache.getActualData());
            }
            // Valid but expired data is drawn first and then replaced when the fetch succeeds.
            if (AppContext.isProductionMode() && childProfileCache.isExpired(reload)) {
                ParentRESTClient.getInstance().getStudentDetails(childId, new StudentDetailsResponseHandler(this, view, childId));
            }
            // The view is returned as inflated, without the FAB menu binding that the list pages
            // apply.
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // The same flag that shows the picture edit button decides whether the Edit Profile
            // item exists.
            if (AppContext.getSchool().isAllowParentsToUpdate()) {
                // Item id 343 is the value matched in processMenuItemSelected.
                addMenuItem(menu, 343, "Edit Profile", R.drawable.edit);
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // The connectivity check runs before the switch, so any item chosen while offline
            // shows the popup and returns false.
            if (AppContext.hasNoInternetConnection()){
                AppContext.shortTermPopup("Need Internet connection to Edit Teacher");
                return false;
            }

            switch (item.getItemId()) {
                // The result of showPage is returned as the handled flag.
                case 343:return
                        AppContext.showPage(ProfileEditMenuHandler.class);
                default:
                    return false;
            }
        }
    }

    /**
     * Keeps the studentId it was created with, so the result is cached for that child even if the
     * selection has changed by the time it arrives.
     */
    private static class StudentDetailsResponseHandler extends ProgressAwareResponseHandler<ChildExtended> {
        private Long studentId;
        private String defaultError = "Unable to get Child Profile. Check Network and try again !!";

        private StudentDetailsResponseHandler(MenuFragment fragment, View rootView, Long studentId) {
            super(ChildExtended.class, fragment, rootView);
            this.studentId = studentId;
        }

        @Override
        public void onSuccess(int httpStatusCode, Header[] headers, String rawResponseString, ChildExtended response) {
            // A null response or one flagged isInvalidCache keeps the old cache; the popup appears
            // only when there is no valid cached profile to show.
            if (response == null || response.isInvalidCache()) {
                if (!AppContext.getChildProfileCache(studentId).hasValidData()) {
                    AppContext.longTermPopup(defaultError);
                }
            } else {
                // The cache is written before the selection check, so a response for a child no
                // longer selected still refreshes that child's cache.
                AppContext.setChildProfileCache(studentId, response);
                Child selectedChild = AppContext.getSelectedChild();
                // The redraw happens only when the selected child's id matches studentId, so a
                // stale response never overwrites another child's profile.
                if (selectedChild != null && studentId.equals(selectedChild.getId())) {
                    DebugViewUtil.showStudentProfile2(fragment, view, selectedChild, response);
                }
            }
        }

        @Override
        public void onFailure(int httpStatusCode, Header[] headers, Throwable throwable, String rawResponseString, ChildExtended response) {
            // A network failure is reported only when nothing valid is cached.
            if (!AppContext.getChildProfileCache(studentId).hasValidData()) {
                AppContext.longTermPopup(defaultError);
            }
        }
    }
}
