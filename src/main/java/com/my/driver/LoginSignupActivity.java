package com.my.driver;

import android.graphics.Bitmap;

/**
 * Process-wide state shared by the screens and services; it holds no screen of its own.
 */
public class LoginSignupActivity {
    /** 1 while a shift runs, 0 otherwise. */
    public static int begin_shift_mode = 0;
    /** 0 or 2 lets the next new-order pop-up open, 1 while one is shown. */
    public static int flag_popup = 0;
    /**
     * MyBaseActivity.endShift resets this and flag_latlong to 0 when a shift ends.
     */
    public static int flag_demomode = 0;
    public static int flag_latlong = 0;
    public static String main_email;
    public static Bitmap pro_img;
}
