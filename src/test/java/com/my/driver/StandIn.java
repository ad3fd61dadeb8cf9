package com.my.driver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.my.driver.delivery.Storage;
import com.my.driver.stub.DispatchServer;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test side of the stand-in dispatch server: starts one for a test and points the app at it, and
 * waits for answers, which Retrofit delivers from its own threads to the main looper.
 */
final class StandIn {
    static final String EMAIL = "driver@example.com";
    static final String PASSWORD = "secret1";
    static final String DRIVER_ID = "7";

    private StandIn() {
    }

    static DispatchServer start(DeliveryApplication app) throws IOException {
        DispatchServer server = new DispatchServer();
        // Port 0 lets the system pick a free loopback port, so runs do not clash.
        server.start(0);
        // The property must be set before changeApiUrl, which points the app's service at the new
        // endpoint.
        System.setProperty(DeliveryApplication.ENDPOINT_PROPERTY, server.url());
        DeliveryApplication.changeApiUrl(app);
        return server;
    }

    /**
     * The state sign-in leaves behind: the account added as DeliveryApplication.addAccount does.
     */
    static void signIn(DeliveryApplication app) {
        app.addAccount(EMAIL, PASSWORD, "3", DRIVER_ID, "Alex Rider");
    }

    /**
     * On shift, as the shift start leaves it: a shift begun on the stand-in, its id stored, the
     * shift marker, the account's shift status and the shift mode; gives the shift's id.
     */
    static String beginShift(DeliveryApplication app) {
        String id = app.getService().beginShift(DRIVER_ID).toBlocking().first().shift_id;
        // The key is written exactly as "shif_id".
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("shif_id", id).apply();
        Storage.getInstance().addSHIFT(app, id);
        app.updateShiftStatus(true);
        // This is static, so StandInTest resets it to 0 after each test.
        LoginSignupActivity.begin_shift_mode = 1;
        return id;
    }

    /**
     * Runs the main looper, moving its clock on 100 ms a turn so that delayed posts run too, until
     * the condition holds; fails after ten seconds.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        // The wall clock bounds the wait, because idleFor moves only the looper's own clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advancing the shadow clock 100 ms runs the posts due by then, delayed ones included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // The pause gives Retrofit's threads time to hand their answers to the looper.
            Thread.sleep(20);
        }
    }
}
