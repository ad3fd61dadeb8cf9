/*
 * Holds one Bitmap in a static field that the whole process shares.
 */
package com.my.driver.util;

import android.graphics.Bitmap;

public class BitmapTransfer
{
    public static Bitmap bitmap;
}
