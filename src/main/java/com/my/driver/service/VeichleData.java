/*
 * Vehicle model read with Gson, with public mutable fields and an id. Vehicledata lacks the id and
 * is final and write-only.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

public class VeichleData {
    @SerializedName("id")
    public long id;

    @SerializedName("type")
    public String type;

    @SerializedName("model")
    public String model;

    @SerializedName("description")
    public String description;

    @SerializedName("plate")
    public String plate;

}
