/*
 * Exercises the profile screen against the StandIn server. The tests load the driver's fields,
 * save edits, and change the picture by camera or gallery followed by a crop intent. Each test
 * opens its own screen through open(), which waits until the name field is filled, meaning the
 * profile fetch has finished. Camera, gallery and crop results are fed back through Robolectric's
 * receiveResult. A small JPEG written by writeJpeg is used as the photo file.
 */
package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class ActivityProfileTest extends StandInTest {

    @Test
    public void drawerProfileShowsTheDriverSavesEditsAndOpensChangePassword() throws Exception {
        ActivityProfile activity = open();
        assertEquals("driver@example.com", activity.profile_email.getText().toString());
        assertEquals("+1 415 555 0100", activity.profile_phone.getText().toString());
        assertEquals("DL-4821-77", activity.personalId.getText().toString());
        assertEquals("Downtown", activity.profile_city.getText().toString());
        assertEquals("Car", activity.profile_spinner_vehicle.getSelectedItem());
        assertEquals("Toyota Prius", activity.profile_model.getText().toString());
        assertEquals("7ABC123", activity.profile_plate.getText().toString());

        activity.profile_name.setText("Alex R. Rider");
        // Position 4 of the vehicle spinner is the entry the reopened screen must show as Van.
        activity.profile_spinner_vehicle.setSelection(4);
        activity.profile_plate.setText("8XYZ999");
        activity.button_profile_save.performClick();
        StandIn.await(() -> "Profile updated.".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh screen loads from the server again, so the reopened fields show the save reached
        // it. The untouched model field must keep its value through the save.
        ActivityProfile again = open();
        assertEquals("Alex R. Rider", again.profile_name.getText().toString());
        assertEquals("Van", again.profile_spinner_vehicle.getSelectedItem());
        assertEquals("8XYZ999", again.profile_plate.getText().toString());
        assertEquals("Toyota Prius", again.profile_model.getText().toString());

        again.cvChangePassword.performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraPhotoIsCroppedCompressedSentAndBecomesTheDriversPicture() throws Exception {
        ActivityProfile activity = open();
        activity.cvCamera.performClick();
        // The camera intent carries the output Uri. The test writes the JPEG to that path before
        // reporting RESULT_OK, as a camera app would.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(photo.getPath()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The crop reads from and writes to the same Uri as the camera photo, so the cropped
        // result replaces the captured file in place.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        assertEquals(photo, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        StandIn.await(() -> "Profile picture updated.".equals(ShadowToast.getTextOfLatestToast()));

        String name = prefs.getString("pic", "");
        // The uploaded name is stored under pic and starts with carrier_images-1-. The same name
        // must come back from the server as the driver's imagePath, and the local copy named under
        // user_local_pic must exist.
        assertTrue(name, name.startsWith("carrier_images-1-"));
        assertTrue(new File(prefs.getString("user_local_pic", "")).exists());
        // The progress overlay is hidden again once the upload has finished.
        assertEquals(View.GONE, activity.clProgressImage.getVisibility());
        assertEquals(name, app.getService().getProfileInfo(StandIn.DRIVER_ID).toBlocking().first().carrierData.imagePath);
    }

    @Test
    public void galleryPickGoesToTheCropAndACancelOrAnEmptyCropSendsNothing() throws Exception {
        ActivityProfile activity = open();
        activity.cvChoosePhoto.performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // A cancelled gallery pick starts nothing, not even the crop.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.cvChoosePhoto.performClick();
        gallery = shadowOf(activity).getNextStartedActivity();
        File picked = new File(app.getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The crop app wrote no picture.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        // With no picture from the crop, the screen shows a toast and uploads nothing, so pic
        // stays unset.
        assertEquals("The photo could not be used", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("pic", ""));
    }

    private ActivityProfile open() throws Exception {
        // setup() takes the screen through create, start and resume before the wait below.
        ActivityProfile activity = Robolectric.buildActivity(ActivityProfile.class).setup().get();
        StandIn.await(() -> activity.profile_name.getText().length() > 0);
        return activity;
    }

    private static void writeJpeg(File file) throws Exception {
        // A 64x48 RGB image with one coloured pixel gives a small but real JPEG file for the
        // screen to read.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xFF8800);
        ImageIO.write(image, "jpg", file);
    }
}
