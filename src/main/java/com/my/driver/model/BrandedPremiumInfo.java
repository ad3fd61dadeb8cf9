/*
 * Extends LoginResponse with Gson-mapped branding fields: a logo, primary and secondary colors,
 * and a tracking handler, all kept as raw strings.
 */
package com.my.driver.model;

import com.google.gson.annotations.SerializedName;
import com.my.driver.service.LoginResponse;

public class BrandedPremiumInfo extends LoginResponse {
    @SerializedName("logo")
    public String logo;
    @SerializedName("primary_color")
    public String primaryColor;
    @SerializedName("secondary_color")
    public String secondaryColor;
    @SerializedName("tracking_handler")
    public String trackingHandler;
}
