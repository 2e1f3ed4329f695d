/*
 * Base for the Robolectric tests of the app's screens. The server is started once per test class,
 * and every test begins logged out. The helpers open activities through the full setup lifecycle,
 * follow the intent a screen started, type and click by view id, and poll until asynchronous
 * replies arrive.
 */
package net.bradadex.mart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import net.bradadex.mart.common.MyData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server and gives the tests a few ways to drive the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void logout() {
        // A null user clears the login, so no test inherits a session from another test.
        MyData.getInstance().login(null, null);
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the given one started last, as the host would. */
    protected static <T extends Activity> T openStarted(Activity from, Class<T> cls) {
        // Takes the next started intent off the shadow's queue, so each call consumes one intent;
        // the assert fails if the screen started a different class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        // Replies arrive from the HTTP client's threads and are posted to the main looper. The
        // loop therefore idles the looper and sleeps 20 ms until the condition holds. After 10 s
        // it fails, and the failure message includes the latest toast to hint at why.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; toast " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
