/*
 * Shows fee templates as tabs and routes the actions on them. A single fragment class plays two
 * roles: the menu fragment builds the tab container from the AppContext fee templates cache, or
 * fetches fresh data first, and each tab fragment draws either every template or one template's
 * fees from that same cache. Menu items with numeric ids lead to the add and edit pages, or to
 * confirmation dialogs whose positive action calls the static delete methods, which then reopen
 * this page. Data for the add and edit pages is passed through AppContext, as the selected fee
 * structure and the selected school fee.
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
import com.norneto.schools.parent.debug.FeeViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SchoolFee;
import com.norneto.schools.parent.modal.SchoolFeeStructure;
import com.norneto.schools.parent.modal.SchoolFeeStructuresResponse;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Arrays;

import org.apache.http.Header;

public class FeeTemplatesMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public FeeTemplatesMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Fee Templates");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new FeeTemplatesFragment();
    }

    /**
     * Deletes by both the fee's structure id and its own id. On success it looks up the parent
     * template in the cached response and reopens this page on that template's tab, or on the
     * default page when the template is not in the cache.
     */
    public static void deleteSchoolFee(final SchoolFee schoolFee) {
        SchoolUserRESTClient.getInstance().deleteSchoolFee(schoolFee.getFeeStructureId(), schoolFee.getId(), new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting School Fee", "Unable to delete School Fee !!") {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, SimpleResponse response) {
                if (response != null && response.isSuccess()) {
                    AppContext.longTermPopup(response.getMessage());

                    SchoolFeeStructuresResponse cached = (SchoolFeeStructuresResponse) AppContext.getFeeTemplatesCache().getActualData();
                    SchoolFeeStructure template = cached.getSchoolFeeStructureById(schoolFee.getFeeStructureId());

                    if(template != null) {
                        AppContext.showPage(FeeTemplatesMenuHandler.class, template.getTemplateName(), true);
                    } else {
                        AppContext.showPage(FeeTemplatesMenuHandler.class, true);
                    }
                } else {
                    // A null or unsuccessful reply shows the base handler's defaultError.
                    AppContext.longTermPopup(defaultError);
                }
            }
        });
    }

    public static void deleteFeeTemplate(final SchoolFeeStructure schoolFeeStructure) {
        SchoolUserRESTClient.getInstance().deleteFeeTemplate(schoolFeeStructure.getId(), new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Fee Template", "Unable to delete Fee Template !!") {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, SimpleResponse response) {
                if (response != null && response.isSuccess()) {
                    AppContext.longTermPopup(response.getMessage());
                    // After a template is deleted, navigation goes to the 'All Fee Templates' tab
                    // by name.
                    AppContext.showPage(FeeTemplatesMenuHandler.class, "All Fee Templates", true);
                } else {
                    AppContext.longTermPopup(defaultError);
                }
            }
        });
    }

    /**
     * Fetch callback used when the cache has expired. It stores the whole response as the new
     * cache before building tabs, because the tab fragments read their data from the cache and not
     * from this response.
     */
    private static class FeeTemplatesHandler extends ProgressAwareResponseHandler<SchoolFeeStructuresResponse> {

        /**
         * Tab to select after rendering; the menu fragment passes its menuAction here.
         */
        private String templateName;

        private FeeTemplatesHandler(FeeTemplatesFragment fragment, View view, String templateName) {
            super(SchoolFeeStructuresResponse.class, fragment, view);
            this.templateName = templateName;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String s, SchoolFeeStructuresResponse response) {
            AppContext.setFeeTemplatesCache(response);
            ((FeeTemplatesFragment) fragment).renderTabs(response, templateName);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, SchoolFeeStructuresResponse response) {
            AppContext.longTermPopup("Unable to fetch Fee Templates !!");
        }
    }

    public static class FeeTemplatesFragment extends MenuFragment {

        /**
         * Card selection on this fragment; while it holds a selection the menu offers delete
         * actions, and the next card click only clears the selection.
         */
        CardSelector<Object> cardSelector;

        /**
         * Null on the menu fragment and for an index beyond the cached names; otherwise the tab's
         * template name, with 'All Fee Templates' marking the overview tab.
         */
        String tabName = null;

        /**
         * Kept from onCreateView so that renderTabs and renderFeeTemplates, which may run later
         * from the fetch callback, draw into the same inflated view.
         */
        View view = null;

        LayoutInflater inflater = null;

        ViewGroup container = null;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            this.inflater = inflater;
            this.container = container;

            cardSelector = new SingleCardSelector(FeeTemplatesFragment.this);

            CacheItem cache = AppContext.getFeeTemplatesCache();
            // Names are read from the cached data before the expiry check, so cached data must be
            // present even on the fetch path.
            String[] templateNames = ((SchoolFeeStructuresResponse) cache.getActualData()).getTemplateNames();

            if (isMenuFragment()) {
                // With a valid cache the tabs are built at once, selecting the tab named by
                // menuAction; otherwise an empty tabbed layout is shown and FeeTemplatesHandler
                // fills it when the fetch returns.
                if (cache.isNotExpired(reload)) {
                    view = getTabbedView(inflater, container, savedInstanceState, FeeTemplatesFragment.class, Arrays.asList(templateNames), menuAction);
                } else {
                    view = inflater.inflate(R.layout.fragment_view_tabbed, container, false);
                    SchoolUserRESTClient.getInstance().getSchoolFeeTemplates(new FeeTemplatesHandler(FeeTemplatesFragment.this, view, menuAction));
                }
            } else {
                // The index picks a name by position: with three cached names, index 2 gives the
                // third and index 3 gives null, which falls to the all-templates view.
                tabName = getFragmentIndex() < templateNames.length ? templateNames[getFragmentIndex()] : null;
                // A real template name shows that template's fees; the 'All Fee Templates' tab and
                // a null name both list every fee structure.
                if (tabName != null && !tabName.equals("All Fee Templates")) {
                    view = inflater.inflate(R.layout.fragment_home_tabbed, container, false);
                    renderFeeTemplates((SchoolFeeStructuresResponse) cache.getActualData(), tabName);
                } else {
                    view = inflater.inflate(R.layout.fragment_home_tabbed, container, false);
                    ViewUtil.showLayout(view, R.id.homeViewLayout);
                    FeeViewUtil.showFeeTemplates(FeeTemplatesFragment.this, view, ((SchoolFeeStructuresResponse) cache.getActualData()).getSchoolFeeStructures(), FeeTemplatesFragment.this, FeeTemplatesFragment.this);
                }
            }
            return view;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
            // Only tab fragments add options; on the menu fragment nothing is added here.
            if (isNonMenuFragment()) {
                super.onCreateOptionsMenu(menu, menuInflater);
            }
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // The selected tab's fragment keeps the existing items and adds to them; other
            // fragments clear the menu first.
            if (!isSelectedTabFragment()) {
                menu.clear();
            }
            // These ids are matched in processMenuItemSelected: 452 deletes a template, 451
            // deletes a fee, 254 adds a template, 253 adds a fee and 350 edits the template.
            if (cardSelector.hasSelection()) {
                cardSelector.processMenu(menu);

                // The overview tab offers template deletion and a template tab offers fee
                // deletion; processMenuItemSelected also checks the selection's type before it
                // acts.
                if (tabName != null) {
                    if (tabName.equals("All Fee Templates")) {
                        addDeleteActionMenuItem(menu, 452, "Delete Fee Template");
                    } else {
                        addDeleteActionMenuItem(menu, 451, "Delete Fee");
                    }
                }
            } else {
                addRefreshMenuItem(menu);
                if (tabName != null) {
                    if (tabName.equals("All Fee Templates")) {
                        addMenuItem(menu, 254, "Add Fee Template", R.drawable.add_subject_96);
                    } else {
                        addMenuItem(menu, 253, "Add Fee", R.drawable.add_subject_96);
                        addMenuItemActionNever(menu, 350, "Edit Fee Template", R.drawable.edit);
                    }
                }
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // Without a connection no action is handled, and the popup explains why.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }
            if (item.getItemId() == 200) {
                return false;
            }

            // Delete actions use the selection held by the selected tab's fragment, which may be
            // null.
            CardSelector fragmentSelector = getSelectedTabFragmentSelector();
            if (item.getItemId() == 254) {//Add Fee Template
                AppContext.showPage(FeeTemplateAddMenuHandler.class);
            }else if (item.getItemId() == 350) {//Edit Fee Template
                // Edit and Add Fee both look up the template by the selected tab's name in the
                // cache and store it in AppContext, where the next page reads it.
                SchoolFeeStructuresResponse cached = (SchoolFeeStructuresResponse) AppContext.getFeeTemplatesCache().getActualData();
                SchoolFeeStructure template = cached.getSchoolFeeTemplate(getSelectedTabName());
                AppContext.setSelectedFeeStructure(template);
                AppContext.showPage(FeeTemplateEditMenuHandler.class);
            }else if (item.getItemId() == 253) {//Add Fee
                SchoolFeeStructuresResponse cached = (SchoolFeeStructuresResponse) AppContext.getFeeTemplatesCache().getActualData();
                SchoolFeeStructure template = cached.getSchoolFeeTemplate(getSelectedTabName());
                AppContext.setSelectedFeeStructure(template);
                AppContext.showPage(SchoolFeeAddMenuHandler.class);
            }else if (fragmentSelector != null && fragmentSelector.hasSelection()) {
                Object selection = fragmentSelector.getSelection();
                // Each delete id acts only when the selection has the matching type; any other
                // combination does nothing.
                if (item.getItemId() == 451 && selection instanceof SchoolFee) {
                    showDeleteSchoolFee(getMenuActivity(), (SchoolFee) selection);
                } else if (item.getItemId() == 452 && selection instanceof SchoolFeeStructure) {
                    showDeleteFeeTemplate(getMenuActivity(), (SchoolFeeStructure) selection);
                }
            }
            // False is returned on every path, including the ones that handled the item.
            return false;
        }

        @Override
        public void onClick(Card card, View view, Object data) {
            hideKeyboard();

            // While cards are selected, a click only clears the selection and opens nothing.
            if (cardSelector.hasSelection()) {
                cardSelector.clearSelection();
                return;
            }

            // A template card reopens this page on that template's tab with false as the last
            // argument.
            if (data instanceof SchoolFeeStructure) {
                String templateName = ((SchoolFeeStructure) data).getTemplateName();
                AppContext.showPage(FeeTemplatesMenuHandler.class, templateName, false);
            }else if (data instanceof SchoolFee) {
                SchoolFee schoolFee = (SchoolFee) data;

                SchoolFeeStructuresResponse cached = (SchoolFeeStructuresResponse) AppContext.getFeeTemplatesCache().getActualData();
                // The parent template is found by structure id and may be null if it is not in the
                // cache; it is stored alongside the fee for the fee edit page.
                SchoolFeeStructure template = cached.getSchoolFeeStructureById(schoolFee.getFeeStructureId());

                AppContext.setSelectedSchoolFee(schoolFee);
                AppContext.setSelectedFeeStructure(template);
                AppContext.showPage(SchoolFeeEditMenuHandler.class);
            }
        }

        public void renderFeeTemplates(SchoolFeeStructuresResponse response, String templateName) {

            // A null response, an unknown name and a template with no fee items all lead to the
            // empty layout.
            SchoolFeeStructure template = response != null ? response.getSchoolFeeTemplate(templateName) : null;

            if(template != null && !template.hasNoFeeItems()) {
                ViewUtil.showLayout(view, R.id.homeViewLayout);
                FeeViewUtil.showFeeStructure(FeeTemplatesFragment.this, view, template, FeeTemplatesFragment.this, FeeTemplatesFragment.this);
            } else {
                ViewUtil.showLayout(view, R.id.emptyTabLayout);
                ViewUtil.setTextView(view, R.id.pageTitle, "Fee Template not configured !!");
            }
        }

        public void renderTabs(SchoolFeeStructuresResponse response, String schoolFeeTemplate) {
            // Called from FeeTemplatesHandler after the cache is updated; it builds tabs over the
            // fetched names in the view inflated for the fetch and selects schoolFeeTemplate.
            String[] templateNames = (response.getTemplateNames());
            setupTabbedView(view, FeeTemplatesFragment.class, Arrays.asList(templateNames), schoolFeeTemplate);
        }

        public static void showDeleteFeeTemplate(Context context, final SchoolFeeStructure schoolFeeStructure) {
            showSimpleDialog(context,
                    "Delete Fee Template",
                    "Do you really want to delete Fee Template <b>" + schoolFeeStructure.getTemplateName() + "</b> ?",
                    new DialogAction() {
                        @Override
                        public void onPositiveActionClicked() {
                            // Deletion starts only on the positive action; no other dialog action
                            // is handled here.
                            deleteFeeTemplate(schoolFeeStructure);
                        }
                    });
        }

        public static void showDeleteSchoolFee(Context context, final SchoolFee schoolFee) {
            // A recurring fee is described by its term, as '<term> Recurring Fee', and any other
            // fee simply as 'Fee', followed by its display name and its amount formatted as
            // currency.
            showSimpleDialog(context,
                    "Delete School Fee",
                    "Do you really want to delete " + ((schoolFee.getFeeTerm().isRecurring()) ? (schoolFee.getFeeTerm().toString() + " Recurring Fee") : "Fee") + " <b>" + schoolFee.getFeeDisplayName() + "</b> of  <b>" + CommonUtil.getFormattedCurrency(schoolFee.getAmount()) + "</b> ?",
                    new DialogAction() {
                        @Override
                        public void onPositiveActionClicked() {
                            deleteSchoolFee(schoolFee);
                        }
                    });
        }
    }
}
