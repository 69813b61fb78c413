/*
 * Drives the owner's lottery list. A dialog adds a lottery with a weekday and an amount, and each
 * list row opens amount editing, structure editing or deletion. Every change goes to the server
 * and is checked by reloading the list or querying the server. The structure screen keeps prize
 * rows in an adapter, each with a name, an amount and a third value, and saves them as one string.
 * Other screens' tests reuse these helpers to set up a lottery first.
 */
package activities.lottery;

import add.lottery.property.AddLotteryProperty;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.royalwin.Easywin.R;

import org.junit.Test;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManageLotteryTest extends AppTest {

    /**
     * Opens the add dialog, picks the weekday by spinner position and confirms. The looper is
     * idled so the selection listener runs before the fields are filled and the dialog button is
     * clicked.
     */
    public static void add(ManageLottery screen, String name, String amount, int weekDay) {
        screen.addButton.performClick();
        ((Spinner) screen.addDialog.findViewById(R.id.spinnerWeek)).setSelection(weekDay);
        shadowOf(Looper.getMainLooper()).idle();
        screen.lotteryNameEdit.setText(name);
        screen.lotteryAmountEdit.setText(amount);
        screen.addDialog.findViewById(R.id.btnaccass).performClick();
    }

    /** Opens the empty lottery list, adds the first lottery and gives the reloaded list. */
    public static ManageLottery firstLottery(String name, String amount, int weekDay) {
        ManageLottery screen = launch(ManageLottery.class);
        waitForAlert("No Lottery Added.");
        add(screen, name, amount, weekDay);
        ok("Lottery Is Successfully Added.");
        // Confirming the alert restarts the list, so the screen returned is the new instance, and
        // the method waits until its adapter exists.
        return loaded(follow(screen, ManageLottery.class));
    }

    public static ManageLottery loaded(ManageLottery screen) {
        // The adapter is set only once the server's list has arrived.
        waitFor(() -> screen.adapter != null);
        return screen;
    }

    public static View row(ManageLottery screen, int position) {
        // Builds a fresh row view from the adapter, with the list as its parent.
        return screen.adapter.getView(position, null, screen.lotteryList);
    }

    /**
     * Opens row 0's amount dialog and fills its three fields in the order sub, retailer, real.
     */
    public static void amounts(ManageLottery screen, String sub, String retailer, String real) {
        row(screen, 0).findViewById(R.id.imgSetPrize).performClick();
        screen.subPrizeEdit.setText(sub);
        screen.retailerPrizeEdit.setText(retailer);
        screen.realAmountEdit.setText(real);
        screen.amountDialog.findViewById(R.id.btnaccass).performClick();
    }

    public static void ok(String message) {
        waitForAlert(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's follow-up work run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View newRow(AddLotteryProperty screen, String name, String amount, String dc) {
        // A new blank row is inserted at position 0, so the row filled here is always the one just
        // added.
        screen.findViewById(R.id.addLotteryStructureOneByOne).performClick();
        View row = screen.adapter.getView(0, null, screen.listView);
        ((EditText) row.findViewById(R.id.atomPay_name)).setText(name);
        ((EditText) row.findViewById(R.id.atomPay_value)).setText(amount);
        ((EditText) row.findViewById(R.id.edDcAmount)).setText(dc);
        return row;
    }

    @Test
    public void ownerAddsLotterySetsAmountsAndStructureAndTheListShowsThem() {
        ManageLottery screen = firstLottery("Akshaya", "7000000", 2);
        assertEquals(1, screen.adapter.getCount());
        assertEquals("Akshaya", ((TextView) row(screen, 0).findViewById(R.id.txtLotteryAddRemove)).getText().toString());
        // Weekday position 2 is stored as Tuesday.
        assertTrue(request("android_update_get_lotteryName.php").contains("\"week\":\"Tuesday\""));

        amounts(screen, "40", "35", "30");
        ok("Lottery Amount Successfully Updated");
        screen = loaded(follow(screen, ManageLottery.class));

        row(screen, 0).findViewById(R.id.txtLotteryAddRemove).performClick();
        AddLotteryProperty structure = follow(screen, AddLotteryProperty.class);
        assertEquals(0, structure.adapter.getCount());
        newRow(structure, "1st", "7000000", "60");
        View extra = newRow(structure, "3rd", "1", "1");
        // Removal asks for confirmation, and after OK the 3rd row is gone, leaving two rows.
        structure.removeAtomPayOnClickHandler(extra.findViewById(R.id.atomPay_removePay));
        ok("Do you want to delete this item ?");
        newRow(structure, "2nd", "500000", "50");
        assertEquals(2, structure.adapter.getCount());
        structure.saveButton.performClick();
        ok("Lottery Structure Added Successfully.");

        screen = loaded(follow(structure, ManageLottery.class));
        row(screen, 0).findViewById(R.id.imgSetPrize).performClick();
        assertEquals("40", screen.subPrizeEdit.getText().toString());
        assertEquals("35", screen.retailerPrizeEdit.getText().toString());
        assertEquals("30", screen.realAmountEdit.getText().toString());
        screen.amountDialog.dismiss();
        row(screen, 0).findViewById(R.id.txtLotteryAddRemove).performClick();
        structure = follow(screen, AddLotteryProperty.class);
        // Rows are saved top to bottom, so 2nd, added last, comes first. Each row joins name,
        // amount and third value with @@@.
        assertEquals("[2nd@@@500000@@@50, 1st@@@7000000@@@60]", structure.structure);
        assertEquals(2, structure.adapter.getCount());
        // Reloading rebuilds the rows from that string in the same order.
        assertEquals("2nd", structure.adapter.getItem(0).getName());
        assertEquals("60", structure.adapter.getItem(1).getDcAmount());
        structure.saveButton.performClick();
        ok("Lottery Structure Added Successfully.");
        assertTrue(request("android_update_get_lotteryName.php").contains("[2nd@@@500000@@@50, 1st@@@7000000@@@60]"));
    }

    @Test
    public void addRefusesMissingOrInvalidFieldsAndAnAddedName() {
        ManageLottery screen = launch(ManageLottery.class);
        waitForAlert("No Lottery Added.");
        add(screen, "", "100", 1);
        waitForAlert("Enter Lottery Name");
        add(screen, "Karunya", "", 1);
        waitForAlert("Enter Prize Amount");
        add(screen, "Karunya", "1.5", 1);
        // A decimal amount is refused.
        waitForAlert("Please Enter Valid Account No.");
        add(screen, "Karunya", "8000000", 1);
        waitForAlert("Lottery Is Successfully Added.");
        // The name match ignores case and trailing spaces, and the dialog stays open after the
        // refusal.
        add(screen, "karunya ", "8000000", 1);
        waitForAlert("This Lottery Is Already Added.");
        assertTrue(screen.addDialog.isShowing());
        server.stop();
        add(screen, "Nirmal", "7000000", 5);
        waitForAlert("Server Is Down. Please Try Again Later");
    }

    @Test
    public void amountsAreRequiredAndDeleteWaitsForConfirmation() {
        ManageLottery screen = firstLottery("Sthree Sakthi", "7500000", 2);
        // A lone "." counts as no real amount. The checks run real amount first, then shop (the
        // sub field), then retailer.
        amounts(screen, "40", "35", ".");
        waitForAlert("Enter Lottery Amount");
        amounts(screen, "", "35", "30");
        waitForAlert("Enter Shop Amount");
        amounts(screen, "40", " ", "30");
        waitForAlert("Enter Retailer Amount");

        row(screen, 0).findViewById(R.id.imgDeleteLottery).performClick();
        // Cancelling the delete keeps the lottery on the server.
        waitForAlert("Do You Want To Delete This Lottery ?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(request("android_update_get_lotteryName.php").contains("Sthree Sakthi"));
        row(screen, 0).findViewById(R.id.imgDeleteLottery).performClick();
        ok("Do You Want To Delete This Lottery ?");
        ok("Lottery Successfully Removed");
        follow(screen, ManageLottery.class);
        waitForAlert("No Lottery Added.");
        // With no lotteries left, the server answers "no_data".
        assertEquals("no_data", request("android_update_get_lotteryName.php"));
    }

    @Test
    public void structureNeedsARowAndReportsServerDown() {
        ManageLottery screen = firstLottery("Win Win", "7500000", 1);
        row(screen, 0).findViewById(R.id.txtLotteryAddRemove).performClick();
        AddLotteryProperty structure = follow(screen, AddLotteryProperty.class);
        // Saving with no rows only shows a toast.
        structure.saveButton.performClick();
        waitForToast("Please Add Prize List");
        newRow(structure, "1st", "7500000", "60");
        newRow(structure, "Bumper, Onam", "1000", "10");
        structure.saveButton.performClick();
        ok("Lottery Structure Added Successfully.");
        screen = loaded(follow(structure, ManageLottery.class));
        row(screen, 0).findViewById(R.id.txtLotteryAddRemove).performClick();
        structure = follow(screen, AddLotteryProperty.class);
        // The comma is dropped from the saved name, and the newest row comes first.
        assertEquals("Bumper Onam", structure.adapter.getItem(0).getName());
        server.stop();
        structure.saveButton.performClick();
        waitForAlert("Server Is Down. Please Try Again Later");
        // A failed save keeps the structure screen open.
        assertFalse(structure.isFinishing());
    }
}
