package testutil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import logger.util.Constants;
import logger.util.SendRequestServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh back-end stand-in for each test with the app pointed at it, a
 * device as the app expects one (phone-state permission, an Indian SIM, Picasso's provider), an
 * empty Firebase tree and nobody signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;
    protected Application app;

    @Before
    public void setUpDevice() {
        server = BackendServer.start(0);
        Constants.BASE_URL = server.url();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        Robolectric.setupContentProvider(PicassoProvider.class, "app.royalwin.Easywin.com.squareup.picasso");
        FirebaseDatabase.resetForTests();
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, letting background work (AsyncTasks, the server) go on, until done holds. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets queued main-thread work and short background work finish. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the next screen the activity starts and returns its intent. */
    protected static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next screen the activity starts, checks its class and opens it. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = nextStarted(from);
        assertNotNull(next.getComponent());
        assertTrue("opened " + next.getComponent().getClassName(),
                next.getComponent().getClassName().equals(screen.getName()));
        return launch(screen, next);
    }

    /** Sends a request to the back end the way the app does (for what another user's screens did). */
    protected String request(String page, String... fieldsAndValues) {
        HashMap<String, String> fields = new HashMap<>();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            fields.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return new SendRequestServer().requestSender(page, fields, app);
    }

    private com.sun.net.httpserver.HttpServer htmlServer;

    /** Points the app at a loopback server that answers every page with an HTML error page. */
    protected void answerWithHtml() throws java.io.IOException {
        htmlServer = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        htmlServer.createContext("/", exchange -> {
            byte[] page = "<html><body>500 Internal Server Error</body></html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        htmlServer.start();
        Constants.BASE_URL = "http://127.0.0.1:" + htmlServer.getAddress().getPort() + "/";
    }

    @After
    public void stopHtmlServer() {
        if (htmlServer != null) {
            htmlServer.stop(0);
        }
    }
}
