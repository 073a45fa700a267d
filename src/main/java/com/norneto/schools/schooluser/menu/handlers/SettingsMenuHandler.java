/*
 * Builds the settings page. The handler hands out a fragment that shows the school name and app
 * version, binds two switches to the Settings object from AppContext, and wires buttons to the
 * set-password page and the store update. Both switch listeners change the one Settings instance
 * read when the view was built. After each change they store it back through
 * AppContext.setSettings and log the new value. The password button fills a Bundle with the page
 * to return to, the user type and the user id, then asks AppContext to show
 * SetPasswordMenuHandler.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.norneto.schools.R;
import com.norneto.schools.common.modal.Settings;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.LogExceptionHandler;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.modal.GenericUser;

public class SettingsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public SettingsMenuHandler(Context context, FragmentManager fragmentManager) {
        // Unlike the staff handlers in this package, which use the two-argument super constructor,
        // this one also passes the string "Settings".
        super(context, fragmentManager, "Settings");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // Each call returns a new fragment, so the handler keeps no view state between visits.
        return new SettingsFragment();
    }

    public static class SettingsFragment extends MenuFragment  {
        @Nullable @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Passing false leaves the inflated view unattached; the fragment framework adds the
            // returned view to the container itself.
            View view = inflater.inflate(R.layout.fragment_settings, container, false);

            //Version details
            ViewUtil.setTextView(view, R.id.versionText, AppContext.getSchoolName() + " v"+ LogExceptionHandler.APP_VERSION);

            //Settings details
            final Settings settings = AppContext.getSettings();
            Switch introSwitch = (Switch) view.findViewById(R.id.introSwitch);
            // The initial state is set before the listener is attached, so showing the page does
            // not trigger a save or a log entry.
            introSwitch.setChecked(settings.isSkipIntroduction());
            introSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    settings.setSkipIntroduction(isChecked);
                    // Both switches share one Settings instance, so each write-back stores the
                    // current value of both flags, not just the one that changed.
                    AppContext.setSettings(settings);
                    Logger.info("SkipIntroduction="+settings.isSkipIntroduction());
                }
            });

            // Same pattern as the introduction switch: initial value first, then a listener that
            // mutates the shared Settings, stores it and logs.
            Switch silenceSwitch = (Switch) view.findViewById(R.id.silenceSwitch);
            silenceSwitch.setChecked(settings.isSilenceNotifications());
            silenceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    settings.setSilenceNotifications(isChecked);
                    AppContext.setSettings(settings);
                    Logger.info("SilenceNotifications="+settings.isSilenceNotifications());
                }
            });

            //Set password
            ImageView changePassword = (ImageView) view.findViewById(R.id.changePassword);
            changePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The password is set for the logged-in user, whereas the staff details page
                    // passes the selected staff member's type and id instead.
                    GenericUser loggedInUser = AppContext.getSchoolUserProfile().getSchoolUser();

                    Bundle extra = new Bundle();
                    //Page to return to depends on the app type
                    if (AppContext.getAppType().isTrasApp())
                        extra.putSerializable("MENU_CLASS", com.norneto.schools.transport.menu.handlers.HomeMenuHandler.class);
                    else
                        extra.putSerializable("MENU_CLASS", HomeMenuHandler.class);
                    // Together with MENU_USER_ID, this tells the set-password page whose password
                    // to change.
                    extra.putSerializable("MENU_USER_TYPE", loggedInUser.getUserType());
                    extra.putLong("MENU_USER_ID", loggedInUser.getUserId());

                    // Same call shape as the staff details page uses, differing only in the return
                    // page and user identity in the Bundle.
                    AppContext.showPage(SetPasswordMenuHandler.class, extra, false);
                }
            });

            //Update application
            Button updateApp = (Button) view.findViewById(R.id.appUpdate);
            updateApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delegates to the gotoPlayStore helper inherited from MenuFragment.
                    gotoPlayStore();
                }
            });

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Clears the menu and adds nothing, so the settings page shows no option items.
            menu.clear();
        }
    }

}
