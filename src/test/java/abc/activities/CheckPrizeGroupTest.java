/*
 * Exercises the group search, which finds the prizes of every ticket between a start and an end
 * number under one serial. Each test uploads draw KR-400 dated today and brings it to the device
 * with an online entry before launching. search fills the four fields and presses the button.
 * found then waits with settle before reading resultAdapter, since results come from a search
 * task. Field errors appear on the fields themselves, and an unknown draw appears as a toast.
 */
package abc.activities;

import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;

import static abc.activities.SplashAdvancedTest.enterOnline;
import static abc.activities.SplashAdvancedTest.inDays;
import static abc.activities.SplashAdvancedTest.uploadDraw;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CheckPrizeGroupTest extends AppTest {

    private CheckPrizeGroup screen() {
        uploadDraw("KR-400", inDays(0));
        enterOnline();
        return launch(CheckPrizeGroup.class);
    }

    private static void search(CheckPrizeGroup screen, String draw, String serial, String start, String end) {
        screen.drawNumberInput.setText(draw);
        screen.serialInput.setText(serial);
        screen.startNumberInput.setText(start);
        shadowOf(screen).setCurrentFocus(screen.endNumberInput);   // the field typed in last has the focus
        screen.endNumberInput.setText(end);
        screen.searchButton.performClick();
    }

    /** Searches and returns the results once the search task has shown them. */
    private static ListAdapter found(CheckPrizeGroup screen, String serial, String start, String end) {
        search(screen, "KR-400", serial, start, end);
        settle();
        return screen.resultAdapter;
    }

    @Test
    public void rangeUnderASerialFindsItsPrizes() {
        CheckPrizeGroup screen = screen();
        // The range 123450 to 123460 under KR contains the first-prize ticket KR 123456, so
        // exactly one result comes back.
        ListAdapter results = found(screen, "KR", "123450", "123460");
        assertEquals(1, results.getCount());
        // Group results put rank, amount and ticket on one line, unlike the line breaks of the
        // full list.
        assertEquals("1st  -  Rs. 7500000/-   KR 123456", results.getItem(0));
        assertEquals(View.VISIBLE, screen.prizeList.getVisibility());
        assertEquals("KARUNYA", screen.lotteryNameView.getText().toString());
    }

    @Test
    public void consolationEndingsAndNoData() {
        CheckPrizeGroup screen = screen();
        // A consolation prize matches the same number under the other serial KB.
        assertEquals("Consolation  -  Rs. 8000/-   KB 123456", found(screen, "KB", "123456", "123456").getItem(0));

        // 127889 to 127891 contains 127890, whose ending wins two prizes, listed 5th before 6th.
        ListAdapter endings = found(screen, "KR", "127889", "127891");
        assertEquals(2, endings.getCount());
        assertEquals("5th  -  Rs. 1000/-   KR 127890", endings.getItem(0));
        assertEquals("6th  -  Rs. 500/-   KR 127890", endings.getItem(1));
        // The ending also matches in a number with leading zeros, which is kept as six digits.
        assertEquals("5th  -  Rs. 1000/-   KR 007890", found(screen, "KR", "007889", "007891").getItem(0));

        // A range with no winners gives an empty list, and the status line turns red.
        assertEquals(0, found(screen, "KR", "200000", "200010").getCount());
        assertEquals("No Data Found", screen.statusView.getText().toString());
        assertEquals(Color.RED, screen.statusView.getCurrentTextColor());
    }

    @Test
    public void eachFieldErrorAndUnknownDraw() {
        CheckPrizeGroup screen = screen();
        // Each call leaves exactly one field wrong and checks the error on that field.
        search(screen, "", "KR", "123450", "123460");
        assertEquals("Please Enter Draw Number", screen.drawNumberInput.getError().toString());
        search(screen, "KR-400", "", "123450", "123460");
        assertEquals("Please Enter Serial", screen.serialInput.getError().toString());
        // A one-letter serial is refused as invalid, not as empty.
        search(screen, "KR-400", "K", "123450", "123460");
        assertEquals("Please Enter Valid Serial", screen.serialInput.getError().toString());
        search(screen, "KR-400", "KR", "", "123460");
        assertEquals("Please Enter Start Number", screen.startNumberInput.getError().toString());
        // A five-digit start and a seven-digit end both fail the six-digit rule.
        search(screen, "KR-400", "KR", "12345", "123460");
        assertEquals("Please Enter 6 Digit Number", screen.startNumberInput.getError().toString());
        search(screen, "KR-400", "KR", "123450", "");
        assertEquals("Please Enter End Number", screen.endNumberInput.getError().toString());
        search(screen, "KR-400", "KR", "123450", "1234600");
        assertEquals("Please Enter 6 Digit Number", screen.endNumberInput.getError().toString());

        search(screen, "KR-999", "KR", "123450", "123460");
        assertEquals("Invalid Draw Number", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.prizeList.getVisibility());
    }
}
