/*
 * Builds a contact screen: it inflates the contact layout and loads the school logo from the URL
 * held in AppContext. DebugViewUtil then fills the details from the current school and its
 * profile. The view is returned through the floating-action-button menu binding, and the options
 * menu is emptied.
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
import android.widget.ImageView;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;

public class ContactUsMenuHandler extends AbstractMenuHandler implements MenuHandler {
	public ContactUsMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new ContactUsFragment();
	}

	public static class ContactUsFragment extends MenuFragment {
		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_contactus, container, false);
			ImageView schoolLogoImageView = (ImageView) rootView.findViewById(R.id.school_logo);
			// The logo view is looked up in this freshly inflated layout, so the image goes to
			// this screen's own view.
			ImageUtil.loadScaledImage(schoolLogoImageView, AppContext.getSchoolLogoUrl());
			DebugViewUtil.showContactUs(this, rootView, AppContext.getSchool(), AppContext.getSchoolProfile());
			// The result of the FAB binding is returned rather than rootView itself.
			return ViewUtil.bindFABMenu(rootView);
		}

		@Override
		public void addMenuItems(Menu menu, MenuInflater inflater) {
			// Every item already in the menu is removed, so this screen shows no option items.
			menu.clear();
		}
	}
}
