/*
 * Checks the settings screen in two parts. The first is the rows of the navigation-app and
 * address-type lists, whose choices are stored as "0"/"1" string flags in shared prefs. The second
 * is the dispatcher number, edited on its own screen through startActivityForResult. The row
 * helper drains the main looper before reading a row, so the RecyclerViews have laid out their
 * children. The edit screen's result is passed back by giving its result code and intent to
 * receiveResult on the settings screen.
 */
package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.driver.delivery.fuselocation.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ActivitySettingsNewTest extends StandInTest {

    @Test
    public void navigationChoicesAreStoredUnderTheFlagsTheOrderScreensRead() {
        ActivitySettingsNew activity = Robolectric.buildActivity(ActivitySettingsNew.class).setup().get();
        // With no stored choice, the first row of each list starts checked.
        assertTrue(row(activity, R.id.rvNavigationOption, 0).isChecked());
        assertTrue(row(activity, R.id.rvAddressType, 0).isChecked());

        // Row 2 of the navigation list sets yandex_status to 1 and waze and gis to 0, and row 1 of
        // the address list sets address_status to 1. Each list allows a single choice, so row 0
        // loses its check.
        row(activity, R.id.rvNavigationOption, 2).performClick();
        row(activity, R.id.rvAddressType, 1).performClick();
        assertEquals("0", prefs.getString("waze_status", ""));
        assertEquals("1", prefs.getString("yandex_status", ""));
        assertEquals("0", prefs.getString("gis_status", ""));
        assertEquals("1", prefs.getString("address_status", ""));
        assertTrue(row(activity, R.id.rvNavigationOption, 2).isChecked());
        assertFalse(row(activity, R.id.rvNavigationOption, 0).isChecked());

        // A new screen reads the flags back, so the checks persist across instances. Picking row 0
        // again puts yandex_status and address_status back to 0.
        ActivitySettingsNew again = Robolectric.buildActivity(ActivitySettingsNew.class).setup().get();
        assertTrue(row(again, R.id.rvNavigationOption, 2).isChecked());
        assertTrue(row(again, R.id.rvAddressType, 1).isChecked());
        row(again, R.id.rvNavigationOption, 0).performClick();
        row(again, R.id.rvAddressType, 0).performClick();
        assertEquals("0", prefs.getString("yandex_status", ""));
        assertEquals("0", prefs.getString("address_status", ""));
    }

    @Test
    public void dispatcherNumberIsEditedOnItsScreenAndItsAnswerStoredAndShown() {
        prefs.edit().putString(Constant.DISPATCHER_SUPPORT_NUMBER, "+1 415 555 0199").apply();
        ActivitySettingsNew activity = Robolectric.buildActivity(ActivitySettingsNew.class).setup().get();
        TextView shown = activity.findViewById(R.id.tv_dispatcher_number);
        assertEquals("+1 415 555 0199", shown.getText().toString());

        activity.findViewById(R.id.cl_dispatcher_number).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Constant.DISPATCH_NUMBER_EDIT, started.requestCode);
        // The edit screen is built from the intent the settings screen sent, so whatever that
        // intent carries reaches it, as the prefilled number shows.
        DispatcherNumberActivity edit = Robolectric.buildActivity(DispatcherNumberActivity.class, started.intent).setup().get();
        EditText number = edit.findViewById(R.id.et_dispatcher_phone_number);
        assertEquals("+1 415 555 0199", number.getText().toString());
        // The spaces around the typed number are trimmed before it is returned, stored and shown.
        number.setText(" +1 415 555 0111 ");
        edit.findViewById(R.id.tv_submit).performClick();
        shadowOf(activity).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("+1 415 555 0111", shown.getText().toString());
        assertEquals("+1 415 555 0111", prefs.getString(Constant.DISPATCHER_SUPPORT_NUMBER, ""));

        // Back from the edit screen answers nothing.
        activity.findViewById(R.id.cl_dispatcher_number).performClick();
        started = shadowOf(activity).getNextStartedActivityForResult();
        edit = Robolectric.buildActivity(DispatcherNumberActivity.class, started.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_dispatcher_phone_number)).setText("123");
        // btn_slide leaves without a result, so the typed 123 is dropped and both the label and
        // prefs keep the earlier number.
        edit.findViewById(R.id.btn_slide).performClick();
        shadowOf(activity).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("+1 415 555 0111", shown.getText().toString());
        assertEquals("+1 415 555 0111", prefs.getString(Constant.DISPATCHER_SUPPORT_NUMBER, ""));
    }

    private static CheckedTextView row(Activity activity, int list, int position) {
        // Idling the main looper first lets pending layout run, so the row at position exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return row((RecyclerView) activity.findViewById(list), position).findViewById(R.id.rbNavigationOption);
    }
}
