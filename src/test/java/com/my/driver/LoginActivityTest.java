package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherOpensSignInFormThatNeedsAWellFormedEmailAndAPassword() {
        DeliveryApplication app = (DeliveryApplication) RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        EditText email = activity.findViewById(R.id.email);
        EditText password = activity.findViewById(R.id.password);
        TextView signIn = activity.findViewById(R.id.login_button);

        assertFalse(signIn.isEnabled());
        email.setText("driver@example");
        password.setText("secret1");
        assertFalse(signIn.isEnabled());
        email.setText("driver@example.com");
        assertTrue(signIn.isEnabled());
        password.setText("");
        assertFalse(signIn.isEnabled());
    }
}
