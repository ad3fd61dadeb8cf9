package com.my.driver;

/**
 * Base of the screens shown during a shift: while one is in front, DeliveryApplication hands it to
 * the services and receivers that need an activity (dialogs, counter broadcasts).
 */
public class MyBaseActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        ((DeliveryApplication) getApplication()).setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // Only the activity in front clears it, so a screen opened on top keeps its own entry.
        if (DeliveryApplication.getCurrentActivity() == this) {
            ((DeliveryApplication) getApplication()).setCurrentActivity(null);
        }
        super.onPause();
    }
}
