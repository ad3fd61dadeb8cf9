/*
 * Immutable vehicle block nested inside ProfileData. Type, model, description and plate are set
 * once in the constructor and written by Gson under the same names.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

public class Vehicledata {
    @SerializedName("type")
    final String type;
    @SerializedName("model")
    final String model;
    @SerializedName("description")
    final String description;
    @SerializedName("plate")
    final String plate;

    public Vehicledata(String type, String model, String description, String plate) {
        this.type = type;
        this.model = model;
        this.description = description;
        this.plate = plate;
    }
}
