/*
 * Immutable request body for updateprofile. The constructor sets every field once, and Gson writes
 * them under camelCase keys, with the vehicle nested as an object.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

public class ProfileData {
    @SerializedName("name")
    final String name;
    @SerializedName("codeName")
    final String codeName;
    @SerializedName("phoneNumber")
    final String phoneNumber;
    @SerializedName("email")
    final String email;
    @SerializedName("vehicle")
    final Vehicledata vehicle;
    @SerializedName("personalId")
    final String personalId;

    /**
     * Arguments are stored as given, with no null checks. Under Gson's default settings a null
     * field is left out of the JSON.
     */
    public ProfileData(String name, String codeName, String phoneNumber, String email, Vehicledata vehicle, String personalId) {
        this.name = name;
        this.codeName = codeName;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.vehicle = vehicle;
        this.personalId = personalId;
    }
}
