/*
 * Static helpers shared by activities: hiding the soft keyboard, writing a downscaled and upright
 * JPEG copy of a picture, reading and writing strings in the preferences file named by
 * DeliveryApplication.MyPREFERENCES, and a yes/no dialog that opens the dialer. Nothing is stored
 * between calls; each call works through the Context it is given. CropHelper calls compressImage
 * after a crop when its params ask for compression.
 */
package com.my.driver.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.my.driver.DeliveryApplication;
import com.my.driver.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FunctionsNew {

    /**
     * Does nothing unless the context is an Activity with a focused view, since the window token
     * comes from that view.
     */
    public static void hideKeyboard(Context mContext) {
        if (mContext instanceof Activity) {
            View view = ((Activity) mContext).getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Stores a JPEG copy of the image, at most 800 px on its longer side and turned upright by its
     * EXIF orientation, in the app's files and returns its path.
     */
    public static String compressImage(String imagePath, Context mContext) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // Caps the longer side at 800 px and never enlarges, e.g. 4000×3000 gives 0.2 and so
        // 800×600, while 640×480 gives min(1, 1.25) = 1.
        float scale = Math.min(1f, 800f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        try {
            // A missing tag reads as 0, and 0, normal and the mirrored orientations all leave the
            // matrix with scaling only.
            int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                // The rotation is posted after the scale, and createBitmap sizes its output from
                // the whole matrix, so a 90 turn makes 800×600 into 600×800.
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
        } catch (IOException e) {
            // When the EXIF data cannot be read, the picture is still saved, scaled but not
            // rotated.
            e.printStackTrace();
        }
        // Filtering is on so that downscaling is smoothed rather than sampled pixel by pixel.
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The timestamp in the name gives each call its own file in the app's files directory
        // instead of the cache.
        File file = new File(mContext.getFilesDir(), "user_profile" + System.currentTimeMillis() + ".jpg");
        // The stream is closed by try-with-resources; a write failure is only logged and the path
        // is still returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Reads a string from MyPrefs; a missing entry reads as "".
     */
    public static String getPrefData(String key, Context mContext) {
        return mContext.getSharedPreferences(DeliveryApplication.MyPREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setPrefData(String key, String value, Context mContext) {
        // apply writes to disk in the background, but a getPrefData right after already reads the
        // new value from memory.
        mContext.getSharedPreferences(DeliveryApplication.MyPREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Asks whether to call the dispatcher and opens the dialer with the number.
     */
    public static void callDispatcherDialog(final Context mContext, final String phoneNumber) {
        // Uses the dialog_offline layout; its btn_get_offline button is relabelled Yes and becomes
        // the call button.
        final Dialog mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_offline);
        // The window is sized after setContentView so the dialog spans the screen width and is as
        // tall as its content.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView tv_msg = mDialog.findViewById(R.id.tv_msg);
        Button btn_call = mDialog.findViewById(R.id.btn_get_offline);
        Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);
        tv_msg.setText(mContext.getString(R.string.dispatcher_contact) + "\n" + phoneNumber);
        btn_call.setText(mContext.getString(R.string.yes));
        btn_cancel.setText(mContext.getString(R.string.no));

        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // ACTION_DIAL only fills in the dialer, so no call-phone permission is needed;
                // fromParts keeps the number as the "tel" part.
                mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null)));
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
}
