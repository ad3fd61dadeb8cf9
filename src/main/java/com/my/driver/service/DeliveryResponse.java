/*
 * Standard response that carries the deliveries list read from the JSON key orders.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeliveryResponse extends StandardResponse {

    @SerializedName("orders")
    public List<DeliveryData> deliveries;
}
