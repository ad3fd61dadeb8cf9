package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.driver.model.BodyDataOrder;
import com.my.driver.stub.DispatchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: a fresh stand-in with the app pointed at it and, unless a test says
 * otherwise, the account as sign-in leaves it; afterwards the screens opened with open() are
 * stopped, the screens' static timers cancelled, the shift mode reset and the stand-in stopped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    /**
     * All fields are set per test instance. Robolectric gives each test a fresh application.
     */
    protected final DeliveryApplication app = (DeliveryApplication) RuntimeEnvironment.getApplication();
    protected final SharedPreferences prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    protected DispatchServer server;
    private final boolean signedIn;
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    /**
     * Captured at construction, so network(true) gives back this exact network.
     */
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    protected StandInTest() {
        this(true);
    }

    /** For the screens before sign-in: signedIn false leaves the app without an account. */
    protected StandInTest(boolean signedIn) {
        this.signedIn = signedIn;
    }

    @Before
    public void startStandIn() throws Exception {
        server = StandIn.start(app);
        if (signedIn) {
            StandIn.signIn(app);
        }
    }

    @After
    public void stopStandIn() {
        // Each screen opened with open() is paused then stopped, which ends its timers before the
        // next test.
        for (ActivityController<?> controller : controllers) controller.pause().stop();
        // These timers are static and outlive the screens. Left running, they would fire into the
        // next test.
        if (OrderActivity.myTimer != null) {
            OrderActivity.myTimer.cancel();
        }
        if (OrderTrackingMapActivity.myTimer != null) {
            OrderTrackingMapActivity.myTimer.cancel();
        }
        // Static shift mode would otherwise carry over into the next test.
        LoginSignupActivity.begin_shift_mode = 0;
        // The server stops last, after the screens that call it are stopped.
        server.stop();
    }

    /** Sets the screen up; it is paused and stopped after the test, which ends its timers. */
    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Pauses, resumes and pauses the screen without a stop, then stops it: no second copy of it
     * starts, and its 30-second timer thread ends.
     */
    protected void pauseWithoutAStop(Class<? extends Activity> screen) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        // java.util.Timer names its threads "Timer-" plus a number. The count is taken before the
        // stop, and one fewer is expected after it.
        long timers = timerThreads();
        controller.pause().resume().pause().stop();
        assertNull(shadowOf(app).getNextStartedActivity());
        // A cancelled timer thread ends on its own schedule, so this waits instead of checking
        // once.
        StandIn.await(() -> timerThreads() == timers - 1);
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** Turns the offered order down on the stand-in. */
    protected void reject(long orderId) {
        BodyDataOrder carrier = new BodyDataOrder();
        // The carrier id is the driver id parsed as an int, so DRIVER_ID must stay numeric.
        carrier.setCarrierId(Integer.parseInt(StandIn.DRIVER_ID));
        // A failed reject fails the test here rather than in a later, less clear check.
        assertTrue(app.getService().rejectDelivery(orderId, carrier).toBlocking().first().isSuccessful());
    }

    /** Takes the network away, or gives back the one the test began with. */
    protected void network(boolean on) {
        // A null active network is how the app is seen as offline.
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    protected Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }

    /** Waits for the next screen started, which must be the given one. */
    protected Intent awaitStarted(Class<? extends Activity> screen) throws Exception {
        // peek leaves the intent queued. getNext then takes it, so it is not seen twice.
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The list's row at the position, the list laid out tall enough for all its rows. */
    protected static View row(RecyclerView list, int position) {
        // Lays the list out at 1080 x 10000 px so every row has a view holder. Without this, the
        // holder can be null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the latest dialog, or null when none was shown. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Expects the dialog layout to have a tv_msg view.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
    }
}
