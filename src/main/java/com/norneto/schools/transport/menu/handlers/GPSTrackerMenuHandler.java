/*
 * Shows a map layout and, once location permission is held, listens for GPS fixes, raising a popup
 * for each new latitude and longitude and for every provider change. The menu handler only
 * supplies GPSTrackerFragment. The fragment owns the LocationManager registration, starting it in
 * onCreateView and removing it in onDestroyView. MyLocationListener is built with the signed-in
 * user and the route chosen earlier through AppContext.
 */
package com.norneto.schools.transport.menu.handlers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.transport.modal.Route;

public class GPSTrackerMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public GPSTrackerMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // Each call returns a new fragment, so every visit through this handler starts with no
        // listener registered.
        return new GPSTrackerFragment();
    }

    public static class GPSTrackerFragment extends MenuFragment {

        // The minimum distance to change Updates in meters
        private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES_IN_METERS = 10; // 10 meters
        // The minimum time between updates in milliseconds
        private static final long MIN_TIME_BW_UPDATES_IN_MILLIS = 1000 * 5; // 5 seconds

        /**
         * Both are set in onCreateView. locationListener stays null when permission had to be
         * requested, and onDestroyView relies on that null to skip removeUpdates.
         */
        private LocationManager locationManager;
        private MyLocationListener locationListener;

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Clears any options-menu items the activity had added, so this page shows none.
            menu.clear();
        }

        @Nullable
        @Override
        public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
            View view = inflater.inflate( R.layout.fragment_map, container, false);

            locationManager = (LocationManager) getMenuActivity().getSystemService(Context.LOCATION_SERVICE);
            // Updates are registered only when fine or coarse permission is already granted. If
            // neither is held, both are requested with request code 1, and this run of
            // onCreateView registers no listener.
            if (ActivityCompat.checkSelfPermission(getMenuActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getMenuActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getMenuActivity(),
                        new String[]{
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.ACCESS_FINE_LOCATION},
                        1
                );
            } else {
                GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
                Route selectedRoute = AppContext.getSelectedRoute();
                // Passing user and selected route to LocationListener
                locationListener = new MyLocationListener( schoolUser, selectedRoute );
                // Asks the GPS provider for fixes with a 5000 ms minimum interval and a 10 m
                // minimum distance between updates. Callbacks are delivered on the looper of the
                // calling thread, which here is the thread running onCreateView.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES_IN_MILLIS,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES_IN_METERS, locationListener );
            }

            return view;
        }

        @Override
        public void onDestroyView() {
            // Removing updates here stops the listener from outliving the view. The null check
            // covers the path where permission was only requested, and setting the field back to
            // null keeps a repeated onDestroyView from calling removeUpdates again.
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
                locationListener = null;
            }
            super.onDestroyView();
        }
    }

    /**
     * Every callback reports through a long popup from AppContext. onLocationChanged shows the
     * coordinates, and the three provider callbacks name the provider.
     */
    public static class MyLocationListener implements LocationListener {

        private GenericUser schoolUser;
        private Route selectedRoute;

        public MyLocationListener( GenericUser schoolUser, Route selectedRoute ) {
            this.schoolUser = schoolUser;
            this.selectedRoute = selectedRoute;
        }


        public void onLocationChanged(Location location) {

            AppContext.longTermPopup( "My current Latitude = " + location.getLatitude()
                            + " Longitude = " + location.getLongitude()
            );
        }


        public void onProviderEnabled(String provider) {
            AppContext.longTermPopup( "Gps Enabled " + provider );
        }

        public void onProviderDisabled(String provider) {
            AppContext.longTermPopup( "Gps Disabled " + provider );
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            // status is shown as the raw int that LocationManager passes in, with no mapping to a
            // name.
            AppContext.longTermPopup( "onStatusChanged - provider=" + provider + "; status=" + status );
        }
    }

}
