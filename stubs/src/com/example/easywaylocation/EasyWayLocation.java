// Stand-in for the EasyWayLocation library (com.example.easywaylocation.EasyWayLocation): reports the
// device's last known location from LocationManager (any enabled provider), or locationCancelled.
package com.example.easywaylocation;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class EasyWayLocation {
    private final Context context;
    private final Listener listener;

    public EasyWayLocation(Context context, boolean requireLastLocation, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    listener.currentLocation(location);
                    return;
                }
            }
        } catch (SecurityException e) {
            // no location permission: same as no location
        }
        listener.locationCancelled();
    }

    // Nothing keeps running between calls, so there is nothing to stop.
    public void endUpdates() {
    }

    // Result of the location settings screen: try again if it was accepted.
    public void onActivityResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            startLocation();
        } else {
            listener.locationCancelled();
        }
    }
}
