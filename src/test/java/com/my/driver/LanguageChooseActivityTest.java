/*
 * Checks that choosing a language in the language list stores it under Constant.SELECTED_LANGUAGE
 * and recreates the screen in it. Under a French configuration the test clicks the only row and
 * idles the main looper. It then reads the locale from the controller's new activity and from a
 * newly built settings screen. language returns the first locale of an activity's own resources'
 * configuration.
 */
package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.my.driver.delivery.fuselocation.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class LanguageChooseActivityTest extends StandInTest {

    /**
     * On a French device the app follows the device until English is chosen; then this screen and
     * every screen opened after it are in English.
     */
    @Test
    @Config(qualifiers = "fr")
    public void aChosenLanguageIsStoredAndTheScreensAreRecreatedInIt() {
        ActivityController<LanguageChooseActivity> controller = Robolectric.buildActivity(LanguageChooseActivity.class).setup();
        LanguageChooseActivity first = controller.get();
        assertEquals("fr", language(first));
        RecyclerView list = first.findViewById(R.id.rvLanguage);
        // A single row is expected here, and clicking row 0 must select English.
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0).performClick();
        // Idling runs the work the click queued on the main thread, including the recreation the
        // following asserts depend on.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", prefs.getString(Constant.SELECTED_LANGUAGE, ""));
        assertNotSame(first, controller.get());
        assertEquals("en", language(controller.get()));
        assertEquals("en", language(Robolectric.buildActivity(ActivitySettingsNew.class).setup().get()));
    }

    private static String language(Activity activity) {
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
