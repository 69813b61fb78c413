/*
 * Drives the stock-entry screen end to end. The owner first adds a lottery through a back-end
 * request, and an online entry brings its name to the device. The helpers then fill the spinner,
 * draw number, draw date and serial ranges as a user would. Each range is queued with the add
 * button, and the save button writes the whole queue. The tests then read the rows back from the
 * local store. Other tests reuse these static helpers, so ownerAddsLotteryAndAgentSyncs must run
 * before addStock, because spinner position 1 has to hold a lottery name.
 */
package abc.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Locale;

import activities.main.UpdateData;
import offline.db.manage.DbManager;
import testutil.AppTest;

import static abc.activities.SplashAdvancedTest.enterOnline;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddStockMainTest extends AppTest {

    /** The owner adds the lottery Akshaya (ManageLottery's fields). */
    static void ownerAddsLottery() {
        // The request must answer "success". The prize and splash tests rely on the same data, so
        // the lottery name and day here are shared setup.
        assertEquals("success", request("android_add_lottery.php",
                "lotteryName", "Akshaya", "lotteryAmount", "7000000", "week", "Monday"));
    }

    /** The owner adds a lottery; the agent's online entry brings its name to the device. */
    static void ownerAddsLotteryAndAgentSyncs() {
        ownerAddsLottery();
        // Without this online entry the device has no lottery names, and the screen asks for them
        // instead (see the last test).
        enterOnline();
    }

    /** Adds stock through AddStockMain (lottery at spinner position 1): serial, from, to per range; gives the screen. */
    static AddStockMain addStock(String draw, int daysAgo, String... ranges) {
        AddStockMain screen = launch(AddStockMain.class);
        // Position 1 is chosen because the screen's starting selection counts as no lottery:
        // pressing add straight after launch gives "Please Select Lottery".
        screen.lotterySpinner.setSelection(1);
        settle();
        screen.drawNumberInput.setText(draw);
        chooseDate(screen.dateButton, daysAgo);
        // ranges is read in groups of serial, from and to. For example, six strings give two
        // queued ranges, each queued by its own add click.
        for (int i = 0; i < ranges.length; i += 3) {
            range(screen, ranges[i], ranges[i + 1], ranges[i + 2]);
            screen.addLocalButton.performClick();
        }
        // Saving after the loop writes every queued range at once. The wait holds until the
        // success dialog's message appears.
        screen.saveButton.performClick();
        waitFor(() -> "Lottery Stock List Is Successfully Added.".equals(dialogMessage()));
        return screen;
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Clicks a date button and picks a day in its date chooser, as the user does; returns it as stored. */
    static String chooseDate(View dateButton, int daysAgo) {
        // The day is counted back from the current clock. For example, daysAgo 2 picks the date
        // two days before today, the same value the first test rebuilds with
        // LocalDate.now().minusDays(2).
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        dateButton.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button hands the picked date to the screen, as the user's confirm
        // would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The yyyy-MM-dd form matches the draw_date text stored in the local rows.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime());
    }

    private static void range(AddStockMain screen, String serial, String from, String to) {
        screen.serialInput.setText(serial);
        screen.fromNumberInput.setText(from);
        screen.toNumberInput.setText(to);
    }

    @Test
    public void queuedRangesAreSavedToTheLocalStore() throws Exception {
        ownerAddsLotteryAndAgentSyncs();
        // Two ranges are queued: AK 100000 to 100009 and AB 100000 to 100004.
        AddStockMain screen = addStock("AK-101", 2, "AK", "100000", "100009", "AB", "100000", "100004");
        String drawDate = LocalDate.now().minusDays(2).toString();
        // Confirming the success dialog resets the screen: the queue empties, the draw number
        // field is enabled again and the date button shows its prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(true, screen.pendingStocks.isEmpty() && screen.drawNumberInput.isEnabled());
        assertEquals("Choose Draw Date", screen.dateButton.getText().toString());

        // Rows come back by draw number, with the AB range first, so the order is not the order of
        // entry. Totals count both ends: 100004 - 100000 + 1 = 5 and 100009 - 100000 + 1 = 10.
        JSONArray rows = new DbManager(app).getAllStock("AK-101");
        assertEquals(2, rows.length());
        JSONObject first = rows.getJSONObject(0);
        // number_to_number joins serial, start and end with "@@@".
        assertEquals("AB@@@100000@@@100004", first.getString("number_to_number"));
        assertEquals("5", first.getString("total"));
        assertEquals("Akshaya", first.getString("lottery_name"));
        assertEquals(drawDate, first.getString("draw_date"));
        assertEquals("10", rows.getJSONObject(1).getString("total"));
    }

    @Test
    public void eachCheckStopsTheEntryWithItsMessage() {
        ownerAddsLotteryAndAgentSyncs();
        AddStockMain screen = launch(AddStockMain.class);
        // The checks run in a fixed order and each stops the entry at the first failure, so every
        // step fixes only the field that failed last.
        screen.addLocalButton.performClick();
        assertEquals("Please Select Lottery", dialogMessage());
        // Without the reset, the earlier "Please Select Lottery" alert would pass the next
        // assertion even if the date button showed nothing.
        ShadowAlertDialog.reset();
        screen.dateButton.performClick();
        assertEquals("Please Select Lottery", dialogMessage());
        screen.lotterySpinner.setSelection(1);
        settle();
        screen.addLocalButton.performClick();
        assertEquals("Please Enter Draw Number", dialogMessage());
        screen.drawNumberInput.setText("AK101");
        screen.addLocalButton.performClick();
        // A draw number without '-' is refused even though it is filled in.
        assertEquals("Number and Alphabets should be separated by '-'.\n Eg:- 'W-123'", dialogMessage());
        screen.drawNumberInput.setText("AK-101");
        screen.addLocalButton.performClick();
        assertEquals("Please Choose Draw Date", dialogMessage());
        chooseDate(screen.dateButton, 0);
        screen.addLocalButton.performClick();
        assertEquals("Please Enter Serial", dialogMessage());
        screen.serialInput.setText("AK");
        screen.addLocalButton.performClick();
        assertEquals("Please Enter Start Number", dialogMessage());
        screen.fromNumberInput.setText("100009");
        screen.addLocalButton.performClick();
        assertEquals("Please Enter End Number", dialogMessage());
        // An end below the start is refused. The seven-digit end and the eleven-digit pair below
        // get the same message.
        screen.toNumberInput.setText("100000");
        screen.addLocalButton.performClick();
        assertEquals("Please Check The Start Number And End Number", dialogMessage());
        screen.toNumberInput.setText("1000099");
        screen.addLocalButton.performClick();
        assertEquals("Please Check The Start Number And End Number", dialogMessage());
        range(screen, "AK", "10000000009", "10000000019");
        screen.addLocalButton.performClick();
        assertEquals("Please Check The Start Number And End Number", dialogMessage());
        screen.fromNumberInput.setText("100009");
        screen.toNumberInput.setText("100019");
        // Saving with an empty queue gives "No Stock Added". The valid range in the fields is not
        // saved unless it was queued.
        screen.saveButton.performClick();
        assertEquals("No Stock Added", dialogMessage());

        screen.addLocalButton.performClick();
        // The first queued range locks the draw number and the lottery spinner, so every range in
        // one save shares them.
        assertEquals(false, screen.drawNumberInput.isEnabled() || screen.lotterySpinner.isEnabled());
        range(screen, "AK", "100009", "100019");
        screen.addLocalButton.performClick();
        // Queuing the same range again is refused, and the queue keeps its single entry.
        assertEquals("This Is A Duplicate Entry", dialogMessage());
        assertEquals(1, screen.pendingStocks.size());
    }

    @Test
    public void withoutLotteryNamesTheScreenAsksForThem() {
        AddStockMain screen = launch(AddStockMain.class);
        // With no lottery names on the device the screen opens with an alert, and its button leads
        // to UpdateData.
        assertEquals("Please Update Lottery Names", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(UpdateData.class.getName(), nextStarted(screen).getComponent().getClassName());

        // An online entry with no lottery added on the back end turns the outcome into a toast
        // instead of the alert.
        enterOnline();
        launch(AddStockMain.class);
        assertEquals("No Lottery Names Found", ShadowToast.getTextOfLatestToast());
    }
}
