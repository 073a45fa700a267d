/*
 * Offers three sources for a video: open the YouTube site, pick one from the gallery, or record
 * one with the camera. Gallery and camera results pass through a chain of activity results. The
 * first starts TrimmerActivity with the file path, the trimmed result goes to a compression
 * activity loaded by class name, and the compressed Uri is stored in AppContext before the Add
 * Video page opens. The request codes tie each result to its step in that chain.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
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
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.schooluser.TrimmerActivity;

import life.knowledge4.videotrimmer.utils.FileUtils;

public class VideoSourceMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public VideoSourceMenuHandler(Context mContext, FragmentManager fragmentManager) {
        super(mContext, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // Returns a new VideoSourceFragment on each call.
        return new VideoSourceFragment();
    }

    public static class VideoSourceFragment extends MenuFragment {

        protected ProgressBar progressBar;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_video_source, container, false);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // Each button is wired only if the layout contains it, so a layout without one still
            // loads.
            ImageButton trayIntentButton = (ImageButton) view.findViewById(R.id.youtubeButton);
            if (trayIntentButton != null) {
                trayIntentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openYoutube();
                    }
                });
            }
            ImageButton archiveButton = (ImageButton) view.findViewById(R.id.galleryButton);
            if (archiveButton != null) {
                archiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickFromGallery();
                    }
                });
            }
            ImageButton syncVideoButton = (ImageButton) view.findViewById(R.id.cameraButton);
            if (syncVideoButton != null) {
                syncVideoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openVideoCapture();
                    }
                });
            }
            return view;
        }

        /**
         * Clears the options menu so this screen shows no menu items.
         */
        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            menu.clear();
        }

        /**
         * Camera and gallery share code 1 because both results go to trimming. Code 2 marks a
         * trimmed result and code 3 a compressed one.
         */
        private static final int REQUEST_VIDEO_TRIMMER = 1;
        private static final int REQUEST_TRIMMED_VIDEO_URL = 2;
        private static final int REQUEST_COMPRESSED_VIDEO_URL = 3;

        private void openYoutube() {
            // No result is requested here, so this path never reaches onActivityResult.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com")));
        }

        private void openVideoCapture() {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The recorded video returns under REQUEST_VIDEO_TRIMMER and enters the same chain as
            // a gallery pick.
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_TRIMMER);
        }

        private void pickFromGallery() {
            //Create an intent with action as ACTION_GET_CONTENT
            Intent intent = new Intent();
            // setTypeAndNormalize lowercases the MIME type. CATEGORY_OPENABLE limits the choice to
            // content that can be opened as a stream, and the chooser is titled from a string
            // resource.
            intent.setTypeAndNormalize("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_video)), REQUEST_VIDEO_TRIMMER);
        }

        private void startTrimActivity(@NonNull Uri uri) {
            Intent intent = new Intent(getMenuContext(), TrimmerActivity.class);
            // The content Uri has to become a file path for TrimmerActivity; when no usable path
            // comes back, a popup is shown and the chain stops.
            String path = FileUtils.getPath(getMenuContext(), uri);
            if (StringUtil.hasNoText(path)) {
                AppContext.longTermPopup("Unable to process Video!!");
            } else {
                intent.putExtra("EXTRA_VIDEO_PATH", path);
                startActivityForResult(intent, REQUEST_TRIMMED_VIDEO_URL);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // Canceled or failed results are ignored, and the result intent is read only inside
            // this branch.
            if (resultCode == Activity.RESULT_OK) {
                // Steps run in the order 1, then 2, then 3: pick or record, trim, compress, then
                // the Add Video page, which reads the Uri stored here.
                if (requestCode == REQUEST_COMPRESSED_VIDEO_URL) {
                    final Uri compressedUri = intent.getData();
                    if (compressedUri != null) {
                        AppContext.setSelectedVideoUri(compressedUri);
                        AppContext.showPage(VideoAddMenuHandler.class);
                    } else {
                        AppContext.shortTermPopup("Cannot compress selected Video !!");
                    }
                } else if (requestCode == REQUEST_VIDEO_TRIMMER) {
                    // A missing Uri at this first step means nothing was picked or recorded, so a
                    // popup is shown instead of trimming.
                    final Uri uri = intent.getData();
                    if (uri != null) {
                        startTrimActivity(uri);
                    } else {
                        AppContext.shortTermPopup("Cannot open selected Video !!");
                    }
                } else if (requestCode == REQUEST_TRIMMED_VIDEO_URL) {
                    final Uri compressedUri = intent.getData();
                    if (compressedUri != null) {
                        try {
                            // The compression activity is looked up by name at runtime
                            Class comperssionActivityClass = Class.forName("com.norneto.schools.framework.video.VideoCompressionActivity");
                            Intent compressIntent = new Intent(getMenuContext(), comperssionActivityClass);
                            // The trimmed video's Uri is passed to the compression activity as its
                            // data; the compressed Uri comes back under code 3.
                            compressIntent.setData(compressedUri);
                            startActivityForResult(compressIntent, REQUEST_COMPRESSED_VIDEO_URL);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppContext.shortTermPopup("Cannot trim selected Video !!");
                    }
                }
            }
        }
    }
}
