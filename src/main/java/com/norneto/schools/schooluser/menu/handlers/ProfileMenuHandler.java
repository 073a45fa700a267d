/*
 * Shows the signed-in school user's profile as a menu page and lets the user start changing it.
 * The handler only supplies a new ProfileFragment. The fragment reads the profile from AppContext
 * each time its view or menu is built, so it always shows the profile that is current at that
 * moment. From the view, the user can launch an image chooser for a new picture. From the options
 * menu, the user can open the edit page, which depends on the user's role and on a network
 * connection.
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
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.theartofdev.edmodo.cropper.CropImage;

public class ProfileMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ProfileMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ProfileFragment();
    }

    public static class ProfileFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            View view = layoutInflater.inflate(R.layout.fragment_school_user_profile2, viewGroup, false);

            // Both the view and the menu read the user through AppContext.getSchoolUserProfile(),
            // so a profile must already be loaded before this page is built.
            GenericUser staffUser = AppContext.getSchoolUserProfile().getSchoolUser();

            ImageView img = (ImageView) view.findViewById(R.id.profile_picture);
            SchoolUserRESTClient client = SchoolUserRESTClient.getInstance();
            String imgUrl = client.getSchoolUserImageUrl(staffUser);
            ImageUtil.loadScaledImage(img, imgUrl);

            ImageView imageEdit = (ImageView) view.findViewById(R.id.profile_picture_edit);
            imageEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // startActivityForResult is called on the menu activity, so the chooser's
                    // result is delivered to that activity, not to this fragment, under request
                    // code 1005.
                    Intent chooserIntent = CropImage.getPickImageChooserIntent(getMenuActivity());
                    getMenuActivity().startActivityForResult(chooserIntent, 1005);
                }
            });
            ViewUtil.setTextView(view, R.id.studentName, staffUser.getName());
            ViewUtil.setTextView(view, R.id.gender, staffUser.getGender().toString());
            ViewUtil.setTextView(view, R.id.email, staffUser.getEmail());
            // A missing or empty mobile number shows as N/A instead of a blank field.
            ViewUtil.setTextView(view, R.id.mobile, StringUtil.hasText(staffUser.getMobile()) ? staffUser.getMobile() : "N/A");

            // Staff see their first role and fall back to the user type name when the role list is
            // empty; for example, roles [] shows the type string. Everyone else always sees the
            // type name.
            if(staffUser.getUserType().isSchoolStaff()){
                String role = staffUser.getRoles().size() > 0 ? staffUser.getRoles().get(0) : staffUser.getUserType().getType();
                ViewUtil.setTextView(view, R.id.userRole, role);
            }else{
                ViewUtil.setTextView(view, R.id.userRole, staffUser.getUserType().getType());
            }



            if (staffUser.getUserType().isTeacher()) {
                DebugViewUtil.showTeacherProfileReadonly(this, view, AppContext.getSchoolUserProfile().getAssignedClasses());
            }
            return view;
        }


        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            GenericUser user = AppContext.getSchoolUserProfile().getSchoolUser();
            // Only school admins and teachers get the Edit Profile item; 343 is the id that
            // processMenuItemSelected matches.
            if (user.hasSchoolAdminRole() || user.getUserType().isTeacher())
                addMenuItem(menu, 343, "Edit Profile", R.drawable.edit);
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // The connection check runs before the id test, so without a network any item selected
            // here shows the popup and returns false.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to Edit Profile");
                return false;
            }

            if (item.getItemId() == 343) {
                // The result of showPage is returned as this method's handled flag.
                return AppContext.showPage(ProfileEditMenuHandler.class);
            }

            return false;
        }
    }
}
