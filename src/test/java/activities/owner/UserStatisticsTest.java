/*
 * Tests the owner statistics screen, whose counts and sums come from the server, and the AllUsers
 * list each tile opens with a KEY_TYPE extra. statistics waits until grandTotalView has text
 * before any count is read. tile clicks one tile, checks the type in the started intent and
 * launches AllUsers with that same intent.
 */
package activities.owner;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import app.royalwin.Easywin.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;

public class UserStatisticsTest extends AppTest {

    static UserStatistics statistics() {
        UserStatistics screen = launch(UserStatistics.class);
        waitFor(() -> screen.grandTotalView.getText().length() > 0);
        return screen;
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    static AllUsers tile(UserStatistics screen, Runnable click, String type) {
        click.run();
        Intent next = nextStarted(screen);
        assertEquals(type, next.getStringExtra("KEY_TYPE"));
        // Launching with the started intent passes the KEY_TYPE extra on to AllUsers.
        AllUsers users = launch(AllUsers.class, next);
        waitFor(() -> users.adapter != null);
        return users;
    }

    @Test
    public void countsAndSumsComeFromTheBackEndAndEachTileListsItsUsers() {
        registerAgent("Ramesh Kumar", "9876543210", "ramesh@example.com");
        UserStatistics screen = statistics();
        assertEquals("1", text(screen.totalUsersView));
        assertEquals("1", text(screen.agentsView));
        // An agent who has just registered and never paid counts as both expired and an expired
        // agent.
        assertEquals("1", text(screen.expiredView));
        assertEquals("1", text(screen.totalExpiredAgentsView));
        assertEquals("0", text(screen.notExpiredView));
        assertEquals("0", text(screen.grandTotalView));

        AllUsers expired = tile(screen, () -> screen.onClickExpiredAgents(null), "EXPIRED_AGENTS");
        assertEquals(1, expired.adapter.getCount());
        expired.adapter.getView(0, null, expired.usersList).findViewById(R.id.btnAddPayment).performClick();
        UserAddPayment pay = follow(expired, UserAddPayment.class);
        waitFor(() -> pay.monthsSpinner.getAdapter() != null);
        // The spinner keeps its default selection, so the payment uses the first price. That is
        // why the totals further down show 500.
        SearchUsersTest.confirm(pay, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Successfully Completed");

        UserStatistics after = statistics();
        assertEquals("0", text(after.expiredView));
        assertEquals("1", text(after.notExpiredView));
        assertEquals("1", text(after.notExpiredAgentsView));
        assertEquals("1", text(after.totalPaymentOfflineView));
        assertEquals("₹ 500/-", text(after.totalAmountOfflineView));
        // Only offline payments exist, so the online count is 0 and the grand totals equal the
        // offline ones.
        assertEquals("0", text(after.totalPaymentView));
        assertEquals("1", text(after.grandTotalView));
        assertEquals("₹ 500/-", text(after.grandAmountView));
        AllUsers paid = tile(after, () -> after.onClickPaidUsersOffline(null), "PAID_USERS_OFFLINE");
        assertEquals("Ramesh Kumar", ((java.util.Map<?, ?>) paid.adapter.getItem(0)).get("txtUserName"));
        tile(after, () -> after.onClickNotExpired(null), "NOT_EXPIRED");
        tile(after, () -> after.onClickNotExpiredAgents(null), "NOT_EXPIRED_AGENTS");
        // Lists with no matching users report the empty-list alert.
        after.onClickPaidUsers(null);
        launch(AllUsers.class, nextStarted(after));
        waitForAlert("No Data Found For This Date.");
        after.onClickExpired(null);
        launch(AllUsers.class, nextStarted(after));
        waitForAlert("No Data Found For This Date.");
    }

    @Test
    public void serverDownIsReportedOnBothScreens() {
        server.stop();
        UserStatistics screen = launch(UserStatistics.class);
        waitForAlert("Server is down. Please try again later.");
        // Clearing the first screen's alert makes the next wait match only the alert from
        // AllUsers.
        ShadowAlertDialog.reset();
        screen.onClickExpired(null);
        launch(AllUsers.class, nextStarted(screen));
        waitForAlert("Server is down. Please try again later.");
    }
}
