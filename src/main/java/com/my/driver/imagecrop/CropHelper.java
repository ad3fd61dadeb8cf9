package com.my.driver.imagecrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.my.driver.R;
import com.my.driver.util.FunctionsNew;

import java.io.File;

/**
 * Where a crop request writes its picture, the intents of a request, and the results that lead
 * from one step to the next: camera or gallery, then crop, then compress.
 */
public class CropHelper {

    /**
     * handleResult tells the three steps apart by these codes, so the calling screen must not use
     * them for other requests.
     */
    public static final int REQUEST_CAMERA = 127;
    public static final int REQUEST_GALLERY = 128;
    public static final int REQUEST_CROP = 129;

    /**
     * A new file in the app's cache for each request; the profile picture gets its own prefix.
     */
    public static Uri generateUri(Context context, boolean profile) {
        // Names differ only by the millisecond, so two requests started in the same millisecond
        // would share one file.
        String name = (profile ? "profile_" : "crop_") + System.currentTimeMillis() + ".jpg";
        return Uri.fromFile(new File(context.getCacheDir(), name));
    }

    public static Intent buildCameraIntent(CropParams params) {
        // The camera writes to params.uri and returns no data, which is why handleResult crops
        // from params.uri.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    public static Intent buildGalleryIntent(CropParams params) {
        return new Intent(Intent.ACTION_GET_CONTENT).setType(params.type);
    }

    /**
     * Crops the picture at source into params.uri.
     */
    public static Intent buildCropIntent(CropParams params, Uri source) {
        // The crop also writes to params.uri, so after the camera step source and output are the
        // same file.
        return new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, params.type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra("crop", params.crop)
                .putExtra("scale", params.scale)
                .putExtra("aspectX", params.aspectX)
                .putExtra("aspectY", params.aspectY)
                .putExtra("outputX", params.outputX)
                .putExtra("outputY", params.outputY)
                .putExtra("return-data", params.returnData)
                .putExtra("outputFormat", params.outputFormat)
                .putExtra("noFaceDetection", params.noFaceDetection)
                .putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded)
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    /**
     * Takes the result of one of the three requests and hands the handler the next step.
     */
    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        CropParams params = handler.getCropParams();
        // Cancelling any step ends in onCancel; result codes other than OK and CANCELED are
        // ignored.
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCancel();
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                handler.handleIntent(buildCropIntent(params, params.uri), REQUEST_CROP);
            } else if (requestCode == REQUEST_GALLERY) {
                handler.handleIntent(buildCropIntent(params, data.getData()), REQUEST_CROP);
            } else if (requestCode == REQUEST_CROP) {
                // The crop step counts as successful only if its output file exists.
                if (!new File(params.uri.getPath()).exists()) {
                    handler.onFailed(params.context.getString(R.string.photo_failed));
                    return;
                }
                handler.onPhotoCropped(params.uri);
                // onPhotoCropped always comes before onCompressed, and onCompressed is called only
                // when compress is set.
                if (params.compress) {
                    handler.onCompressed(Uri.fromFile(new File(FunctionsNew.compressImage(params.uri.getPath(), params.context))));
                }
            }
        }
    }
}
