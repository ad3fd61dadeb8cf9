package com.my.driver.imagecrop;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Where a crop request writes its picture.
 */
public class CropHelper {

    /**
     * A new file in the app's cache for each request; the profile picture gets its own prefix.
     */
    public static Uri generateUri(Context context, boolean profile) {
        String name = (profile ? "profile_" : "crop_") + System.currentTimeMillis() + ".jpg";
        return Uri.fromFile(new File(context.getCacheDir(), name));
    }
}
