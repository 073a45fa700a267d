/*
 * Shows the school user's transport screen as a tabbed page: two fixed tabs, Drivers and Routes,
 * followed by one tab per cached route name. The outer menu fragment builds the tabs, either from
 * a valid routes cache or after fetching routes. Each tab fragment renders drivers, routes or one
 * route's students, taking them from AppContext caches or from REST calls. The response handlers
 * store the fetched data in those caches and call back into the fragment's render methods. The
 * selected driver and route are passed to other pages through AppContext, so they are set before
 * those pages are shown. Delete helpers call the REST client and then reopen this page on the
 * matching tab.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.content.DialogInterface;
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
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.ChildTransport;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.StudentTransportListResponse;
import com.norneto.schools.transport.modal.Route;
import com.norneto.schools.transport.modal.RoutesResponse;
import com.norneto.schools.transport.modal.SchoolBusDriver;
import com.norneto.schools.transport.modal.SchoolBusDriverResponse;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * Menu handler for the transport page; the fragment, the response handlers and the delete helpers
 * below do the actual work.
 */
public class TransportMenuHandler extends AbstractMenuHandler implements MenuHandler {

    /**
     * Uses the route currently stored in AppContext as the page title, so the caller must set it
     * first; with no selected route the title is null.
     */
    public static void showPage(boolean addToHistory) {
        Route selectedRoute = AppContext.getSelectedRoute();
        String pageTitle = selectedRoute != null ? selectedRoute.getRouteName() : null;
        AppContext.showPage(TransportMenuHandler.class, pageTitle, addToHistory);
    }

    public TransportMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    /**
     * Returns a new fragment on every call; the fragment rebuilds its view state in onCreateView.
     */
    @Override
    public MenuFragment getHandlerFragment() {
        return new TransportFragment();
    }

    /**
     * One class serves both as the outer tabbed container (isMenuFragment) and as each tab's
     * content fragment, and onCreateView branches on which role this instance has.
     */
    public static class TransportFragment extends MenuFragment {

        /**
         * These labels are shown in the driver action dialog and are also matched with equals
         * against the clicked text, so changing one changes both.
         */
        private static final String CALL_DRIVER = "Call Driver";
        private static final String EDIT_DRIVER = "Edit Driver";
        private static final String DELETE_DRIVER = "Delete Driver";

        /**
         * Fixed tab names come first, so route tabs start at index 2. The literals "Drivers" and
         * "Routes" are also compared directly in onCreateView and addMenuItems.
         */
        protected List<String> defaultTabNames = Arrays.asList("Drivers", "Routes");
        /**
         * SingleCardSelector is used, so each fragment holds at most one selected card; the delete
         * menu items act on that selection.
         */
        protected CardSelector<Object> cardSelector;
        /**
         * Holds the last student list rendered by this tab, so Send Notification can hand it to
         * the SMS page.
         */
        protected StudentTransportListResponse studentListResponse;
        protected View view = null;
        protected LayoutInflater inflater = null;
        protected ViewGroup container = null;
        /**
         * Name of the tab this fragment shows; when null, onCreateView resolves it from the
         * fragment index.
         */
        protected String tabName = null;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            this.inflater = inflater;
            this.container = container;
            this.cardSelector = new SingleCardSelector<Object>(this);
            CacheItem<RoutesResponse> routesCache = AppContext.getRoutesCache();
            // Works on a copy so that adding route names does not change defaultTabNames, which
            // renderTabs reuses.
            List<String> tabNames = new ArrayList<>(defaultTabNames);
            tabNames.addAll(routesCache.getActualData().getRouteNames());
            if (isMenuFragment()) {
                // When the routes cache is valid (and reload was not requested), the tabs are
                // built at once. Otherwise an empty tabbed layout is inflated and
                // RoutesTabResponseHandler fills it later through renderTabs.
                if (routesCache.isNotExpired(reload)) {
                    view = getTabbedView(inflater, container, savedInstanceState, TransportFragment.class, tabNames, menuAction);
                } else {
                    view = inflater.inflate(R.layout.fragment_view_tabbed, container, false);
                    SchoolUserRESTClient.getInstance().getRoutes(new RoutesTabResponseHandler(this, view));
                }
            } else {
                view = inflater.inflate(R.layout.fragment_home_tabbed, container, false);
                // Example: with tabs ["Drivers", "Routes", "Route A"], index 2 gives "Route A".
                // Index 3 is out of range, so the name stays null and the Drivers branch below is
                // used.
                if (tabName == null) {
                    tabName = getFragmentIndex() < tabNames.size() ? tabNames.get(getFragmentIndex()) : null;
                }
                // A null tab name is treated the same as "Drivers" and falls through to the driver
                // listing.
                if (tabName != null && !tabName.equals("Drivers")) {
                    if (tabName.equals("Routes")) {
                        if (routesCache.isNotExpired(reload)) {
                            renderRoutes(routesCache.getActualData());
                        } else {
                            SchoolUserRESTClient.getInstance().getRoutes(new RoutesResponseHandler(this, view));
                        }
                    } else {
                        // Any other tab name is taken as a route name and looked up in the cached
                        // routes. If no route matches, no request is made and the inflated layout
                        // stays as it is.
                        RoutesResponse routesResponse = AppContext.getRoutesCache().getActualData();
                        Route selectedRoute = routesResponse.getRouteByName(tabName);
                        if (selectedRoute != null) {
                            // Route students are never read from a cache here; they are fetched
                            // every time a route tab's view is created.
                            SchoolUserRESTClient.getInstance().getRouteStudents(selectedRoute.getId(), new StudentTransportResponseHandler(this, view));
                        }
                    }
                } else {
                    CacheItem<SchoolBusDriverResponse> driversCache = AppContext.getDriversCache();
                    if (driversCache.isNotExpired(reload)) {
                        renderDrivers(driversCache.getActualData());
                    } else {
                        SchoolUserRESTClient.getInstance().getDrivers(new SchoolBusDriverResponseHandler(this, view));
                    }
                }
            }

            // Runs for both fragment roles, whichever branch ran above; the templates are loaded
            // through the notifications handler whenever their cache has expired.
            if (AppContext.getNotificationTemplateCache().isExpired()) {
                SchoolUserRESTClient.getInstance().getNotificationTemplates(new NotificationsMenuHandler.NotificationTemplateResponseHandler(this, view));
            }

            return view;
        }

        /**
         * Builds the tabs into the view inflated by onCreateView; a null response still yields the
         * two fixed tabs.
         */
        public void renderTabs(RoutesResponse routesResponse) {
            List<String> tabNames = new ArrayList<>(defaultTabNames);
            if (routesResponse != null) {
                tabNames.addAll(routesResponse.getRouteNames());
            }
            setupTabbedView(view, TransportFragment.class, tabNames, menuAction);
        }

        /**
         * A null response or an empty driver list both switch to the empty-tab layout and show a
         * message instead of cards.
         */
        public void renderDrivers(SchoolBusDriverResponse driverResponse) {
            if (driverResponse != null && !driverResponse.getDrivers().isEmpty()) {
                ViewUtil.showLayout(view, R.id.homeViewLayout);
                DebugViewUtil.showDriversCards(this, view, driverResponse.getDrivers(), this, this);
            } else {
                ViewUtil.showLayout(view, R.id.emptyTabLayout);
                ViewUtil.setTextView(view, R.id.pageTitle, "No Drivers available !!");
            }
        }

        /**
         * Same rule as renderDrivers: a null response or an empty route list shows the empty
         * layout with its message.
         */
        public void renderRoutes(RoutesResponse routesResponse) {
            if (routesResponse != null && !routesResponse.getRoutes().isEmpty()) {
                ViewUtil.showLayout(view, R.id.homeViewLayout);
                DebugViewUtil.showRoutesCards(this, view, routesResponse.getRoutes(), this, this);
            } else {
                ViewUtil.showLayout(view, R.id.emptyTabLayout);
                ViewUtil.setTextView(view, R.id.pageTitle, "No Bus Routes configured !!");
            }
        }

        public void renderRouteStudents(StudentTransportListResponse studentListResponse) {
            // Stored before the emptiness check, so even a null or empty response replaces
            // whatever was held before.
            this.studentListResponse = studentListResponse;
            if (studentListResponse != null && !studentListResponse.getStudents().isEmpty()) {
                ViewUtil.showLayout(view, R.id.homeViewLayout);
                DebugViewUtil.showRouteStudentCards(this, view, studentListResponse.getStudents(), this, this);
            } else {
                ViewUtil.showLayout(view, R.id.emptyTabLayout);
                ViewUtil.setTextView(view, R.id.pageTitle, "No Students added to Route !!");
            }
        }

        /**
         * Only tab fragments add options; the outer container leaves the menu to its selected tab.
         */
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
            if (isNonMenuFragment()) {
                super.onCreateOptionsMenu(menu, menuInflater);
            }
        }

        /**
         * Fragments other than the selected tab clear the menu first, so the selected tab's items
         * win. Non-admin staff get no items at all. With a card selected, the selector's items
         * plus one delete item chosen by tab name are shown. Otherwise refresh and the add/edit
         * items for the tab are shown. The numeric ids must match those handled in
         * processMenuItemSelected.
         */
        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            if (!isSelectedTabFragment()) {
                menu.clear();
            }
            if (isNonAdminStaffUser()) {
                return;
            }
            if (isSchoolUser() || canAdd) {
                if (cardSelector.hasSelection()) {
                    cardSelector.processMenu(menu);

                    if (tabName != null) {
                        if (tabName.equals("Drivers")) {
                            addDeleteActionMenuItem(menu, 443, "Delete Driver");
                        } else if (tabName.equals("Routes")) {
                            addDeleteActionMenuItem(menu, 444, "Delete Route");
                        } else {
                            addDeleteActionMenuItem(menu, 431, "Delete Student");
                        }
                    }
                } else {
                    if (tabName != null) {
                        addRefreshMenuItem(menu);
                        if (tabName.equals("Drivers")) {
                            addMenuItem(menu, 246, "Add Driver", R.drawable.add_student_96);
                            addMenuItem(menu, 203, "Send Notification", R.drawable.airplane);
                        } else if (tabName.equals("Routes")) {
                            // The Routes tab offers only Add Route. Route tabs below get the
                            // student, edit, points and notification items instead.
                            addMenuItem(menu, 247, "Add Route", R.drawable.add_route_96);
                        } else {
                            addMenuItem(menu, 231, "Add Student", R.drawable.add_student_96);
                            addMenuItem(menu, 341, "Edit Route", R.drawable.edit);
                            addMenuItem(menu, 816, "Route Points", R.drawable.route_96);
                            addMenuItem(menu, 203, "Send Notification", R.drawable.airplane);
                        }
                    }
                }
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem menuItem) {
            // Returns false in every path, including after handling an item, and stops early
            // without an internet connection.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }

            // Item 200 is passed on unhandled, before the selected route is changed.
            if (menuItem.getItemId() == 200) {
                return false;
            }

            // Stores the route named by the selected tab before dispatching, so the Add Student,
            // Edit Route and Route Points pages can read it from AppContext.
            if(getSelectedTabName() != null) {
                RoutesResponse routesResponse = AppContext.getRoutesCache().getActualData();
                AppContext.setSelectedRoute(routesResponse.getRouteByName(getSelectedTabName()));
            }

            if (menuItem.getItemId() == 246) { // Add Driver
                AppContext.showPage(DriverAddMenuHandler.class);
            } else if (menuItem.getItemId() == 247) { // Add Route
                AppContext.showPage(RouteAddMenuHandler.class);
            } else if (menuItem.getItemId() == 231) { // Add Student
                AppContext.showPage(RouteAddStudentsMenuHandler.class);
            } else if (menuItem.getItemId() == 341) { // Edit Route
                AppContext.showPage(RouteEditMenuHandler.class);
            } else if (menuItem.getItemId() == 816) { // Route Points
                AppContext.showPage(RoutePointsMenuHandler.class);
            } else if (menuItem.getItemId() == 203) { // Send Notification
                // Passes the selected tab's student list to the SMS page. On the Drivers tab no
                // student list is ever rendered, so the value stored is null.
                MenuFragment tabbedFragment = getSelectedTabFragment();
                if (tabbedFragment instanceof TransportFragment) {
                    AppContext.setStudentTransportListResponse(((TransportFragment) tabbedFragment).studentListResponse);
                    AppContext.showPage(TransportSendSMSMenuHandler.class, getSelectedTabName(), false);
                }
            } else {
                // Uses the selector of the selected tab fragment. A delete needs both the matching
                // item id and the matching selection type, so for example item 443 with a Route
                // selected does nothing.
                CardSelector selectedFragmentSelector = getSelectedTabFragmentSelector();
                if (selectedFragmentSelector != null && selectedFragmentSelector.hasSelection()) {
                    Object selection = selectedFragmentSelector.getSelection();
                    if (menuItem.getItemId() == 443 && selection instanceof SchoolBusDriver) {
                        showDeleteDriver(getMenuActivity(), (SchoolBusDriver) selection);
                    } else if (menuItem.getItemId() == 444 && selection instanceof Route) {
                        showDeleteRoute(getMenuActivity(), (Route) selection);
                    } else if (menuItem.getItemId() == 431 && selection instanceof ChildTransport) {
                        showDeleteTransport(getMenuActivity(), (ChildTransport) selection);
                    }
                }
            }

            return false;
        }

        /**
         * While a card is selected, any tap only clears the selection. Tapping a driver opens the
         * call, edit and delete choices, and tapping a route opens its edit page. Other card data,
         * such as route students, gets no action.
         */
        @Override
        public void onClick(final Card card, final View view, final Object data) {
            hideKeyboard();

            if (cardSelector.hasSelection()) {
                cardSelector.clearSelection();
                return;
            }

            if (data instanceof SchoolBusDriver) {
                final SchoolBusDriver busDriver = (SchoolBusDriver) data;
                // Stored before the dialog opens so that DriverEditMenuHandler can read the driver
                // if Edit Driver is chosen.
                AppContext.setSelectedDriver(busDriver);
                String[] itemList = new String[]{CALL_DRIVER, EDIT_DRIVER, DELETE_DRIVER};
                showItemsAlert(itemList, new ViewUtil.ItemClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, String text) {
                        // Call Driver does nothing when the driver has no mobile number text.
                        if (CALL_DRIVER.equals(text) && StringUtil.hasText(busDriver.getMobile())) {
                            makeCall(busDriver.getMobile());
                        } else if (EDIT_DRIVER.equals(text)) {
                            AppContext.showPage(DriverEditMenuHandler.class);
                        } else if (DELETE_DRIVER.equals(text)) {
                            showDeleteDriver(getMenuActivity(), busDriver);
                        }
                    }
                });
            } else if (data instanceof Route) {
                Route route = (Route) data;
                AppContext.setSelectedRoute(route);
                AppContext.showPage(RouteEditMenuHandler.class);
            }
        }

        /**
         * The driver name is put inside bold markup in the dialog message; deletion starts only
         * from the dialog's positive action.
         */
        public static void showDeleteDriver(final Context context, final SchoolBusDriver selectedDriver) {
            showSimpleDialog(context, "Delete Driver", "Do you really want to delete Driver <b>" + selectedDriver.getName() + "</b> ?", new DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    deleteDrive(selectedDriver);
                }
            });
        }

        /**
         * Asks for confirmation in the same way as showDeleteDriver, then calls deleteRoute on the
         * positive action.
         */
        public static void showDeleteRoute(final Context context, final Route selectedRoute) {
            showSimpleDialog(context, "Delete Route", "Do you really want to delete Route <b>" + selectedRoute.getRouteName() + "</b> ?", new DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    deleteRoute(selectedRoute);
                }
            });
        }

        /**
         * Asks for confirmation before calling deleteTransport, which removes this one student's
         * transport from the student's route.
         */
        public static void showDeleteTransport(final Context context, final ChildTransport selectedStudent) {
            showSimpleDialog(context, "Delete Student Transport", "Do you really want to delete Transport for <b>" + selectedStudent.getName() + "</b> ?", new DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    deleteTransport(selectedStudent);
                }
            });
        }
    }

    /**
     * Used by the outer fragment when the routes cache is stale. On success it caches the routes
     * and builds the tabs; on failure it only shows a popup and leaves the empty tabbed layout.
     */
    private static class RoutesTabResponseHandler extends ProgressAwareResponseHandler<RoutesResponse> {

        private RoutesTabResponseHandler(TransportFragment fragment, View view) {
            super(RoutesResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody, RoutesResponse response) {
            AppContext.setRoutesCache(response);
            TransportFragment transportFragment = (TransportFragment) fragment;
            transportFragment.renderTabs(response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, RoutesResponse response) {
            AppContext.longTermPopup("Unable to fetch Routes !!");
        }
    }

    /**
     * Used by the Routes tab. It caches the fetched routes before rendering them as cards, so
     * later tab lookups by route name see the new list.
     */
    private static class RoutesResponseHandler extends ProgressAwareResponseHandler<RoutesResponse> {

        private RoutesResponseHandler(TransportFragment fragment, View view) {
            super(RoutesResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody, RoutesResponse response) {
            AppContext.setRoutesCache(response);
            TransportFragment transportFragment = (TransportFragment) fragment;
            transportFragment.renderRoutes(response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, RoutesResponse response) {
            AppContext.longTermPopup("Unable to fetch Routes !!");
        }
    }

    /**
     * Used by the Drivers tab. It caches the drivers and renders them; on failure it only shows a
     * popup.
     */
    private static class SchoolBusDriverResponseHandler extends ProgressAwareResponseHandler<SchoolBusDriverResponse> {

        private SchoolBusDriverResponseHandler(TransportFragment fragment, View view) {
            super(SchoolBusDriverResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody, SchoolBusDriverResponse response) {
            AppContext.setDriversCache(response);
            TransportFragment transportFragment = (TransportFragment) fragment;
            transportFragment.renderDrivers(response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, SchoolBusDriverResponse response) {
            AppContext.longTermPopup("Unable to fetch Drivers !!");
        }
    }

    /**
     * Results are handed to renderRouteStudents without being cached; the fragment itself keeps
     * the last response.
     */
    public static class StudentTransportResponseHandler extends ProgressAwareResponseHandler<StudentTransportListResponse> {
        public StudentTransportResponseHandler(TransportFragment fragment, View view) {
            super(StudentTransportListResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody, StudentTransportListResponse studentListResponse) {
            TransportFragment transportFragment = (TransportFragment) fragment;
            transportFragment.renderRouteStudents(studentListResponse);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, StudentTransportListResponse studentDescResponse) {
            AppContext.longTermPopup("Unable to fetch Route Students !!");
        }
    }

    /**
     * The request counts as successful only when a non-null response reports success; then the
     * server message is shown and this page reopens on the Drivers tab with history. Any other
     * success body shows the handler's default error text. The drivers cache is not changed here.
     */
    public static void deleteDrive(final SchoolBusDriver selectedDriver) {
        SchoolUserRESTClient.getInstance().deleteDriver(selectedDriver.getId(),
                new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Driver", "Unable to delete Driver !!") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse simpleResponse) {
                        if (simpleResponse != null && simpleResponse.isSuccess()) {
                            AppContext.longTermPopup(simpleResponse.getMessage());
                            AppContext.showPage(TransportMenuHandler.class, "Drivers",
                                    true);
                        } else {
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                }
        );
    }

    /**
     * After a successful delete, the route is removed from the cached list with List.remove (which
     * matches by equals) and the list is stored back into the cache. The page then reopens on the
     * Routes tab.
     */
    public static void deleteRoute(final Route selectedRoute) {
        SchoolUserRESTClient.getInstance().deleteRoute(selectedRoute.getId(),
                new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Route", "Unable to delete Route !!") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse simpleResponse) {
                        if (simpleResponse != null && simpleResponse.isSuccess()) {
                            AppContext.longTermPopup(simpleResponse.getMessage());
                            RoutesResponse routesResponse = AppContext.getRoutesCache().getActualData();
                            if (routesResponse != null) {
                                routesResponse.getRoutes().remove(selectedRoute);
                                AppContext.setRoutesCache(routesResponse);
                            }
                            AppContext.showPage(TransportMenuHandler.class, "Routes", true);
                        } else {
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                }
        );
    }

    /**
     * Sends a one-element id list for the student's route. On success it looks up that route by id
     * in the cached routes and reopens the page on the tab named after it.
     */
    public static void deleteTransport(final ChildTransport selectedStudent) {
        SchoolUserRESTClient.getInstance().deleteStudentsFromRoute(selectedStudent.getRouteId(),
                Arrays.asList(selectedStudent.getId()),
                new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Student Transport", "Unable to delete Student Transport !!") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse simpleResponse) {
                        if (simpleResponse != null && simpleResponse.isSuccess()) {
                            AppContext.longTermPopup(simpleResponse.getMessage());
                            RoutesResponse routesResponse = AppContext.getRoutesCache().getActualData();
                            Route selectedRoute = routesResponse.getRouteById(selectedStudent.getRouteId());

                            AppContext.showPage(TransportMenuHandler.class, selectedRoute.getRouteName(),
                                    true);
                        } else {
                            AppContext.longTermPopup(defaultError);
                        }
                    }
                }
        );
    }
}
