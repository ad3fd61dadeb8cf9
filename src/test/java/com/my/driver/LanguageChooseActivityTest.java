package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.my.driver.delivery.fuselocation.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LanguageChooseActivityTest {

    /**
     * On a French device the app follows the device until English is chosen; then this screen and
     * every screen opened after it are in English.
     */
    @Test
    @Config(qualifiers = "fr")
    public void aChosenLanguageIsStoredAndTheScreensAreRecreatedInIt() {
        DeliveryApplication app = (DeliveryApplication) RuntimeEnvironment.getApplication();
        StandIn.signIn(app);
        ActivityController<LanguageChooseActivity> controller = Robolectric.buildActivity(LanguageChooseActivity.class).setup();
        LanguageChooseActivity first = controller.get();
        assertEquals("fr", language(first));
        RecyclerView list = first.findViewById(R.id.rvLanguage);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString(Constant.SELECTED_LANGUAGE, ""));
        assertNotSame(first, controller.get());
        assertEquals("en", language(controller.get()));
        assertEquals("en", language(Robolectric.buildActivity(ActivitySettingsNew.class).setup().get()));
    }

    private static String language(Activity activity) {
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
