/*
 * Serializable date-time split into integer parts, which Gson fills from keys such as dayOfMonth
 * and hourOfDay. Keys missing from the JSON leave zeros.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JsonTime implements Serializable {
    @SerializedName("dayOfMonth")
    public int day;
    @SerializedName("monthOfYear")
    public int month;
    @SerializedName("year")
    public int year;

    @SerializedName("hourOfDay")
    public int hour;
    @SerializedName("minuteOfHour")
    public int min;
    @SerializedName("secondOfMinute")
    public int sec;
}
