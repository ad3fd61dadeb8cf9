/*
 * Gson model of the sign-in reply. On top of the standard fields it carries the driver and company
 * identity, the routing flag, the plan, profile image paths, the currency, the fixed delivery fee,
 * flags for which amounts to show, and a branded premium block. The Boolean fields stay null when
 * a key is absent, while currency_code and delivery_fee default to 0.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;
import com.my.driver.model.BrandedPremiumInfo;

public class LoginResponse extends StandardResponse {
    @SerializedName("id")
    public String driverId;
    @SerializedName("name")
    public String driverName;
    @SerializedName("company_id")
    public String companyId;
    @SerializedName("company_name")
    public String company_name;
    @SerializedName("routing")
    public Boolean routing;
    @SerializedName("account_plan")
    public String account_plan;

    @SerializedName("image_path")
    public String image_path;
    @SerializedName("thumbnail_image_path")
    public String thumbnail_image_path;

    @SerializedName("currency_symbol")
    public String currency_symbol;
    @SerializedName("currency_code")
    public int currency_code;
    /**
     * The field name differs from its key: delivery_fee is read from fixed_delivery_fee.
     */
    @SerializedName("fixed_delivery_fee")
    public float delivery_fee;
    @SerializedName("dispatcher_support_number")
    public String dispatcherSupportNumber;
    @SerializedName("show_driver_earning")
    public Boolean showDriverEarning;
    @SerializedName("show_delivery_fee")
    public Boolean showDeliveryFee;
    @SerializedName("show_total_amount")
    public Boolean showTotalAmount;
    @SerializedName("show_cash_tips")
    public Boolean showCashTips;
    @SerializedName("branded_premium_info")
    public BrandedPremiumInfo brandedPremiumInfo;
}
