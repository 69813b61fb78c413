/*
 * Tests the single-ticket check. A draw, a serial and a six-digit number are entered, the info
 * button is pressed, and the answer appears in the custom dialog that AmrMethods keeps in a static
 * field. result clears that field first and waits until a new dialog is showing, so a dialog left
 * by an earlier check is never read. It then reads the message and presses OK. The tests cover
 * winning and losing tickets, prizes won by number endings, serial suggestions, field errors and a
 * draw with no prize numbers.
 */
package abc.activities;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import app.royalwin.Easywin.R;

import logger.util.AmrMethods;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;

import static abc.activities.SplashAdvancedTest.enterOnline;
import static abc.activities.SplashAdvancedTest.inDays;
import static abc.activities.SplashAdvancedTest.uploadDraw;
import static org.junit.Assert.assertEquals;

public class CheckPrizeSingleTest extends AppTest {

    private CheckPrizeSingle screen() {
        uploadDraw("KR-400", inDays(0));
        enterOnline();
        // The dialog field is static and outlives screens and tests, so it is cleared before every
        // launch.
        AmrMethods.customDialog = null;
        return launch(CheckPrizeSingle.class);
    }

    private static void check(CheckPrizeSingle screen, String draw, String serial, String number) {
        screen.drawNumberInput.setText(draw);
        screen.serialInput.setText(serial);
        screen.lotteryNumberInput.setText(number);
        screen.prizeInfoButton.performClick();
    }

    /** Checks a ticket of draw KR-400 and returns what the result dialog says. */
    private static String result(CheckPrizeSingle screen, String serial, String number) {
        return result(screen, "KR-400", serial, number);
    }

    /** Checks a ticket on the screen and returns what the result dialog says. */
    public static String result(CheckPrizeSingle screen, String draw, String serial, String number) {
        // Without clearing it first, the wait below could pass at once on the previous check's
        // dialog.
        AmrMethods.customDialog = null;
        check(screen, draw, serial, number);
        waitFor(() -> AmrMethods.customDialog != null && AmrMethods.customDialog.isShowing());
        String message = ((TextView) AmrMethods.customDialog.findViewById(R.id.txtAlertCustomMessage)).getText().toString();
        AmrMethods.customDialog.findViewById(R.id.okButton).performClick();
        return message;
    }

    @Test
    public void winningTicketShowsItsPrize() {
        CheckPrizeSingle screen = screen();
        // The ticket KR 123456 holds the first prize of KR-400.
        assertEquals("1st  -  Rs. 7500000/-", result(screen, "KR", "123456"));
        // The title is read after OK, from the static field that still holds the dialog. It gives
        // the lottery name, the draw in brackets and the ticket as serial-number.
        assertEquals("KARUNYA (KR-400)\nKR-123456",
                ((TextView) AmrMethods.customDialog.findViewById(R.id.txtAlertCustomTitle)).getText().toString());
    }

    @Test
    public void prizeRulesOfSerialsAndNumberEndings() {
        CheckPrizeSingle screen = screen();
        assertEquals("No Prize Found", result(screen, "KR", "999999"));
        // The consolation prize is won by the same number under serial KB.
        assertEquals("Consolation  -  Rs. 8000/-", result(screen, "KB", "123456"));
        // endings count only for a serial of this draw
        assertEquals("No Prize Found", result(screen, "XY", "111890"));
        // One number can win several ending prizes. They are listed one per line, and the last
        // line also ends with a newline.
        assertEquals("5th  -  Rs. 1000/-\n6th  -  Rs. 500/-\n", result(screen, "KR", "127890"));
    }

    @Test
    public void serialSuggestionsComeFromTheDrawsFirstAndConsolationPrizes() {
        CheckPrizeSingle screen = screen();
        screen.drawNumberInput.setText("KR-400");
        long now = SystemClock.uptimeMillis();
        // A touch on the serial field loads suggestions for the typed draw: four serials, with KA
        // first.
        screen.serialInput.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(4, screen.serialInput.getAdapter().getCount());
        assertEquals("KA", screen.serialInput.getAdapter().getItem(0));
    }

    @Test
    public void eachFieldErrorAndUnknownDraw() {
        CheckPrizeSingle screen = screen();
        check(screen, "", "KR", "123456");
        assertEquals("Please Enter Draw Number", screen.drawNumberInput.getError().toString());
        check(screen, "KR-400", "", "123456");
        assertEquals("Please Enter Serial", screen.serialInput.getError().toString());
        check(screen, "KR-400", "KR", "");
        assertEquals("Please Enter Lottery Number", screen.lotteryNumberInput.getError().toString());
        check(screen, "KR-400", "KR", "12345");
        assertEquals("Please Enter 6 Digit Number", screen.lotteryNumberInput.getError().toString());
        check(screen, "KR-400", "K", "123456");
        assertEquals("Please Enter Valid Serial", screen.serialInput.getError().toString());

        // An unknown draw is reported as a toast, not as a field error.
        check(screen, "KR-999", "KR", "123456");
        assertEquals("Invalid Draw Number", ShadowToast.getTextOfLatestToast());

        // A draw with an empty prize list is uploaded and synced, so the draw exists but holds no
        // prize numbers.
        request("android_add_prize_list.php", "lotteryName", "KARUNYA", "draw_date", inDays(0), "draw_number", "KR-401", "prize_list", "[]");
        enterOnline();
        check(screen, "KR-401", "KR", "123456");
        assertEquals("No Prize Number Added", ShadowToast.getTextOfLatestToast());
    }
}
