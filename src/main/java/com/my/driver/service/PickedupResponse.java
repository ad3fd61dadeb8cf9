/*
 * Reply listing orders as DeliveryData under the orders key.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PickedupResponse extends StandardResponse {
    @SerializedName("orders")
    public List<DeliveryData> deliveries;

}
