/*
 * Shows the school's contact page. The fragment inflates its layout, loads the logo from
 * AppContext's logo URL into the school_logo image, and passes the view, school and school profile
 * to DebugViewUtil.showContactUs.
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
import android.widget.ImageView;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.utils.ImageUtil;

public class ContactUsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ContactUsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ContactUsFragment();
    }

    public static class ContactUsFragment extends MenuFragment {

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_contactus2, container, false);

            ImageView imageView = (ImageView) view.findViewById(R.id.school_logo);
            ImageUtil.loadScaledImage(imageView, AppContext.getSchoolLogoUrl());

            DebugViewUtil.showContactUs(this, view, AppContext.getSchool(), AppContext.getSchoolProfile());
            return view;
        }

        @Override
        public void addMenuItems(final Menu menu, final MenuInflater inflater) {
            // Clearing the menu removes any items already in it, so this page shows no
            // options-menu entries.
            menu.clear();
        }
    }
}
