/*
 * Shows the selected gallery's images as swipeable pages and lets the user download or share the
 * image on screen. Nothing here holds the gallery itself; each part reads
 * AppContext.getSelectedGallery, so it must be set before the fragment is created. GalleryFragment
 * installs a FragmentStatePagerAdapter whose count follows the gallery's item count and which
 * remembers the page made primary. The Download and Share options use that position to pick the
 * item and build its image URL. Each page is a SwipeFragment that loads its image by position into
 * a zoomable view and shows the view count once loading completes.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.ImageGallery;
import com.norneto.schools.parent.modal.ImageGalleryItem;
import com.norneto.schools.parent.tasks.DownloadImageTask;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;

public class GalleryMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public GalleryMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new GalleryFragment();
    }

    public static class GalleryFragment extends MenuFragment {

        /**
         * Stays null when the empty-state view is shown; both menu actions check for this before
         * using it.
         */
        private ImageFragmentPagerAdapter imageFragmentPagerAdapter;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // With zero items an empty-state view is returned and no pager or adapter is created.
            if (AppContext.getSelectedGallery().getItems().size() == 0) {
                View emptyView = inflater.inflate(R.layout.fragment_view_tabbed_empty, container, false);
                ViewUtil.setTextView(emptyView, R.id.pageTitle, "No Photos in Gallery !!");
                return emptyView;
            }
            View view = inflater.inflate(R.layout.fragment_pager, container, false);
            // The child fragment manager is used because the image pages are nested inside this
            // fragment.
            imageFragmentPagerAdapter = new ImageFragmentPagerAdapter(getChildFragmentManager());
            ViewPager vpPager = (ViewPager) view.findViewById(R.id.pager);
            vpPager.setAdapter(imageFragmentPagerAdapter);
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // The menu is cleared first, so only these items remain. With no selected gallery, or
            // no items, the menu is left empty.
            menu.clear();
            ImageGallery selectedGallery = AppContext.getSelectedGallery();

            if (selectedGallery != null && selectedGallery.getItems().size() > 0) {
                // The ids 208 and 207 are matched literally in processMenuItemSelected, so
                // changing one here means changing it there too.
                MenuItem menuDownload = menu.add(Menu.NONE, 208, Menu.NONE, "Download");
                menuDownload.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                menuDownload.setIcon(R.drawable.download_96);
                MenuItem menuShare = menu.add(Menu.NONE, 207, Menu.NONE, "Share");
                menuShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                menuShare.setIcon(R.drawable.share);
            }

        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // Download: the pager's current position is checked against the item count before the
            // item is read. It then builds the image URL from the item id and saves the image to
            // the device gallery.
            if (item.getItemId() == 208) {
                ImageGallery selectedGallery = AppContext.getSelectedGallery();
                if (imageFragmentPagerAdapter != null && selectedGallery != null && imageFragmentPagerAdapter.getCurrentImagePosition() < selectedGallery.getItems().size()) {
                    int imagePosition = imageFragmentPagerAdapter.getCurrentImagePosition();
                    ImageGalleryItem imageGalleryItem = (ImageGalleryItem) selectedGallery.getItems().get(imagePosition);
                    String imageUrl = ParentRESTClient.getInstance().getGalleryImage(imageGalleryItem.getId());
                    // Download and Save to Gallery
                    boolean downloaded = CommonUtil.downloadImageToGallery(imageUrl, getMenuActivity());
                    if (downloaded)
                        AppContext.longTermPopup("Successfully downloaded the Image to Gallery !!");
                    else
                        AppContext.longTermPopup((AppContext.hasNoInternetConnection()) ? "Please check Internet connectivity and try again !!" : "Unable to Download the Picture");
                }
            } else if (item.getItemId() == 207) {
                ImageGallery selectedGallery = AppContext.getSelectedGallery();
                // Stays false when there is no adapter or gallery, when the position is out of
                // range, or when no sharable Uri is produced; each of these cases ends in the
                // error popup.
                boolean shared = false;
                if (imageFragmentPagerAdapter != null && selectedGallery != null && imageFragmentPagerAdapter.getCurrentImagePosition() < selectedGallery.getItems().size()) {
                    int currentImagePosition = imageFragmentPagerAdapter.getCurrentImagePosition();
                    ImageGalleryItem imageGalleryItem = (ImageGalleryItem) selectedGallery.getItems().get(currentImagePosition);
                    String imageUrl = ParentRESTClient.getInstance().getGalleryImage(imageGalleryItem.getId());
                    // Share the downloaded Image
                    Uri sharableImageUri = CommonUtil.getSharableImageUri(ImageUtil.loadImageSync(imageUrl));
                    if (sharableImageUri != null) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, sharableImageUri);
                        // The read-permission flag lets the app chosen in the chooser open the
                        // image Uri.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(share, "Share Image"));
                        shared = true;
                    }
                }
                if (!shared) {
                    AppContext.longTermPopup((AppContext.hasNoInternetConnection()) ? "Please check Internet connectivity and try again !!" : "Unable to Download the Picture");
                }
                // Share reports the item as handled whether or not it succeeded.
                return true;
            }
            return false;
        }
    }

    public static class ImageFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private int currentImagePosition = 0;
        /**
         * A value of -1 means no count has been seen yet, so the first getCount call records the
         * count without notifying.
         */
        private int prevCount = -1;

        public ImageFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            ImageGallery imageGallery = AppContext.getSelectedGallery();
            int count = ((imageGallery != null && imageGallery.getItems() != null) ? imageGallery.getItems().size() : 0);
            // Example: if prevCount is 5 and the gallery now has 3 items, prevCount becomes 3, the
            // adapter is notified and 3 is returned. A later call sees 3 == 3 and does not notify.
            // Setting prevCount before notifying means a getCount reached during the refresh finds
            // no change.
            if ((prevCount > -1) && (prevCount != count)) {
                prevCount = count;
                this.notifyDataSetChanged();
            } else {
                prevCount = count;
            }
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            // A page carries only its position; the item is looked up when the page's view is
            // created.
            return SwipeFragment.newInstance(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Tracks the page the pager made primary, which the menu actions treat as the image on
            // screen; it starts at 0.
            currentImagePosition = position;
        }

        public int getCurrentImagePosition() {
            return currentImagePosition;
        }
    }

    public static class SwipeFragment extends Fragment {

        // newInstance constructor for creating fragment with arguments
        static SwipeFragment newInstance(int position) {
            // The position goes into the arguments bundle, which Android keeps when it re-creates
            // the fragment.
            SwipeFragment fragmentFirst = new SwipeFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragmentFirst.setArguments(args);
            return fragmentFirst;
        }

        // Inflate the view for the fragment based on layout XML
        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View swipeView = inflater.inflate(R.layout.swipe_fragment, container, false);
            SubsamplingScaleImageView imageView = ImageUtil.getSubsamplingScaledImage(swipeView, R.id.imageView);
            int position = getArguments().getInt("position", 0);
            ImageGallery imageGallery = AppContext.getSelectedGallery();
            // A position at or past the current item count leaves the page as the bare inflated
            // layout.
            if (imageGallery != null && (imageGallery.getItems() != null && position < imageGallery.getItems().size())) {
                final ImageGalleryItem galleryItem = (ImageGalleryItem) imageGallery.getItems().get(position);
                String imageUrl = ParentRESTClient.getInstance().getGalleryImage(galleryItem.getId());
                ImageUtil.loadSubsamplingScaledImage(imageView, imageUrl, new DownloadImageTask.ImageLoadListener() {
                    @Override
                    public void onLoadingComplete() {
                        TextView textView = (TextView) swipeView.findViewById(R.id.textLabel);
                        // The label is filled only after the image finishes loading, and only if
                        // the layout contains it.
                        if (textView != null) textView.setText(galleryItem.getViewCountString());
                    }
                });
            }
            return swipeView;
        }
    }
}
