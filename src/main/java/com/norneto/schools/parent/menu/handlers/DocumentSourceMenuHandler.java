/*
 * Shows a screen with a gallery button that lets the parent pick up to six photos, then uploads
 * each one as a submitted document for the selected student work and child. The gallery button
 * starts the photo picker with request code 233. onActivityResult receives the chosen paths, and
 * an AsyncTask uploads them one after another through uploadImage, updating a progress dialog from
 * its worker thread through updateProgressDialogMessage. When the uploads end, the app moves to
 * the daily diary attachments page on its Homework Submission tab.
 */
package com.norneto.schools.parent.menu.handlers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.GsonHttpResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.ImageCompressor;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.StudentWork;
import com.norneto.schools.parent.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import org.apache.http.Header;

public class DocumentSourceMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public DocumentSourceMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    /**
     * Builds a new DocumentSourceFragment on each call.
     */
    @Override
    public MenuFragment getHandlerFragment() {
        return new DocumentSourceFragment();
    }

    public static class DocumentSourceFragment extends MenuFragment {
        protected ProgressBar progressBar;
        /**
         * Shared between uploadImage and its response callbacks; null means the latest upload
         * recorded no error.
         */
        String uploadErrorMessage = null;

        @Nullable
        public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            android.view.View view = inflater.inflate(R.layout.fragment_document_source, container, false);

            this.progressBar = ((ProgressBar) view.findViewById(R.id.progressBar));
            ImageButton imageButton = (ImageButton) view.findViewById(R.id.galleryButton);
            // Each button is null-checked, so a layout without it still inflates.
            if (imageButton != null) {
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickFromGallery();
                    }
                });
            }
            imageButton = (ImageButton) view.findViewById(R.id.explorerButton);
            if (imageButton != null) {
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clears the menu so this screen shows no options.
            menu.clear();
        }

        /**
         * Allows up to six photos, with no camera or GIFs. Request code 233 must match the value
         * checked in onActivityResult.
         */
        private void pickFromGallery() {
            PhotoPicker.builder()
                    .setPhotoCount(6)
                    .setShowCamera(false)
                    .setShowGif(false)
                    .setPreviewEnabled(true)
                    .start(this.getMenuActivity(), this, 233);
        }

        /**
         * Posts the message change to the UI thread, because the dialog is updated from the
         * upload's worker thread.
         */
        protected void updateProgressDialogMessage(final ProgressDialog loading, final String message) {
            getMenuActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setMessage(message);
                }
            });
        }

        /**
         * Decodes the image at the URI, compresses it to a file, and submits it for the selected
         * work and child, returning null or an error message. A null compressed file and any
         * exception set the message here, while the response callbacks set it from the request's
         * outcome.
         */
        public String uploadImage(final Uri imageUri) {
            try {
                Bitmap originalBitmap = CommonUtil.getBitmapFromUri(this.getMenuActivity().getContentResolver(), imageUri);

                File imageFile = ImageCompressor.compressImage(this.getMenuActivity(), originalBitmap);

                if (imageFile == null) {
                    this.uploadErrorMessage = "Unable to process Image";
                    return this.uploadErrorMessage;
                }

                StudentWork sw = AppContext.getSelectedStudentWork();
                Long childId = AppContext.getSelectedChild().getId();
                ParentRESTClient.getInstance().submitStudentWorkAttachment(sw.getId(), childId, imageFile, new GsonHttpResponseHandler<SimpleResponse>(SimpleResponse.class) {
                    public void onSuccess(int code, Header[] headers, String response, SimpleResponse result) {
                        if ((result != null) && (result.isSuccess())) {
                            DocumentSourceMenuHandler.DocumentSourceFragment.this.uploadErrorMessage = null;
                        } else {
                            DocumentSourceMenuHandler.DocumentSourceFragment.this.uploadErrorMessage = "Unable to Upload Image";
                        }
                    }

                    public void onFailure(int code, Header[] headers, Throwable footprint, String response, SimpleResponse result) {
                        DocumentSourceMenuHandler.DocumentSourceFragment.this.uploadErrorMessage = "Unable to Upload Image";
                    }
                });
            } catch (Exception e) {
                // Falls back to a generic upload message when the exception has none.
                this.uploadErrorMessage = e.getMessage() != null ? e.getMessage() : "Unable to Upload Image";
                e.printStackTrace();
            }
            return this.uploadErrorMessage;
        }


        @Override
        public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Only a successful result for request 233 that carries an intent is handled. The
            // picked file paths arrive under SELECTED_PHOTOS.
            if ((resultCode == Activity.RESULT_OK) && (requestCode == 233) && (data != null)) {

                final ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

                // Uploads run in the background behind a progress dialog that the user cannot
                // cancel.
                new AsyncTask<Void, Void, String>() {
                    ProgressDialog loading;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                        loading = ProgressDialog.show(getMenuActivity(), "Uploading Image", "Please wait...", false, false);
                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        String errorMessage = null;
                        int i = 0;

                        for (String filePath : photos) {
                            ++i;
                            if (photos.size() > 0) {
                                // For example, with 4 photos the third pass shows "Processing 3 of
                                // 4 Images ...".
                                DocumentSourceMenuHandler.DocumentSourceFragment.this.updateProgressDialogMessage(loading, "Processing " + i + " of " + photos.size() + " Images ...");
                            }
                            errorMessage = DocumentSourceMenuHandler.DocumentSourceFragment.this.uploadImage(Uri.fromFile(new File(filePath)));
                            // The first failure ends the loop, so later photos are skipped and the
                            // popup reports that some failed.
                            if (errorMessage != null) {
                                break;
                            }
                        }

                        return errorMessage;
                    }

                    @Override
                    protected void onPostExecute(String errorMessage) {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        if (errorMessage != null) {
                            AppContext.longTermPopup("Unable to upload some Images !!");
                        } else {
                            AppContext.longTermPopup("Images uploaded successfully !!");
                        }
                        // Moves to the daily diary attachments page on its submission tab rather
                        // than back to this screen, so the uploaded documents are listed there.
                        AppContext.showPage(DailyDiaryAttachmentsMenuHandler.class, DailyDiaryAttachmentsMenuHandler.DailyActivitiesFragment.TAB_HOMEWORK_SUBMISSION, true);
                    }

                }.execute(null, null, null);
            }
        }

    }
}
