package com.ralriria.nextbus.model;

import java.io.Serializable;

/**
 * A coordinate pair: a station or stop position, or a vehicle position on an ETA row.
 */
public class HRStaLocation implements Serializable {
    public double latitude;
    public double longitude;

    public HRStaLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
