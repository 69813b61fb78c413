/*
 * Checks the splash screen that decides where the app starts. When online it syncs prize lists,
 * lottery names and agent info. It takes an offline path when a paid agent has a fresh draw
 * stored, sends signed-in users to Register or Dashboard, and closes with a toast when the
 * phone-state permission is refused or the server is down. Its static helpers upload draws, record
 * payments and perform one online entry, and other tests call them to prepare server and device
 * state.
 */
package abc.activities;

import activities.LoginActivity;
import activities.RegisterActivity;
import activities.model.Common;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import app.royalwin.Easywin.R;

import java.time.Duration;
import java.time.LocalDate;

import logger.util.SendRequestServer;
import offline.db.manage.DbManager;
import offline.db.manage.LoggerDbManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashAdvancedTest extends AppTest {

    @Before
    public void clearPlayer() {
        resetPlayerState();
    }

    /** A prize list as the owner's AddPrizeNumber sends it (its list's toString). */
    static final String PRIZES = "[1st$$$$$7500000#@#@KR 123456, 2nd$$$$$500000#@#@KS 654321,"
            + " Consolation$$$$$8000#@#@KA 123456 KB 123456 KS 123456, 5th$$$$$1000#@#@4567 7890, 6th$$$$$500#@#@567 890]";

    /**
     * Gives an ISO date relative to today, for example inDays(-1) is yesterday as yyyy-MM-dd, the
     * form the draw_date and expire_date fields take.
     */
    public static String inDays(int days) {
        return LocalDate.now().plusDays(days).toString();
    }

    /** The owner uploads a draw's prize list (AddPrizeNumber's fields). */
    public static void uploadDraw(String drawNumber, String date) {
        assertEquals("success", request("android_add_prize_list.php", "lotteryName", "KARUNYA", "draw_date", date,
                "draw_number", drawNumber, "prize_list", PRIZES));
    }

    /** The owner records a payment for this device (UserAddPayment's fields). */
    public static void ownerRecordsPayment(String expireDate) {
        Application app = RuntimeEnvironment.getApplication();
        // agent_imei is this device's id from SendRequestServer.getDivId, so the payment applies
        // to the device the test runs as.
        assertEquals("success", request("android_insert_payment_offline.php", "buyer_name", "Ravi", "phone", "9876543210",
                "buyer", "ravi@example.com", "amount", "500", "months", "1", "agent_imei", SendRequestServer.getDivId(app),
                "expire_date", expireDate, "added_by", "admin"));
    }

    /** Opens the app through an invite link naming phone as the inviter. */
    public static SplashAdvanced openInvite(String phone) {
        return launch(SplashAdvanced.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/?invitedby=" + phone)));
    }

    /** One online entry of a signed-out visitor: the sync, then the login screen. */
    public static void enterOnline() {
        // follow expects LoginActivity, so this helper fits only a signed-out visitor whose entry
        // takes the online path.
        follow(launch(SplashAdvanced.class), LoginActivity.class);
    }

    @Test
    public void onlineEntrySyncsAndRoutesSignedOutVisitorToLogin() {
        uploadDraw("KR-400", inDays(0));
        request("android_add_lottery.php", "lotteryName", "KARUNYA", "lotteryAmount", "7500000", "week", "Saturday");

        SplashAdvanced splash = launch(SplashAdvanced.class);
        // The version label is checked by its prefix only, so any version number passes.
        assertTrue(((TextView) splash.findViewById(R.id.txtVersion)).getText().toString().startsWith("Version "));
        follow(splash, LoginActivity.class);

        // The sync stores the draw with its lottery name, the saved lottery names, and an agent
        // record holding this device's id.
        assertEquals("KARUNYA", new DbManager(app).getSinglePrize("KR-400").optString("lottery_name"));
        assertTrue(new LoggerDbManager().getSavedLotteryName(app).contains("KARUNYA"));
        assertTrue(new LoggerDbManager().getAgentInfo(app).contains(SendRequestServer.getDivId(app)));
    }

    @Test
    public void signedInUserGoesToDashboardWithRecordElseToRegister() {
        signIn("+919876543210");
        // A signed-in user with no player record goes to Register; after registerPlayer, the same
        // launch goes to Dashboard.
        assertEquals(RegisterActivity.class.getName(), nextStarted(launch(SplashAdvanced.class)).getComponent().getClassName());

        registerPlayer("+919876543210", "Ravi", "Kumar");
        assertEquals(Dashboard.class.getName(), nextStarted(launch(SplashAdvanced.class)).getComponent().getClassName());
    }

    @Test
    public void offlineEntryNeedsFreshDrawAndADayLeft() {
        uploadDraw("KR-390", inDays(-5));
        enterOnline();
        ownerRecordsPayment(inDays(30));
        enterOnline();                       // stores the paid expiry; the stored draw is 5 days old
        enterOnline();                       // still online: no fresh draw
        uploadDraw("KR-400", inDays(-4));
        enterOnline();                       // syncs the fresh draw

        SplashAdvanced splash = launch(SplashAdvanced.class);
        // With the paid expiry and the four-day-old draw stored, the offline path shows this label
        // and starts Login once 2 seconds of looper time pass.
        assertEquals("LOADING OFFLINE\nWithout Internet", ((TextView) splash.findViewById(R.id.txtLoading)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void unpaidAgentWithFreshDrawStaysOnline() {
        uploadDraw("KR-400", inDays(0));
        enterOnline();                       // the unpaid record's expiry is today
        SplashAdvanced splash = launch(SplashAdvanced.class);
        // An expiry of today leaves no day, so even with a fresh draw the visitor stays online.
        assertTrue(!((TextView) splash.findViewById(R.id.txtLoading)).getText().toString().contains("OFFLINE"));
        follow(splash, LoginActivity.class);
    }

    @Test
    public void refusedPermissionClosesSplashWithMessage() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashAdvanced splash = launch(SplashAdvanced.class);
        // The denial is fed straight into the result callback, as the permission dialog would
        // deliver it.
        splash.onRequestPermissionsResult(59999, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        assertEquals("Please Enable Settings to use the Application", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownClosesSplashWithMessage() {
        server.stop();
        SplashAdvanced splash = launch(SplashAdvanced.class);
        // With the server stopped, the splash closes itself; waitFor gives the failed request time
        // to finish.
        waitFor(splash::isFinishing);
        assertEquals("Server is down. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteLinkIsKeptOnlyForSignedOutVisitor() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/?invitedby=%2B919800000001"));
        registerPlayer("+919876543210", "Ravi", "Kumar");
        // A registered, signed-in user is routed on, and the link's inviter is dropped.
        nextStarted(launch(SplashAdvanced.class, link));
        assertNull(Common.invitedBy);

        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        // After sign-out, the same link stores the inviter with its URL escaping undone.
        nextStarted(launch(SplashAdvanced.class, link));
        assertEquals("+919800000001", Common.invitedBy);
        // Common.invitedBy is static, so it is cleared to keep it out of later tests.
        Common.invitedBy = null;
    }
}
