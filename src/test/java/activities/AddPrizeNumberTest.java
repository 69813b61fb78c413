/*
 * Drives the owner's prize-list screen end to end. A lottery and its two-row prize structure are
 * first created through the lottery screens. Choosing a lottery in the spinner then loads one
 * adapter row per structure row. Prize numbers reach those rows by typing, by the clipboard paste
 * icon, or by reading the newest PDF in Downloads. Submitting uploads the list once per draw, and
 * the agent side then checks tickets against it. The last test walks the validation messages in
 * the order the screen checks them.
 */
package activities;

import activities.lottery.ManageLottery;
import activities.lottery.ManageLotteryTest;
import activities.main.UpdateData;
import activities.main.UpdateDataTest;

import abc.activities.CheckPrizeSingle;
import abc.activities.CheckPrizeSingleTest;

import add.lottery.property.AddLotteryProperty;

import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import app.royalwin.Easywin.R;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

import logger.adapters.AdapterLotteryPrize;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import testutil.AppTest;

import static abc.activities.SplashAdvancedTest.enterOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddPrizeNumberTest extends AppTest {

    /** The owner adds a lottery with a 1st and 2nd prize (ManageLottery) and stores the names (UpdateData). */
    static void lotteryWithStructure() {
        ManageLottery lotteries = ManageLotteryTest.firstLottery("Akshaya", "7000000", 2);
        // The structure screen is reached by clicking the lottery's name in its list row, and the
        // success alert must appear before the names are refreshed.
        ManageLotteryTest.row(lotteries, 0).findViewById(R.id.txtLotteryAddRemove).performClick();
        AddLotteryProperty structure = follow(lotteries, AddLotteryProperty.class);
        ManageLotteryTest.newRow(structure, "1st", "7000000", "60");
        ManageLotteryTest.newRow(structure, "2nd", "500000", "50");
        structure.saveButton.performClick();
        waitForAlert("Lottery Structure Added Successfully.");
        UpdateDataTest.updateNames();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so listeners posted by a spinner selection or
        // a dialog click have finished before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AdapterLotteryPrize pick(AddPrizeNumber screen, int lottery) {
        ((Spinner) screen.findViewById(R.id.spinnerLotteryName)).setSelection(lottery);
        idle();
        // The adapter is read only after idling, because the selection listener is what fills the
        // prize list.
        return (AdapterLotteryPrize) ((ListView) screen.findViewById(R.id.listPastePrizeList)).getAdapter();
    }

    static EditText numbers(AdapterLotteryPrize prizes, int row) {
        // A fresh row view is built on each call, and text set in it reaches the adapter's item,
        // as the later upload shows.
        return prizes.getView(row, null, null).findViewById(R.id.edPastPrizeNum);
    }

    static void date(AddPrizeNumber screen) {
        screen.findViewById(R.id.btnDateSel).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 11 appears as 12 in the button text that the first
        // test checks.
        picker.updateDate(2026, 11, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void submit(AddPrizeNumber screen) {
        screen.findViewById(R.id.btnSubmitPrizeList).performClick();
    }

    @Test
    public void typedAndPastedListIsUploadedOnceAndAgentsCheckPrizesWithIt() {
        lotteryWithStructure();
        AddPrizeNumber screen = launch(AddPrizeNumber.class);
        AdapterLotteryPrize prizes = pick(screen, 1);
        assertEquals("1st", prizes.getItem(0).getName().trim());
        // Row 0 is the 1st prize, typed as series and number together.
        numbers(prizes, 0).setText("AB 123456");
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "1234 5678"));
        // The paste icon on row 1 copies the clipboard's plain text into the second prize row.
        prizes.getView(1, null, null).findViewById(R.id.imgPasteText).performClick();
        ((EditText) screen.findViewById(R.id.edDrawNumber)).setText("AK-500");
        date(screen);
        assertEquals("14/12/2026", ((Button) screen.findViewById(R.id.btnDateSel)).getText().toString());
        submit(screen);
        waitForAlert("Lottery Prize List Is Successfully Added.");
        // A second submit for the same draw is refused, so the list is stored only once.
        submit(screen);
        waitForAlert("This Prize List Is Already Added.");

        enterOnline();
        CheckPrizeSingle agent = launch(CheckPrizeSingle.class);
        // AB 123456 matches the 1st prize exactly. 125678 ends in 5678, one of the four-digit
        // entries of the 2nd prize. AC 123457 matches neither prize.
        assertEquals("1st  -  Rs. 7000000/-", CheckPrizeSingleTest.result(agent, "AK-500", "AB", "123456"));
        assertEquals("2nd  -  Rs. 500000/-", CheckPrizeSingleTest.result(agent, "AK-500", "AB", "125678"));
        assertEquals("No Prize Found", CheckPrizeSingleTest.result(agent, "AK-500", "AC", "123457"));
    }

    @Test
    public void newestPdfInDownloadsFillsDrawNumberAndPrizes() throws Exception {
        lotteryWithStructure();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File older = pdf(new File(downloads, "old.pdf"), "AKSHAYA LOTTERY NO. AK-499th DRAW",
                "1st Prize Rs :7000000/- XY 999999", "2nd Prize Rs :500000/- 9999", "The end");
        // Backdating old.pdf by a day makes result.pdf the newest PDF.
        older.setLastModified(System.currentTimeMillis() - 86400000L);
        pdf(new File(downloads, "result.pdf"), "KERALA STATE LOTTERIES RESULT AKSHAYA LOTTERY NO. AK-502nd DRAW",
                "1st Prize Rs :7000000/- AB 123456 (KOLLAM)", "2nd Prize Rs :500000/- 1234 5678", "The prize winners");

        File note = new File(downloads, "note.txt");
        new FileOutputStream(note).close();
        // Backdated by an hour, note.txt is newer than old.pdf but older than result.pdf.
        note.setLastModified(System.currentTimeMillis() - 3600000L);

        AddPrizeNumber screen = launch(AddPrizeNumber.class);
        AdapterLotteryPrize prizes = pick(screen, 1);
        // Reads the newest file. "AK-502nd DRAW" yields the draw number AK-502, and each "Nth
        // Prize" line gives the text after the amount, with the place name kept.
        screen.onClickGroupInsert(null);
        assertEquals("AK-502", ((EditText) screen.findViewById(R.id.edDrawNumber)).getText().toString());
        assertEquals("AB 123456 (KOLLAM)", prizes.getItem(0).getNumberList());
        assertEquals("1234 5678", prizes.getItem(1).getNumberList());
        date(screen);
        submit(screen);
        waitForAlert("Lottery Prize List Is Successfully Added.");

        // Rewriting note.txt makes it the newest file in Downloads, and the same button then
        // reports no items instead of reading result.pdf again.
        new FileOutputStream(note).close();
        screen.onClickGroupInsert(null);
        waitForToast("No Items Copied");
        // The server's stored entry shows each prize in structure order as name, amount and
        // numbers, joined by the separators seen here.
        assertTrue(request("android_update_prize_list.php", "last_id", "0").contains(
                "\"draw_number\":\"AK-502\",\"lottery_name\":\"Akshaya\",\"prize_list\":\"[1st$$$$$7000000#@#@AB 123456 (KOLLAM), 2nd$$$$$500000#@#@1234 5678]\""));
    }

    /**
     * Writes each line as its own paragraph of a new PDF, then closes the document so the file is
     * complete before the screen reads it.
     */
    static File pdf(File file, String... lines) throws Exception {
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (String line : lines) {
            document.add(new Paragraph(line));
        }
        document.close();
        return file;
    }

    @Test
    public void missingChoiceOrFieldStopsTheUpload() {
        AddPrizeNumber screen = launch(AddPrizeNumber.class);
        // With no lottery names stored yet, the screen asks for them and starts UpdateData on OK.
        ManageLotteryTest.ok("Please Update Lottery Names");
        assertEquals(UpdateData.class.getName(), nextStarted(screen).getComponent().getClassName());
        submit(screen);
        waitForAlert("Please Select Lottery");

        lotteryWithStructure();
        ManageLottery lotteries = launch(ManageLottery.class);
        waitFor(() -> lotteries.adapter != null);
        // Karunya is added after Akshaya, which makes it spinner position 2. It has no structure,
        // so picking it shows a toast and leaves the prize list empty.
        ManageLotteryTest.add(lotteries, "Karunya", "8000000", 6);
        waitForAlert("Lottery Is Successfully Added.");
        UpdateDataTest.updateNames();
        screen = launch(AddPrizeNumber.class);
        pick(screen, 0);
        submit(screen);
        waitForAlert("Please Select Lottery");
        pick(screen, 2);
        waitForToast("Please Add Lottery Structure For This Lottey");
        submit(screen);
        waitForToast("Please Add Prize List");
        AdapterLotteryPrize prizes;
        // After a lottery with a structure is chosen, the checks run in this order: draw number,
        // draw date, then every prize row filled.
        prizes = pick(screen, 1);
        submit(screen);
        waitForAlert("Please Enter Draw Number");
        ((EditText) screen.findViewById(R.id.edDrawNumber)).setText("AK-500");
        submit(screen);
        waitForAlert("Please Choose Draw Date");
        date(screen);
        numbers(prizes, 0).setText("AB 123456");
        submit(screen);
        waitForToast("Please Fill All Data");
        // Once every field passes, a stopped server gives the server-down alert instead of
        // success.
        server.stop();
        numbers(prizes, 1).setText("1234");
        submit(screen);
        waitForAlert("Server Is Down. Please Try Again Later");
    }
}
