// Stand-in for EasyWayLocation's listener (com.example.easywaylocation.Listener).
package com.example.easywaylocation;

import android.location.Location;

/**
 * Callbacks EasyWayLocation makes with a location or a cancellation.
 */
public interface Listener {
    void locationOn();

    void currentLocation(Location location);

    void locationCancelled();
}
