/*
 * Shows the image of the thought for the day currently selected in AppContext in a subsampling
 * scaled image view, with menu items to download or share it. Both onCreateView and
 * processMenuItemSelected read that selection when they run, so it must be set before this page
 * opens.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.ThoughtForTheDay;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

public class ThoughtForTheDayMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ThoughtForTheDayMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ThoughtForTheDayFragment();
    }

    public static class ThoughtForTheDayFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.swipe_fragment_no_count, container, false);

            ThoughtForTheDay thoughtForTheDay = AppContext.getSelectedThoughtForTheDay();
            // The displayed image URL comes from ParentRESTClient, while the menu actions build
            // theirs from SchoolUserRESTClient; both use the same thought id.
            ImageUtil.loadSubsamplingScaledImage(ImageUtil.getSubsamplingScaledImage(view, R.id.imageView),
                    ParentRESTClient.getInstance().getThoughtForTheDayImage(thoughtForTheDay.getId()));

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clears any existing items so only download and share remain.
            menu.clear();
            addDownloadImageMenuItem(menu);
            addShareImageMenuItem(menu);
        }

        @Override
        public boolean processMenuItemSelected(MenuItem mi) {
            ThoughtForTheDay thoughtForTheDay = AppContext.getSelectedThoughtForTheDay();
            String imageUrl = SchoolUserRESTClient.getInstance().getThoughtForTheDayImage(thoughtForTheDay.getId());
            // 208 downloads and 207 shares the image; any other id does nothing, yet the method
            // still returns true.
            if (mi.getItemId() == 208) {
                downloadImage(imageUrl);
            } else if (mi.getItemId() == 207) {
                shareImage(imageUrl);
            }
            return true;
        }
    }
}
