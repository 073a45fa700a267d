/*
 * Shows one notification's image in a zoomable view and offers download and share menu items. Both
 * onCreateView and processMenuItemSelected build the image URL from the notification selected in
 * AppContext. The app type picks the client: ParentRESTClient for the parent app,
 * SchoolUserRESTClient otherwise. A notification must therefore be selected before the fragment is
 * shown or a menu item is picked, because its id is read immediately.
 */
package com.norneto.schools.parent.menu.handlers;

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

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.NotificationMessage;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

public class NotificationMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public NotificationMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new NotificationFragment();
    }

    public static class NotificationFragment extends MenuFragment {

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.swipe_fragment_no_count, container, false);
            NotificationMessage notificationMessage = AppContext.getSelectedNotificationMessage();
            SubsamplingScaleImageView notificationImage = ImageUtil.getSubsamplingScaledImage(view, R.id.imageView);
            // The URL comes from the client that matches the app type, so the same fragment works
            // in both kinds of app.
            String imageUrl = AppContext.getAppType().isParentApp() ? ParentRESTClient.getInstance().getNotificationImage(notificationMessage.getId())
                                            : SchoolUserRESTClient.getInstance().getNotificationImage(notificationMessage.getId());
            ImageUtil.loadSubsamplingScaledImage(notificationImage, imageUrl);
            // The view is returned as is, with no floating action menu bound, unlike the other
            // menu screens.
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // The menu is cleared first, so exactly the download and share items appear.
            menu.clear();
            addDownloadImageMenuItem(menu);
            addShareImageMenuItem(menu);
        }

        @Override
        public boolean processMenuItemSelected(MenuItem menuItem) {
            NotificationMessage notificationMessage = AppContext.getSelectedNotificationMessage();
            // The URL is built again at selection time, so it follows the current selection rather
            // than the one used when the view was made.
            String imageUrl = AppContext.getAppType().isParentApp() ? ParentRESTClient.getInstance().getNotificationImage(notificationMessage.getId())
                            : SchoolUserRESTClient.getInstance().getNotificationImage(notificationMessage.getId());
            // 208 and 207 are the ids of the download and share image menu items
            if (menuItem.getItemId() == 208) {
                downloadImage(imageUrl);
            } else if (menuItem.getItemId() == 207) {
                shareImage(imageUrl);
            }
            // Returns true for every item, including ids that match neither branch.
            return true;
        }
    }
}
