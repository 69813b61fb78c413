/*
 * Checks the prize report that matches an agent's stocked tickets against a draw's published prize
 * list. Each test has the owner publish a lottery structure and a prize list, syncs both with an
 * online entry and adds stock. The search helper then sets the draw and the last-digits and DC
 * boxes, and winners flattens each result row to number, prize and DC amount.
 */
package abc.activities;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import testutil.AppTest;

import static abc.activities.SplashAdvancedTest.enterOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PrizeReportMainTest extends AppTest {

    /**
     * The owner's lottery with its structure (prize, amount, DC %) and a draw's prize list in the
     * forms AddLotteryProperty and AddPrizeNumber send; the agent syncs and adds stock AK and AB
     * 100000-100009 for that draw.
     */
    private void ownerPublishesAndAgentStocks() {
        AddStockMainTest.ownerAddsLottery();
        assertEquals("success", request("android_add_lottery_structure.php", "id", "1", "lottery_structure",
                "[1st@@@7000000@@@10, 2nd@@@500000@@@10, 3rd@@@100000@@@10, Consolation@@@8000@@@10, 4th@@@5000@@@12]"));
        assertEquals("success", request("android_add_prize_list.php", "lotteryName", "Akshaya",
                "draw_date", "2026-01-05", "draw_number", "AK-101", "prize_list",
                "[1st$$$$$7000000#@#@AK 100005, 2nd$$$$$500000#@#@AB 100003, "
                        + "3rd$$$$$100000#@#@AK 100001 (KOLLAM) AB 100002 (KANNUR), "
                        + "Consolation$$$$$8000#@#@AA 100005 AB 100005 AC 100005, 4th$$$$$5000#@#@0004 4321]"));
        // The online entry must follow both uploads, so that the sync brings the structure and the
        // prize list to the device before any stock is added.
        enterOnline();
        AddStockMainTest.addStock("AK-101", 1, "AK", "100000", "100009", "AB", "100000", "100009");
    }

    private static List<String> winners(PrizeReportMain report) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < report.prizeList.getAdapter().getCount(); i++) {
            HashMap<?, ?> row = (HashMap<?, ?>) report.prizeList.getAdapter().getItem(i);
            found.add(row.get("txtPrizedNumber") + " " + row.get("txtPrizeAmount") + " " + row.get("txtDcAmount"));
        }
        return found;
    }

    private static PrizeReportMain search(PrizeReportMain report, String draw, boolean lastDigits, boolean dc) {
        report.drawNumberInput.setText(draw);
        report.lastDigitsCheckBox.setChecked(lastDigits);
        report.dcCheckBox.setChecked(dc);
        report.searchButton.performClick();
        // settle lets the search finish before the caller reads the list.
        settle();
        return report;
    }

    @Test
    public void stockMatchedAgainstPrizesWithDcAndLastDigits() {
        ownerPublishesAndAgentStocks();
        PrizeReportMain report = search(launch(PrizeReportMain.class), "AK-101", true, true);

        // DC is the structure's percentage of the prize: 10% of 7000000 gives 700000.0, and the
        // 4th prize's 12% of 5000 gives 600.0. The 4th rows come from last-digit matching, because
        // AK 100004 and AB 100004 both end in 0004.
        assertEquals(List.of("AK 100005 1st Rs.7000000/- 700000.0/-", "AB 100003 2nd Rs.500000/- 50000.0/-",
                "AK 100001 3rd Rs.100000/- 10000.0/-", "AB 100002 3rd Rs.100000/- 10000.0/-",
                "AB 100005 Consolation Rs.8000/- 800.0/-", "AK 100004 4th Rs.5000/- 600.0/-",
                "AB 100004 4th Rs.5000/- 600.0/-"), winners(report));
        assertEquals("7", report.totalPrizeView.getText().toString());
        // 7000000 + 500000 + 2×100000 + 8000 + 2×5000 = 7718000; for DC, 700000 + 50000 + 2×10000
        // + 800 + 2×600 = 772000.
        assertEquals("7718000", report.totalAmountView.getText().toString());
        assertEquals("DC: 772000/-", report.dcTotalAmountView.getText().toString());
        assertEquals("Akshaya", report.lotteryNameView.getText().toString());
        assertEquals("05/01/2026", report.lotteryDateView.getText().toString());

        // The new range holds AC 000004, so searching the same draw again must pick up stock added
        // after the first search.
        AddStockMainTest.addStock("AK-101", 1, "AC", "000001", "000009");
        List<String> found = winners(search(report, "AK-101", true, true));
        assertTrue(found.toString(), found.contains("AC 000004 4th Rs.5000/- 600.0/-"));
    }

    @Test
    public void withoutTicksNoDcNorLastDigitsAndMissingDataIsReported() {
        ownerPublishesAndAgentStocks();
        PrizeReportMain report = search(launch(PrizeReportMain.class), "AK-101", false, false);
        // Without the last-digits tick the two 4th rows drop out, leaving 5 rows worth 7718000 -
        // 10000 = 7708000; without the DC tick the DC entry is null.
        assertEquals(5, report.prizeList.getAdapter().getCount());
        assertEquals("7708000", report.totalAmountView.getText().toString());
        assertEquals("AK 100005 1st Rs.7000000/- null", winners(report).get(0));
        assertEquals(View.GONE, report.dcReportLayout.getVisibility());

        // An empty draw number is reported in the status line, while an unknown draw gives a toast
        // and hides the list.
        report.drawNumberInput.setText("");
        report.searchButton.performClick();
        assertEquals("Please Enter Draw Number", report.statusView.getText().toString());
        report.drawNumberInput.setText("AK-999");
        report.searchButton.performClick();
        assertEquals("Draw Number Not Found in Prize List", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, report.prizeList.getVisibility());

        request("android_add_prize_list.php", "lotteryName", "Akshaya", "draw_date", "2026-01-06",
                "draw_number", "AK-102", "prize_list", "[1st$$$$$7000000#@#@AK 100005]");
        // Another online entry syncs AK-102, for which the agent holds no stock, so the search
        // ends with No Such Stock.
        enterOnline();
        search(report, "AK-102", true, true);
        assertEquals("No Such Stock", ShadowToast.getTextOfLatestToast());
        assertEquals("No Prize Found", report.statusView.getText().toString());
        assertEquals(View.GONE, report.prizeInfoLayout.getVisibility());
    }

    @Test
    public void drawPassedInIsSearchedAtOnceAndLocked() {
        ownerPublishesAndAgentStocks();
        // A draw passed in the DRAW_NUMBER extra is searched on launch without pressing search,
        // and the input is disabled.
        PrizeReportMain report = launch(PrizeReportMain.class,
                new Intent(app, PrizeReportMain.class).putExtra("DRAW_NUMBER", "AK-101"));
        waitFor(() -> report.prizeList.getAdapter() != null);
        assertEquals(5, report.prizeList.getAdapter().getCount());
        assertEquals(false, report.drawNumberInput.isEnabled());
    }
}
