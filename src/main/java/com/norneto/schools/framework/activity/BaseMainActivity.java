/*
 * Base main screen shared by the parent, school and transport apps. onCreate sends a logged-out
 * user to login; otherwise it picks a layout from the app and user type, fills the drawer header
 * from the subclass's UserDetails, and builds the drawer menu from that user's DynamicMenu. It
 * then asks for permissions and registers the device for push messages. That path runs from
 * registerInBackground to the Firebase token, then a delayed background task, then registerDevice
 * and a REST call, and RegisterDeviceResponseHandler caches the result. MQTT subscription starts
 * at the same time. onResume registers a broadcast receiver and schedules text-to-speech, and
 * onPause undoes both, so the two must stay paired.
 */
package com.norneto.schools.framework.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.norneto.schools.R;
import com.norneto.schools.framework.client.GsonHttpResponseHandler;
import com.norneto.schools.framework.dialog.RatingDialog;
import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.framework.menu.DynamicMenuItem;
import com.norneto.schools.framework.menu.DynamicMenuItemCallback;
import com.norneto.schools.framework.modal.AppType;
import com.norneto.schools.framework.modal.AppUpdate;
import com.norneto.schools.framework.modal.GCMRegistration;
import com.norneto.schools.framework.modal.UserDetails;
import com.norneto.schools.framework.spec.Speakable;
import com.norneto.schools.framework.utils.MQTTUtil;
import com.norneto.schools.framework.utils.PermissionsUtil;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.messenger.notification.NotificationProcessor;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.logging.LogExceptionHandler;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.ParentNotification;
import com.norneto.schools.parent.modal.School;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.utils.NotificationUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.UserType;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * Subclasses supply the login check, login screen, content display, user details and logout;
 * speakText fulfils Speakable through the shared text-to-speech engine.
 */
public abstract class BaseMainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        Speakable, Constants {
    /**
     * Title of the last chosen menu item, shown in the toolbar while the drawer is closed.
     */
    private CharSequence curMenuTitle;
    /**
     * Title shown while the drawer is open; fixed to the short title in onCreate.
     */
    private CharSequence appTitle;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private DynamicMenu dynamicMenu;
    /**
     * Application context set lazily by initContext; onPause unregisters the receiver through it
     * and cancelNotification looks up the notification service through it.
     */
    private Context context;
    /**
     * Non-null only between the delayed init after onResume and the shutdown in onPause, so every
     * use checks for null.
     */
    private TextToSpeech textToSpeech;
    private AppType appType;
    private PermissionsUtil permissionsUtil;
    /**
     * Holds the pending text-to-speech init so onPause can cancel it before it fires.
     */
    private final Handler ttsHandler = new Handler();

    /**
     * The app type chosen by the subclass drives the layout choice, the permission set and the key
     * of the cached device registration.
     */
    public BaseMainActivity(AppType appType) {
        this.appType = appType;
    }

    public PermissionsUtil getPermissionsUtil() {
        return permissionsUtil;
    }

    /**
     * Uses the school name when a school with a name is in AppContext, else falls back to the
     * activity title.
     */
    public CharSequence getShortTitle() {
        School school = AppContext.getSchool();
        CharSequence shortTitle = school != null ? school.getName() : null;
        if (shortTitle == null) shortTitle = super.getTitle();
        return shortTitle;
    }

    /**
     * Re-registers this activity as the menu activity on every call, not just the first, and
     * returns the application context rather than the activity.
     */
    protected Context initContext() {
        if (context == null)
            context = this.getApplicationContext();
        AppContext.setMenuActivity(this);
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops before any layout is set, so none of the fields below are initialised for a
        // logged-out user.
        if (!isUserLoggedIn()) {
            startLoginActivity();
            return;
        }

        final UserDetails userDetails = getUserDetails();

        permissionsUtil = new PermissionsUtil(appType, this);
        // Teacher or school-user layout first, then overridden by app type: a teacher in the
        // parent app still gets the parent layout.
        int mainViewResId = userDetails.getUserType().isTeacher() ? R.layout.activity_main_teacher : R.layout.activity_main_school_user;
        if (appType.isParentApp()) {
            mainViewResId = R.layout.activity_main_parent;
        } else if (appType.isTrasApp()) {
            mainViewResId = R.layout.activity_main_transport;
        }

        setContentView(mainViewResId);
        // Only these three app types have a bottom bar in their layout to bind.
        if (appType.isSchoolApp() || appType.isParentApp() || appType.isTrasApp()) {
            BottomNavigationView navView = findViewById(R.id.bottom_navigation_bar);
            ViewUtil.bindSchoolUserBottomMenu(navView);
        }

        // Reads any notification carried by the launching intent before the UI is built.
        NotificationUtil.parseNotification(getIntent());

        if (getWindow() != null)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initContext();

        // Both titles start equal; they diverge once a menu item sets curMenuTitle.
        appTitle = curMenuTitle = getShortTitle();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        navigationView = findViewById(R.id.navigation_view);
        // A null tint list keeps the menu icons in their own drawable colours.
        navigationView.setItemIconTintList(null);
        View headerView = navigationView.getHeaderView(0);
        TextView username = headerView.findViewById(R.id.username);
        TextView email = headerView.findViewById(R.id.email);
        ImageView profileImage = headerView.findViewById(R.id.profile_image);
        ImageView profileImageEdit = headerView.findViewById(R.id.profile_image_edit);
        // Hands the header views to userDetails before the update calls below use it.
        userDetails.setProfileImage(profileImage);
        userDetails.setUsername(username);
        userDetails.setSubProfileText(email);
        username.setText(userDetails.getUserName());
        // In the parent app the second header line is the child's name prefixed with ">> "; a name
        // N shows as ">> N".
        if (appType.isParentApp()) {
            String subProfileText = userDetails.getSubProfileUserName();
            String subProfileDisplayText = ">> " + subProfileText;
            userDetails.updateSubProfileText(subProfileDisplayText);

            ImageView subProfileImage = headerView.findViewById(R.id.child_profile_image);
            ImageUtil.loadImage(subProfileImage, userDetails.getSubProfileImageUrl());
            userDetails.setSubProfileImage(subProfileImage);
            // Tapping the child image opens a popup of the same image URL, titled with the child's
            // name.
            subProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imageUrl = userDetails.getSubProfileImageUrl();
                    String title = userDetails.getSubProfileUserName();
                    ImageUtil.showImagePopup(imageUrl, title);
                }
            });

            // Needs a school in AppContext here. The edit icon is shown only when the school
            // allows parents to update, and its picker result returns with request code 1001.
            if (AppContext.getSchool().isAllowParentsToUpdate()) {
                ImageView subProfileImageEdit = headerView.findViewById(R.id.child_profile_image_edit);
                ViewUtil.showViews(subProfileImageEdit);
                subProfileImageEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chooser from the cropping library that offers camera and gallery
                        // sources.
                        Intent imageChooserIntent = CropImage.getPickImageChooserIntent(BaseMainActivity.this);
                        startActivityForResult(imageChooserIntent, 1001);
                    }
                });
            }
        } else {
            // Outside the parent app the second header line is the user's email.
            userDetails.updateSubProfileText(userDetails.getUserEmail());
        }

        TextView poweredByView = headerView.findViewById(R.id.powered_by);
        // Not every header layout has this label, hence the null check.
        if (poweredByView != null) poweredByView.setText(Html.fromHtml("<small>Powered by</small> <b>Campus Bridge</b>"));

        // Loaded for every app type, but the tap and edit handlers below are wired only for the
        // listed ones.
        ImageUtil.loadImage(profileImage, userDetails.getUserProfileImageUrl());
        // Reads the type from AppContext rather than the field. Picks from here return with
        // request code 1002 in the parent app and 1008 in the school and transport apps.
        if (AppContext.getAppType().isParentApp()) {
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imageUrl = userDetails.getUserProfileImageUrl();
                    String title = userDetails.getUserName();
                    ImageUtil.showImagePopup(imageUrl, title);
                }
            });

            profileImageEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent imageChooserIntent = CropImage.getPickImageChooserIntent(BaseMainActivity.this);
                    startActivityForResult(imageChooserIntent, 1002);
                }
            });
        } else if (AppContext.getAppType().isSchoolApp() || AppContext.getAppType().isTrasApp()) {
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imageUrl = userDetails.getUserProfileImageUrl();
                    String title = userDetails.getUserName();
                    ImageUtil.showImagePopup(imageUrl, title);
                }
            });

            profileImageEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent imageChooserIntent = CropImage.getPickImageChooserIntent(BaseMainActivity.this);
                    startActivityForResult(imageChooserIntent, 1008);
                }
            });
        }

        // Menu and user details are published to AppContext so other screens can reach them.
        dynamicMenu = userDetails.getDynamicMenu();
        AppContext.setDynamicMenu(dynamicMenu);
        AppContext.setUserDetails(userDetails);

        Menu menu = navigationView.getMenu();
        SetTitleCallback setTitleCallback = new SetTitleCallback();
        LogoutCallback logoutCallback = new LogoutCallback();
        List<DynamicMenuItem> menuItems = dynamicMenu.getMenuItems();
        // Each dynamic item becomes a drawer item with its own group and item id at order 0.
        // Logout items get LogoutCallback and all others get SetTitleCallback.
        for (DynamicMenuItem dynamicMenuItem : menuItems) {
            MenuItem actualMenuItem = menu.add(dynamicMenuItem.getGroupId(), dynamicMenuItem.getItemId(), 0, dynamicMenuItem.getTitle());
            dynamicMenuItem.setActualMenuItem(actualMenuItem);
            if (dynamicMenuItem.isLogoutMenu()) {
                dynamicMenuItem.setDynamicMenuItemCallback(logoutCallback);
            } else {
                dynamicMenuItem.setDynamicMenuItemCallback(setTitleCallback);
            }
            // Looks up the icon by drawable name; 0 means no drawable of that name exists, and the
            // item then has no icon.
            int iconResId = getResources().getIdentifier(dynamicMenuItem.getIcon(), "drawable", getPackageName());
            if (iconResId != 0) actualMenuItem.setIcon(iconResId);
        }

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Closes the drawer and silences speech before any screen change.
                        stopInProgressActivities();
                        DynamicMenuItem dynamicMenuItem = dynamicMenu.getMenuItemByItemId(menuItem.getItemId());
                        // Only items known to the dynamic menu with a handler are selected and
                        // dispatched. An unknown id shows a short popup with the id and returns
                        // false, so the item is not checked.
                        if (dynamicMenuItem != null && dynamicMenuItem.getMenuHandler() != null) {
                            dynamicMenu.setSelectedActualMenuItem(menuItem);
                            return dynamicMenuItem.getMenuHandler().handle(menuItem);
                        } else {
                            AppContext.shortTermPopup("Somethings Wrong - " + menuItem.getItemId());
                            return false;
                        }
                    }
                }
        );

        drawerLayout = findViewById(R.id.drawer);
        // app_name serves as both the open and close accessibility description.
        ActionBarDrawerToggle actionBarDrawerToggle =
                new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                        R.string.app_name, R.string.app_name) {

                    /**
                     * Called when a drawer has settled in a completely closed
                     * state.
                     */
                    public void onDrawerClosed(View view) {
                        DebugViewUtil.hideKeyboard(BaseMainActivity.this);
                        // On close the toolbar shows the current section; on open it shows the app
                        // title.
                        toolbar.setTitle(curMenuTitle);
                        super.onDrawerClosed(view);
                    }

                    /**
                     * Called when a drawer has settled in a completely
                     * open state.
                     */
                    public void onDrawerOpened(View drawerView) {
                        DebugViewUtil.hideKeyboard(BaseMainActivity.this);
                        toolbar.setTitle(appTitle);
                        super.onDrawerOpened(drawerView);
                    }
                };
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        // Checks login again and then lets the subclass show its content.
        displayMenuInternal();

        // Registration runs here only when checkAndRequestPermissions returns true and a
        // connection exists; otherwise onRequestPermissionsResult can start it after the user
        // answers.
        if (permissionsUtil.checkAndRequestPermissions()) {
            if (AppContext.hasInternetConnection())
                registerInBackground(userDetails.getUserType(), userDetails.getUserId());
        }

        // MQTT subscription does not wait on the permission result.
        registerMQTTService(userDetails);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Same registration path as onCreate, taken once the permission answer comes back and the
        // helper returns true.
        if (permissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            if (AppContext.hasInternetConnection()) {
                UserDetails userDetails = getUserDetails();
                registerInBackground(userDetails.getUserType(), userDetails.getUserId());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The settings item is consumed without doing anything.
        if (menuItem.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Called before navigation and on back, so neither an open drawer nor ongoing speech outlives
     * the action.
     */
    public void stopInProgressActivities() {
        safeCloseDrawer();
        safeStopSpeaking();
    }

    @Override
    public void onBackPressed() {
        stopInProgressActivities();
        // A visible fragment that implements OnBackPressed takes over the whole back press.
        Fragment visibleFragment = getVisibleFragment();
        if (visibleFragment != null && visibleFragment instanceof OnBackPressed) {
            ((OnBackPressed) visibleFragment).onBackPressed();
            return;
        }
        // finish() does not return, so the back-stack checks below still run for this event.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        }
        // With three entries only one is popped and the activity stays; with none, finish() and
        // the default back handling both run.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the first visible fragment in the manager's list order, or null when none is visible
     * or the list is null.
     */
    public Fragment getVisibleFragment(){
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if(fragments != null)
            for(Fragment fragment : fragments){
                if(fragment != null && fragment.isVisible())
                    return fragment;
            }
        return null;
    }

    protected void registerInBackground(final UserType userType, final Long userId) {
        // A cached token triggers registration right away, and the current token is still fetched
        // below.
        final String prevDeviceRegistrationId = AppContext.getFirebaseToken();
        if(StringUtil.hasText(prevDeviceRegistrationId)) {
            registerInBackgroundInternal(userType, userId);
        }

        // Passing the activity scopes the listener to it, so it is dropped when the activity
        // stops.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    public static final String TAG = "SU.Firebase";
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        final String token = instanceIdResult.getToken();
                        Logger.info(TAG, "addOnSuccessListener - Refreshed token=" + token);
                        // Same token as the cached one: registration already ran above with it.
                        if(prevDeviceRegistrationId != null && prevDeviceRegistrationId.equals(token)) {
                            //Don't try to register again
                            return;
                        }
                        // A new or first token is cached and registration follows 8 seconds later,
                        // posted through a handler on the thread that runs this listener.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppContext.setFirebaseToken(token);
                                Logger.info(TAG, "Successfully Cached Firebase token=" + token);
                                //Register in background after some delay
                                registerInBackgroundInternal(userType, userId);
                            }
                        }, 8000L);

                    }
                });
    }

    protected void registerInBackgroundInternal(final UserType userType, final Long userId) {
        // The task reads the token from AppContext when it runs, not when it is created, so it
        // uses whatever was cached last.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                String deviceRegistrationId = null;
                try {
                    deviceRegistrationId = AppContext.getFirebaseToken();
                    // With no cached token it only reports an error and registers nothing.
                    if(StringUtil.hasNoText(deviceRegistrationId)) {
                        LogExceptionHandler.sendErrorSync("Unable to register Device - userType=" + userType +
                                "; userId=" + userId + "; deviceRegistrationId=" + deviceRegistrationId +
                                "; msg=No Firebase Token");
                    } else {
                        Log.d("campusbridge.p.REG", "registerInBackground - userType=" + userType + "; userId=" + userId + "; deviceRegistrationId=" + deviceRegistrationId);

                        // The message is returned only for logging.
                        msg = "Device registered, registration ID=" + deviceRegistrationId;

                        registerDevice(userType, userId, deviceRegistrationId);
                    }
                } catch (Exception ex) {
                    msg = "Error :" + ex.getMessage();
                    Log.d("campusbridge.p.REG", msg);
                    LogExceptionHandler.sendErrorSync("Unable to register Device - userType=" + userType +
                                                        "; userId=" + userId + "; deviceRegistrationId=" + deviceRegistrationId +
                                                        "; msg=" + msg, ex);
                }
                Log.d("campusbridge.p.REG", "AsyncTask completed: " + msg);
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Logs the same line whatever the outcome in doInBackground.
                Log.d("campusbridge.p.REG", "Registered with GCM Server.");
            }
        }.execute(null, null, null);
    }

    protected void registerDevice(UserType userType, Long userId, String deviceRegistrationId) {
        // Cached registration keyed by app type, user type and user id. It is skipped only when
        // both the token and the app version match the cache; for example, the same token with a
        // new app version registers again, and so does no cache at all.
        GCMRegistration gcmRegistration = AppContext.getGCMRegistration(appType, userType, userId);
        boolean deviceRegistrationIdUnchanged = gcmRegistration != null && gcmRegistration.getDeviceRegistrationId() != null &&
                gcmRegistration.getDeviceRegistrationId().equals(deviceRegistrationId);
        boolean appVersionUnchanged = gcmRegistration != null && gcmRegistration.getAppVersionCode() != null &&
                gcmRegistration.getAppVersionCode().equals(LogExceptionHandler.APP_VERSION_CODE);
        // Filled only for the skip log line.
        String appVersionCode = null;
        if(deviceRegistrationIdUnchanged && appVersionUnchanged) {
            appVersionCode = gcmRegistration.getAppVersionCode();
            Log.d("campusbridge.p.REG", "Skipping device re-registration - userType=" + userType + "; userId=" + userId + "; deviceRegistrationId=" + deviceRegistrationId +
                    "; appVersionCode=" + appVersionCode);
            return;
        }
        // The Android ID is the device id; both it and the token must be non-null to register.
        String deviceId = Settings.Secure.getString(this.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if(deviceId != null && deviceRegistrationId != null) {
            registerDevice(userType, userId, deviceId, deviceRegistrationId, LogExceptionHandler.APP_VERSION_CODE);
        } else {
            LogExceptionHandler.sendErrorSync("Unable register Device - userType=" + userType +
                    "; userId=" + userId + "; deviceId=" + deviceId + "; deviceRegistrationId=" + deviceRegistrationId);
        }
    }

    /**
     * Parents register through the parent client and all other user types through the school-user
     * client; both share the same response handler.
     */
    public void registerDevice(UserType userType, Long userId, String deviceId, String deviceRegistrationId, String appVersionCode) {
        if (userType.isParent())
            ParentRESTClient.getInstance().registerDevice(userId, deviceId, deviceRegistrationId, new RegisterDeviceResponseHandler(userType, userId, deviceId, deviceRegistrationId, appVersionCode));
        else
            SchoolUserRESTClient.getInstance().registerDevice(userType, userId, deviceId, deviceRegistrationId, new RegisterDeviceResponseHandler(userType, userId, deviceId, deviceRegistrationId, appVersionCode));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume and unregistered in onPause; mMessageReceiver refreshes the
        // content on each broadcast.
        NotificationProcessor.registerInternal(initContext(), mMessageReceiver, AppContext.getMainActivityBroadcastReceiver());

        // Engine creation is delayed by 8 seconds, so speakText does nothing until then.
        initTextToSpeech();
    }

    protected void initTextToSpeech() {
        ttsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Skips creation if an engine already exists.
                    if (textToSpeech == null) {
                        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                            @Override
                            public void onInit(int i) {
                                // Sets UK English only when init did not report ERROR and the
                                // engine still exists.
                                final boolean success = i != TextToSpeech.ERROR;
                                if (success & textToSpeech != null)
                                    textToSpeech.setLanguage(Locale.UK);
                            }
                        });
                        // 0.65 is slower than the normal rate of 1.0.
                        textToSpeech.setSpeechRate(0.65f);
                    }
                } catch (Exception e) {
                }
            }
        }, 8000);
    }

    @Override
    protected void onPause() {
        // Cancels a pending init so no engine is created after the pause.
        ttsHandler.removeCallbacksAndMessages(null);
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        // context is set by initContext in onResume, which pairs this unregister with that
        // register.
        context.unregisterReceiver(mMessageReceiver);

        super.onPause();
    }

    /**
     * Subclass hook deciding, here and in displayMenuInternal, whether to continue or go to login.
     */
    public abstract boolean isUserLoggedIn();

    public abstract void startLoginActivity();

    public abstract void displayMenu();

    /**
     * Must return the logged-in user; onCreate relies on it being non-null once isUserLoggedIn is
     * true.
     */
    public abstract UserDetails getUserDetails();

    /**
     * Adds nothing to the superclass; the picker request codes 1001, 1002 and 1008 started above
     * arrive here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this class adds no options menu items.
        return true;
    }

    @Override
    public void speakText(String text) {
        if (textToSpeech != null) {
            if (textToSpeech.isSpeaking())
                textToSpeech.stop();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String sentId = String.valueOf(System.currentTimeMillis());
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, sentId);
            } else {
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    public abstract boolean logout();

    /**
     * Carries the registration values to the reply. A successful reply caches them, so the next
     * registerDevice call with the same token and version is skipped.
     */
    public class RegisterDeviceResponseHandler extends GsonHttpResponseHandler<SimpleResponse> {
        private UserType userType;
        private Long userId;
        private String deviceId;
        private String deviceRegistrationId;
        private String appVersionCode;

        public RegisterDeviceResponseHandler(UserType userType, Long userId, String deviceId, String deviceRegistrationId, String appVersionCode) {
            super(SimpleResponse.class);
            this.userType = userType;
            this.userId = userId;
            this.deviceId = deviceId;
            this.deviceRegistrationId = deviceRegistrationId;
            this.appVersionCode = appVersionCode;
        }

        @Override
        public void onSuccess(int i, Header[] headers, String rawJsonResponse, SimpleResponse simpleResponse) {
            // Builds the cache entry from the values sent, not from anything in the response.
            GCMRegistration gcmRegistration = new GCMRegistration(userType, userId, deviceId, deviceRegistrationId, appVersionCode);
            AppContext.setGCMRegistrationCache(appType, userType, userId, gcmRegistration);
            Logger.info("campusbridge.p.RESTClient", "RegisterDeviceResponseHandler received rawJsonResponse=" + rawJsonResponse +
                    "; set cache for gcmRegistration=" + gcmRegistration);
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, String rawJsonResponse, SimpleResponse simpleResponse) {
            // Failure only logs and leaves the cache unchanged, so the next attempt registers
            // again.
            Logger.info("campusbridge.p.RESTClient", "RegisterDeviceResponseHandler received rawJsonResponse=" + rawJsonResponse);
        }
    }

    /**
     * Errors from the engine are swallowed so callers such as back handling carry on.
     */
    public void safeStopSpeaking() {
        try {
            if (textToSpeech != null) {
                if (textToSpeech.isSpeaking())
                    textToSpeech.stop();
            }
        } catch(Exception e) {}
    }

    /**
     * Closes any open drawer; a drawer not yet set up is ignored.
     */
    public void safeCloseDrawer() {
        try {
            if(drawerLayout != null) {
                drawerLayout.closeDrawers();
            }
        } catch(Exception e) {}
    }

    /**
     * Relies on context set by initContext; a failure is only logged.
     */
    protected void cancelNotification(int notificationId) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        } catch(Exception e) {
            Log.e("campusbridge.p.UI", "Unable to clear notification : " + e.getMessage());
        }
    }

    /**
     * A non-empty param becomes the title, else the item's own title; for example, a null param
     * gives the item title. Only the matching drawer item stays checked.
     */
    class SetTitleCallback implements DynamicMenuItemCallback {
        @Override
        public boolean execute(DynamicMenuItem dynamicMenuItem, String param) {
            curMenuTitle = !StringUtil.hasText(param) ? dynamicMenuItem.getTitle() : param;
            toolbar.setTitle(curMenuTitle);
            if (navigationView != null && dynamicMenuItem.getActualMenuItem() != null) {
                // Walks the whole drawer menu so any earlier selection is cleared.
                int size = navigationView.getMenu().size();
                for (int i = 0; i < size; i++) {
                    MenuItem item = navigationView.getMenu().getItem(i);
                    if(item.getItemId() == dynamicMenuItem.getActualMenuItem().getItemId()) {
                        item.setChecked(true);
                    } else {
                        item.setChecked(false);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Hands logout to the subclass and returns its result to the menu handler.
     */
    class LogoutCallback implements DynamicMenuItemCallback {
        @Override
        public boolean execute(DynamicMenuItem dynamicMenuItem, String param) {
            return logout();
        }
    }

    /**
     * Each broadcast re-runs displayMenuInternal, which may send a logged-out user to login.
     * Errors are reported with the current parent notification.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                displayMenuInternal();
            } catch(Exception e) {
                LogExceptionHandler.sendErrorSync("Error Processing BroadcastReceiver Event to Main Activity - " + AppContext.getParentNotification(), e);
            }
        }
    };

    protected void displayMenuInternal() {
        if(!isUserLoggedIn()) {
            startLoginActivity();
            return;
        }
        displayMenu();
    }

    /**
     * Returns whether an update is needed. A notification of upgrade type always shows the dialog,
     * with its forced flag and its message if non-empty. Otherwise the cached AppUpdate decides,
     * and only a forced update shows the dialog; a non-forced one returns true without a dialog.
     */
    protected boolean checkAndUpdateApp(ParentNotification parentNotification) {
        boolean upgradeRequired = false;
        boolean forceUpdateFlag = false;
        String title = "Software update Available";
        String message = "A new version of this app is available for download which is faster and more reliable than ever. Click on the below button to go to the App Store and get the update.";

        boolean appUpgradationSentByNotification = false;
        if(parentNotification != null && parentNotification.getNotificationType() != null &&
                parentNotification.getNotificationType().isAppUpgrade()) {
            appUpgradationSentByNotification = true;
            upgradeRequired = true;
            forceUpdateFlag = parentNotification.isForceAppUpgrade();

            if(StringUtil.hasText(parentNotification.getMessage()))
                message = parentNotification.getMessage();
        }

        if(!upgradeRequired) {
            AppUpdate appUpdate = AppContext.getAppUpdate();
            if(appUpdate != null) {
                if (appUpdate.requiresUpdate()) {
                    forceUpdateFlag = appUpdate.requiresForceUpdate();
                    upgradeRequired = true;
                }
            }
        }

        // Example: no notification and AppUpdate needing a non-forced update gives false || false,
        // so no dialog but a true result.
        if((appUpgradationSentByNotification && upgradeRequired) || forceUpdateFlag) {
            updateApp(title, message, forceUpdateFlag);
        }

        return upgradeRequired || forceUpdateFlag;
    }

    /**
     * Same dialog with the default title and message.
     */
    protected void updateApp(boolean forceUpdateFlag) {
        String title = "Software update Available";
        String message = "A new version of this app is available for download which is faster and more reliable than ever. Click on the below button to go to the App Store and get the update.";
        updateApp(title, message, forceUpdateFlag);
    }

    /**
     * The dialog cannot be cancelled by back or outside taps. A forced update has no Cancel
     * button, so Update is its only action.
     */
    private void updateApp(String title, String message, boolean forceUpdateFlag) {
        final String packageName = AppContext.getContext().getPackageName();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        if(!forceUpdateFlag) {
            alertDialogBuilder.setNegativeButton("Cancel", null);
        }
        alertDialogBuilder.setPositiveButton("Update",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        try {
                            // Tries the store app first; if no activity handles the market URI, it
                            // opens the store's web page for the same package.
                            Uri uri = Uri.parse("market://details?id=" + AppContext.getContext().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // Opens the store as a separate document and task that is not kept in
                            // history.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                });
        alertDialogBuilder.create().show();
    }

    /**
     * Shows the dialog for session 1.
     */
    public void showRatingDialog() {
        showRatingDialog(1);
    }

    /**
     * Passes the session number and a threshold of 4 to the rating dialog. Submitted feedback is
     * always logged and is sent to the server only from the parent app, under the parent's id.
     */
    public void showRatingDialog(int session) {
        new RatingDialog.Builder(this)
                .session(session)
                .threshold(4)
                .ratingBarColor(R.color.yellow)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        Logger.info("Feedback:" + feedback);
                        if(AppContext.getAppType().isParentApp()) {
                            LogExceptionHandler.sendParentFeedback(AppContext.getParentProfile().getParent().getId(), feedback);
                        }
                    }
                }).build().show();
    }

    /**
     * Subscribes only when the school shows the messenger. The subscription runs off the main
     * thread and reports its own errors; the outer catch reports failures before the task starts,
     * such as from reading the school.
     */
    public void registerMQTTService(final UserDetails userDetails) {
        try {
            if (AppContext.getSchool().isShowMessenger()) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        String msg = "MQTT Registration successful !!";
                        try {
                            MQTTUtil.subscribe(userDetails);
                        } catch (Exception ex) {
                            msg = "MQTT Error :" + ex.getMessage();
                            Logger.error("campusbridge.p.REG", msg);
                            LogExceptionHandler.sendErrorSync("Unable to register MQTT - userType=" + userDetails.getUserType() +
                                    "; userId=" + userDetails.getUserId(), ex);
                        }
                        return msg;
                    }

                    @Override
                    protected void onPostExecute(String msg) {
                        Logger.info("campusbridge.p.REG", "MQTT registration completed : " + msg);
                    }
                }.execute(null, null, null);
            }
        } catch(Exception e) {
            LogExceptionHandler.sendErrorSync("Unable to register MQTT - userType=" + userDetails.getUserType() +
                    "; userId=" + userDetails.getUserId(), e);
        }
    }
}
