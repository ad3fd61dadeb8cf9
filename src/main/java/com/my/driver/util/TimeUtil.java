package com.my.driver.util;

public class TimeUtil {

    /** The number of milliseconds in a second. */
    public  static final long SECOND_MILLIS = 1000;

    /** The number of milliseconds in a minute. */
    public  static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;

    /** The number of milliseconds in a hour. */
    public  static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
}
