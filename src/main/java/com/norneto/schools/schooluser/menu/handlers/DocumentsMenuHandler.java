/*
 * Shows the school user's documents as cards, lets the options menu filter them by type, and
 * opens, adds or deletes documents. When the view is created, cards are drawn from a per-user
 * cache. In production mode a fresh fetch is made if that cache has expired, and
 * DocumentsResponseHandler writes the response to the cache and redraws. Menu items depend on the
 * card selection and, for users who are not school users, on their permissions. Item ids 236 and
 * 436 go to the add page and the delete dialog; other items filter by their title. deleteDocument
 * calls the server and reopens this page on success.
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
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.card.CardSelector;
import com.norneto.schools.framework.card.SingleCardSelector;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SchoolDocument;
import com.norneto.schools.parent.modal.SchoolDocumentsResponse;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.GenericUser;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class DocumentsMenuHandler extends AbstractMenuHandler implements MenuHandler
{
    public DocumentsMenuHandler(Context context, FragmentManager fragmentManager)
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
        return new DocumentsFragment();
    }

    /**
     * Static so the confirmation dialog can call it directly. A successful response shows the
     * server's message and reopens the documents page with the true flag. A null or unsuccessful
     * response shows the handler's default error text.
     */
    public static void deleteDocument(final SchoolDocument selectedSchoolDocument)
    {
        SchoolUserRESTClient.getInstance().deleteSchoolDocument(selectedSchoolDocument.getId(),
                new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Document", "Unable to delete Document !!")
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse simpleResponse)
                    {
                        if (simpleResponse != null && simpleResponse.isSuccess())
                        {
                            AppContext.longTermPopup(simpleResponse.getMessage());
                            AppContext.showPage(DocumentsMenuHandler.class, true);
                        }
                        else
                        {
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                });
    }

    public static class DocumentsFragment extends MenuFragment
    {
        /**
         * Holds a single selected card; whether a card is selected decides the menu items and what
         * a tap does.
         */
        protected CardSelector<SchoolDocument> cardSelector;
        protected View view;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
            cardSelector = new SingleCardSelector<SchoolDocument>(this);
            GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
            CacheItem<SchoolDocumentsResponse> cacheItem = AppContext.getSchoolDocumentsCache(schoolUser);
            // Cached cards are drawn when the cache holds valid data, or always in debug mode.
            if (AppContext.isDebugMode() || cacheItem.hasValidData())
            {
                DebugViewUtil.showStudentDocumentsCards(this, view, cacheItem.getActualData().getSchoolDocuments(),
                        this,this);
            }
            // The network fetch happens only in production mode and only when the cache counts as
            // expired for the inherited reload flag.
            if(AppContext.isProductionMode() && cacheItem.isExpired(reload))
            {
                SchoolUserRESTClient.getInstance().getSchoolDocuments(schoolUser, new DocumentsResponseHandler(this, view, schoolUser));
            }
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
            if (isSchoolUser())
            {
                if (cardSelector.hasSelection())
                {
                    cardSelector.processMenu(menu);
                    // Id 436 is the delete action that processMenuItemSelected handles.
                    addDeleteActionMenuItem(menu, 436, "Delete Document");
                }
                else
                {
                    addMenuItem(menu, 236, "Add Document", R.drawable.add_subject_96);
                    // One filter entry per document type, followed by an entry showing all documents
                    int c = 0;
                    for (String documentType : SchoolDocument.SchoolDocumentType.asArray())
                    {
                        // Ids start at 810000. With three types, for example, they get 810000 to
                        // 810002 and "All Documents" gets 810003. Selection matches on the title,
                        // not on these ids.
                        addMenuItemActionNever(menu, c++ + 810000, documentType, R.drawable.add_subject_96);
                    }
                    addMenuItemActionNever(menu, c + 810000, "All Documents", R.drawable.add_subject_96);
                }
            }
            else
            {
                // Without loaded permissions, no items are added. With a selection but no delete
                // right, the add item can still appear if adding is allowed.
                if (userPermissions != null)
                {
                    if (cardSelector.hasSelection() && userPermissions.getShowDocuments().canDelete())
                    {
                        cardSelector.processMenu(menu);
                        addDeleteActionMenuItem(menu, 436, "Delete Document");
                    }
                    else if (userPermissions.getShowDocuments().canAdd())
                    {
                        addMenuItem(menu, 236, "Add Document", R.drawable.add_subject_96);
                    }
                }
            }
        }

        /**
         * Called when some menu-item is selected from menu.
         *
         * @param menuItem The selected menu item
         */
        @Override
        public boolean processMenuItemSelected(MenuItem menuItem)
        {
            // Every item, including the filters that work only on cached data, is blocked while
            // offline.
            if (AppContext.hasNoInternetConnection())
            {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }
            if (menuItem.getItemId() == 236)
            {
                AppContext.showPage(DocumentAddMenuHandler.class);
            }
            else if (menuItem.getItemId() == 436 && cardSelector.hasSelection())
            {
                showDeleteDocument(cardSelector.getSelection());
            }
            else
            {
                // Any title that getRawType maps to null shows all documents from the cache.
                SchoolDocument.SchoolDocumentType schoolDocumentType = SchoolDocument.SchoolDocumentType.getRawType(menuItem.getTitle().toString());
                CacheItem<SchoolDocumentsResponse> cacheItem = AppContext.getSchoolDocumentsCache(AppContext.getSchoolUserProfile().getSchoolUser());
                if(schoolDocumentType != null) {
                    DebugViewUtil.showStudentDocumentsCards(this, view, cacheItem.getActualData().getSchoolDocuments(schoolDocumentType),
                            this,this);
                }else{
                    DebugViewUtil.showStudentDocumentsCards(this, view, cacheItem.getActualData().getSchoolDocuments(),
                            this,this);
                }
            }
            return false;
        }

        public void showDeleteDocument(final SchoolDocument selectedSchoolDocument)
        {
            // The document name is wrapped in bold markup inside the dialog message.
            showSimpleDialog("Delete Document",  "Do you really want to delete Document <b>" + selectedSchoolDocument.getName() + "</b> ?",
                    new DialogAction()
            {
                @Override
                public void onPositiveActionClicked()
                {
                    deleteDocument(selectedSchoolDocument);
                }
            });
        }

        @Override
        public void onClick(Card card, View v, Object selectedObject)
        {
            hideKeyboard();
            // While a card is selected, a tap only clears the selection. Otherwise the document is
            // opened through the parent package's DocumentsMenuHandler.
            if (cardSelector.hasSelection())
            {
                cardSelector.clearSelection();
            }
            else
            {
                com.norneto.schools.parent.menu.handlers.DocumentsMenuHandler.showDocument(v, selectedObject);
            }
        }
    }


    /**
     * Handles the document list fetch and binds the result to the fragment and view it was created
     * with.
     */
    private static class DocumentsResponseHandler extends ProgressAwareResponseHandler<SchoolDocumentsResponse>
    {
        private GenericUser schoolUser;

        private DocumentsResponseHandler(MenuFragment menuFragment, View view, GenericUser schoolUser)
        {
            super(SchoolDocumentsResponse.class, menuFragment, view);
            this.schoolUser = schoolUser;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SchoolDocumentsResponse schoolDocumentsResponse)
        {
            // The cache is updated before redrawing, so later type filters work on the fresh list.
            AppContext.setSchoolDocumentsCache(this.schoolUser, schoolDocumentsResponse);
            DebugViewUtil.showStudentDocumentsCards(fragment, view, schoolDocumentsResponse.getSchoolDocuments(), fragment,fragment);
        }

        /**
         * Failures are ignored, so any cards already drawn from the cache stay on screen.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SchoolDocumentsResponse schoolDocumentsResponse)
        {
        }

    }
}
