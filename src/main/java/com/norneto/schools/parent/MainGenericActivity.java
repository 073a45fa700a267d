/*
 * Provides the parent app's main screen on top of BaseMainActivity and supplies the
 * parent-specific answers it needs: whether someone is logged in, which user details and menu to
 * show, and how to log out. All of these read or clear state in AppContext, not fields of this
 * class. getUserDetails builds the profile header and a DynamicMenu filtered by the selected
 * child. displayMenu first applies any pending ParentNotification by switching the selected child,
 * updating the header and menu icon and opening that notification's menu page. It then runs the
 * app update check and the rating prompt, unless the profile is disabled or deleted.
 */
package com.norneto.schools.parent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import com.norneto.schools.R;
import com.norneto.schools.framework.activity.BaseMainActivity;
import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.framework.modal.AppType;
import com.norneto.schools.framework.modal.UserDetails;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.MenuBuilder;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.ClassType;
import com.norneto.schools.parent.modal.Gender;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.parent.modal.ParentNotification;
import com.norneto.schools.parent.modal.ParentProfile;
import com.norneto.schools.parent.utils.NotificationUtil;
import com.norneto.schools.schooluser.modal.UserType;
import com.norneto.schools.schooluser.util.CropImageUtil;

public class MainGenericActivity extends BaseMainActivity {

    // navigation drawer title
    private CharSequence appTitle;
    // used to store current app title
    private CharSequence curMenuTitle;

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    private DynamicMenu dynamicMenu;

    public MainGenericActivity(){
        // Passing AppType.PARENT tells the base activity which app variant this screen serves.
        super(AppType.PARENT);
    }

    @Override
    public boolean logout(){
        AppContext.deleteParentCache();
        startLoginActivity();
        return false;
    }

    @Override
    public void startLoginActivity(){
        Intent loginIntent = new Intent(MainGenericActivity.this, LoginGenericActivity.class);
        // Clearing the task keeps Back from returning to this screen after logout.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
    }

    @Override
    public boolean isUserLoggedIn(){
        // Login state depends only on whether the cached parent profile has expired.
        return AppContext.getParentProfileCache().isNotExpired();
    }

    @Override
    public UserDetails getUserDetails(){
        ParentProfile parentProfile = AppContext.getParentProfile();
        Parent parent = parentProfile.getParent();

        UserDetails userDetails = new UserDetails();
        userDetails.setUserType(UserType.PARENT);
        userDetails.setUserId(parent.getId());
        userDetails.setUserName(parent.getName());
        userDetails.setUserEmail(parent.getEmail());

        // set user profile image
        String userProfileImageUrl = ParentRESTClient.getInstance().getParentImageUrl(parent);
        userDetails.setUserProfileImageUrl(userProfileImageUrl);

        Child selectedChild = AppContext.getSelectedChild();
        userDetails.setSubProfileUserName(selectedChild.getName());
        String subProfileImageUrl = ParentRESTClient.getInstance().getChildImageUrl(selectedChild);
        userDetails.setSubProfileImageUrl(subProfileImageUrl);

        // Sibling support and the selected child's gender and registered class are passed to
        // MenuBuilder, so the menu matches both the family and the child.
        boolean multipleChildrenSupport = parentProfile.hasSiblings();

        final Gender filterGender = selectedChild.getGender();
        final ClassType filterClass = selectedChild.getRegisteredClassType();
        MenuBuilder menuBuilder = new MenuBuilder(getApplicationContext(), getSupportFragmentManager());
        DynamicMenu dynamicMenu = menuBuilder.getMenu(AppContext.getSchool(), multipleChildrenSupport, filterGender, filterClass);
        userDetails.setDynamicMenu(dynamicMenu);
        return userDetails;
    }

    @Override
    public void displayMenu(){
        ParentNotification parentNotification = AppContext.getParentNotification();
        // A valid pending notification decides which child and page to show. Without one, the
        // current page is just reloaded.
        if (parentNotification != null && NotificationUtil.isValidParentNotification(parentNotification)) {

            Long validChildId = null;
            // Only the first child id in the notification is used. An empty or null list keeps the
            // child already selected.
            if (parentNotification.getChildIds() != null && parentNotification.getChildIds().size() > 0) {
                validChildId = parentNotification.getChildIds().get(0);
            }
            Child instructionChild = null;
            if (validChildId == null) {
                instructionChild = AppContext.getSelectedChild();
            } else {
                instructionChild = AppContext.getParentProfile().getChild(validChildId);
                AppContext.setSelectedChild(instructionChild);
            }
			// Falls back to the selected child when the lookup by id finds no child in the
			// profile.
			if (instructionChild == null) {
				instructionChild = AppContext.getSelectedChild();
			}

			// set child user name and image
			UserDetails userDetails = AppContext.getUserDetails();
            // The header is updated only when AppContext already holds user details.
            if (userDetails != null) {
				userDetails.setSubProfileUserName(instructionChild.getName());

				String subProfileImageUrl = ParentRESTClient.getInstance().getChildImageUrl(instructionChild);
				userDetails.updateSubProfileImageUrl(subProfileImageUrl);
            }


            // update navigation menu icon to reflect selected child
            ParentProfile p = AppContext.getParentProfile();
            // The menu item with id 2 shows a girl or boy icon for the chosen child, and only when
            // the profile has more than one child.
            if (p.getChildren().size() > 1) {
                AppContext.getDynamicMenu().getMenuItemByItemId(2).getActualMenuItem().setIcon(instructionChild.getGender().isFemale() ? R.drawable.profile_girl : R.drawable.profile_boy);
            }

            // Menu id 1 is the page opened when the notification has no type. Otherwise the type's
            // own menu id is used.
            Integer menuId = 1;
            if (parentNotification.getNotificationType() != null) {
                menuId = parentNotification.getNotificationType().getMenuId();
            }

            // The stored notification is cleared before the reload, so a later displayMenu call
            // does not repeat this navigation.
            AppContext.setParentNotification(null);
            AppContext.getDynamicMenu().reloadPage(menuId, true);
        } else {
            // Null-checked because the menu may not be in AppContext yet.
            if (AppContext.getDynamicMenu() != null) {
                AppContext.getDynamicMenu().reloadCurrentPage();
            }
        }


        ParentProfile parentProfile = AppContext.getParentProfile();
        // Disabled or deleted profiles skip both the update check and the rating prompt.
        if (parentProfile != null && (parentProfile.isDisabled() || parentProfile.isDeleted())) {
            return;
        }

        // If app update then dont check for rating
        boolean appUpdated = checkAndUpdateApp(parentNotification);
        // A true result from checkAndUpdateApp skips the rating prompt, so the user never sees
        // both in one pass.
        if (appUpdated) {
            return;
        }

        showRatingDialog(10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base class runs, the result also goes to CropImageUtil, so image crop requests
        // started from this screen are handled here.
        CropImageUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    Context context;
}
