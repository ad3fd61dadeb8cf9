/*
 * Performance reply whose statistics are nested under the performance key.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

public class PerformanceResponse extends StandardResponse {
    @SerializedName("performance")
    public PerformanceData performanceData;

    /**
     * Same check as StandardResponse: any casing of true counts as success, and null counts as
     * failure.
     */
    @Override
    public boolean isSuccessful() {
        return "true".equalsIgnoreCase(this.success);
    }
}
