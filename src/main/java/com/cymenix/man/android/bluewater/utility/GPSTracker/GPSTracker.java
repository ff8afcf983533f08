/*
 * Takes one location reading, in the constructor. It checks which providers are enabled, prefers
 * the GPS provider's cached fix, falls back to the network provider's, and keeps the coordinates
 * that the getters return from then on. Callers check canGetLocation() and, when it is false, can
 * call showSettingsAlert().
 */
package com.cymenix.man.android.bluewater.utility.GPSTracker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.cymenix.man.android.bluewater.R;

/**
 * Reads the user's last known location from the GPS or the network provider, whichever is
 * enabled, and offers the location settings when neither is.
 */
public class GPSTracker {

    private Context mContext;
    private boolean canGetLocation = false;
    /**
     * Both values stay 0.0 when no provider has a cached fix or permission is missing, so 0.0, 0.0
     * means no reading rather than a real place.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // This is true as soon as either provider is enabled, even if neither has a cached fix, so
        // it can be true while the coordinates are still 0.0.
        canGetLocation = isGPSEnabled || isNetworkEnabled;
        try {
            Location location = null;
            if (isGPSEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // The network fallback covers both a disabled GPS and an enabled GPS whose last known
            // location is null.
            if (location == null && isNetworkEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // the location permission was not granted: the coordinates stay 0.0
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void showSettingsAlert() {
        // mContext must be able to host a dialog for this alert to show. The negative button only
        // dismisses it.
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.gps_settings_title)
                .setMessage(R.string.gps_settings_message)
                .setPositiveButton(R.string.gps_settings_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.gps_settings_negative, null)
                .create()
                .show();
    }
}
