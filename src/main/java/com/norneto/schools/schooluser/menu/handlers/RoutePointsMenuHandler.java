/*
 * Shows the route points of the route selected in AppContext as cards and leads the user to add,
 * edit or delete them. onCreateView starts getRoutePoints, and RoutePointsResponseHandler draws
 * the returned points as cards, with the fragment passed as its listener arguments. Tapping a card
 * stores that point in AppContext and opens the edit page. The card selector decides the menu:
 * delete when a card is selected, add otherwise, and only for school users. Deleting goes through
 * a confirmation dialog and the static deleteRoutePoint, which reopens this page on success.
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
import com.norneto.schools.framework.activity.OnBackPressed;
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
import com.norneto.schools.transport.modal.Route;
import com.norneto.schools.transport.modal.RoutePoint;
import com.norneto.schools.transport.modal.RoutePointsResponse;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

public class RoutePointsMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public RoutePointsMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new RoutePointsFragment();
    }

    public static class RoutePointsFragment extends MenuFragment implements OnBackPressed {
        /**
         * This is created in onCreateView and read by addMenuItems and onClick, so both depend on
         * the view having been built.
         */
        protected CardSelector<RoutePoint> cardSelector;

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);
            cardSelector = new SingleCardSelector<>(this);
            Route selectedRoute = AppContext.getSelectedRoute();
            // The view is returned empty; cards appear only once the reply reaches
            // RoutePointsResponseHandler.
            SchoolUserRESTClient.getInstance().getRoutePoints(selectedRoute.getId(), new RoutePointsResponseHandler(this, view));
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Users who are not school users get no items from this method.
            if (isSchoolUser()) {
                // With a card selected, the selector adds its own items plus delete (445); with
                // none selected, only add (248) is offered.
                if (cardSelector.hasSelection()) {
                    cardSelector.processMenu(menu);
                    addDeleteActionMenuItem(menu, 445, "Delete Route Point");
                } else {
                    addMenuItem(menu, 248, "Add Route Point", R.drawable.add_route_point_96);
                }
            }
        }

        @Override
        public boolean processMenuItemSelected(MenuItem menuItem) {
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }

            // Both branches fall through to return false. The add page opens directly, while
            // delete waits for the dialog.
            if (menuItem.getItemId() == 248) {
                AppContext.showPage(RoutePointAddMenuHandler.class);
            } else if (menuItem.getItemId() == 445 && cardSelector.hasSelection()) {
                showDeleteRoutePoint(cardSelector.getSelection());
            }
            return false;
        }

        public void showDeleteRoutePoint(final RoutePoint selectedRoutePoint) {
            // The point name is wrapped in <b> tags inside the message. The delete request starts
            // only when the positive action is clicked.
            showSimpleDialog("Delete Route Point", "Do you really want to delete Route Point <b>" + selectedRoutePoint.getPointName() + "</b> ?", new DialogAction() {
                @Override
                public void onPositiveActionClicked() {
                    RoutePointsMenuHandler.deleteRoutePoint(selectedRoutePoint);
                }
            });
        }

        @Override
        public void onClick(Card card, View view, Object data) {
            // A tap while a card is selected only clears the selection. The edit page opens only
            // when nothing is selected and the tapped data is a RoutePoint.
            if (cardSelector.hasSelection()) {
                cardSelector.clearSelection();
            } else {
                if (data instanceof RoutePoint) {
                    RoutePoint routePoint = (RoutePoint) data;
                    AppContext.setSelectedRoutePoint(routePoint);
                    AppContext.showPage(RoutePointEditMenuHandler.class);
                }
            }
        }

        @Override
        public void onBackPressed() {
            // Back always goes to the transport page, whichever page opened this one.
            TransportMenuHandler.showPage(false);
        }
    }

    /**
     * This method is static and holds no fragment. On success it shows this page again with true,
     * whose onCreateView fetches the list anew. An unsuccessful reply only shows a popup with the
     * handler's defaultError.
     */
    public static void deleteRoutePoint(final RoutePoint selectedRoutePoint) {
        SchoolUserRESTClient.getInstance().deleteRoutePoint(selectedRoutePoint.getId(), new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Deleting Route Point", "Unable to delete Route Point !!") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse simpleResponse) {
                if (simpleResponse != null && simpleResponse.isSuccess()) {
                    AppContext.longTermPopup("Successfully deleted Route Point !!");
                    AppContext.showPage(RoutePointsMenuHandler.class, true);
                } else {
                    AppContext.longTermPopup(defaultError);
                }
            }
        });
    }

    /**
     * The cards are placed using the fragment and view fields this handler inherits from
     * ProgressAwareResponseHandler.
     */
    private static class RoutePointsResponseHandler extends ProgressAwareResponseHandler<RoutePointsResponse> {
        private RoutePointsResponseHandler(MenuFragment fragment, View view) {
            super(RoutePointsResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, RoutePointsResponse routePoints) {
            // A null or unsuccessful reply shows no cards and no message. The fragment fills both
            // trailing arguments of showRoutePointCards.
            if (routePoints != null && routePoints.isSuccess()) {
                DebugViewUtil.showRoutePointCards(fragment, view, routePoints.getRoutePoints(), fragment, fragment);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, String responseString, RoutePointsResponse routePoints) {
            // On failure only a popup is shown, and the page is left with its empty view.
            AppContext.longTermPopup("Unable to fetch Route Points !!");
        }
    }
}
