/*
 * Checks the purchase report, which groups the agent's stock by draw and links to the prize report
 * and to a full per-range view where ranges can be deleted. Tests add stock through
 * AddStockMainTest, find report rows by draw number and confirm deletions in a dialog. The period
 * spinner and custom dates decide which draws appear.
 */
package abc.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.royalwin.Easywin.R;
import logger.util.AmrMethods;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ViewStockTest extends AppTest {

    private void stockOfTwoDraws() {
        AddStockMainTest.ownerAddsLotteryAndAgentSyncs();
        // AK-101 gets two ranges, AK 100000-100009 (10 tickets) and AB 200000-200004 (5), and
        // AK-102 gets one range of 2 tickets.
        AddStockMainTest.addStock("AK-101", 3, "AK", "100000", "100009", "AB", "200000", "200004");
        AddStockMainTest.addStock("AK-102", 1, "AC", "300000", "300001");
    }

    private static View row(ListView list, String draw) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A null draw matches the first row, and a draw with no row fails the test.
            if (draw == null || draw.equals(((TextView) row.findViewById(R.id.txtCustDrawNum)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + draw);
    }

    private static void confirmDelete(View row) {
        row.findViewById(R.id.imgDeleteStock).performClick();
        // The delete icon opens the confirmation dialog held in the static
        // AmrMethods.customDialog, and the delete happens once its OK is clicked.
        AmrMethods.customDialog.findViewById(R.id.okButton).performClick();
    }

    @Test
    public void purchaseReportGroupsByDrawAndDeletes() {
        stockOfTwoDraws();
        ViewStock report = launch(ViewStock.class);
        waitFor(() -> report.stockList.getAdapter() != null && report.stockList.getAdapter().getCount() == 2);

        View draw101 = row(report.stockList, "AK-101");
        // The total is the sum of the ranges' ticket counts: 10 + 5 = 15.
        assertEquals("15", ((TextView) draw101.findViewById(R.id.txtCustTotal)).getText().toString());
        assertEquals("Akshaya", ((TextView) draw101.findViewById(R.id.txtCustLottName)).getText().toString());
        String details = ((TextView) draw101.findViewById(R.id.txtNumberDetails)).getText().toString();
        assertTrue(details, details.contains("AK-100000-100009 (10)") && details.contains("AB-200000-200004 (5)"));

        draw101.findViewById(R.id.txtCustomViewPrize).performClick();
        Intent prize = nextStarted(report);
        assertEquals(PrizeReportMain.class.getName(), prize.getComponent().getClassName());
        // The prize link passes the row's draw in DRAW_NUMBER, which PrizeReportMain searches on
        // launch.
        assertEquals("AK-101", prize.getStringExtra("DRAW_NUMBER"));

        draw101.findViewById(R.id.txtNumberDetails).performClick();
        ViewStockFull full = follow(report, ViewStockFull.class);
        assertEquals("Akshaya", full.lotteryNameView.getText().toString());
        waitFor(() -> full.stockList.getAdapter() != null && full.stockList.getAdapter().getCount() == 2);
        confirmDelete(row(full.stockList, null));
        // The full view lists AK-101's two ranges separately, and deleting the first leaves one.
        waitFor(() -> full.stockList.getAdapter().getCount() == 1);

        confirmDelete(row(report.stockList, "AK-102"));
        waitFor(() -> report.stockList.getAdapter().getCount() == 1);
        // Deleting AK-102 leaves one draw, and AK-101's total falls from 15 to 10, so the
        // full-view delete removed the 5-ticket AB range.
        assertEquals("10", ((TextView) row(report.stockList, "AK-101").findViewById(R.id.txtCustTotal)).getText().toString());
    }

    private static List<String> draws(ViewStock report, int position) {
        report.periodSpinner.setSelection(position);
        settle();   // every load the selection started has shown its list
        List<String> found = new ArrayList<>();
        for (int i = 0; i < report.stockList.getAdapter().getCount(); i++) {
            found.add(((HashMap<?, ?>) report.stockList.getAdapter().getItem(i)).get("txtCustDrawNum").toString());
        }
        return found;
    }

    @Test
    public void periodsPickTheDrawsByDate() {
        AddStockMainTest.ownerAddsLotteryAndAgentSyncs();
        AddStockMainTest.addStock("AK-201", 0, "AK", "100000", "100009");
        int lastDayOfLastMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        AddStockMainTest.addStock("AK-202", lastDayOfLastMonth, "AK", "100000", "100009");
        ViewStock report = launch(ViewStock.class);
        settle();

        assertEquals(List.of("AK-201"), draws(report, 1));
        assertEquals(List.of("AK-202"), draws(report, 2));
        report.periodSpinner.setSelection(3);
        settle();
        // Choosing the custom period clears the list and shows the date inputs until a search is
        // made.
        assertNull(report.stockList.getAdapter());
        assertEquals(View.VISIBLE, report.customDateLayout.getVisibility());
        report.onClickSearchData(null);
        assertEquals("Select dates to search", ShadowToast.getTextOfLatestToast());
        AddStockMainTest.chooseDate(report.startDateButton, lastDayOfLastMonth);
        AddStockMainTest.chooseDate(report.endDateButton, lastDayOfLastMonth);
        // Both pickers are set from the same value used for AK-202's stock, so the search is
        // expected to list exactly one draw.
        report.onClickSearchData(null);
        waitFor(() -> report.stockList.getAdapter() != null);
        assertEquals(1, report.stockList.getAdapter().getCount());
    }
}
