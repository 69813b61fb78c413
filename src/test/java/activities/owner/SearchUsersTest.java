/*
 * Tests the owner's user search and the screens opened from a result row: recording an offline
 * payment in UserAddPayment and messaging the agent in SendNotification. The helpers build on one
 * another. search returns the first result row, payment clicks that row's payment button and picks
 * a price, and confirm presses Pay and one button of the confirmation alert. Screens opened from a
 * row are found through the static SearchUsers.context.
 */
package activities.owner;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.royalwin.Easywin.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchUsersTest extends AppTest {

    static View search(String text) {
        SearchUsers screen = launch(SearchUsers.class);
        screen.searchInput.setText(text);
        screen.onClickSearchConsumer(null);
        waitFor(() -> screen.adapter != null);
        // Passing a null convertView builds a new row for position 0, so the search must have
        // found at least one user.
        return screen.adapter.getView(0, null, screen.usersList);
    }

    /** Opens the payment screen from the search row and picks the price at position. */
    static UserAddPayment payment(String search, int price) {
        View row = search(search);
        row.findViewById(R.id.btnAddPayment).performClick();
        UserAddPayment pay = follow(SearchUsers.context, UserAddPayment.class);
        waitFor(() -> pay.monthsSpinner.getAdapter() != null);
        // Idling after setSelection lets the spinner's listener run, which fills in the total and
        // the expiry date.
        pay.monthsSpinner.setSelection(price);
        shadowOf(Looper.getMainLooper()).idle();
        return pay;
    }

    static void confirm(UserAddPayment pay, int button) {
        pay.onClickPayAmountFinal(null);
        // waitForAlert returns the confirmation dialog, and button chooses BUTTON_POSITIVE to pay
        // or BUTTON_NEGATIVE to cancel.
        waitForAlert("Please confirm the details before proceed").getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultsOfASearchRunningWhileTheScreenTurnsAreShown() {
        registerAgent("Ramesh Kumar", "9876543210", "ramesh@example.com");
        ActivityController<SearchUsers> controller = Robolectric.buildActivity(SearchUsers.class).setup();
        controller.get().searchInput.setText("ramesh");
        controller.get().onClickSearchConsumer(null);
        // Copies the current configuration and turns it to landscape. configurationChange
        // recreates the activity while the search is still running, and controller.get() then
        // returns the new instance, which must still show the result.
        Configuration turned = new Configuration(app.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        settle();
        assertEquals(1, controller.get().usersList.getAdapter().getCount());
    }

    @Test
    public void ownerFindsAgentRecordsOfflinePaymentAndMessagesThem() {
        registerAgent("Ramesh Kumar", "9876543210", "ramesh@example.com");
        View row = search("ramesh");
        assertEquals("Ramesh Kumar", ((TextView) row.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals("9876543210", ((TextView) row.findViewById(R.id.txtFeedBackPhone)).getText().toString());

        UserAddPayment pay = payment("ramesh", 1);
        // Price position 1 is three months at 1400, so the new expiry is three months from today
        // for an agent who has never paid.
        String expiry = LocalDate.now().plusMonths(3).toString();
        assertEquals("1400", pay.totalAmountView.getText().toString());
        assertEquals(expiry, pay.expireDateView.getText().toString());
        confirm(pay, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Successfully Completed");
        assertTrue(pay.isFinishing());
        String record = request("android_get_agent_info.php");
        // The whole answer is passed as the failure message so a mismatch shows what was actually
        // stored.
        assertTrue(record, record.contains("\"expire_date\":\"" + expiry + "\",\"activated\":\"1\""));

        // Searching for part of the phone number also finds the agent.
        search("9876").findViewById(R.id.btnSendMsg).performClick();
        SendNotification message = follow(SearchUsers.context, SendNotification.class);
        // The message field opens with a greeting that includes the agent's name. The text added
        // here is appended after it, and the alert stored on the server holds both parts.
        assertEquals("Dear Ramesh Kumar, ", message.messageInput.getText().toString());
        message.titleInput.setText("Renewed");
        message.messageInput.append("your plan is renewed");
        message.onClickSendNotification(null);
        waitForToast("Notification Successfully Sent");
        assertEquals("[{\"alerts_mob\":\"Dear Ramesh Kumar, your plan is renewed\"}]", request("android_get_alerts.php"));
    }

    @Test
    public void searchNeedsFourLettersAndReportsNoMatchAndServerDown() {
        registerAgent("Ramesh Kumar", "9876543210", "ramesh@example.com");
        SearchUsers screen = launch(SearchUsers.class);
        // The spaces are trimmed, so three letters remain and the search is refused.
        screen.searchInput.setText(" Ram ");
        screen.onClickSearchConsumer(null);
        waitForToast("Enter Minimum 4 Letters");
        screen.searchInput.setText("Suresh");
        screen.onClickSearchConsumer(null);
        waitForAlert("No Data Found For This Date.");
        server.stop();
        screen.searchInput.setText("Ramesh");
        screen.onClickSearchConsumer(null);
        waitForAlert("Server is down. Please try again later.");
    }

    @Test
    public void cancelledPaymentIsNotStoredAndAPaidAgentsMonthsAddToTheExpiry() {
        registerAgent("Ramesh Kumar", "9876543210", "ramesh@example.com");
        // Position 0 is the one-month price.
        UserAddPayment pay = payment("Ramesh", 0);
        // Cancelling on the confirmation alert stores nothing, so the agent stays inactive. The
        // same screen then pays for real.
        confirm(pay, DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertTrue(request("android_get_agent_info.php").contains("\"activated\":\"0\""));
        confirm(pay, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Successfully Completed");

        pay = payment("Ramesh", 2);
        // For an agent who has already paid, the new expiry counts from the current one: one month
        // from the first payment plus twelve for position 2.
        assertEquals(LocalDate.now().plusMonths(1).plusMonths(12).toString(), pay.expireDateView.getText().toString());
        server.stop();
        confirm(pay, DialogInterface.BUTTON_POSITIVE);
        // A stopped server is reported here with a toast, not the alert the search uses.
        waitForToast("Server Down");
    }
}
