/*
 * Route reply holding path points. Unlike StandardResponse, its success check matches only
 * lowercase true.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RouteResponse {
    public String success;
    @SerializedName("path")
    public List<LocationPoints> route;

    public boolean isSuccessful() {
        return "true".equals(success);
    }
}
