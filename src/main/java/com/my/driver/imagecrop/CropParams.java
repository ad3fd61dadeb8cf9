/*
 * Holds the settings for one image crop request, filled with defaults by the constructor and left
 * public so callers can override single fields afterwards. The constructor ends by asking
 * CropHelper.generateUri for the target Uri, so the context has to be assigned before that call.
 * refreshUri can be called again later to replace the Uri, using the same stored context and a new
 * profile flag.
 */
package com.my.driver.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

public class CropParams {
    public static final String CROP_TYPE = "image/*";

    public static final int DEFAULT_ASPECT = 1;
    public static final int DEFAULT_OUTPUT = 300;

    public static final int DEFAULT_COMPRESS_QUALITY = 90;
    public static final int DEFAULT_COMPRESS_WIDTH = 1000;
    public static final int DEFAULT_COMPRESS_HEIGHT = 1000;

    /**
     * An enum's toString returns the constant's name, so this holds the string JPEG.
     */
    public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();

    public Context context;

    public Uri uri;
    public String type;
    public String crop;
    public boolean scale;
    public boolean returnData;
    public boolean noFaceDetection;
    public boolean scaleUpIfNeeded;
    public boolean enable;
    public boolean rotateToCorrectDirection;
    public boolean compress;

    public String outputFormat;
    public int compressQuality;
    public int compressWidth;
    public int compressHeight;
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;

    public CropParams(Context context, boolean profile) {
        this.context = context;
        this.type = CROP_TYPE;
        this.outputFormat = OUTPUT_FORMAT;
        this.crop = "true";
        this.scale = true;
        this.returnData = false;
        this.noFaceDetection = true;
        this.scaleUpIfNeeded = true;
        this.enable = true;
        this.rotateToCorrectDirection = false;

        // Compression starts off, even though its quality and size defaults below are filled in.
        this.compress = false;
        this.compressQuality = DEFAULT_COMPRESS_QUALITY;
        this.compressWidth = DEFAULT_COMPRESS_WIDTH;
        this.compressHeight = DEFAULT_COMPRESS_HEIGHT;

        // Aspect values of 1 and 1 with an output of 300 by 300 make the default crop a square.
        this.aspectX = DEFAULT_ASPECT;
        this.aspectY = DEFAULT_ASPECT;
        this.outputX = DEFAULT_OUTPUT;
        this.outputY = DEFAULT_OUTPUT;
        refreshUri(profile);
    }

    public void refreshUri(boolean profile) {
        this.uri = CropHelper.generateUri(context, profile);
        Log.d("CropHelper", "refreshUri: " + uri);
    }
}
