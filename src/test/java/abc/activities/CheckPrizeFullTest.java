/*
 * Checks the full prize list screen against a draw uploaded to the back end and brought to the
 * device by an online entry. Typing a draw number and pressing search fills the list, the lottery
 * name and the date. A draw number passed in the launch intent loads at once and locks the field.
 * Empty and unknown numbers each get their own message.
 */
package abc.activities;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;

import static abc.activities.SplashAdvancedTest.enterOnline;
import static abc.activities.SplashAdvancedTest.inDays;
import static abc.activities.SplashAdvancedTest.uploadDraw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CheckPrizeFullTest extends AppTest {

    @Test
    public void typedDrawShowsItsFullPrizeList() {
        uploadDraw("KR-400", "2026-03-07");
        enterOnline();
        CheckPrizeFull screen = launch(CheckPrizeFull.class);
        screen.drawNumberInput.setText("KR-400");
        screen.searchButton.performClick();

        assertEquals(View.VISIBLE, screen.prizeList.getVisibility());
        assertEquals(5, screen.prizeList.getAdapter().getCount());
        // Each item gives the rank and amount, then a blank line, then the winning serial and
        // number.
        assertEquals("1st  -  Rs. 7500000/-\n\nKR 123456", screen.prizeList.getAdapter().getItem(0));
        assertEquals("KARUNYA", screen.lotteryNameText.getText().toString());
        // The uploaded date 2026-03-07 is shown as day/month/year.
        assertEquals("07/03/2026", screen.lotteryDateText.getText().toString());
    }

    @Test
    public void passedDrawNumberLoadsAtOnceWithoutSearch() {
        uploadDraw("KR-400", inDays(0));
        enterOnline();
        CheckPrizeFull screen = launch(CheckPrizeFull.class,
                new Intent(app, CheckPrizeFull.class).putExtra("DRAW_NUMBER", "KR-400 "));
        assertEquals("DRAW NUMBER : KR-400", screen.drawNumberInput.getText().toString());
        assertFalse(screen.drawNumberInput.isEnabled());
        assertEquals(View.GONE, screen.searchButton.getVisibility());
        assertEquals(5, screen.prizeList.getAdapter().getCount());
    }

    @Test
    public void emptyOrUnknownDrawNumber() {
        uploadDraw("KR-400", inDays(0));
        enterOnline();
        CheckPrizeFull screen = launch(CheckPrizeFull.class);
        screen.searchButton.performClick();
        // An empty draw number is reported in the status text, not as a toast.
        assertEquals("Please Enter Draw Number", screen.statusText.getText().toString());

        screen.drawNumberInput.setText("KR-999");
        screen.searchButton.performClick();
        assertEquals("Invalid Draw Number", ShadowToast.getTextOfLatestToast());
        // An unknown draw hides the list as well as showing the toast.
        assertEquals(View.GONE, screen.prizeList.getVisibility());
    }
}
