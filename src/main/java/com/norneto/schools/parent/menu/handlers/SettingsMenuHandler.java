/*
 * Settings page that shows the school name with the app version and two switches, skip
 * introduction and silence notifications. Each switch writes its change straight into the stored
 * Settings. It also provides a change-password button that opens ChangePasswordMenuHandler and an
 * app-update button that calls gotoPlayStore. The page clears the toolbar menu so that no
 * inherited items remain.
 */
package com.norneto.schools.parent.menu.handlers;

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
import com.norneto.schools.parent.view.ViewUtil;

/**
 * Handler for Settings page
 */
public class SettingsMenuHandler extends AbstractMenuHandler implements MenuHandler {
        public SettingsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Settings");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new SettingsFragment();
    }

    public static class SettingsFragment extends MenuFragment {
        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_settings_parent, container, false);
            ViewUtil.setTextView(view, R.id.versionText, AppContext.getSchoolName() + " v" + LogExceptionHandler.APP_VERSION);
            // A single Settings instance is captured by both listeners, so it must stay
            // effectively final. Each toggle changes one field and writes back the whole object,
            // so flipping one switch keeps the other's latest value.
            Settings settings = AppContext.getSettings();
            Switch introSwitch = (Switch) view.findViewById(R.id.introSwitch);
            // The checked state is set before the listener is attached, so filling in the stored
            // value does not trigger a save or log entry.
            introSwitch.setChecked(settings.isSkipIntroduction());
            introSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The change is saved on every toggle; there is no separate save step.
                    settings.setSkipIntroduction(isChecked);
                    AppContext.setSettings(settings);
                    Logger.info("SkipIntroduction=" + settings.isSkipIntroduction());
                }
            });
            Switch silenceSwitch = (Switch) view.findViewById(R.id.silenceSwitch);
            silenceSwitch.setChecked(settings.isSilenceNotifications());
            silenceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    settings.setSilenceNotifications(isChecked);
                    AppContext.setSettings(settings);
                    Logger.info("SilenceNotifications=" + settings.isSilenceNotifications());
                }
            });
            ImageView changePasswordImage = (ImageView) view.findViewById(R.id.changePassword);
            changePasswordImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.showPage(ChangePasswordMenuHandler.class);
                }
            });
            Button appUpdateButton = (Button) view.findViewById(R.id.appUpdate);
            appUpdateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // gotoPlayStore comes from MenuFragment.
                    gotoPlayStore();
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // No additional menu items
            menu.clear(); // Remove all menu items that it would have inherited in highest level fragment
        }
    }
}
