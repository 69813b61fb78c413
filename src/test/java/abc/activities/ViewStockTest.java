package abc.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import app.royalwin.Easywin.R;
import logger.util.AmrMethods;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ViewStockTest extends AppTest {

    private void stockOfTwoDraws() {
        assertEquals("success", request("android_add_lottery.php",
                "lotteryName", "Akshaya", "lotteryAmount", "7000000", "week", "Monday"));
        nextStarted(launch(SplashAdvanced.class));
        AddStockMainTest.addStock("AK-101", 3, "AK", "100000", "100009", "AB", "200000", "200004");
        AddStockMainTest.addStock("AK-102", 1, "AC", "300000", "300001");
    }

    private static View row(ListView list, String draw) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (draw == null || draw.equals(((TextView) row.findViewById(R.id.txtCustDrawNum)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + draw);
    }

    private static void confirmDelete(View row) {
        row.findViewById(R.id.imgDeleteStock).performClick();
        AmrMethods.customDialog.findViewById(R.id.okButton).performClick();
    }

    @Test
    public void purchaseReportGroupsByDrawAndDeletes() {
        stockOfTwoDraws();
        ViewStock report = launch(ViewStock.class);
        waitFor(() -> report.stockList.getAdapter() != null && report.stockList.getAdapter().getCount() == 2);

        View draw101 = row(report.stockList, "AK-101");
        assertEquals("15", ((TextView) draw101.findViewById(R.id.txtCustTotal)).getText().toString());
        assertEquals("Akshaya", ((TextView) draw101.findViewById(R.id.txtCustLottName)).getText().toString());
        String details = ((TextView) draw101.findViewById(R.id.txtNumberDetails)).getText().toString();
        assertTrue(details, details.contains("AK-100000-100009 (10)") && details.contains("AB-200000-200004 (5)"));

        draw101.findViewById(R.id.txtCustomViewPrize).performClick();
        Intent prize = nextStarted(report);
        assertEquals(PrizeReportMain.class.getName(), prize.getComponent().getClassName());
        assertEquals("AK-101", prize.getStringExtra("DRAW_NUMBER"));

        draw101.findViewById(R.id.txtNumberDetails).performClick();
        ViewStockFull full = follow(report, ViewStockFull.class);
        assertEquals("Akshaya", full.lotteryNameView.getText().toString());
        waitFor(() -> full.stockList.getAdapter() != null && full.stockList.getAdapter().getCount() == 2);
        confirmDelete(row(full.stockList, null));
        waitFor(() -> full.stockList.getAdapter().getCount() == 1);

        confirmDelete(row(report.stockList, "AK-102"));
        waitFor(() -> report.stockList.getAdapter().getCount() == 1);
        assertEquals("10", ((TextView) row(report.stockList, "AK-101").findViewById(R.id.txtCustTotal)).getText().toString());
    }
}
