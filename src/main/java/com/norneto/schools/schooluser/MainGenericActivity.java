/*
 * Ties the shared main screen to the school user session. Logged-in state comes from the profile
 * cache, and user details and the menu come from the cached profile. Logout clears that cache and
 * opens the login screen in a fresh task. On each menu display, a pending notification page or the
 * current page is reloaded, and then the app update check runs.
 */
package com.norneto.schools.schooluser;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.norneto.schools.framework.activity.BaseMainActivity;
import com.norneto.schools.framework.modal.AppType;
import com.norneto.schools.framework.modal.UserDetails;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.modal.ParentNotification;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.menu.MenuBuilder;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;
import com.norneto.schools.schooluser.util.CropImageUtil;

/**
 * Main screen of the school user app. Its menu is built from the school's switches and the
 * logged-in user's type and permissions.
 */
public class MainGenericActivity extends BaseMainActivity {

    public MainGenericActivity() {
        // Passes the SCHOOL app type up, so the base activity treats this as the school user app.
        super(AppType.SCHOOL);
    }

    @Override
    public boolean logout() {
        // The cache is cleared before the login screen opens, so isUserLoggedIn reports false from
        // then on.
        AppContext.deleteSchoolUserCache();
        startLoginActivity();
        return false;
    }

    @Override
    public void startLoginActivity() {
        Intent loginIntent = new Intent(this, LoginGenericActivity.class);
        // Clears the task so Back from the login screen cannot return to this screen.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
    }

    @Override
    public boolean isUserLoggedIn() {
        return AppContext.getSchoolUserProfileCache().isNotExpired();
    }

    @Override
    public UserDetails getUserDetails() {
        // Expects a cached profile with a school user. Both are dereferenced without null checks.
        SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
        GenericUser schoolUser = schoolUserProfile.getSchoolUser();

        UserDetails userDetails = new UserDetails();
        userDetails.setUserType(schoolUser.getUserType());
        userDetails.setUserId(schoolUser.getUserId());
        userDetails.setUserName(schoolUser.getName());
        userDetails.setUserEmail(schoolUser.getEmail());
        userDetails.setUserProfileImageUrl(SchoolUserRESTClient.getInstance().getSchoolUserImageUrl(schoolUser));

        MenuBuilder menuBuilder = new MenuBuilder(getApplicationContext(), getSupportFragmentManager());
        // The menu is built from the school, the user and the user's permissions. Different users
        // at one school can therefore see different menus.
        userDetails.setDynamicMenu(menuBuilder.getMenu(AppContext.getSchool(), schoolUser, schoolUserProfile.getUserPermissions()));
        return userDetails;
    }

    @Override
    public void displayMenu() {
        // A pending notification opens its page (page 1 when it has no type) and is then cleared.
        ParentNotification parentNotification = AppContext.getParentNotification();
        if (parentNotification != null) {
            int menuId = 1;
            if (parentNotification.getNotificationType() != null) {
                menuId = parentNotification.getNotificationType().getMenuId();
            }
            // The notification is cleared before the reload, so later displays do not reopen its
            // page.
            AppContext.setParentNotification(null);
            AppContext.getDynamicMenu().reloadPage(menuId, true);
        } else if (AppContext.getDynamicMenu() != null) {
            AppContext.getDynamicMenu().reloadCurrentPage();
        }

        // A disabled or deleted account gets no update check.
        SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
        if (schoolUserProfile != null && (schoolUserProfile.isDisabled() || schoolUserProfile.isDeleted())) {
            return;
        }
        // The notification, which may be null, is passed on to the update check.
        checkAndUpdateApp(parentNotification);
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first. The crop helper then gets the same request code
        // so it can handle an image crop.
        CropImageUtil.onActivityResult(this, requestCode, resultCode, data);
    }
}
