/*
 * Profile reply whose carrier details are nested under the carrier key.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse extends StandardResponse {
    @SerializedName("carrier")
    public CarrierData carrierData;
}
