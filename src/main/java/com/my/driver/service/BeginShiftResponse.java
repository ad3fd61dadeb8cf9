/*
 * Standard response that adds a shift id, read as a string.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

public class BeginShiftResponse extends StandardResponse {
    @SerializedName("shift_id")
    public String shift_id;
}
