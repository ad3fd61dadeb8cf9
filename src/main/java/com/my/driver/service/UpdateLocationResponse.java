/*
 * Location reply whose refresh flag stays null when the key is absent.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

public class UpdateLocationResponse extends StandardResponse {
    @SerializedName("refresh")
    public Boolean refresh;
}
