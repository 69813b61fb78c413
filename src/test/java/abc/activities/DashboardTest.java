/*
 * Tests the dashboard shown after login: names and a one-time alert for a paid agent, drawer items
 * and buttons opening their screens, confirmation before exit, redirection of an unregistered
 * device, and checking a ticket from a scan. paidAgentDashboard builds the full setup through the
 * back end and is reused by most tests. dialogMessage reads the static custom dialog kept by
 * AmrMethods. Scan results are fed back through the intent and request code the dashboard used to
 * start the scanner.
 */
package abc.activities;

import activities.LoginActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.royalwin.Easywin.R;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.zxing.integration.android.IntentIntegrator;

import logger.payments.BuyDaysPayment;
import logger.privacy.PrivacyPolicy;
import logger.util.AmrMethods;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;

import static abc.activities.SplashAdvancedTest.inDays;
import static abc.activities.SplashAdvancedTest.ownerRecordsPayment;
import static abc.activities.SplashAdvancedTest.uploadDraw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTest {

    @Before
    public void noLoadedUser() {
        // Player state is cleared before each test, since several tests register and sign in
        // players.
        resetPlayerState();
    }

    /** A registered agent with a shop (BuyDays), paid, signed in as a registered player: the launch opens the dashboard. */
    static Dashboard paidAgentDashboard() {
        // The steps run in order: agent registration, then the shop form, which leads to the
        // BuyDays payment screen, then the owner's payment valid for thirty days, then player
        // registration. Only then does the splash screen open the dashboard.
        registerAgent("Ravi Kumar", "9876543210", "ravi@example.com");
        assertEquals(BuyDaysPayment.class.getName(), nextStarted(sendShopForm("Ravi Kumar", "ravi@example.com")).getComponent().getClassName());
        ownerRecordsPayment(inDays(30));
        registerPlayer("+919876543210", "Ravi", "Kumar");
        return follow(launch(SplashAdvanced.class), Dashboard.class);
    }

    static String dialogMessage() {
        // Reads the latest custom dialog's message. It is valid only once some dialog has been
        // shown.
        return ((TextView) AmrMethods.customDialog.findViewById(R.id.txtAlertCustomMessage)).getText().toString();
    }

    private static String opens(Dashboard dashboard, int item) {
        DashboardShareTest.tapDrawer(dashboard, item);
        Intent next = nextStarted(dashboard);
        // Items that start an implicit intent, such as the share chooser, have no component, so
        // the intent's action is returned instead.
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void paidAgentSeesNamesAndTheDaysAlertOnce() {
        // The notification is sent before the dashboard opens, so the alert line has a message to
        // show.
        assertEquals("success", request("android_send_notification.php", "title", "Notice", "message", "Draw at 3 PM",
                "sender", "admin", "imei", "NA", "topic", "lottoappGeneral"));
        Dashboard dashboard = paidAgentDashboard();
        assertEquals("Lucky Centre", dashboard.agencyNameText.getText().toString());
        assertEquals("Ravi Kumar", dashboard.userNameText.getText().toString());
        waitFor(() -> dashboard.alertsText.getVisibility() == View.VISIBLE);
        assertEquals("Draw at 3 PM", dashboard.alertsText.getText().toString());

        // A second dashboard keeps the alert hidden, so the same notice is shown only once.
        Dashboard again = launch(Dashboard.class);
        settle();
        assertEquals(View.GONE, again.alertsText.getVisibility());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLogoutSignsOut() {
        // The text written to the "T&C" node is what the how-to-use item later shows in the custom
        // dialog.
        FirebaseDatabase.getInstance().getReference("T&C").setValue("Check each ticket before paying.");
        Dashboard dashboard = paidAgentDashboard();
        settle();
        assertEquals(AddStockMain.class.getName(), opens(dashboard, R.id.nav_addStock));
        assertEquals(ViewStock.class.getName(), opens(dashboard, R.id.nav_viewStock));
        assertEquals(PrizeReportMain.class.getName(), opens(dashboard, R.id.nav_prizeReport));
        assertEquals(SettingsMain.class.getName(), opens(dashboard, R.id.nav_settings));
        assertEquals(PrivacyPolicy.class.getName(), opens(dashboard, R.id.nav_privacyPolicy));
        assertEquals(Intent.ACTION_CHOOSER, opens(dashboard, R.id.nav_share));

        DashboardShareTest.tapDrawer(dashboard, R.id.nav_howToUse);
        waitFor(() -> dialogMessage().equals("Check each ticket before paying."));

        // Logout opens the login screen, finishes the dashboard and signs the user out.
        assertEquals(LoginActivity.class.getName(), opens(dashboard, R.id.nav_logout));
        assertTrue(dashboard.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void dashboardButtonsOpenTheCheckScreens() {
        Dashboard dashboard = paidAgentDashboard();
        dashboard.onClickCheckPrize(null);
        assertEquals(CheckPrizeSingle.class.getName(), nextStarted(dashboard).getComponent().getClassName());
        dashboard.onClickFullPrizeList(null);
        assertEquals(CheckPrizeFull.class.getName(), nextStarted(dashboard).getComponent().getClassName());
        dashboard.onClickGroupSearch(null);
        assertEquals(CheckPrizeGroup.class.getName(), nextStarted(dashboard).getComponent().getClassName());
        dashboard.onClickFullLotteries(null);
        assertEquals(ViewAllLotteries.class.getName(), nextStarted(dashboard).getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeaving() {
        Dashboard dashboard = paidAgentDashboard();
        // Back alone does not close the dashboard. It finishes only after OK in the confirmation
        // dialog.
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        assertEquals("Do you want to exit ?", dialogMessage());
        AmrMethods.customDialog.findViewById(R.id.okButton).performClick();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void unregisteredDeviceIsSentToFirstRegistrationAndNoAlertShows() {
        // Only a player is registered, with no agent form, so the dashboard sends the device on to
        // FirstRegistration.
        registerPlayer("+919876543210", "Ravi", "Kumar");
        Dashboard dashboard = follow(launch(SplashAdvanced.class), Dashboard.class);
        assertEquals(FirstRegistration.class.getName(), nextStarted(dashboard).getComponent().getClassName());
        settle();
        assertEquals(View.GONE, dashboard.alertsText.getVisibility());       // the back end has no_data
    }

    /** The scanner hands the dashboard its result for the scan the dashboard started. */
    private static void scanned(Dashboard dashboard, String contents) {
        scanned(dashboard, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
    }

    private static void scanned(Dashboard dashboard, int resultCode, Intent result) {
        // Each helper call starts a new scan from the button, so the result answers the request
        // just made.
        dashboard.onClickCheckPrizeBarcode(null);
        ShadowActivity.IntentForResult scan = shadowOf(dashboard).getNextStartedActivityForResult();
        // The dashboard must start the scanner with the scanner library's request code, and the
        // reply is delivered for that same intent.
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        shadowOf(dashboard).receiveResult(scan.intent, resultCode, result);
    }

    @Test
    public void scannedTicketOfOneDrawIsCheckedAtOnce() {
        uploadDraw("KR-400", inDays(0));
        Dashboard dashboard = paidAgentDashboard();
        // Only one draw is uploaded, so the scanned ticket is checked at once with no draw list.
        // KS-654321 holds the 2nd prize.
        scanned(dashboard, "KS-654321");
        waitFor(() -> AmrMethods.customDialog != null && AmrMethods.customDialog.isShowing()
                && dialogMessage().equals("2nd  -  Rs. 500000/-"));
    }

    @Test
    public void scanOfSeveralDrawsNoDrawOrUnreadableTicket() {
        uploadDraw("KR-400", inDays(0));
        uploadDraw("KR-401", inDays(1));
        Dashboard dashboard = paidAgentDashboard();

        // With two draws uploaded, a scan opens a list of draw numbers. KR-401, dated a day later,
        // comes first, and picking position 1 checks the ticket in KR-400.
        scanned(dashboard, "KR-123456");
        Dialog list = ShadowDialog.getLatestDialog();
        ListView draws = list.findViewById(R.id.listDrawNumber);
        assertEquals(2, draws.getAdapter().getCount());
        assertEquals("KR-401", draws.getAdapter().getItem(0));
        shadowOf(draws).performItemClick(1);
        waitFor(() -> AmrMethods.customDialog != null && dialogMessage().equals("1st  -  Rs. 7500000/-"));

        // A serial found in no draw, a number without '-', and a cancelled scan each end in their
        // own toast.
        scanned(dashboard, "ZZ-123456");
        assertEquals("Serial not matching", ShadowToast.getTextOfLatestToast());
        scanned(dashboard, "KR123456");
        assertEquals("KR123456\nInvalid Lottery Number", ShadowToast.getTextOfLatestToast());
        scanned(dashboard, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Reading Failed", ShadowToast.getTextOfLatestToast());
    }
}
