/*
 * Standard response holding the delivery lists read from the JSON keys todayOrders and
 * yesterdayOrders.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompletedResponse extends StandardResponse {
    @SerializedName("todayOrders")
    public List<DeliveryData> completedDeliveriesToday;

    @SerializedName("yesterdayOrders")
    public List<DeliveryData> completedDeliveriesYesterday;
}
