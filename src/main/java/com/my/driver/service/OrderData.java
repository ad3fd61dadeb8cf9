/*
 * Serializable Gson model of one ordered item: id, name, unit price, quantity and detail, plus
 * add-ons kept as unparsed JSON text.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderData implements Serializable {
    @SerializedName("id")
    public long item_id;
    @SerializedName("name")
    public String name;
    @SerializedName("unit_price")
    public double unit_price;

    @SerializedName("quantity")
    public int quantity;
    @SerializedName("detail")
    public String detail;
    @SerializedName("add_ons_json")
    public String add_ons;
}
