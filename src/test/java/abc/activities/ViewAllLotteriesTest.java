/*
 * Checks the screen that lists draws for a chosen period and opens a draw's full prize list. Draws
 * are uploaded for today, the first of last month and the first of the month before. The period
 * spinner and the custom date pickers must each list only the draws in their range. shown reads
 * the draw numbers after a reload, and pick sets a date through the dialog.
 */
package abc.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;

import static abc.activities.SplashAdvancedTest.enterOnline;
import static abc.activities.SplashAdvancedTest.uploadDraw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ViewAllLotteriesTest extends AppTest {

    private static final LocalDate TODAY = LocalDate.now();
    /**
     * The first day of last month, so a draw on it falls in last month whatever today's date is.
     */
    private static final LocalDate LAST_MONTH = TODAY.minusMonths(1).withDayOfMonth(1);

    /** The draw numbers the list shows once the load started by the action has finished. */
    private static List<String> shown(ViewAllLotteries screen, Runnable action) {
        ListAdapter before = screen.resultsList.getAdapter();
        action.run();
        settle();   // every load the action started has shown its list
        // Waiting for an adapter other than the one held before keeps a list left from the
        // previous selection from being read as the new one.
        waitFor(() -> screen.resultsList.getAdapter() != null && screen.resultsList.getAdapter() != before);
        List<String> draws = new ArrayList<>();
        for (int i = 0; i < screen.resultsList.getAdapter().getCount(); i++) {
            draws.add(((Map<?, ?>) screen.resultsList.getAdapter().getItem(i)).get("txtDrawNumber").toString());
        }
        return draws;
    }

    private static void pick(ViewAllLotteries screen, View button, LocalDate date) {
        screen.onClickStartDate(button);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence getMonthValue() - 1.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void drawsOfThePeriodAreListedAndARowOpensItsPrizeList() {
        uploadDraw("KR-400", TODAY.toString());
        enterOnline();
        ViewAllLotteries screen = launch(ViewAllLotteries.class);
        waitFor(() -> screen.resultsList.getAdapter() != null && screen.resultsList.getAdapter().getCount() == 1);

        ListView list = screen.resultsList;
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(CheckPrizeFull.class.getName(), next.getComponent().getClassName());
        assertEquals("KR-400", next.getStringExtra("DRAW_NUMBER"));
    }

    @Test
    public void eachPeriodListsItsOwnDraws() {
        uploadDraw("KR-400", TODAY.toString());
        uploadDraw("KR-390", LAST_MONTH.toString());
        uploadDraw("KR-380", TODAY.minusMonths(2).withDayOfMonth(1).toString());
        enterOnline();
        ViewAllLotteries screen = launch(ViewAllLotteries.class);
        settle();

        // Position 1 lists only today's draw and position 2 only last month's; position 0 reaches
        // back to today's draw but not to the one two months back.
        assertEquals(List.of("KR-400"), shown(screen, () -> screen.periodSpinner.setSelection(1)));
        assertEquals(List.of("KR-390"), shown(screen, () -> screen.periodSpinner.setSelection(2)));
        List<String> last30 = shown(screen, () -> screen.periodSpinner.setSelection(0));
        assertTrue(last30.contains("KR-400"));
        assertFalse(last30.contains("KR-380"));

        screen.periodSpinner.setSelection(3);
        waitFor(() -> screen.customDateLayout.getVisibility() == View.VISIBLE);
        // Searching before any date is picked is refused with a toast.
        screen.onClickSearchData(null);
        assertEquals("Select dates to search", ShadowToast.getTextOfLatestToast());
        pick(screen, screen.startDateButton, LAST_MONTH.minusDays(1));
        // A range from the day before to the day after the first of last month catches KR-390
        // alone.
        pick(screen, screen.endDateButton, LAST_MONTH.plusDays(1));
        assertEquals(LAST_MONTH.minusDays(1).toString(), screen.startDateButton.getText().toString());
        assertEquals(List.of("KR-390"), shown(screen, () -> screen.onClickSearchData(null)));
    }
}
