/*
 * Builds the Add Video form for either a local video whose Uri is stored in AppContext or a URL
 * stored there. A Uri is checked first. For a URL, YoutubeResponseHandler fetches metadata
 * asynchronously to prefill name and description. On submit the form checks its fields and builds
 * a SaveVideoRequest of type YOUTUBE or Other, depending on whether a Uri is set. It then uploads
 * it with a file from CommonUtil through saveSchoolVideos. SaveVideoResponseHandler clears both
 * AppContext selections and reloads dynamic-menu page 14.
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
import android.widget.EditText;

import com.norneto.schools.R;
import com.norneto.schools.common.modal.YoutubeVideoMetaData;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SaveVideoRequest;
import com.norneto.schools.parent.modal.SchoolVideo;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;

import java.io.File;

import org.apache.http.Header;

public class VideoAddMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public VideoAddMenuHandler(Context mContext, FragmentManager fragmentManager) {
        super(mContext, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // Each call returns a new VideoAddFragment, which re-reads the AppContext selections in
        // onCreateView.
        return new VideoAddFragment();
    }

    public static class VideoAddFragment extends MenuFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_add_video, container, false);

            final EditText videoName;
            final EditText videoDesc;
            final EditText videoUrl;
            final EditText recipients;
            ViewUtil.setTextView(view, R.id.pageTitle, "Add Video");
            // The URL label is marked on its own, and name and recipients through the array form;
            // all three end up marked mandatory.
            mandatoryField(view.findViewById(R.id.videoUrlLabel));
            mandatoryFields(view, new int[]{R.id.videoNameLabel, R.id.recipientsLabel});
            videoName = (EditText) view.findViewById(R.id.videoName);
            videoDesc = (EditText) view.findViewById(R.id.videoDesc);
            videoUrl = (EditText) view.findViewById(R.id.videoUrl);
            // A stored Uri wins over a stored URL. Only its last path segment is shown, e.g.
            // "/storage/v/clip.mp4" becomes "clip.mp4". The field is locked, and that file name is
            // what gets sent as videoUrl.
            if (AppContext.getSelectedVideoUri() != null) {
                String path = AppContext.getSelectedVideoUri().getPath();
                int index = path.lastIndexOf("/");
                if (index > -1) {
                    path = path.substring(index + 1);
                }
                videoUrl.setText(path);
                videoUrl.setEnabled(false);
                // Name and description start empty for a local video; only the URL path tries to
                // prefill them.
                videoName.setText("");
                videoDesc.setText("");
            } else if (AppContext.getSelectedVideoUrl() != null) {
                videoUrl.setText(AppContext.getSelectedVideoUrl());
                // The metadata lookup runs asynchronously; fields typed before it returns may be
                // overwritten with the fetched title.
                SchoolUserRESTClient.getInstance().getYoutubeVideoMetaData(AppContext.getSelectedVideoUrl(),
                        new VideoAddMenuHandler.YoutubeResponseHandler(VideoAddFragment.this, view));
            }
            recipients = (EditText) view.findViewById(R.id.recipients);
            final SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
            // The recipient picker is set up only when at least one class name exists, defaulting
            // to the first.
            String[] classes = schoolUserProfile.getRegisteredClassesWithAllClassesArray();
            if (classes.length > 0) {
                setupSingleChoiceDialog(recipients, "Select Class", classes[0], classes);
            }
            final Button addVideo = (Button) view.findViewById(R.id.addVideo);
            addVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    // The button is disabled at once so repeated taps cannot send twice. Each
                    // validation failure below re-enables it, but a submitted request leaves it
                    // disabled.
                    addVideo.setEnabled(false);
                    VideoAddFragment.this.hideKeyboard();
                    String name = videoName.getText().toString();
                    String desc = videoDesc.getText().toString();
                    String url = videoUrl.getText().toString();
                    String recipient = recipients.getText().toString();
                    if (StringUtil.hasNoText(url)) {
                        VideoAddFragment.this.setError(videoUrl, "Video URL is required!");
                        addVideo.setEnabled(true);
                        return;
                    } else {
                        VideoAddFragment.this.clearError(videoUrl);
                    }
                    SaveVideoRequest saveVideoRequest = new SaveVideoRequest();
                    // URL format is checked only without a Uri, because with a Uri the field holds
                    // a file name, not a URL.
                    if (AppContext.getSelectedVideoUri() == null) {
                        if (!CommonUtil.isValidURL(url)) {
                            VideoAddFragment.this.setError(videoUrl, "Video URL is invalid!");
                            addVideo.setEnabled(true);
                            return;
                        } else {
                            VideoAddFragment.this.clearError(videoUrl);
                        }
                        saveVideoRequest.setVideoType(SchoolVideo.SchoolVideoType.YOUTUBE);
                    } else {
                        saveVideoRequest.setVideoType(SchoolVideo.SchoolVideoType.Other);
                    }
                    if (StringUtil.hasNoText(name)) {
                        VideoAddFragment.this.setError(videoName, "Video name is required!");
                        addVideo.setEnabled(true);
                        return;
                    } else {
                        VideoAddFragment.this.clearError(videoName);
                    }
                    // A recipient name that matches no registered class sends a null class id.
                    RegisteredClass registeredClass = schoolUserProfile.getRegisteredClassByName(recipient);
                    saveVideoRequest.setName(name);
                    saveVideoRequest.setDescription(desc);
                    saveVideoRequest.setVideoUrl(url);
                    saveVideoRequest.setRegisteredClassId(registeredClass != null ? registeredClass.getId() : null);
                    // The file comes from the selected Uri, which is null when the form was opened
                    // from a URL.
                    File file = CommonUtil.getVideoFromUri(VideoAddFragment.this.getMenuActivity(), VideoAddFragment.this.getMenuActivity().getContentResolver(), AppContext.getSelectedVideoUri());
                    SchoolUserRESTClient.getInstance().saveSchoolVideos(saveVideoRequest, file, new VideoAddMenuHandler.SaveVideoResponseHandler(VideoAddFragment.this, view));
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            menu.clear();
        }
    }

    private static class SaveVideoResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        private String defaultError = "Unable to save Video. Check Network and try again !!";

        private SaveVideoResponseHandler(final MenuFragment menuFragment, final View view) {
            super(SimpleResponse.class, menuFragment, view);
        }

        @Override
        public void onSuccess(int status, Header[] headers, String response, SimpleResponse simpleResponse) {
            // Both selections are cleared on every success callback, parsed or not, so the next
            // Add Video opens without a preset source; onFailure leaves them set.
            AppContext.setSelectedVideoUrl(null);
            AppContext.setSelectedVideoUri(null);
            if (simpleResponse != null && simpleResponse.isSuccess()) {
                AppContext.longTermPopup(simpleResponse.getMessage());
                // A successful save reloads page 14 with the extra true argument; every other
                // outcome calls the single-argument form.
                AppContext.getDynamicMenu().reloadPage(14, true);
            } else {
                // The server's own error text is preferred when the reply carries one; otherwise
                // defaultError is shown.
                AppContext.longTermPopup(simpleResponse != null && simpleResponse.hasError() ? simpleResponse.getError() : defaultError);
                AppContext.getDynamicMenu().reloadPage(14);
            }
        }

        @Override
        public void onFailure(int status, Header[] headers, Throwable errorResponseException, String response, SimpleResponse simpleResponse) {
            AppContext.longTermPopup(defaultError);
            AppContext.getDynamicMenu().reloadPage(14);
        }
    }

    /**
     * Fills the form from fetched video metadata. It finds the fields through the view handed to
     * the base class, so it works only while that layout is still inflated.
     */
    private static class YoutubeResponseHandler extends ProgressAwareResponseHandler<YoutubeVideoMetaData> {

        private YoutubeResponseHandler(final MenuFragment menuFragment, final View view) {
            super(YoutubeVideoMetaData.class, menuFragment, view);
        }

        @Override
        public void onSuccess(int status, Header[] headers, String response, YoutubeVideoMetaData videoMetaData) {
            if (videoMetaData != null) {
                try {
                    EditText videoName = (EditText) view.findViewById(R.id.videoName);
                    EditText videoDesc = (EditText) view.findViewById(R.id.videoDesc);
                    // A non-blank title is written into both name and description; a blank title
                    // leaves both fields as they are.
                    if (StringUtil.hasText(videoMetaData.getTitle())) {
                        videoName.setText(videoMetaData.getTitle());
                        videoDesc.setText(videoMetaData.getTitle());
                    }
                } catch (Exception e) {
                }
            }
        }

        /**
         * A failed lookup leaves the form unchanged and shows nothing.
         */
        @Override
        public void onFailure(int status, Header[] headers, Throwable errorResponseException, String response, YoutubeVideoMetaData videoMetaData) {
        }
    }
}
