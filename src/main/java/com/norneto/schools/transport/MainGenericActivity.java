/*
 * Hosts the transport app's main screen on top of BaseMainActivity and supplies the session hooks
 * that base class calls. Login state comes from the school user profile cache, and the user card
 * and navigation menu are built from the cached profile. Logout clears that cache and returns to
 * the login screen. displayMenu decides which page to show, giving a pending notification priority
 * over reloading the current page. Activity results are forwarded to CropImageUtil after the base
 * class has handled them.
 */
package com.norneto.schools.transport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.norneto.schools.framework.activity.BaseMainActivity;
import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.framework.modal.AppType;
import com.norneto.schools.framework.modal.UserDetails;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.modal.ParentNotification;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.util.CropImageUtil;
import com.norneto.schools.transport.client.TransportRESTClient;
import com.norneto.schools.transport.menu.MenuBuilder;

public class MainGenericActivity extends BaseMainActivity {
  private DrawerLayout drawerLayout;
  private NavigationView navigationView;
  private CharSequence appTitle, curMenuTitle;

  private DynamicMenu dynamicMenu;
  private Toolbar toolbar;
  Context context;

  public MainGenericActivity() {
    super(AppType.TRANSPORT);
  }

  @Override
  public boolean logout() {
    // The session cache is cleared before the login screen is started, so the old session is gone
    // before the new screen opens.
    AppContext.deleteSchoolUserCache();
    startLoginActivity();
    return false;
  }

  @Override
  public void startLoginActivity() {
    Intent launchActivity = new Intent(this, LoginGenericActivity.class);
    // These are the same flags the login screen uses to open this one: the back stack is cleared
    // so Back can't return to a logged-out main screen.
    launchActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(launchActivity);
    finish();
  }

  @Override
  public boolean isUserLoggedIn() {
    // Login state depends only on whether the cached profile has expired; no server call is made.
    return AppContext.getSchoolUserProfileCache().isNotExpired();
  }

  @Override
  public UserDetails getUserDetails() {
    // Requires a cached profile; every field of the card, the image URL and the menu all come from
    // this one GenericUser.
    GenericUser genericUser = AppContext.getSchoolUserProfile().getSchoolUser();

    UserDetails userDetails = new UserDetails();
    userDetails.setUserType(genericUser.getUserType());
    userDetails.setUserId(genericUser.getUserId());
    userDetails.setUserName(genericUser.getName());
    userDetails.setUserEmail(genericUser.getEmail());

    String imageUrl = TransportRESTClient.getInstance().getSchoolUserImageUrl(genericUser);
    userDetails.setUserProfileImageUrl(imageUrl);

    // The menu is rebuilt on each call from the cached school and the user, using the application
    // context and this activity's fragment manager.
    userDetails.setDynamicMenu(new MenuBuilder(this.getApplicationContext(), this.getSupportFragmentManager()).getMenu(AppContext.getSchool(), genericUser));
    return userDetails;
  }

  @Override
  public void displayMenu() {
    // Page 1 is the fallback when there is no notification type to take a menu id from.
    int menuId = 1;
    ParentNotification parentNotification = AppContext.getParentNotification();
    if (parentNotification != null) {// if a notification is clicked
      if (parentNotification.getNotificationType() != null) {
        menuId = parentNotification.getNotificationType().getMenuId();
      }
      // Cleared before the reload so the same notification is acted on only once; the local copy
      // is still passed to checkAndUpdateApp below.
      AppContext.setParentNotification(null);
      AppContext.getDynamicMenu().reloadPage(menuId, true);
    } else if (AppContext.getDynamicMenu() != null) {
      // Without a pending notification, the current page is reloaded only when a menu already
      // exists.
      AppContext.getDynamicMenu().reloadCurrentPage();
    }
    checkAndUpdateApp(parentNotification);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Shows each new location as a "latitude longitude" toast in the given context; the other
   * LocationListener callbacks do nothing.
   */
  class CustomLocationListener implements LocationListener {
    private Context m_context;

    public CustomLocationListener(Context context) {
      m_context = context;
    }

    @Override
    public void onLocationChanged(Location location) {
      String message = location.getLatitude() + " " + location.getLongitude();
      Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status,
                                Bundle arg2) {
    }
  }

  @Override
  @SuppressLint("NewApi")
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // super runs first, then CropImageUtil receives the same request code, result code and intent.
    CropImageUtil.onActivityResult(this, requestCode, resultCode, intent);
  }

}
