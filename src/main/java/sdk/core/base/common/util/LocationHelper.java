/*
 * Gives the device's most recent cached position without asking for a new fix, so the result can
 * be old or empty.
 */
package sdk.core.base.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

public class LocationHelper {

    /** "longitude,latitude" of the newest last-known fix, or "" without a location permission or a fix. */
    @SuppressLint("MissingPermission")
    public static String getLocation(Context context) {
        // Either location permission is enough. Only when both are missing does the method return
        // "" without touching LocationManager.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only enabled providers, and only their last-known fixes are
        // read.
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            // Keeps the newest fix by getTime. For example, a gps fix at t=100 and a network fix
            // at t=200 give the network one.
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        // Longitude comes before latitude, joined by a comma with no space.
        return best == null ? "" : best.getLongitude() + "," + best.getLatitude();
    }
}
