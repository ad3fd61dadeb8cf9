/*
 * Gson model of a carrier profile whose JSON keys match the field names exactly. The id is a long,
 * the other values are strings, and the vehicle is a nested VeichleData object.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

public class CarrierData {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("personalId")
    public String personalId;

    @SerializedName("areaName")
    public String areaName;

    @SerializedName("codeName")
    public String codeName;

    @SerializedName("imagePath")
    public String imagePath;

    @SerializedName("phoneNumber")
    public String phoneNumber;

    @SerializedName("vehicle")
    public VeichleData vehicle;
}
