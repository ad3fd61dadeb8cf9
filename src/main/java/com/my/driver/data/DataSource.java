package com.my.driver.data;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Bus;

/**
 * Process-wide holder for the event bus, the signed-in driver and the last known location; one
 * instance is created eagerly when the class loads.
 */
public class DataSource {

    private final static DataSource mInstance = new DataSource();

    public static DataSource getInstance() {
        return mInstance;
    }

    /**
     * All Driver instances register on this bus, so every Otto post and subscription in the data
     * layer goes through it.
     */
    public Bus eventBus = new Bus("Delivery");

    private LatLng mLastLocation;
    private Driver driver;

    private DataSource() { }

    /**
     * Replaces any previous driver, releasing it first, so only the new Driver receives status
     * events.
     */
    public Driver setDriverDetails(String companyId,String id, String name) {
        releaseDriver();
        driver = new Driver(companyId, id, name);
        return driver;
    }

    /**
     * Unregisters the driver from the bus and drops the reference.
     */
    public void releaseDriver() {
        if (driver != null) eventBus.unregister(driver);
        driver = null;
    }

    public Driver getDriver() {
        return driver;
    }

    public void updateLocation(LatLng location) {
        mLastLocation = location;
    }

    public LatLng getLastLocation() {
        return mLastLocation;
    }
}
