/*
 * RoutesFragment draws route cards from a per-user AppContext cache. In production mode, when that
 * cache has expired, it also fetches fresh routes. RoutesResponseHandler stores the fetched routes
 * under the same user and redraws the cards. One RouteClickListener instance serves as both the
 * tap and the long-press listener for every card. Both paths store the route with
 * AppContext.setSelectedRoute before opening the next page, and that stored route is what the
 * later pages read.
 */
package com.norneto.schools.transport.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.transport.client.TransportRESTClient;
import com.norneto.schools.transport.modal.Route;
import com.norneto.schools.transport.modal.RoutesResponse;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

/**
 * Lists the user's routes. Tapping one selects it and opens its students; a long press opens its
 * details (trip tracking and the route's students).
 */
public class RoutesMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public RoutesMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new RoutesFragment();
    }

    public static class RoutesFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
            View view = inflater.inflate( R.layout.fragment_home_without_fab, container, false);

            GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
            // The cache is fetched for this user, and RoutesResponseHandler writes its result back
            // under the same user object.
            CacheItem<RoutesResponse> routesCache = AppContext.getRoutesCache( schoolUser );

            // In debug mode the cards are drawn even without valid cached data, using
            // getActualData. One listener object is passed for both the click and the long-click
            // slots.
            if( AppContext.isDebugMode() || routesCache.hasValidData() ) {
                RouteClickListener routeClickListener = new RouteClickListener();

                DebugViewUtil.showRoutesCards(
                        this, view,
                        routesCache.getActualData().getRoutes(),
                        routeClickListener,
                        routeClickListener
                );
            }

            // The refresh runs only in production mode and only when the cache has expired under
            // the reload flag. Otherwise the cards come from the cache alone.
            if( AppContext.isProductionMode() && routesCache.isExpired(reload) ) {
                TransportRESTClient.getInstance().getRoutes( schoolUser, new RoutesResponseHandler( this, view, schoolUser ) );
            }

            return view;
        }
    }

    /**
     * A tap or long press on a card whose userData is not a Route does nothing beyond returning.
     */
    public static class RouteClickListener implements SmallInfoCard.OnInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener {

        @Override
        public void onClick(Card card, View view, Object userData) {
            if ( userData instanceof Route ) {
                Route route = (Route) userData;
                AppContext.setSelectedRoute(route);
                AppContext.showPage( RouteStudentsMenuHandler.class );
            }
        }

        @Override
        public boolean onLongClick(Card card, View view, Object userData) {
            if ( userData instanceof Route ) {
                AppContext.setSelectedRoute((Route) userData);
                AppContext.showPage( RouteDetailsMenuHandler.class );
                // Returning true marks the long press as handled. For any other userData the
                // method returns false and reports it as not handled.
                return true;
            }
            return false;
        }
    }

    private static class RoutesResponseHandler extends ProgressAwareResponseHandler<RoutesResponse> {

        /**
         * Kept so the response is cached under the user whose routes were requested, rather than
         * being looked up again when the response arrives.
         */
        private GenericUser schoolUser;

        private RoutesResponseHandler( MenuFragment fragment, View view, GenericUser schoolUser ) {
            super( RoutesResponse.class, fragment, view );
            this.schoolUser = schoolUser;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, RoutesResponse response) {
            // The cache is updated before drawing. The cards are then drawn from the response
            // itself, with a new click listener that works the same as the one used for cached
            // cards.
            AppContext.setRoutesCache( schoolUser, response );

            RouteClickListener routeClickListener = new RouteClickListener();

            DebugViewUtil.showRoutesCards(
                    fragment, view,
                    response.getRoutes(),
                    routeClickListener,
                    routeClickListener
            );
        }

        /**
         * On failure a message is shown and cards drawn from cache stay on screen.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, String rawResponse, RoutesResponse response) {
            AppContext.longTermPopup("Unable to get Routes. Check Network and try again !!");
        }
    }

}
