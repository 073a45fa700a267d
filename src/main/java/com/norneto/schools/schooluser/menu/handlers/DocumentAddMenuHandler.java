/*
 * Presents a form for publishing a school document, either as a file picked on the device or as a
 * link to an external site, then checks the input and uploads it on a background task. The handler
 * only supplies a new DocumentAddFragment, which holds all the state. onCreateView builds the
 * form, and the upload-type dialog switches between the file field and the link field. Tapping the
 * file field opens a system chooser, and onActivityResult stores the picked file in docFile and
 * suggests a name. The add button checks the fields in order, builds a SaveDocumentRequest and
 * hands it to saveDocumentInBackground, which shows progress, reports the outcome and reloads a
 * menu page.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.GsonHttpResponseHandler;
import com.norneto.schools.framework.dialog.MultiChoiceDialog;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SaveDocumentRequest;
import com.norneto.schools.parent.modal.SchoolDocument;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

/**
 * Menu handler whose only job here is to hand out the add-document form fragment.
 */
public class DocumentAddMenuHandler extends AbstractMenuHandler implements MenuHandler
{

    public DocumentAddMenuHandler(Context context, FragmentManager fragmentManager)
    {
        super(context, fragmentManager);
    }

    /**
     * Returns the MenuFragment to use for this MenuHandler type.
     *
     * @return A MenuFragment to use when rendering UI for this MenuHandler.
     */
    @Override
    public MenuFragment getHandlerFragment()
    {
        // A fresh fragment is built on every call, so no form state is kept between visits.
        return new DocumentAddFragment();
    }

    public static class DocumentAddFragment extends MenuFragment
    {

        /**
         * Shows the chosen file's name and also acts as the button that opens the file chooser.
         */
        private EditText document;
        private EditText docName;
        private EditText docUrl;
        /**
         * These labels are shown in the dialog and are also compared with the field text to pick
         * the upload branch, so changing a label changes both.
         */
        private String SYSTEM = "Upload from Mobile";
        private String EXTERNAL = "Link to External Website";
        private MultiChoiceDialog classSelect;
        /**
         * Null until a file is picked, and reset to null when reading the picked file throws; the
         * add button checks it before uploading.
         */
        private File docFile;

        /**
         * Called to have the fragment instantiate its user interface view.
         * This is optional, and non-graphical fragments can return null (which
         * is the default implementation).  This will be called between
         * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
         * <p/>
         * <p>If you return a View from here, you will later be called in
         * {@link #onDestroyView} when the view is being released.
         *
         * @param inflater           The LayoutInflater object that can be used to inflate
         *                           any views in the fragment,
         * @param container          If non-null, this is the parent view that the fragment's
         *                           UI should be attached to.  The fragment should not add the view itself,
         *                           but this can be used to generate the LayoutParams of the view.
         * @param savedInstanceState If non-null, this fragment is being re-constructed
         *                           from a previous saved state as given here.
         * @return Return the View for the fragment's UI, or null.
         */
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            final View view = inflater.inflate(R.layout.fragment_add_document, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Add Document");
            mandatoryFields(view, new int[]{R.id.uploadTypeLabel, R.id.docUrlLabel, R.id.docNameLabel, R.id.docTypeLabel, R.id.documentLabel, R.id.recipientsLabel});
            docName = (EditText) view.findViewById(R.id.docName);
            docUrl = (EditText) view.findViewById(R.id.docUrl);
            final EditText uploadType = (EditText) view.findViewById(R.id.uploadType);
            String defaultUploadType = SYSTEM;
            // The callback runs only when a choice is confirmed; any text other than SYSTEM is
            // treated as the external-link option.
            setupSingleChoiceDialog(uploadType, "Select Upload Type", defaultUploadType, new String[]{defaultUploadType, EXTERNAL}, new DialogAction()
            {
                @Override
                public void onPositiveActionClicked()
                {
                    if (uploadType.getText().toString().equals(SYSTEM))
                    {
                        ViewUtil.showView(view, R.id.documentLabel, R.id.document);
                        ViewUtil.hideView(view, R.id.docUrlLabel, R.id.docUrl);
                    }
                    else
                    {
                        ViewUtil.hideView(view, R.id.documentLabel, R.id.document);
                        ViewUtil.showView(view, R.id.docUrlLabel, R.id.docUrl);
                    }
                }
            });

            final EditText docType = (EditText) view.findViewById(R.id.docType);
            setupSingleChoiceDialog(docType, "Document Type", SchoolDocument.SchoolDocumentType.GENERAL.toString(),
                    SchoolDocument.SchoolDocumentType.asArray());

            final EditText recipients = (EditText) view.findViewById(R.id.recipients);
            final SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
            // With no registered classes, classSelect stays null and the add button always stops
            // at the recipients error. Otherwise the first class is preselected.
            final String[] classArray = schoolUserProfile.getRegisteredClassesArray();
            if (classArray.length > 0)
            {
                classSelect = setupMultiChoiceDialog(recipients, ENTITIES_CLASS, "Select Classes", classArray[0], classArray);
            }

            document = (EditText) view.findViewById(R.id.document);
            document.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
                {
                    // The Done key only hides the keyboard and consumes the event; other actions
                    // return false so default handling goes on.
                    if (actionId == EditorInfo.IME_ACTION_DONE)
                    {
                        hideKeyboard();
                        return true;
                    }
                    return false;
                }
            });
            document.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showFileChooser();
                }
            });

            Button addDocument = (Button) view.findViewById(R.id.addDocument);
            addDocument.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Field texts are read at click time, so they reflect the latest dialog
                    // choices.
                    final String uploadTypeText = uploadType.getText().toString();
                    final String docNameText = docName.getText().toString();
                    final String docTypeText = docType.getText().toString();
                    final String docUrlText = docUrl.getText().toString();

                    SaveDocumentRequest saveDocumentRequest = new SaveDocumentRequest();
                    // The checks run in a fixed order and stop at the first failure, so one error
                    // shows at a time: type-specific checks first, then the name, then the
                    // recipients. Each clearError removes a message left by an earlier attempt.
                    if (uploadTypeText.equals(SYSTEM))
                    {
                        if (docFile == null)
                        {
                            setError(document, "Document to upload is required!");
                            return;
                        }
                        clearError(document);
                        // A missing file also has length 0 and is rejected here.
                        if (docFile.length() == 0)
                        {
                            setError(document, "Select a valid Document!");
                            return;
                        }
                        clearError(document);
                        // 2097152 is 2 × 1024 × 1024 bytes. A file of exactly 2,097,152 bytes
                        // passes; 2,097,153 bytes is rejected.
                        if (docFile.length() > 2097152)
                        {
                            setError(document, "Document size should be less than 2MB!");
                            return;
                        }
                        clearError(document);
                        saveDocumentRequest.setDocFile(docFile);
                    }
                    else
                    {
                        // Link branch: the text must be non-blank, then it must pass
                        // CommonUtil.isValidURL.
                        if (StringUtil.hasNoText(docUrlText))
                        {
                            setError(docUrl, "Document Link is required!");
                            return;
                        }
                        clearError(docUrl);
                        if (!CommonUtil.isValidURL(docUrlText))
                        {
                            setError(docUrl, "Document Link is not valid!");
                            return;
                        }
                        clearError(docUrl);
                        saveDocumentRequest.setUrl(docUrlText);
                    }

                    if (StringUtil.hasNoText(docNameText))
                    {
                        setError(docName, "Document name is required!");
                        return;
                    }
                    clearError(docName);
                    // A missing dialog or an empty selection blocks submission.
                    if (classSelect == null || StringUtil.hasNoText(classSelect.getSelectedValues()))
                    {
                        setError(recipients, "Select atleast one Class!");
                        return;
                    }
                    clearError(recipients);
                    // The chosen class names are mapped back to their ids through the profile.
                    List<Long> classIds = schoolUserProfile.getRegisteredClassesIdsByName(classSelect.getSelectedValues());

                    saveDocumentRequest.setDocName(docNameText);
                    // The type is parsed from the label shown in the dialog.
                    saveDocumentRequest.setDocumentType(SchoolDocument.SchoolDocumentType.parse(docTypeText));
                    saveDocumentRequest.setRegisteredClassIds(classIds);
                    // This sends the total number of registered classes, not the number selected.
                    saveDocumentRequest.setClassesCount(classArray.length);

                    saveDocumentInBackground(saveDocumentRequest);
                }
            });

            return view;
        }

        /**
         * Called when menu items are to be constructed based on array provided.
         *
         * @param menu         The Options Menu to populate
         * @param menuInflater The MenuInflater to use when inflating the menu
         */
        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater)
        {
            // Clears the options menu so the form shows no action items.
            menu.clear();
        }

        protected void showFileChooser()
        {
            String[] mimeTypes = {
                    "application/msword",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                    "application/vnd.ms-powerpoint",
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                    "application/vnd.ms-excel",
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                    "text/plain", "application/pdf", "application/zip"};

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // Before KitKat the intent takes a single type string, so the types are joined with
            // "|". For example, three types a, b, c give "a|b|c|", and the substring drops the
            // final "|".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                StringBuilder mimeTypesStr = new StringBuilder();
                for (String mimeType : mimeTypes)
                {
                    mimeTypesStr.append(mimeType).append("|");
                }
                intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
            }
            else
            {
                intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
                if (mimeTypes.length > 0)
                {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                }
            }
            // The result returns to onActivityResult under PICK_PDF_REQUEST.
            startActivityForResult(
                    Intent.createChooser(intent, "Select a Document to Publish"),
                    PICK_PDF_REQUEST);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Only a successful pick from this chooser that carries a Uri is processed. Any other
            // result just hides the keyboard below.
            if (requestCode == PICK_PDF_REQUEST && resultCode == Activity.RESULT_OK
                    && data != null && data.getData() != null) {
                Uri uri = data.getData();
                try {
                    // The Uri's MIME type is resolved first, and getFromUri uses it to produce a
                    // File from the content.
                    String mimeType = CommonUtil.getMimeTypeToExtension(getMenuActivity().getContentResolver(), uri);
                    docFile = CommonUtil.getFromUri(getMenuActivity(), getMenuActivity().getContentResolver(), uri, mimeType);
                    // Only an existing, non-empty file is accepted as a valid pick.
                    if (docFile != null && docFile.exists() && docFile.length() > 0) {
                        String fileName = CommonUtil.getFileName(getMenuActivity().getContentResolver(), uri);
                        if (StringUtil.hasNoText(fileName)) {
                            fileName = "Document Selected";
                        }
                        document.setText(fileName);
                        clearError(document);

                        // The suggested name is the text before the first dot, so
                        // "report.final.pdf" gives "report". The "Document Selected" fallback has
                        // no dot, so it clears the name.
                        if (fileName.contains(".")) {
                            String docName = fileName.substring(0, fileName.indexOf("."));
                            this.docName.setText(docName);
                        }
                        else
                        {
                            this.docName.setText("");
                        }
                    }
                    else
                    {
                        // docFile keeps whatever getFromUri returned. If that is a missing or
                        // empty file, its length is 0 and the add button rejects it.
                        setError(document, "Select a valid Document!");
                        document.setText("Select a Document to Publish");
                        docName.setText("");
                    }
                } catch (Exception e) {
                    // Any failure while resolving or copying resets docFile so a stale file cannot
                    // be uploaded.
                    e.printStackTrace();
                    docFile = null;
                    setError(document, "Select a valid Document!");
                    document.setText("Select a Document to Publish");
                    docName.setText("");
                }
            }
            // Runs for every result, including cancelled or unrelated ones.
            hideKeyboard();
        }

        public void saveDocumentInBackground(final SaveDocumentRequest saveDocumentRequest) {
            // Uploads off the UI thread. The progress dialog is shown in onPreExecute and
            // dismissed in onPostExecute, both on the UI thread.
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                ProgressDialog loading;
                // Shared by the response callbacks and doInBackground. Null means success; any
                // non-null value means failure.
                String uploadErrorMessage = null;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The last two arguments make the dialog determinate and not cancelable, so
                    // the user cannot dismiss it while the upload runs.
                    loading = ProgressDialog.show(getMenuActivity(),
                            "Uploading Document", "Please wait...", false,
                            false);
                }

                @Override
                protected String doInBackground(Void... params) {
                    try {
                        // onSuccess leaves the message null. onFailure sets a fixed message. A
                        // thrown exception sets its own message, or the same fixed text if it has
                        // none.
                        SchoolUserRESTClient.getInstance().saveSchoolDocuments(saveDocumentRequest, new GsonHttpResponseHandler<SimpleResponse>(SimpleResponse.class) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse response) {

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SimpleResponse response) {
                                uploadErrorMessage = "Unable to Upload Document";
                            }
                        });
                    } catch (Exception e) {
                        uploadErrorMessage = e.getMessage() != null ? e.getMessage() : "Unable to Upload Document";
                        e.printStackTrace();
                    }
                    // The value returned here is what onPostExecute receives.
                    return uploadErrorMessage;
                }

                @Override
                protected void onPostExecute(String uploadErrorMessage) {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    // The failure popup shows fixed text, not the collected message. Both outcomes
                    // reload page 13; only success passes the extra true flag.
                    if (uploadErrorMessage != null) {
                        AppContext.longTermPopup("Unable to upload Document !!");
                        AppContext.getDynamicMenu().reloadPage(13);
                    } else {
                        AppContext.longTermPopup("Document uploaded successfully !!");
                        AppContext.getDynamicMenu().reloadPage(13, true);
                    }
                }
            };
            // Starts the task. The null arguments match its Void parameter type.
            task.execute(null, null, null);
        }
    }
}
