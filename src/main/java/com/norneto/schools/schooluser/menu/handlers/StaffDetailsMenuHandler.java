/*
 * Shows the profile of the staff member selected in AppContext and offers school users actions on
 * them. The fragment fills the shared profile layout from AppContext.getSelectedStaff and loads
 * the staff image from a URL built by SchoolUserRESTClient. The edit icon starts an image chooser
 * whose result returns to the activity under request code 1004. Menu items 801, 339, 805 and 439
 * are added only for school users. processMenuItemSelected first checks for an internet
 * connection, then reads the selected staff again and dispatches on these ids.
 */
package com.norneto.schools.schooluser.menu.handlers;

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
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SchoolUser;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.UserType;
import com.theartofdev.edmodo.cropper.CropImage;

public class StaffDetailsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StaffDetailsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new StaffDetailsFragment();
    }

    public static class StaffDetailsFragment extends MenuFragment {
        @Nullable @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_school_user_profile2, container, false);

            // The selected staff must be set before this page is shown; its gender and staff role
            // are dereferenced below without null checks.
            final SchoolUser staffProfile = AppContext.getSelectedStaff();

            //Fetch Image
            ImageView profilePicture = (ImageView) view.findViewById(R.id.profile_picture);
            ImageUtil.loadScaledImage(profilePicture, SchoolUserRESTClient.getInstance().getSchoolStaffImageUrl(staffProfile));

            //Set the image for editing
            ImageView profilePictureEdit = (ImageView) view.findViewById(R.id.profile_picture_edit);
            profilePictureEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {  //Invoke Crop Image
                    // Uses the CropImage library's chooser intent for picking an image source.
                    Intent intent = CropImage.getPickImageChooserIntent(getMenuActivity());
                    // Started from the activity rather than the fragment, so the result is
                    // delivered to the activity's onActivityResult with code 1004, not to this
                    // fragment.
                    getMenuActivity().startActivityForResult(intent, 1004);
                }
            });

            ViewUtil.setTextView(view, R.id.my_profile_label, "Staff Profile");

            ViewUtil.setTextView(view, R.id.studentName, staffProfile.getName());
            ViewUtil.setTextView(view, R.id.gender, staffProfile.getGender().toString());
            ViewUtil.setTextView(view, R.id.email, staffProfile.getEmail());
            // An empty or missing mobile is shown as "N/A", while email is shown as stored.
            ViewUtil.setTextView(view, R.id.mobile, StringUtil.hasText(staffProfile.getMobile()) ? staffProfile.getMobile() : "N/A");
            // Shows the role's display text from getStaffRole on the enum value, rather than its
            // toString as used on the edit form.
            ViewUtil.setTextView(view, R.id.userRole, staffProfile.getStaffRole().getStaffRole());

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            menu.clear();

            // Other user kinds get an empty menu, so none of the ids handled below can be chosen
            // by them.
            if (isSchoolUser()) {
                addMenuItem(menu, 801, "Send School App", R.drawable.airplane);
                addMenuItem(menu, 339, "Edit Staff", R.drawable.edit);
                addMenuItem(menu, 805, "Set Password", R.drawable.lock_96);
                addMenuItem(menu, 439, "Delete Staff", R.drawable.delete_96);
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // The check runs for every menu item, and the method returns false without acting when
            // offline.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to Edit Staff");
                return false;
            }

            // Read again here, not captured from onCreateView, so the staff selected at click time
            // is used.
            final SchoolUser schoolUser = AppContext.getSelectedStaff();
            // Only the edit branch returns the showPage result; every other branch falls through
            // to return false.
            if (item.getItemId() == 339)
                return AppContext.showPage(StaffEditMenuHandler.class);
            else if (item.getItemId() == 801) {
                // Sending the app and deleting reuse static helpers from
                // StaffMenuHandler.StaffFragment, passing this staff member's id and name or the
                // whole object.
                StaffMenuHandler.StaffFragment.showSchoolAppIntro(getMenuActivity(), UserType.SCHOOL_STAFF, schoolUser.getId(), schoolUser.getName());
            } else if (item.getItemId() == 439) {
                StaffMenuHandler.StaffFragment.showDeleteStaff(getMenuActivity(), schoolUser);
            } else if (item.getItemId() == 805) {
                Bundle extra = new Bundle();
                // Naming this handler makes the set-password page return to these staff details.
                extra.putSerializable("MENU_CLASS", StaffDetailsMenuHandler.class);
                // The user type is fixed to SCHOOL_STAFF here, while the settings page passes the
                // logged-in user's own type.
                extra.putSerializable("MENU_USER_TYPE", UserType.SCHOOL_STAFF);
                extra.putLong("MENU_USER_ID", schoolUser.getId());

                AppContext.showPage(SetPasswordMenuHandler.class, extra, false);
            }

            return false;
        }
    }

}
