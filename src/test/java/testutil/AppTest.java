package testutil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import activities.RegisterActivity;
import activities.model.Common;
import abc.activities.FirstRegistration;
import abc.activities.SplashAdvanced;
import activities.LoginActivity;
import app.royalwin.Easywin.R;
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

    /**
     * Runs until the app is quiet: the main looper has no due work and every AsyncTask started so far
     * (the app runs them on the serial executor), including those started from results, has posted its result.
     */
    protected static void settle() {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            java.util.concurrent.CountDownLatch ran = new java.util.concurrent.CountDownLatch(1);
            android.os.AsyncTask.SERIAL_EXECUTOR.execute(ran::countDown);
            try {
                assertTrue("timed out", ran.await(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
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
    protected static String request(String page, String... fieldsAndValues) {
        HashMap<String, String> fields = new HashMap<>();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            fields.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return new SendRequestServer().requestSender(page, fields, RuntimeEnvironment.getApplication());
    }

    /** Signs the number in through the phone sign-in stand-in, reading the code "sent" to it. */
    protected static void signIn(String phone) {
        String[] id = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        throw new AssertionError(e);
                    }

                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        id[0] = verificationId;
                    }
                });
        waitFor(() -> id[0] != null);
        Task<AuthResult> done = FirebaseAuth.getInstance().signInWithCredential(
                PhoneAuthProvider.getCredential(id[0], PhoneAuthProvider.lastSentCode(phone)));
        waitFor(done::isComplete);
        assertTrue(done.isSuccessful());
    }

    /** Clears the players' static state a previous test may have left (signed-in user, invite, number). */
    protected static void resetPlayerState() {
        Common.user = null;
        Common.invitedBy = null;
        Common.played = 0;
        RegisterActivity.phoneNumber = null;
    }

    /** Signs the number in and registers it on the app's RegisterActivity; it stays signed in. */
    protected static void registerPlayer(String phone, String firstName, String lastName) {
        signIn(phone);
        RegisterActivity.phoneNumber = null;
        RegisterActivity register = launch(RegisterActivity.class);
        register.firstNameField.setText(firstName);
        register.lastNameField.setText(lastName);
        register.registerButton.performClick();
        nextStarted(register);
    }

    private static TimeZone savedZone;

    /** Sets the default time zone so that the device's local clock now reads hour:minute. */
    protected static void setLocalTime(int hour, int minute) {
        if (savedZone == null) savedZone = TimeZone.getDefault();
        long day = 24 * 3600000L;
        long offset = ((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day + 2 * day) % day;
        if (offset > day / 2) offset -= day;
        TimeZone.setDefault(new java.util.SimpleTimeZone((int) offset, "Local"));
    }

    @After
    public void restoreTimeZone() {
        if (savedZone != null) TimeZone.setDefault(savedZone);
        savedZone = null;
    }

    /** Reads the Firebase data at path (e.g. "User/+91...") mapped onto type; null when there is none. */
    protected static <T> T read(String path, Class<T> type) {
        Object[] value = new Object[1];
        boolean[] done = new boolean[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> done[0]);
        return type.cast(value[0]);
    }

    /** Lays a list out with room for every row and gives the holder of one row. */
    @SuppressWarnings("unchecked")
    protected static <H extends RecyclerView.ViewHolder> H row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return (H) list.findViewHolderForAdapterPosition(position);
    }

    /** Waits until the latest alert dialog shows message, and returns that dialog. */
    protected static AlertDialog waitForAlert(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits until the latest toast reads text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** This device becomes an agent the way the app makes one: the online entry, then FirstRegistration. */
    protected static void registerAgent(String name, String phone, String email) {
        follow(launch(SplashAdvanced.class), LoginActivity.class);
        FirstRegistration form = launch(FirstRegistration.class);
        fillAgentForm(form, name, phone, email);
        form.onClickNextToDashBoard(null);
        waitFor(form::isFinishing);
    }

    /** Fills FirstRegistration for an agent as the user types it. */
    protected static void fillAgentForm(FirstRegistration form, String name, String phone, String email) {
        ((EditText) form.findViewById(R.id.edOwnerName)).setText(name);
        ((EditText) form.findViewById(R.id.edPhoneNumber)).setText(phone);
        ((EditText) form.findViewById(R.id.edEmailAddress)).setText(email);
        form.onClickUsetAgent(null);
    }

    private com.sun.net.httpserver.HttpServer htmlServer;

    /** Points the app at a loopback server that answers every page with an HTML error page. */
    protected void answerWithHtml() throws java.io.IOException {
        answerWith("<html><body>500 Internal Server Error</body></html>");
    }

    /** Points the app at a server that gives this body to every request. */
    protected void answerWith(String body) throws java.io.IOException {
        answerWith(body, 0);
    }

    /** Points the app at a server that gives this body to every request, after waiting delayMillis. */
    protected void answerWith(String body, long delayMillis) throws java.io.IOException {
        stopHtmlServer();
        htmlServer = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        htmlServer.createContext("/", exchange -> {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] page = body.getBytes("UTF-8");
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

    /** Fills BuyDays' shop form as the agent types it. */
    protected static void fillShopForm(logger.payments.BuyDays form, String shop, String owner, String phone,
                                       String email, String address, int district) {
        form.shopNameField.setText(shop);
        form.ownerNameField.setText(owner);
        form.phoneField.setText(phone);
        form.emailField.setText(email);
        form.addressField.setText(address);
        form.districtSpinner.setSelection(district);
    }

    /** Sends BuyDays' shop form for this device's agent (Lucky Centre, 9876543210, Main Road, Kannur); gives the form. */
    protected static logger.payments.BuyDays sendShopForm(String owner, String email) {
        logger.payments.BuyDays form = launch(logger.payments.BuyDays.class);
        fillShopForm(form, "Lucky Centre", owner, "9876543210", email, "Main Road", 4);
        form.onClickNextToPays(null);
        return form;
    }
}
