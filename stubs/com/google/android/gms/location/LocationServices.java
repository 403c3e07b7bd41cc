// Stand-in for play-services-location's com.google.android.gms.location.LocationServices (fused
// location needs the Play services app). Clients answer from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
