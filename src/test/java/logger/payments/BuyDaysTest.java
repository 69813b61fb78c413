/*
 * Tests the shop owner's purchase path. BuyDays checks each field of the shop form and sends it.
 * BuyDaysPayment loads a three-entry price list and shows the total and new expiry for the chosen
 * entry, and Pay starts PaymentDetailsActivity. payAndReturn runs that activity and hands its
 * result back to the payment screen, which on a paid order marks the agent active on the server.
 * agentRecord reads the stored record back to check the outcome.
 */
package logger.payments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.instamojo.android.activities.PaymentDetailsActivity;

import org.json.JSONObject;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import testutil.AppTest;

import static abc.activities.SplashAdvancedTest.enterOnline;
import static abc.activities.SplashAdvancedTest.ownerRecordsPayment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BuyDaysTest extends AppTest {

    /** First contact (online entry), then the form is sent and the payment screen opens. */
    private BuyDaysPayment submitForm() {
        BuyDaysPayment.arrayPricing.clear(); // a list left by an earlier test would count as loaded
        enterOnline();
        return paymentScreen(sendShopForm("Ravi Kumar", "ravi@shop.example"));
    }

    /** The payment screen the sent form opens, once its price list has loaded. */
    private static BuyDaysPayment paymentScreen(BuyDays form) {
        BuyDaysPayment payment = follow(form, BuyDaysPayment.class);
        // The price list has three entries, so a count of 3 means it has finished loading.
        waitFor(() -> payment.monthsSpinner.getAdapter().getCount() == 3);
        return payment;
    }

    /** Pay opens the billing stand-in; its answer goes back to the payment screen (the host's part). */
    private static void payAndReturn(BuyDaysPayment payment) {
        payment.onClickPayAmountFinal(null);
        Intent billing = nextStarted(payment);
        // The activity is only created. Its result code and intent are read straight after
        // creation and delivered to the payment screen through receiveResult.
        Activity checkout = Robolectric.buildActivity(PaymentDetailsActivity.class, billing).create().get();
        shadowOf(payment).receiveResult(billing, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
    }

    private JSONObject agentRecord() throws Exception {
        // The server answers with a JSON array, and the one agent is its first element.
        return new JSONArray(request("android_get_agent_info.php")).getJSONObject(0);
    }

    @Test
    public void paidOrderActivatesTheAgentWithTheNewExpiry() throws Exception {
        BuyDaysPayment payment = submitForm();
        assertEquals("Ravi Kumar", payment.buyerNameView.getText().toString());
        // The record stored when the form was sent already holds the district.
        assertEquals("Kannur", agentRecord().getString("district"));
        // Position 1 is three months at 1400, so the expiry is three months from today.
        payment.monthsSpinner.setSelection(1);
        settle();
        String expiry = LocalDate.now().plusMonths(3).toString();
        assertEquals("1400", payment.totalAmountView.getText().toString());
        assertEquals(expiry, payment.expireDateView.getText().toString());

        // Marks the next order as paid. Without this call the order comes back cancelled, as in
        // unpaidOrderIsCancelledAndTheAgentStaysInactive.
        PaymentDetailsActivity.payNextOrderForTest();
        payAndReturn(payment);
        // Handling the result involves server calls, so the test waits for the alert titled
        // Payment Successful before reading the record.
        waitFor(() -> {
            AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
            return done != null && "Payment Successful".equals(String.valueOf(shadowOf(done).getTitle()));
        });
        JSONObject agent = agentRecord();
        assertEquals("1", agent.getString("activated"));
        assertEquals(expiry, agent.getString("expire_date"));
    }

    private static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        // Waits for any new toast, since the reset above leaves none, and returns its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void formChecksEachFieldAndReportsServerTrouble() throws Exception {
        BuyDays form = launch(BuyDays.class);
        form.onClickNextToPays(null);
        assertEquals("Please Enter Shop Info", String.valueOf(form.shopNameField.getError()));
        // The arguments are shop, owner, phone, email, address and district position. Fields are
        // checked in order and the first failure stops the check, so each step fills one more
        // field.
        fillShopForm(form, "Lucky Centre", "", "", "", "", 0);
        form.onClickNextToPays(null);
        assertEquals("Please Enter Owner Name", String.valueOf(form.ownerNameField.getError()));
        // Nine digits fail the ten-digit check.
        fillShopForm(form, "Lucky Centre", "Ravi Kumar", "987654321", "", "", 0);
        form.onClickNextToPays(null);
        assertEquals("Please Enter 10 Digit Phone Number", String.valueOf(form.phoneField.getError()));
        // An address with no dot after the @ is rejected.
        fillShopForm(form, "Lucky Centre", "Ravi Kumar", "9876543210", "ravi@shop", "", 0);
        form.onClickNextToPays(null);
        assertEquals("Please Enter Valid Email", String.valueOf(form.emailField.getError()));
        fillShopForm(form, "Lucky Centre", "Ravi Kumar", "9876543210", "ravi@shop.example", "", 0);
        form.onClickNextToPays(null);
        assertEquals("Please Enter Address", String.valueOf(form.addressField.getError()));
        fillShopForm(form, "Lucky Centre", "Ravi Kumar", "9876543210", "ravi@shop.example", "Main Road", 0);
        // District position 0 counts as no district chosen.
        assertEquals("Please Select Your District", toastAfter(() -> form.onClickNextToPays(null)));

        form.districtSpinner.setSelection(4);
        server.stop();
        assertEquals("Server Down", toastAfter(() -> form.onClickNextToPays(null)));
        // The server now answers with HTML instead of JSON, which is reported as Server Error
        // rather than Server Down.
        answerWithHtml();
        assertEquals("Server Error", toastAfter(() -> form.onClickNextToPays(null)));
        // None of the failed sends may open the payment screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void unpaidOrderIsCancelledAndTheAgentStaysInactive() throws Exception {
        BuyDaysPayment payment = submitForm();
        assertEquals("Oops!! Payment was cancelled", toastAfter(() -> payAndReturn(payment)));
        assertEquals("0", agentRecord().getString("activated"));
    }

    @Test
    public void paymentScreenReportsServerTrouble() throws Exception {
        BuyDaysPayment payment = submitForm();
        server.stop();
        assertEquals("Server Down", toastAfter(() -> payment.onClickPayAmountFinal(null)));
        answerWithHtml();
        assertEquals("Server Error", toastAfter(() -> payment.onClickPayAmountFinal(null)));
        // The price list loaded when the payment screen opens reports the same error.
        assertEquals("Server Error", toastAfter(() -> launch(BuyDaysPayment.class)));
    }

    @Test
    public void activeAgentsFormIsFilledAndRenewalExtendsTheCurrentExpiry() throws Exception {
        submitForm();
        String paidUntil = LocalDate.now().plusDays(10).toString();
        // The owner records a payment that runs ten days ahead. The second online entry lets the
        // app pick up the now-active record.
        ownerRecordsPayment(paidUntil);
        enterOnline();

        BuyDays form = launch(BuyDays.class);
        // For an active agent the form opens already filled from the stored record.
        assertEquals("Lucky Centre", form.shopNameField.getText().toString());
        assertEquals("Kannur", form.districtSpinner.getSelectedItem().toString());
        form.onClickNextToPays(null);
        BuyDaysPayment payment = paymentScreen(form);
        payment.monthsSpinner.setSelection(0);
        settle();
        // Renewing while still paid counts from the current expiry: ten days ahead plus the one
        // month of position 0.
        assertEquals(LocalDate.parse(paidUntil).plusMonths(1).toString(), payment.expireDateView.getText().toString());
    }
}
