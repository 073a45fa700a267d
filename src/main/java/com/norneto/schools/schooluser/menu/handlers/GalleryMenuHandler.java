/*
 * Runs the gallery screen for a menu. GalleryMenuHandler hands out a GalleryFragment, which pages
 * through the images of the gallery held in AppContext with a ViewPager whose adapter builds one
 * SwipeFragment per image position. None of these types receive the gallery directly: each reads
 * AppContext.getSelectedGallery() when it needs it, and the adapter writes the visible item back
 * through AppContext.setSelectedGalleryItem so menu actions can find it. Menu actions call
 * SchoolUserRESTClient to upload, delete or notify, refresh the cached gallery list and selected
 * gallery from the response, and then reopen this page through AppContext.showPage with an action
 * flag so the pager can pick its starting position.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norneto.schools.R;
import com.norneto.schools.framework.client.GsonHttpResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.ImageCompressor;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.GalleryListResponse;
import com.norneto.schools.parent.modal.ImageGallery;
import com.norneto.schools.parent.modal.ImageGalleryItem;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.tasks.DownloadImageTask;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import org.apache.http.Header;

/**
 * Menu handler whose only own behaviour is to supply the gallery fragment; construction is left to
 * AbstractMenuHandler.
 */
public class GalleryMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public GalleryMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // A new fragment is built on every call, so no view state carries over between visits to
        // the page.
        return new GalleryFragment();
    }

    /**
     * One pager page showing a single zoomable image. The page index travels in the arguments
     * bundle, so instances must come from newInstance, or getArguments() has nothing to read the
     * position from.
     */
    public static class SwipeFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View swipeView = inflater.inflate(R.layout.swipe_fragment, container, false);

            SubsamplingScaleImageView scaleImageView = ImageUtil.getSubsamplingScaledImage(swipeView, R.id.imageView);

            // The index is checked against the current item count because the selected gallery in
            // AppContext may have been replaced by a shorter one since the page was built; in that
            // case the page stays without an image.
            int position = getArguments().getInt("position");
            ImageGallery gallery = AppContext.getSelectedGallery();
            if (gallery != null && gallery.getItems() != null && position < gallery.getItems().size()) {
                final ImageGalleryItem galleryItem = (ImageGalleryItem) gallery.getItems().get(position);
                // The image is fetched from the URL that ParentRESTClient gives for the item id.
                // The view-count label is filled only after loading completes, looking it up in
                // the captured swipeView, and is skipped if the layout has no such label.
                ImageUtil.loadSubsamplingScaledImage(scaleImageView,
                        ParentRESTClient.getInstance().getGalleryImage(galleryItem.getId()),
                        new DownloadImageTask.ImageLoadListener() {
                            @Override
                            public void onLoadingComplete() {
                                TextView textLabel = (TextView) swipeView.findViewById(R.id.textLabel);
                                if (textLabel != null) {
                                    textLabel.setText(galleryItem.getViewCountString());
                                }
                            }
                        });
            }

            return swipeView;
        }

        @Override
        public void onStart() {
            super.onStart();

            // Runs on every start, so the keyboard is hidden each time a page becomes started, not
            // only on first creation.
            DebugViewUtil.hideKeyboard(getActivity());
        }

        /**
         * Factory that stores the position under the "position" key read back in onCreateView.
         */
        static SwipeFragment newInstance(int position) {
            SwipeFragment swipeFragment = new SwipeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            swipeFragment.setArguments(bundle);
            return swipeFragment;
        }
    }

    /**
     * Pager adapter whose page count is read live from the selected gallery in AppContext rather
     * than from a list it holds.
     */
    public static class ImageFragmentPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Last index handed to setPrimaryItem; stays 0 until the pager reports a page, and is the
         * position used by the share action.
         */
        private int currentImagePosition = 0;
        /**
         * -1 marks that getCount has not run yet, so the first call only records the count.
         */
        private int prevCount = -1;

        public ImageFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // An absent gallery or item list counts as zero pages.
            int count = 0;
            ImageGallery gallery = AppContext.getSelectedGallery();

            if (gallery != null && gallery.getItems() != null) {
                count = gallery.getItems().size();
            }

            // A changed count triggers notifyDataSetChanged. prevCount is updated before the
            // notification, so any getCount call it causes sees equal values and does not notify
            // again. Example: 5 items, then a delete leaves 4; prevCount becomes 4 and the pager
            // is notified once.
            if (prevCount > -1 && prevCount != count) {
                prevCount = count;
                notifyDataSetChanged();
            }
            else {
                prevCount = count;
            }


            return count;
        }

        @Override
        public Fragment getItem(int position) {
            int page = position;
            // Each request gets a fresh SwipeFragment; FragmentStatePagerAdapter keeps the saved
            // state of pages that leave the screen.
            return SwipeFragment.newInstance(page);
        }

        /**
         * The pager calls this for the page that becomes visible. Besides recording the index, it
         * stores the position on the item and publishes the item as the selected one, which the
         * delete-image action and the post-delete pager position both depend on.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            this.currentImagePosition = position;


            ImageGallery gallery = AppContext.getSelectedGallery();
            if (gallery != null && gallery.getItems() != null && position < gallery.getItems().size()) {
                ImageGalleryItem galleryItem = (ImageGalleryItem) gallery.getItems().get(position);
                galleryItem.setPosition(position);
                AppContext.setSelectedGalleryItem(galleryItem);
            }
        }

        public int getCurrentImagePosition() {
            return currentImagePosition;
        }
    }

    /**
     * Screen fragment holding the pager and the menu actions: share, add, delete or notify an
     * image, and edit or delete the whole gallery.
     */
    public static class GalleryFragment extends MenuFragment {

        /**
         * Written by uploadImage and its failure callback, and cleared at the start of each
         * uploadImage call, so it reflects only the latest upload.
         */
        String uploadErrorMessage = null;
        /**
         * Stays null when the empty-gallery view is shown; the share action checks for this.
         */
        private ImageFragmentPagerAdapter imageFragmentPagerAdapter;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // With no images, a placeholder is shown instead of the pager. Its back key goes to
            // page 98 through AppContext.showPage, unlike the pager view, which calls goBack.
            ImageGallery gallery = AppContext.getSelectedGallery();
            if (gallery.getItems().size() == 0) {
                View emptyView = inflater.inflate(R.layout.fragment_view_tabbed_empty, container, false);

                ViewUtil.setTextView(emptyView, R.id.pageTitle, "No Photos in Gallery !!");

                // The view must be focusable and focused, or the key listener below never receives
                // the back key.
                emptyView.setFocusableInTouchMode(true);
                emptyView.requestFocus();
                emptyView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean consumed = false;

                        // The back key is consumed on both down and up so the system does not act
                        // on it, but navigation happens only once, on the up event.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                AppContext.showPage(98);
                            }
                            consumed = true;
                        }
                        return consumed;
                    }
                });
                return emptyView;
            }

            View pagerView = inflater.inflate(R.layout.fragment_pager, container, false);

            imageFragmentPagerAdapter = new ImageFragmentPagerAdapter(getChildFragmentManager());

            ViewPager pager = (ViewPager) pagerView.findViewById(R.id.pager);
            pager.setAdapter(imageFragmentPagerAdapter);

            // reload is set when the page is reopened after an add or delete. After an add the
            // pager jumps to the last index (6 items gives index 5).
            if (reload) {
                if (isMenuAddAction()) {
                    pager.setCurrentItem(gallery != null && gallery.getItems().size() > 0 ? gallery.getItems().size() - 1 : 0);
                } else if (isMenuDeleteAction()) {
                    // After a delete, the position stored by setPrimaryItem is reused if it is
                    // still in range. Example: deleting index 4 of 5 leaves 4 items, so 4 is out
                    // of range and the pager goes to index 3; deleting index 2 keeps index 2,
                    // which now holds a different image.
                    ImageGalleryItem selectedGalleryItem = AppContext.getSelectedGalleryItem();
                    if (gallery != null && selectedGalleryItem != null) {
                        if (selectedGalleryItem.getPosition() >= 0 &&
                                selectedGalleryItem.getPosition() < gallery.getItems().size()) {
                            pager.setCurrentItem(selectedGalleryItem.getPosition());
                        } else {
                            pager.setCurrentItem(gallery.getItems().size() > 0 ? gallery.getItems().size() - 1 : 0);
                        }
                    }
                }
            }

            // Same focus and back-key handling as the empty view, but back returns through goBack.
            pagerView.setFocusableInTouchMode(true);
            pagerView.requestFocus();
            pagerView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean consumed = false;

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            goBack();
                        }
                        consumed = true;
                    }
                    return consumed;
                }
            });

            return pagerView;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // The menu is cleared first so repeated calls do not stack duplicate entries.
            menu.clear();

            // School users get every right. Other users depend on the gallery flags in
            // userPermissions, and with null permissions they get none, which leaves only Share
            // Image when the gallery has images.
            boolean canAdd =
                    isSchoolUser() || (userPermissions != null && userPermissions.getShowGalleries().canAdd());
            boolean canEdit =
                    isSchoolUser() || (userPermissions != null && userPermissions.getShowGalleries().canEdit());
            boolean canDelete =
                    isSchoolUser() || (userPermissions != null && userPermissions.getShowGalleries().canDelete());

            ImageGallery gallery = AppContext.getSelectedGallery();

            // The numeric item ids added here are the ones matched in processMenuItemSelected, so
            // the two lists must change together.
            if (canAdd) {
                MenuItem item = menu.add(0, 234,
                        0, "Add Image");
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                item.setIcon(R.drawable.add_subject_96);
            }

            // Notify needs add or edit rights and at least one image.
            if ((canAdd || canEdit) && gallery != null && gallery.getItems().size() > 0) {
                MenuItem item = menu.add(0, 209,
                        0, "Notify");
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                item.setIcon(R.drawable.bell_96);
            }


            if (gallery != null && gallery.getItems().size() > 0) {
                MenuItem item = menu.add(0, 207,
                        0, "Share Image");
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                item.setIcon(R.drawable.share);
            }

            if (canDelete && gallery != null && gallery.getItems().size() > 0) {
                MenuItem item = menu.add(0, 401,
                        0, "Delete Image");
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                item.setIcon(R.drawable.delete_96);
            }

            // Edit Gallery and Delete Gallery go to the overflow menu and, unlike the image
            // actions, are offered even for an empty gallery.
            if ((canEdit || canDelete) && gallery != null) {
                if (canEdit) {
                    MenuItem item = menu.add(0, 335,
                            0, "Edit Gallery");
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }

                if (canDelete) {
                    MenuItem item = menu.add(0, 435,
                            0, "Delete Gallery");
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem menuItem) {

            // Every action, including local ones, is refused while offline, and false is returned
            // without handling the item.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }

            // Sharing uses the adapter's current index rather than the selected item in
            // AppContext. The image is loaded synchronously on the calling thread and turned into
            // a shareable URI. The read-permission flag lets the receiving app open that URI.
            if (menuItem.getItemId() == 207) {
                ImageGallery gallery = AppContext.getSelectedGallery();
                boolean success = false;
                int position = 0;
                if (imageFragmentPagerAdapter != null && gallery != null &&
                        imageFragmentPagerAdapter.getCurrentImagePosition() < gallery.getItems().size()) {
                    position = imageFragmentPagerAdapter.getCurrentImagePosition();
                    ImageGalleryItem galleryItem = (ImageGalleryItem) gallery.getItems().get(position);

                    Uri sharableImageUri = CommonUtil.getSharableImageUri(
                            ImageUtil.loadImageSync(ParentRESTClient.getInstance().getGalleryImage(galleryItem.getId())));

                    if (sharableImageUri != null) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, sharableImageUri);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Share Image"));
                        success = true;
                    }
                }

                // On failure, connectivity is checked again to choose between a network message
                // and a download message.
                if (!success) {
                    AppContext.longTermPopup(AppContext.hasNoInternetConnection()
                            ? "Please check Internet connectivity and try again !!" :
                            "Unable to Download the Picture");
                }


                // Only the share and edit branches return anything but false; the dialog-based
                // actions fall through to false even though they handled the item.
                return true;
            } else if (menuItem.getItemId() == 234) {
                showFileChooser();
            } else if (menuItem.getItemId() == 401) {
                showSimpleDialog("Delete Image",
                        "Do you really want to Delete this Image from Gallery?",
                        new DialogAction() {
                            @Override
                            public void onPositiveActionClicked() {
                                // The image to delete is the item last published by the adapter's
                                // setPrimaryItem, read when the user confirms rather than when the
                                // dialog opens.
                                ImageGalleryItem galleryItem = AppContext.getSelectedGalleryItem();
                                if (galleryItem != null) {
                                    deleteImage(galleryItem.getId());
                                }
                            }
                        });

            } else if (menuItem.getItemId() == 209) {
                // Gallery captured as final so the confirm callback notifies the gallery that was
                // shown when the dialog opened.
                final ImageGallery gallery = AppContext.getSelectedGallery();
                showSimpleDialog("Gallery Notification",
                        "Would you like to notify Parents about Gallery \"" + gallery.getName() + "\" ?",
                        new DialogAction() {
                            @Override
                            public void onPositiveActionClicked() {
                                notifySchoolGallery(gallery.getId());
                            }
                        });

            } else if (menuItem.getItemId() == 335) {
                return AppContext.showPage(GalleryEditMenuHandler.class);
            } else if (menuItem.getItemId() == 435) {
                // As with notify, the gallery id is fixed at dialog time for the delete call.
                final ImageGallery gallery = AppContext.getSelectedGallery();
                showSimpleDialog("Delete Gallery",
                        "Do you really want to delete Gallery \"" + gallery.getName() + "\" ?",
                        new DialogAction() {
                            @Override
                            public void onPositiveActionClicked() {
                                deleteSchoolGallery(gallery.getId());
                            }
                        });
            }

            return false;
        }


        // Show a file chooser
        protected void showFileChooser() {
            // Starts the multi-photo picker with a count of 9, no camera and no GIFs. Passing this
            // fragment and request code 233 routes the result to onActivityResult, which matches
            // the same code.
            PhotoPicker.builder()
                    .setPhotoCount(9)
                    .setShowCamera(false)
                    .setShowGif(false)
                    .setPreviewEnabled(true)
                    .start(getMenuActivity(), this, 233);
        }

        /**
         * Called from doInBackground, so the dialog update is posted to the UI thread.
         */
        protected void updateProgressDialogMessage(final ProgressDialog loading, final String message) {
            getMenuActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setMessage(message);
                }
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, final Intent data) {
            // Two result paths: code 233 brings a list of file paths from the photo picker;
            // PICK_IMAGE_REQUEST brings a single content URI in data.getData(). Any result other
            // than RESULT_OK is ignored.
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 233) {

                    if (data != null) {
                        final ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");


                        // The dialog is shown in onPreExecute, on the UI thread, before any upload
                        // starts; doInBackground holds the loading reference that it created.
                        AsyncTask<Void, Void, String> backgroundTask = new AsyncTask<Void, Void, String>() {
                            ProgressDialog loading;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                loading = ProgressDialog.show(getMenuActivity(), "Uploading Images",
                                        "Please wait...", false, false);

                            }

                            @Override
                            protected String doInBackground(Void... params) {

                                String errorMessage = null;
                                int counter = 0;
                                // Uploads run one after another and stop at the first error.
                                // Example: with 3 photos where the second fails, the dialog shows
                                // "Processing 1 of 3" and "Processing 2 of 3", the third is never
                                // sent, and the partial-failure popup appears.
                                for (String photo : photos) {
                                    counter++;
                                    if (photos.size() > 0) {
                                        updateProgressDialogMessage(loading, "Processing " + counter + " of " + photos.size() + " Images ...");
                                    }
                                    // Paths become file URIs so both picker paths share
                                    // uploadImage(Uri).
                                    errorMessage = uploadImage(Uri.fromFile(new File(photo)));
                                    if (errorMessage != null) {
                                        break;
                                    }
                                }

                                return errorMessage;
                            }

                            @Override
                            protected void onPostExecute(String uploadErrorMessage) {
                                if (loading != null) {
                                    loading.dismiss();
                                }

                                if (uploadErrorMessage != null) {
                                    AppContext.longTermPopup("Unable to upload some Images !!");
                                } else {
                                    AppContext.longTermPopup("Images uploaded successfully !!");
                                }
                                // The page is reopened with the add flag and reload set whether
                                // the uploads succeeded or not, so the pager jumps to the last
                                // image.
                                AppContext.showPage(GalleryMenuHandler.class, "MENU_ACTION_ADD", true);
                            }
                        };
                        backgroundTask.execute(null, null, null);

                    }
                } else if (requestCode == PICK_IMAGE_REQUEST && data != null && data.getData() != null) {
                    // Single-image path; same dialog, popup and reopen sequence as the multi-photo
                    // task, with one upload.
                    AsyncTask<Void, Void, String> backgroundTask = new AsyncTask<Void, Void, String>() {
                        ProgressDialog loading;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            loading = ProgressDialog.show(getMenuActivity(), "Uploading Image",
                                    "Please wait...", false, false);
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            // The captured Intent is read in the background through the Intent
                            // overload.
                            return uploadImage(data);
                        }

                        @Override
                        protected void onPostExecute(String errorMessage) {
                            if (loading != null) {
                                loading.dismiss();
                            }

                            if (errorMessage != null) {
                                AppContext.longTermPopup("Unable to upload Image !!");
                            } else {
                                AppContext.longTermPopup("Image uploaded successfully !!");
                            }
                            AppContext.showPage(GalleryMenuHandler.class, "MENU_ACTION_ADD", true);
                        }
                    };
                    backgroundTask.execute(null, null, null);

                }
            }
        }

        /**
         * Convenience overload taking the URI from the result Intent; data must carry a URI.
         */
        public String uploadImage(Intent data) {
            return uploadImage(data.getData());
        }

        /**
         * Decodes the URI into a bitmap, compresses it to a file with ImageCompressor, then sends
         * it to the selected gallery. A null file yields "Unable to process Image" at once. The
         * method returns whatever uploadErrorMessage holds when it reaches its end, and null means
         * no error was recorded.
         */
        public String uploadImage(Uri imageUri) {

            uploadErrorMessage = null;
            try {
                Bitmap bitmap = CommonUtil.getBitmapFromUri(getMenuActivity().getContentResolver(), imageUri);
                File compressedImage = ImageCompressor.compressImage(getMenuActivity(), bitmap);
                if (compressedImage == null) {
                    uploadErrorMessage = "Unable to process Image";
                    return uploadErrorMessage;
                }

                final ImageGallery gallery = AppContext.getSelectedGallery();
                SchoolUserRESTClient.getInstance().uploadImageToGallery(gallery.getId(),
                        compressedImage, new GsonHttpResponseHandler<GalleryListResponse>(GalleryListResponse.class) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString, GalleryListResponse response) {
                                // The first gallery in a non-empty response is taken as the
                                // updated gallery. It is merged into the cached list through
                                // updateGallery, the cache is stored back, and it becomes the
                                // selected gallery, which is what the pager and menu read after
                                // the page reloads.
                                if (response != null && response.getGalleries().size() > 0) {
                                    ImageGallery responseGallery = (ImageGallery) response.getGalleries().get(0);
                                    GalleryListResponse cachedGalleryListResponse =
                                            (GalleryListResponse) AppContext.getGalleryListCache().getActualData();
                                    cachedGalleryListResponse.updateGallery(responseGallery);
                                    AppContext.setGalleryListCache(cachedGalleryListResponse);
                                    AppContext.setSelectedGallery(responseGallery);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable error,
                                                  String errorResponse, GalleryListResponse errorObject) {
                                uploadErrorMessage = "Unable to Upload Image";
                            }
                        });

            } catch (Exception ex) {
                // The exception's message is used when present; otherwise the generic upload
                // message is used.
                uploadErrorMessage = ex.getMessage() != null ? ex.getMessage() : "Unable to Upload Image";
                ex.printStackTrace();
            }
            return uploadErrorMessage;
        }


        /**
         * A modal dialog blocks input until the server answers and is dismissed in both callbacks.
         * reload becomes true only when the response carries a gallery; the delete flag then makes
         * onCreateView restore the pager position.
         */
        public void deleteImage(String imageId) {
            final ProgressDialog loading = ProgressDialog.show(getMenuActivity(), "Deleting Image",
                    "Please wait...", false, false);
            SchoolUserRESTClient.getInstance()
                    .deleteImageFromGallery(imageId,
                            new GsonHttpResponseHandler<GalleryListResponse>(GalleryListResponse.class) {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString, GalleryListResponse response) {
                                    loading.dismiss();

                                    boolean reload = false;
                                    if (response != null && response.getGalleries().size() > 0) {
                                        reload = true;
                                        ImageGallery responseGallery = (ImageGallery) response.getGalleries().get(0);
                                        GalleryListResponse cachedGalleryListResponse =
                                                (GalleryListResponse) AppContext.getGalleryListCache().getActualData();
                                        cachedGalleryListResponse.updateGallery(responseGallery);
                                        AppContext.setGalleryListCache(cachedGalleryListResponse);
                                        AppContext.setSelectedGallery(responseGallery);
                                    }

                                    AppContext.longTermPopup("Image deleted successfully !!");
                                    AppContext.showPage(GalleryMenuHandler.class, "MENU_ACTION_DELETE", reload);
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable error,
                                                      String errorResponse, GalleryListResponse errorObject) {
                                    loading.dismiss();
                                    AppContext.longTermPopup("Unable to delete Image !!");
                                }
                            });
        }

        /**
         * Only the outcome matters here: the response body is ignored and the user sees a success
         * or failure popup.
         */
        public void notifySchoolGallery(String galleryId) {
            final ProgressDialog loading = ProgressDialog.show(getMenuActivity(), "Sending Notification",
                    "Please wait...", false, false);
            SchoolUserRESTClient.getInstance()
                    .notifySchoolGallery(galleryId,
                            new GsonHttpResponseHandler<GalleryListResponse>(GalleryListResponse.class) {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString, GalleryListResponse response) {
                                    loading.dismiss();

                                    AppContext.longTermPopup("Successfully sent the Notification !!");

                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable error,
                                                      String errorResponse, GalleryListResponse errorObject) {
                                    loading.dismiss();
                                    AppContext.longTermPopup("Unable to send the Notification !!");
                                }
                            });
        }

        /**
         * On success the user is sent to the gallery list page with the reload argument true. The
         * server's message is shown only when the response reports success, but navigation happens
         * either way. On failure the user stays on this page.
         */
        public void deleteSchoolGallery(String galleryId) {
            final ProgressDialog loading = ProgressDialog.show(getMenuActivity(), "Deleting Gallery",
                    "Please wait...", false, false);
            SchoolUserRESTClient.getInstance()
                    .deleteSchoolGallery(galleryId,
                            new GsonHttpResponseHandler<SimpleResponse>(SimpleResponse.class) {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse response) {
                                    loading.dismiss();

                                    if (response != null && response.isSuccess()) {
                                        AppContext.longTermPopup(response.getMessage());
                                    }

                                    AppContext.showPage(GalleryListMenuHandler.class, true);
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable error,
                                                      String errorResponse, SimpleResponse errorObject) {
                                    loading.dismiss();
                                    AppContext.longTermPopup("Unable to delete the Gallery !!");
                                }
                            });
        }
    }
}
