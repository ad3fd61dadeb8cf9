/*
 * Standard reply carrying the carrierId created by signup.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

public class SignupResponse extends StandardResponse {
    @SerializedName("carrierId")
    public String carrierId;
}
