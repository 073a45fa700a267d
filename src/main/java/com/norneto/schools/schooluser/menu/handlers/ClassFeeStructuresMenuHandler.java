/*
 * Shows school fee structures as tabs: the first tab is an overview of all structures, followed by
 * one tab per registered class in the user profile. In menu mode, onCreateView builds the tab
 * container. Each tab fragment then renders either the overview from the fee structure cache, or
 * one class's structure. That structure comes from the cache if it has not expired; otherwise
 * StudentFeeStructuresResponseHandler fetches it, caches it and renders it. Menu items depend on
 * whether a card is selected and whether the tab is a class tab. Add Fee either offers a template
 * import or opens the add page, and Delete Fee asks for confirmation before deleteSchoolFee runs.
 * AppContext holds the shared cache, the selected fee and the selected structure.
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
import com.norneto.schools.schooluser.modal.RegisteredClass;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class ClassFeeStructuresMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public ClassFeeStructuresMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context,fragmentManager,"Fee Structure");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new ClassFeeStructuresFragment();
    }

    /**
     * Remembers the class name of the tab that asked for the data, so the right structure is
     * rendered when the reply arrives.
     */
    private static class StudentFeeStructuresResponseHandler extends ProgressAwareResponseHandler<SchoolFeeStructuresResponse> {
        String className;
        private StudentFeeStructuresResponseHandler(ClassFeeStructuresFragment fragment, View view, String className) {
            super(SchoolFeeStructuresResponse.class, fragment,view);
            this.className = className;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SchoolFeeStructuresResponse response) {
            // The response is cached before rendering, so later tabs and menu actions read it
            // without another request. A null response still reaches renderFeeStructure, which
            // then shows the empty layout.
            AppContext.setSchoolFeeStructuresResponseCache(response);
            ((ClassFeeStructuresFragment)fragment).renderFeeStructure(response, className);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SchoolFeeStructuresResponse feeStructuresResponse) {
            // On failure only a popup is shown, and the tab's view is left as inflated.
            AppContext.longTermPopup("Unable to fetch Class Fee Structure !!");
        }
    }

    /**
     * Static so that the confirmation dialog can call it. It sends the fee's structure id and fee
     * id. On success it reopens this page, keyed by the class full name when the structure is
     * found in the cached response by id, and without a tab name otherwise.
     */
    public static void deleteSchoolFee(final SchoolFee schoolFee) {
        SchoolUserRESTClient.getInstance().deleteSchoolFee(schoolFee.getFeeStructureId(), schoolFee.getId(),
                new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting School Fee", "Unable to delete School Fee !!") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse response) {
                        if (response != null && response.isSuccess()) {
                            AppContext.longTermPopup(response.getMessage());

                            // Reads the cached fee structures to find which class the deleted fee
                            // belonged to.
                            CacheItem<SchoolFeeStructuresResponse> feeStructuresResponseCache = AppContext.getSchoolFeeStructuresResponseCache();
                            SchoolFeeStructuresResponse cachedSchoolFeeStructuresResponse = feeStructuresResponseCache.getActualData();

                            SchoolFeeStructure schoolFeeStructure = cachedSchoolFeeStructuresResponse.getSchoolFeeStructureById(schoolFee.getFeeStructureId());
                            if (schoolFeeStructure != null)
                                AppContext.showPage(ClassFeeStructuresMenuHandler.class, schoolFeeStructure.getClassFullName(), true);
                            else
                                AppContext.showPage(ClassFeeStructuresMenuHandler.class, true);
                        } else {
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                }
        );
    }

    public static class ClassFeeStructuresFragment extends MenuFragment {
        /**
         * Holds a single-card selection. Whether it has a selection decides between the selection
         * menu and the refresh/add menu, and whether a card click selects or clears.
         */
        CardSelector<Object> cardSelector;

        /**
         * These fields are filled in onCreateView and read later by the menu code and
         * renderFeeStructure; renderFeeStructure draws into view.
         */
        String tabName = null;
        View view = null;
        LayoutInflater inflater = null;
        ViewGroup container = null;


        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            this.inflater = inflater;
            this.container = container;

            // A new selector is created on every onCreateView, so a selection does not survive the
            // view being recreated.
            cardSelector = new SingleCardSelector<>(this);

            // first tab is the overview, followed by one tab per registered class
            List classNames = new ArrayList<>();
            classNames.add("Class Fee Structure");
            // Tab index matches list index. With classes 1A and 2B, index 0 is the overview, 1 is
            // 1A and 2 is 2B.
            classNames.addAll(Arrays.asList(AppContext.getSchoolUserProfile().getRegisteredClassesArray()));

            if (isMenuFragment()) {
                // Builds the tab container from this fragment class and the tab names; the else
                // branch renders the content of a single tab.
                view = getTabbedView(inflater, container, savedInstanceState, ClassFeeStructuresFragment.class,classNames,menuAction);
            } else {
                view = inflater.inflate(R.layout.fragment_home_tabbed, container, false);
                CacheItem<SchoolFeeStructuresResponse> feeStructuresResponseCache = AppContext.getSchoolFeeStructuresResponseCache();

                // An index beyond the list gives null, which is handled the same way as the
                // overview tab.
                tabName = getFragmentIndex() < classNames.size() ? (String) classNames.get(getFragmentIndex()) : null;
                if (tabName == null || tabName.equals("Class Fee Structure")) {
                    ViewUtil.showLayout(view, R.id.homeViewLayout);
                    FeeViewUtil.showFeeStructures(this,view, feeStructuresResponseCache.getActualData(), this, this);
                } else {
                    // Cached data is rendered at once when isNotExpired(reload) allows it.
                    // Otherwise a fetch starts, and its handler renders the tab when the reply
                    // comes back.
                    if (feeStructuresResponseCache.isNotExpired(reload)) {
                        renderFeeStructure(feeStructuresResponseCache.getActualData(), tabName);
                    } else {
                        SchoolUserRESTClient.getInstance().getSchoolFeeStructures(
                                new StudentFeeStructuresResponseHandler(this, view, tabName)
                        );
                    }
                }
            }
            return view;
        }

        /**
         * Uses the view field, so it must run after onCreateView has assigned it. A null response,
         * a class with no structure, or a structure with an empty fee list all show the empty-tab
         * message instead of fee cards.
         */
        public void renderFeeStructure(SchoolFeeStructuresResponse feeStructuresResponse, String className) {
            SchoolFeeStructure schoolFeeStructure = null;
            if (feeStructuresResponse != null) {
                schoolFeeStructure = feeStructuresResponse.getSchoolFeeStructure(className);
            }
            if (schoolFeeStructure == null || schoolFeeStructure.getSchoolFees().isEmpty()) {
                ViewUtil.showLayout(view, R.id.emptyTabLayout);
                ViewUtil.setTextView(view, R.id.pageTitle, "No Fee Structure configured !!");
            } else {
                ViewUtil.showLayout(view, R.id.homeViewLayout);

                FeeViewUtil.showFeeStructure(this,view, schoolFeeStructure,this, this);
            }
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
            // Only single-tab fragments pass the options menu on to the superclass; the tab
            // container does not.
            if (isNonMenuFragment()) {
                super.onCreateOptionsMenu(menu, menuInflater);
            }
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Menus from tabs that are not selected are cleared, so only the visible tab's items
            // remain.
            if (!isSelectedTabFragment())
                menu.clear();

            // With a card selected, the selector's items are shown, plus Delete Fee (id 451) on
            // class tabs. Without one, refresh is shown, plus Add Fee (id 253) on class tabs. The
            // overview tab never gets add or delete.
            if (cardSelector.hasSelection()) {
                cardSelector.processMenu(menu);
                if (tabName != null && !tabName.equals("Class Fee Structure")) {
                    addDeleteActionMenuItem(menu, 451, "Delete Fee");
                }
            } else {
                addRefreshMenuItem(menu);
                if (tabName != null && !tabName.equals("Class Fee Structure")) {
                    addMenuItem(menu, 253, "Add Fee", R.drawable.add_subject_96);
                }
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // Every action here needs the server, so nothing proceeds offline.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }

            // Item 200 returns false here without any further handling.
            if (item.getItemId() == 200) {
                return false;
            }

            // Uses the selector of the selected tab fragment rather than this instance's own
            // field.
            CardSelector cardSelector = getSelectedTabFragmentSelector();

            if (item.getItemId() == 253) {
                // The class comes from the selected tab's name, and its structure from the cached
                // response. If there is no structure, or it has no fee items, the user is offered
                // a template import; otherwise the structure is stored and the add-fee page opens.
                final String className = getSelectedTabName();
                SchoolFeeStructure schoolFeeStructure;
                SchoolFeeStructuresResponse schoolFeeStructures = (SchoolFeeStructuresResponse) AppContext.getSchoolFeeStructuresResponseCache().getActualData();
                schoolFeeStructure = schoolFeeStructures.getSchoolFeeStructure(className);

                if (schoolFeeStructure == null || schoolFeeStructure.hasNoFeeItems()) {
                    showImportFeeStructure(getMenuActivity(),AppContext.getSchoolUserProfile().getRegisteredClassByName(className));
                } else {
                    AppContext.setSelectedFeeStructure(schoolFeeStructure);
                    Bundle bundle = new Bundle();
                    // Passes this handler's class under MENU_CLASS in the bundle for the page
                    // being opened.
                    bundle.putSerializable("MENU_CLASS", ClassFeeStructuresMenuHandler.class);
                    AppContext.showPage(SchoolFeeAddMenuHandler.class, bundle,false);
                }
            } else if (cardSelector != null && cardSelector.hasSelection()) {
                Object selectedItem = cardSelector.getSelection();
                // Delete applies only when the selected card is a SchoolFee.
                if (item.getItemId() == 451 && selectedItem instanceof SchoolFee) {
                    showDeleteSchoolFee(getMenuActivity(), (SchoolFee) selectedItem);
                }
            }
            // Every path returns false, including after an action has started.
            return false;
        }

        @Override
        public void onClick(Card card, View view,Object item) {
            hideKeyboard();
            // While a card is selected, a click only clears the selection and does not navigate.
            if (cardSelector.hasSelection()) {
                cardSelector.clearSelection();
            } else {
                // A class card opens this page on that class's tab. A fee card stores the fee and
                // its structure, found by id in the cache, and then opens the edit page.
                if (item instanceof RegisteredClass) {
                    AppContext.showPage(ClassFeeStructuresMenuHandler.class,((RegisteredClass) item).getClassFullName(),false);
                } else if (item instanceof SchoolFee) {
                    SchoolFee schoolFee = (SchoolFee) item;
                    SchoolFeeStructuresResponse schoolFeeStructures = (SchoolFeeStructuresResponse) AppContext.getSchoolFeeStructuresResponseCache().getActualData();
                    SchoolFeeStructure schoolFeeStructure = schoolFeeStructures.getSchoolFeeStructureById(schoolFee.getFeeStructureId());
                    AppContext.setSelectedSchoolFee(schoolFee);
                    AppContext.setSelectedFeeStructure(schoolFeeStructure);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MENU_CLASS",ClassFeeStructuresMenuHandler.class);
                    AppContext.showPage(SchoolFeeEditMenuHandler.class,bundle,false);
                }
            }
        }

        /**
         * Asks whether to import a sample structure for a class that has none. On yes, it lists
         * template names from the fee templates cache and looks up the chosen template by name. It
         * then requests the import for the class, and on success reopens that class's tab.
         */
        public void showImportFeeStructure(Context context, final RegisteredClass registeredClass) {
            showSimpleDialog(context, "Import Fee Structure",
                    "There is no Fee Structure defined for class <b>" + registeredClass.getClassFullName() + "</b>. Would you like to import a sample Fee Structure ?",
                    new DialogAction() {
                        @Override
                        public void onPositiveActionClicked() {
                            final SchoolFeeStructuresResponse feeTemplatesResponse = (SchoolFeeStructuresResponse) AppContext.getFeeTemplatesCache().getActualData();

                            ViewUtil.showSingleChoiceDialog(getMenuActivity(), "Select Fee Template", "All Fee Templates", feeTemplatesResponse.getTemplateNamesArray(), new SingleChoiceAction() {
                                @Override
                                public void onPositiveActionClicked(String selectedOption) {
                                    SchoolFeeStructure schoolFeeTemplate = feeTemplatesResponse.getSchoolFeeTemplate(selectedOption);
                                    // Sends -1 as the template id when no template matches the
                                    // chosen name.
                                    SchoolUserRESTClient.getInstance().importSchoolFeeStructures(registeredClass.getId(), schoolFeeTemplate != null ? schoolFeeTemplate.getId() : -1,
                                            new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Importing Fee Template", "Unable to import Fee Template !!") {
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse simpleResponse) {
                                                    if (simpleResponse != null && simpleResponse.isSuccess()) {
                                                        AppContext.longTermPopup(simpleResponse.getMessage());
                                                        AppContext.showPage(ClassFeeStructuresMenuHandler.class,registeredClass.getClassFullName(), true);
                                                    } else {
                                                        AppContext.longTermPopup(defaultError);
                                                    }
                                                }
                                            }
                                    );
                                }
                            });
                        }
                    }
            );
        }

        /**
         * Shows the fee's display name and formatted amount in the confirmation text; only the
         * positive action triggers deleteSchoolFee.
         */
        public void showDeleteSchoolFee(Context context, final SchoolFee schoolFee) {
            showSimpleDialog(context, "Delete School Fee",
                    "Do you really want to delete Fee <b>" + schoolFee.getFeeDisplayName() + "</b> of  <b>" + CommonUtil.getFormattedCurrency(schoolFee.getAmount()) + "</b> ?",
                    new DialogAction() {
                        @Override
                        public void onPositiveActionClicked() {
                            ClassFeeStructuresMenuHandler.deleteSchoolFee(schoolFee);
                        }
                    }
            );
        }
    }
}
