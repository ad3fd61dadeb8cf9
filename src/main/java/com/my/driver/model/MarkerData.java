/*
 * Plain holder that ties one Google Maps Marker to the Delivery it belongs to, along with a type
 * string and a serial number. All four fields start as null or 0 and change only through the
 * setters, which accept any value without checks.
 */
package com.my.driver.model;

import com.google.android.gms.maps.model.Marker;
import com.my.driver.data.Delivery;

/**
 * A pickup or drop-off pin on the orders map with the order it belongs to.
 */
public class MarkerData {
    private String type;
    private int serialNumber;
    private Marker marker;
    private Delivery delivery;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    public void setDelivery(Delivery delivery) {
        this.delivery = delivery;
    }
}
