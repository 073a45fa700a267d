/*
 * Shows the attachments of the selected student work and, for homework, a second tab listing the
 * documents the parent has submitted, which can be opened, deleted or added to. onCreateView
 * chooses the tabs from the work's type. Each tab instance then either renders the work's own
 * attachments directly or fetches the submission through StudentWorkAssignmentResponseHandler,
 * which calls back into renderStudentWorkAssignment. The submission tab's menu starts a photo
 * picker with request code 233, and onActivityResult uploads the picked images one at a time in
 * the background through uploadImage. Deleting and uploading both end by reopening this handler's
 * page on the Homework Submission tab, so the list is fetched again.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.card.CardSelector;
import com.norneto.schools.framework.card.SingleCardSelector;
import com.norneto.schools.framework.client.GsonHttpResponseHandler;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.download.DownloadTask;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.ImageCompressor;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Attachment;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.StudentWork;
import com.norneto.schools.parent.modal.StudentWorkAssignment;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;

import it.gmariotti.cardslib.library.internal.Card;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.apache.http.Header;

public class DailyDiaryAttachmentsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public DailyDiaryAttachmentsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    /**
     * A new fragment is built on every call, so no tab state carries over from one page display to
     * the next.
     */
    @Override
    public MenuFragment getHandlerFragment() {
        return new DailyActivitiesFragment();
    }

    /**
     * Deletes one submitted document, identified by the selected work's id, the selected child's
     * id and the attachment id. On a successful response it shows the server's message and reopens
     * the Homework Submission tab so the list is reloaded without that entry. A null or
     * unsuccessful result shows the handler's default error text instead. It is reached from the
     * positive action of the dialog built by showDeleteAttachment.
     */
    public static void deleteAttachment(final StudentWorkAssignment.AssignmentAttachment attachment) {
        StudentWork studentWork = AppContext.getSelectedStudentWork();
        Long childId = AppContext.getSelectedChild().getId();

        ParentRESTClient.getInstance().deleteStudentWorkAttachment(studentWork.getId(), childId, attachment.getId(), new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Document", "Unable to delete Document !!") {
            public void onSuccess(int code, Header[] headers, String response, SimpleResponse result) {
                if ((result != null) && (result.isSuccess())) {
                    AppContext.longTermPopup(result.getMessage());
                    AppContext.showPage(DailyDiaryAttachmentsMenuHandler.class, DailyActivitiesFragment.TAB_HOMEWORK_SUBMISSION, true);
                } else {
                    AppContext.longTermPopup(this.defaultError);
                }
            }
        });
    }

    /**
     * One class plays two roles: the tab host when isMenuFragment() is true, and the content of
     * each tab otherwise, with tabName choosing which content a tab instance renders.
     */
    public static class DailyActivitiesFragment extends MenuFragment {
        /**
         * Public because the delete and upload flows pass it to AppContext.showPage to reopen this
         * tab. The same string is the displayed tab name and the value tabName is compared with.
         */
        public static String TAB_HOMEWORK_SUBMISSION = "Homework Submission";
        private static String TAB_ATTACHMENTS = "Attachments";
        protected List<String> tabNames = null;
        /**
         * Assigned only on the Homework Submission tab, so on the attachments tab the menu and
         * click code see it as null.
         */
        protected CardSelector<Object> cardSelector;
        protected String tabName = null;
        protected View view = null;
        /**
         * Holds the outcome of the latest upload, written by uploadImage and by its response
         * callbacks; null means no error was recorded.
         */
        String uploadErrorMessage = null;

        @Nullable
        public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            android.view.View view = null;
            StudentWork sw = AppContext.getSelectedStudentWork();

            // Homework gets two tabs and any other work type gets only the attachments tab; the
            // tab index used below is looked up in this list.
            if (sw.getStudentWorkType().isHomeWork()) {
                this.tabNames = Arrays.asList(new String[]{TAB_ATTACHMENTS, TAB_HOMEWORK_SUBMISSION});
            } else {
                this.tabNames = Arrays.asList(new String[]{TAB_ATTACHMENTS});
            }

            // The host passes this class to getTabbedView, so each tab is another
            // DailyActivitiesFragment that takes the else branch.
            if (isMenuFragment()) {
                view = this.getTabbedView(inflater, container, savedInstanceState, DailyActivitiesFragment.class, this.tabNames, this.menuAction);
                this.view = view;
            } else {
                view = inflater.inflate(R.layout.fragment_home_tabbed, container, false);
                this.view = view;

                // A tab without a preset name takes it from its index. For example, index 1 of a
                // homework work gives Homework Submission, while index 1 against a one-entry list
                // gives null, which renders as Attachments below.
                if (this.tabName == null) {
                    this.tabName = (this.getFragmentIndex() < this.tabNames.size()) ? this.tabNames.get(this.getFragmentIndex()) : null;
                }
                if ((this.tabName == null) || (this.tabName.equals(TAB_ATTACHMENTS))) {
                    this.renderStudentWorkAttachments(sw);
                } else if (this.tabName.equals(TAB_HOMEWORK_SUBMISSION)) {
                    this.cardSelector = new SingleCardSelector<>(this);

                    Long childId = AppContext.getSelectedChild().getId();

                    // The submission is loaded from the server, and the response handler renders
                    // it into this view when the result arrives.
                    ParentRESTClient.getInstance().getStudentWorkSubmission(sw.getId(), childId, new DailyDiaryAttachmentsMenuHandler.StudentWorkAssignmentResponseHandler(this, view));
                }
            }
            return view;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // Only tab content fragments add options; the host contributes nothing of its own.
            if (this.isNonMenuFragment()) {
                super.onCreateOptionsMenu(menu, inflater);
            }
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // A tab that is not the selected one starts from an empty menu.
            if (!this.isSelectedTabFragment()) {
                menu.clear();
            }
            // With a card selected, the selector's own items are shown, plus Delete (id 436) on
            // the submission tab. With nothing selected, that tab offers Submit (id 236) instead.
            // These ids must match the ones checked in processMenuItemSelected.
            if ((this.cardSelector != null) && (this.cardSelector.hasSelection())) {
                this.cardSelector.processMenu(menu);

                if (TAB_HOMEWORK_SUBMISSION.equals(this.tabName)) {
                    this.addDeleteActionMenuItem(menu, 436, "Delete Document");
                }
            } else if (TAB_HOMEWORK_SUBMISSION.equals(this.tabName)) {
                addMenuItem(menu, 236, "Submit a Document", R.drawable.add_subject_96);
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // Both actions need the server, so any item is refused while offline.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }
            if (item.getItemId() == 236) {
                // Allows up to 6 photos, with no camera or GIFs. The result returns to
                // onActivityResult under request code 233, which must stay equal to the value
                // checked there.
                PhotoPicker.builder()
                        .setPhotoCount(6)
                        .setShowCamera(false)
                        .setShowGif(false)
                        .setPreviewEnabled(true)
                        .start(getMenuActivity(), this, 233);
            } else {
                // Delete acts on the selected card of the currently selected tab, and only when
                // that card holds a submitted document.
                CardSelector selector = this.getSelectedTabFragmentSelector();

                if ((selector != null) && (selector.hasSelection())) {
                    final Object obj = selector.getSelection();

                    if (item.getItemId() == 436) {
                        if (obj instanceof StudentWorkAssignment.AssignmentAttachment) {
                            StudentWorkAssignment.AssignmentAttachment attachment = (StudentWorkAssignment.AssignmentAttachment) obj;

                            // The delete request is sent only after the user confirms in the
                            // dialog.
                            DailyDiaryAttachmentsMenuHandler.DailyActivitiesFragment.showDeleteAttachment(getMenuActivity(), attachment);
                        }
                    }
                }

            }
            return false;
        }

        /**
         * When the work has no attachments, the empty-tab layout is shown with a message instead
         * of the cards.
         */
        public void renderStudentWorkAttachments(StudentWork sw) {
            if (sw.getAttachments().size() > 0) {
                ViewUtil.showLayout(this.view, R.id.homeViewLayout);

                DebugViewUtil.showStudentWorkAttachments(this, this.view, sw, this);
            } else {
                ViewUtil.showLayout(this.view, R.id.emptyTabLayout);
                ViewUtil.setTextView(this.view, R.id.pageTitle, "No Attachments available !!");
            }
        }

        /**
         * Called by StudentWorkAssignmentResponseHandler with the fetched submission; an empty
         * attachment list shows the empty-tab layout.
         */
        public void renderStudentWorkAssignment(StudentWorkAssignment assignment) {
            if (assignment.getAttachments().size() > 0) {
                ViewUtil.showLayout(this.view, R.id.homeViewLayout);

                DebugViewUtil.showStudentWorkAssignment(this, this.view, assignment, this, this);
            } else {
                ViewUtil.showLayout(this.view, R.id.emptyTabLayout);
                ViewUtil.setTextView(this.view, R.id.pageTitle, "No Documents submitted !!");
            }
        }

        @Override
        public void onClick(Card card, View view, Object obj) {
            this.hideKeyboard();

            if ((this.cardSelector != null) && (this.cardSelector.hasSelection())) {
                this.cardSelector.clearSelection();
            } else if (obj instanceof StudentWorkAssignment.AssignmentAttachment) {
                StudentWork sw = AppContext.getSelectedStudentWork();
                StudentWorkAssignment.AssignmentAttachment attachment = (StudentWorkAssignment.AssignmentAttachment) obj;

                if (attachment != null) {
                    Long childId = AppContext.getSelectedChild().getId();

                    String url = ParentRESTClient.getInstance().getSubmittedDocumentContent(sw.getId(), childId, attachment.getId());

                    DownloadTask downloadTask = new DownloadTask(view.getContext(), url, attachment.getDownloadFileName());
                    if (downloadTask.downloadedFileExists()) {
                        AppContext.longTermPopup("Opening Document : " + attachment.getName());
                    } else {
                        AppContext.longTermPopup("Downloading Document : " + attachment.getName());
                    }
                    downloadTask.execute();
                }
            } else if (obj instanceof Attachment) {
                StudentWork sw = AppContext.getSelectedStudentWork();
                Attachment attachment = (Attachment) obj;

                if (attachment != null) {
                    String url = ParentRESTClient.getInstance().getDocumentContent(sw.getId(), attachment.getId());

                    DownloadTask downloadTask = new DownloadTask(view.getContext(), url, attachment.getDownloadFileName());
                    if (downloadTask.downloadedFileExists()) {
                        AppContext.longTermPopup("Opening Document : " + attachment.getName());
                    } else {
                        AppContext.longTermPopup("Downloading Document : " + attachment.getName());
                    }
                    downloadTask.execute();
                }
            }
        }

        /**
         * Builds a confirmation dialog whose positive action passes the same attachment to
         * deleteAttachment.
         */
        public static void showDeleteAttachment(Context context, final StudentWorkAssignment.AssignmentAttachment attachment) {
            String title = "Delete Document";
            String msg = "Do you really want to delete Document <b>" + attachment.getName() + "</b> ?";

            DialogAction action = new DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    DailyDiaryAttachmentsMenuHandler.deleteAttachment(attachment);
                }
            };

            showSimpleDialog(context, title, msg, action);
        }

        @Override
        public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Skips results from other requests, cancelled picks and missing intents. The picker
            // returns file paths under SELECTED_PHOTOS.
            if ((resultCode == Activity.RESULT_OK) && (requestCode == 233) && (data != null)) {

                final ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

                // Runs the uploads off the UI thread, behind a non-cancellable progress dialog
                // opened in onPreExecute.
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
                                // doInBackground runs on a worker thread, so the text is routed
                                // through updateProgressDialogMessage. For example, with 3 photos
                                // the second pass shows "Processing 2 of 3 Images ...".
                                DailyDiaryAttachmentsMenuHandler.DailyActivitiesFragment.this.updateProgressDialogMessage(loading, "Processing " + i + " of " + photos.size() + " Images ...");
                            }
                            errorMessage = DailyDiaryAttachmentsMenuHandler.DailyActivitiesFragment.this.uploadImage(Uri.fromFile(new File(filePath)));
                            // Stops at the first error, so the remaining photos are not uploaded
                            // and the popup only says that some failed.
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
                        // Reopens the submission tab whatever the outcome, so the list shows the
                        // documents that did upload.
                        AppContext.showPage(DailyDiaryAttachmentsMenuHandler.class, DailyDiaryAttachmentsMenuHandler.DailyActivitiesFragment.TAB_HOMEWORK_SUBMISSION, true);
                    }

                }.execute(null, null, null);
            }
        }

        /**
         * Posts the text change to the UI thread, because the dialog's views may only be changed
         * there.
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
         * Decodes the image at the URI, compresses it to a file, and submits that file for the
         * selected work and child. It returns null or an error message. A null compressed file and
         * any exception set the message directly, while the response callbacks set it from the
         * request's success or failure.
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
                            DailyActivitiesFragment.this.uploadErrorMessage = null;
                        } else {
                            DailyActivitiesFragment.this.uploadErrorMessage = "Unable to Upload Image";
                        }
                    }

                    public void onFailure(int code, Header[] headers, Throwable footprint, String response, SimpleResponse result) {
                        DailyActivitiesFragment.this.uploadErrorMessage = "Unable to Upload Image";
                    }
                });
            } catch (Exception e) {
                // Uses the exception's message when there is one, otherwise a generic processing
                // error.
                this.uploadErrorMessage = (e.getMessage() != null) ? e.getMessage() : "Unable to process Image";
                e.printStackTrace();
            }
            return this.uploadErrorMessage;
        }
    }

    /**
     * Loads the submission for the Homework Submission tab. The fragment given must be a
     * DailyActivitiesFragment, because onSuccess casts it back to call
     * renderStudentWorkAssignment.
     */
    private static class StudentWorkAssignmentResponseHandler extends ProgressAwareResponseHandler<StudentWorkAssignment> {

        private StudentWorkAssignmentResponseHandler(DailyDiaryAttachmentsMenuHandler.DailyActivitiesFragment f, View view) {
            super(StudentWorkAssignment.class, f, view);
        }

        public void onSuccess(int code, Header[] headers, String response, StudentWorkAssignment result) {
            ((DailyDiaryAttachmentsMenuHandler.DailyActivitiesFragment) this.fragment).renderStudentWorkAssignment(result);
        }

        /**
         * On failure it only shows a popup; the tab keeps the layout it inflated.
         */
        public void onFailure(int code, Header[] headers, Throwable throwable, String response, StudentWorkAssignment result) {
            AppContext.longTermPopup("Unable to get Daily Diary. Check Network and try again !!");
        }
    }
}
