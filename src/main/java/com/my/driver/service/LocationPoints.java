/*
 * A single route point whose coordinates arrive from JSON as strings.
 */
package com.my.driver.service;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class LocationPoints {
    @SerializedName("latitude")
    public String latitude;
    @SerializedName("longitude")
    public String longitude;

    /**
     * Parses both strings on every call: null throws NullPointerException, and non-numeric text
     * throws NumberFormatException.
     */
    public LatLng getGeoPoint() {
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }
}
