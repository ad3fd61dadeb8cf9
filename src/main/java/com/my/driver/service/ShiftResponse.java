/*
 * Standard reply that also returns the driver's current shiftId.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

public class ShiftResponse extends StandardResponse {
    @SerializedName("shiftId")
    public String shiftId;

}
