/*
 * Gson model of shift performance: minutes worked, completed order count, average time per
 * delivery, earnings and miles driven. Absent keys read as zero.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

public class PerformanceData {
    @SerializedName("totalTimeWorkedInMins")
    public long totalTimeWorkedInMins;
    @SerializedName("numberOfCompletedOrder")
    public long numberOfCompletedOrder;
    @SerializedName("avgTimePerDelivery")
    public long avgTimePerDelivery;
    @SerializedName("earnings")
    public double earnings;
    @SerializedName("totalMilesDrove")
    public double totalMilesDrove;
}
