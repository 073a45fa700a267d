/*
 * Lists departments as cards and is the entry point for adding, editing and deleting them. The
 * fragment draws from the departments cache when allowed and, in production mode, refetches
 * through DepartmentsResponseHandler when the cache is expired; that handler stores the result and
 * redraws. Card taps and menu items drive the flows: a tap with no selection stores the department
 * and opens the edit page, and the delete item confirms and then calls the static
 * deleteDepartment. After a successful delete, the school stats cache is expired and the list page
 * is reopened.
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
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.Department;
import com.norneto.schools.schooluser.modal.DepartmentsResponse;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class DepartmentsMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public DepartmentsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Departments");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new DepartmentsFragment();
    }

    public static class DepartmentsFragment extends MenuFragment {

        /**
         * Holds the current card selection; addMenuItems, processMenuItemSelected and onClick all
         * read it.
         */
        protected CardSelector<Department> cardSelector;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);

            // A fresh selector is made each time the view is created, so a selection does not
            // survive view re-creation.
            this.cardSelector = new SingleCardSelector<>(this);


            CacheItem<DepartmentsResponse> departmentsCache = AppContext.getDepartmentsCache();

            // In debug mode the cached data is drawn even when it is not valid.
            if (AppContext.isDebugMode() || departmentsCache.hasValidData()) {
                DebugViewUtil.showAdminDepartments(this, view, departmentsCache.getActualData().getDepartments(), this, this);
            }

            // Both branches can run, so cached cards are drawn first and then redrawn by the
            // response handler. With a cache that is not expired under reload in production, no
            // request is sent.
            if (AppContext.isProductionMode() && departmentsCache.isExpired(reload)) {
                SchoolUserRESTClient.getInstance().getDepartments(new DepartmentsResponseHandler(this, view));
            }
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Users who are not school users get no items. With a selected card, the delete item
            // (446) joins the selector's own items; otherwise add (249) and subjects (15) are
            // offered.
            if (isSchoolUser()) {
                if (cardSelector.hasSelection()) {
                    cardSelector.processMenu(menu);
                    addDeleteActionMenuItem(menu, 446, "Delete Department");
                } else {
                    addMenuItem(menu, 249, "Add Department", R.drawable.add_subject_96);
                    addMenuItemActionNever(menu, 15, "Subjects", R.drawable.subjects_96);
                }
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // Every menu action is blocked without a connection, including plain navigation to
            // Subjects.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }

            if (item.getItemId() == 15) {
                AppContext.showPage(SubjectsMenuHandler.class);
            } else if (item.getItemId() == 249) {
                AppContext.showPage(DepartmentAddMenuHandler.class);
            } else if (item.getItemId() == 446 && cardSelector.hasSelection()) {
                final Department selectedDepartment = cardSelector.getSelection();
                showDeleteDepartment(selectedDepartment);
            }
            // Returns false on every path, including after a handled item.
            return false;
        }

        public void showDeleteDepartment(final Department selectedDepartment) {
            // The department name is wrapped in bold tags inside the dialog text.
            showSimpleDialog("Delete Department", "Do you really want to delete Department <b>" + selectedDepartment.getName() + "</b> ?", new DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    DepartmentsMenuHandler.deleteDepartment(selectedDepartment);
                }
            });
        }

        @Override
        public void onClick(Card card, View view, Object clickedObject) {
            // A tap while a card is selected only clears the selection and does not open the
            // editor.
            if (cardSelector.hasSelection()) {
                cardSelector.clearSelection();
            } else if (isSchoolUser() && clickedObject instanceof Department) {
                // The edit page reads this stored department, so it must be set before showPage.
                AppContext.setSelectedDepartment((Department) clickedObject);
                AppContext.showPage(DepartmentEditMenuHandler.class);
            }
        }
    }

    /**
     * Static so it can be called from the dialog action without a fragment; progress and the
     * fallback message come from ProgressDialogResponseHandler's constructor arguments.
     */
    public static void deleteDepartment(Department department) {
        SchoolUserRESTClient.getInstance().deleteDepartment(department.getId(),
                new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class,
                        "Deleting Department", "Unable to delete Department !!") {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse response) {
                        if (response != null && response.isSuccess()) {
                            AppContext.expireSchoolStatsCache();
                            AppContext.longTermPopup(response.getMessage());
                            AppContext.showPage(DepartmentsMenuHandler.class, true);
                        } else {
                            // Uses the handler's own defaultError (the message given to the
                            // constructor) instead of the server's message.
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                });
    }

    private static class DepartmentsResponseHandler extends ProgressAwareResponseHandler<DepartmentsResponse> {
        private DepartmentsResponseHandler(MenuFragment fragment, View view) {
            super(DepartmentsResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, DepartmentsResponse response) {
            // The cache is updated before drawing, so a later view creation can reuse this
            // response.
            AppContext.setDepartmentsCache(response);
            DebugViewUtil.showAdminDepartments(fragment, view, response.getDepartments(), fragment, fragment);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, DepartmentsResponse response) {
            // On failure the cached cards already drawn, if any, stay on screen.
            AppContext.longTermPopup("Unable to get Departments. Check Network and try again !!");
        }
    }
}
