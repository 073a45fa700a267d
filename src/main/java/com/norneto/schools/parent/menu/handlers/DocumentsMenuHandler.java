/*
 * Shows the selected child's school documents, one tab per document type, and opens a document
 * when it is tapped. The host instance of DocumentsFragment builds a tabbed view from the type
 * names. Each tab instance draws the child's cached documents filtered by its own type, then asks
 * the server for fresh data when the cache item reports expiry. DocumentsResponseHandler stores
 * the whole response in the per-child cache and redraws that tab. Taps on a card reach
 * showDocument, which either hands the document's URL to a viewer activity or fetches its content
 * with a DownloadTask.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.download.DownloadTask;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.SchoolDocument;
import com.norneto.schools.parent.modal.SchoolDocumentsResponse;
import com.norneto.schools.parent.view.ViewUtil;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Arrays;

import org.apache.http.Header;

public class DocumentsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public DocumentsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new DocumentsFragment();
    }


    /**
     * Receives the documents response for one tab. childId keys the cache write, and documentType
     * picks which documents that tab redraws.
     */
    private static class DocumentsResponseHandler
            extends ProgressAwareResponseHandler<SchoolDocumentsResponse> {

        private Long childId;
        private SchoolDocument.SchoolDocumentType documentType;
        private String defaultError = "Unable to get Documents. Check Network and try again !!";

        private DocumentsResponseHandler(MenuFragment fragment, View view, Long childId, SchoolDocument.SchoolDocumentType documentType) {
            super(SchoolDocumentsResponse.class, fragment, view);
            this.childId = childId;
            this.documentType = documentType;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SchoolDocumentsResponse schoolDocumentsResponse) {
            // A null response, or one not reporting success, goes to showError with the fallback
            // text and leaves the cache untouched. On success the full response, covering every
            // type, is cached, so other tabs of the same child can draw from it.
            if (schoolDocumentsResponse != null && schoolDocumentsResponse.isSuccess()) {
                AppContext.setStudentDocumentsCache(childId, schoolDocumentsResponse);
                DebugViewUtil.showStudentDocumentsCards(fragment, view, schoolDocumentsResponse.getSchoolDocuments(documentType));
            } else {
                showError(schoolDocumentsResponse, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SchoolDocumentsResponse schoolDocumentsResponse) {
            // On a transport or HTTP failure only a popup is shown; the cache and any cards
            // already drawn stay as they were.
            AppContext.longTermPopup(defaultError);
        }
    }

    /**
     * One class plays two roles. When isMenuFragment is true it is the tab host, and otherwise it
     * is a single tab whose index selects a document type.
     */
    public static class DocumentsFragment extends MenuFragment {
        protected View view;

        protected SchoolDocument.SchoolDocumentType documentType;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Tab titles come from this array, and a tab's index is looked up in the same array,
            // so an entry's position fixes which type that tab shows.
            final String[] typeArray = SchoolDocument.SchoolDocumentType.withAllDocumentsAsArray();
            if (isMenuFragment()) {
                view = getTabbedView(inflater, container, savedInstanceState, DocumentsFragment.class, Arrays.asList(typeArray), 0);
            } else {
                view = inflater.inflate(R.layout.fragment_home, container, false);
                // An index past the end gives a null type, which is passed on as the filter. For
                // example, with three entries, index 3 yields null.
                documentType = (getFragmentIndex() < typeArray.length) ? SchoolDocument.SchoolDocumentType.getRawType(typeArray[getFragmentIndex()]) : null;
                Long childId = AppContext.getSelectedChild().getId();
                CacheItem<SchoolDocumentsResponse> schoolDocumentsResponseCacheItem = AppContext.getStudentDocumentsCache(childId);
                // Valid cached cards are drawn before any request, so the tab shows content at
                // once; the response handler redraws it when fresh data arrives.
                if (schoolDocumentsResponseCacheItem.hasValidData()) {
                    DebugViewUtil.showStudentDocumentsCards(this, view, schoolDocumentsResponseCacheItem.getActualData().getSchoolDocuments(documentType));
                }
                // The reload flag comes from MenuFragment and is passed to the cache item, which
                // decides whether a request is needed.
                if (schoolDocumentsResponseCacheItem.isExpired(reload)) {
                    // Invoke REST Call to get the Child Documents List
                    ParentRESTClient.getInstance().getChildDocuments(childId, new DocumentsResponseHandler(this, view, childId, documentType));
                }
            }
            // The back-click handler is attached to the view first, and the FAB menu is then bound
            // to the returned view.
            return ViewUtil.bindFABMenu(setBackClickHandler(view));
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // Only the tab host adds the superclass's options items; tab instances add none.
            if (isMenuFragment())
                super.onCreateOptionsMenu(menu, inflater);
        }
    }

    public static class DocumentClickListener implements SmallInfoCard.OnInfoCardClickListener {
        @Override
        public void onClick(Card card, View view, Object data) {
            showDocument(view, data);
        }
    }

    /**
     * Records the document as selected before opening it. A non-empty URL is opened with
     * ACTION_VIEW, using NEW_TASK because the view's context need not be an activity. Any
     * exception from parsing or starting the activity becomes a short popup. Otherwise the content
     * URL is built from the document id and downloaded under the document's download file name.
     * Objects that are not a SchoolDocument, null included, are ignored.
     */
    public static void showDocument(View view, Object object) {
        if (object instanceof SchoolDocument) {
            SchoolDocument schoolDocument = (SchoolDocument) object;
            if (schoolDocument != null) {
                AppContext.setSelectedDocument(schoolDocument);

                if (StringUtil.hasText(schoolDocument.getUrl())) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schoolDocument.getUrl()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        AppContext.shortTermPopup("Unable to redirect to " + schoolDocument.getUrl());
                    }
                } else {
                    String documentDownloadUrl = ParentRESTClient.getInstance().getDocumentContent(schoolDocument.getId());
                    DownloadTask downloadTask = new DownloadTask(view.getContext(), documentDownloadUrl, schoolDocument.getDownloadFileName());
                    // Only the popup text depends on whether the file already exists locally;
                    // execute runs in both cases.
                    if (downloadTask.downloadedFileExists())
                        AppContext.longTermPopup("Opening Document : " + schoolDocument.getName());
                    else
                        AppContext.longTermPopup("Downloading Document : " + schoolDocument.getName());
                    downloadTask.execute();
                }
            }
        }
    }
}
