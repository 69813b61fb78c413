/*
 * Collects stock number ranges for one lottery, draw number and draw date, then saves them as a
 * batch. The add button validates the form and queues one serial/from/to range in pendingStocks,
 * then locks the lottery, draw-number and date controls so every queued range shares them. The
 * save button runs the same checks except serial, then hands the whole queue to SaveStockTask.
 * That task builds one JSON object per range off the UI thread, passes the array to
 * DbManager.insertStock, and on success resets the form, the queue and the locks. Lottery names
 * come from JSON saved through LoggerDbManager, and draw-number suggestions come from DbManager.
 */
package abc.activities;

import activities.main.UpdateData;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.util.ArrayList;

import logger.util.AmrMethods;

import offline.db.manage.DbManager;
import offline.db.manage.LoggerDbManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddStockMain extends MasterActivity {
    // Each entry is stored as serial@@@fromNumber@@@toNumber
    public final ArrayList<String> pendingStocks = new ArrayList<>();
    public Spinner lotterySpinner;
    public LinearLayout howToLayout;
    public AutoCompleteTextView drawNumberInput;
    public Button dateButton, saveButton, addLocalButton;
    public TextView previousEntries, titleText;
    public EditText serialInput, toNumberInput, fromNumberInput;
    /**
     * Trimmed copies of the form values, refreshed at the start of every processEntry call;
     * SaveStockTask reads selectedLottery, drawNumber and drawDate from these fields when it runs,
     * not from the queued strings.
     */
    public String selectedLottery, drawNumber, drawDate, serial, toNumber, fromNumber;
    /**
     * In the shown code this manager is used only to read saved lottery names; draw numbers and
     * inserts go through a locally created DbManager.
     */
    public LoggerDbManager dbManager;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Add Stock");
        dbManager = new LoggerDbManager();
        setContentView(R.layout.add_stock);

        lotterySpinner = findViewById(R.id.spinnerLotteryName);
        howToLayout = findViewById(R.id.linearHowToAddStock);
        drawNumberInput = findViewById(R.id.edDrawNumber);
        dateButton = findViewById(R.id.btnDateSel);
        serialInput = findViewById(R.id.edSerial);
        toNumberInput = findViewById(R.id.edToNumber);
        fromNumberInput = findViewById(R.id.edFromNumber);
        saveButton = findViewById(R.id.btnSaveLotteryStock);
        previousEntries = findViewById(R.id.txtPreviousEntries);
        // The entry log starts empty and hidden, and is shown once the first range is queued.
        previousEntries.setText("");
        previousEntries.setVisibility(View.GONE);
        titleText = findViewById(R.id.addStockTitle);
        addLocalButton = findViewById(R.id.btnAddStockLocal);

        // Needs dbManager and lotterySpinner assigned above, since it reads the former and fills
        // the latter.
        populateLotterySpinner();
        AmrMethods.setNextEditText(fromNumberInput, toNumberInput, false);

        addLocalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false queues one range locally without saving anything.
                processEntry(false);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true validates the form without requiring a serial and then saves everything
                // already queued.
                processEntry(true);
            }
        });
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The draw date cannot be picked before a lottery is chosen, because the picker is
                // given the weekday that getWeekDay returns for that lottery.
                if (selectedLottery == null || selectedLottery.equals("Select Lottery")) {
                    new AlertDialog.Builder(context).setCancelable(false)
                            .setMessage("Please Select Lottery")
                            .setPositiveButton("OK", null).show();
                } else {
                    AmrMethods methods = new AmrMethods();
                    methods.weekChooser(context, dateButton,
                            methods.getWeekDay(context, selectedLottery));
                }
            }
        });

        lotterySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // selectedLottery stays null until the spinner reports a selection, and the
                // placeholder "Select Lottery" is treated as no selection by every check.
                selectedLottery = lotterySpinner.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The flag written by onClickCloseHowToAddStock keeps the help panel hidden on later
        // visits.
        if (AmrMethods.getBoolean("KEY_HOW_ADDSTOCK", context)) {
            howToLayout.setVisibility(View.GONE);
        }

        ArrayAdapter<String> aAdapter;
        DbManager dbManager = new DbManager(context);
        // Draw numbers from the local database feed the autocomplete; a threshold of 1 shows
        // suggestions after the first typed character.
        ArrayList<String> numbers = dbManager.getDrawNumberForPrize(50);
        aAdapter = new ArrayAdapter<String>(context,
                R.layout.z_auto_cmpt, R.id.txtAutoFill, numbers);
        drawNumberInput.setAdapter(aAdapter);
        drawNumberInput.setThreshold(1);
    }

    public void onClickCloseHowToAddStock(View v) {
        // Persisting the flag before hiding the panel means onCreate hides it on every later
        // visit, not just now.
        AmrMethods.setBoolean("KEY_HOW_ADDSTOCK", true, context);
        howToLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first, because leaving discards any ranges queued but not yet
        // saved.
        confirmBack();
    }

    public final void showUpdateLotteryDialog() {
        new AlertDialog.Builder(context).setTitle("Info")
                .setCancelable(false)
                .setMessage("Please Update Lottery Names")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent i = new Intent(context, UpdateData.class);
                        startActivity(i);
                    }
                }).show();
    }

    public final void confirmBack() {
        new AlertDialog.Builder(context)
                .setMessage("Do you want to go back ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("Cancel", null).show();
    }

    /**
     * Fills the spinner from a saved JSON array of objects with a "name" key. A null or HTML
     * response shows the update prompt, and "no_data" shows a toast. Otherwise "Select Lottery"
     * comes first, followed by each non-blank trimmed name. A JSONException stops the loop and
     * keeps the names added before it, and an empty array sets no adapter.
     */
    public final void populateLotterySpinner() {
        ArrayList<String> lotteryArray = new ArrayList<>();
        JSONArray jsonArray;
        String response = dbManager.getSavedLotteryName(context);
        if (response != null && !response.contains("<html>")) {
            if (!response.equals("no_data")) {
                Log.e("Response", response);
                try {
                    jsonArray = new JSONArray(response);
                    lotteryArray.add("Select Lottery");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String name = object.getString("name");
                        if (name.trim().length() > 0) {
                            lotteryArray.add(object.getString("name")
                                    .trim());
                        }
                        ArrayAdapter<String> aAdapter = new ArrayAdapter<>(
                                context, R.layout.z_auto_cmpt, R.id.txtAutoFill,
                                lotteryArray);
                        lotterySpinner.setAdapter(aAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "No Lottery Names Found", Toast.LENGTH_SHORT).show();
            }
        } else {
            showUpdateLotteryDialog();
        }
    }

    /**
     * The checks run in a fixed order, and the first failure shows a single dialog and ends the
     * call. With to_server false a valid form is queued; with true the queue is saved, and the
     * form still has to pass every check except serial.
     */
    public final void processEntry(boolean to_server) {
        drawDate = dateButton.getText().toString().trim();
        drawNumber = drawNumberInput.getText().toString().trim();
        serial = serialInput.getText().toString().trim();
        fromNumber = fromNumberInput.getText().toString().trim();
        toNumber = toNumberInput.getText().toString().trim();
        if (selectedLottery == null || selectedLottery.equals("Select Lottery")) {
            new AlertDialog.Builder(context).setCancelable(false).setMessage("Please Select Lottery")
                    .setPositiveButton("OK", null).show();
        } else if (drawNumber.equals("")) {
            new AlertDialog.Builder(context).setCancelable(false).setMessage("Please Enter Draw Number")
                    .setPositiveButton("OK", null).show();
        } else if (!drawNumber.contains("-")) {
            new AlertDialog.Builder(context).setCancelable(false).setMessage("Number and Alphabets should be separated by '-'.\n Eg:- 'W-123'")
                    .setPositiveButton("OK", null).show();
        } else if (drawDate.equals("Choose Draw Date")) {
            new AlertDialog.Builder(context).setCancelable(false).setMessage("Please Choose Draw Date")
                    .setPositiveButton("OK", null).show();
        } else if (serial.equals("") && !to_server) {
            new AlertDialog.Builder(context).setCancelable(false).setMessage("Please Enter Serial")
                    .setPositiveButton("OK", null).show();
        } else if (fromNumber.equals("")) {
            new AlertDialog.Builder(context).setCancelable(false).setMessage("Please Enter Start Number")
                    .setPositiveButton("OK", null).show();
        } else if (toNumber.equals("")) {
            new AlertDialog.Builder(context).setCancelable(false).setMessage("Please Enter End Number")
                    .setPositiveButton("OK", null).show();
        } else if (!fromNumber.matches("[0-9]{1,9}") || !toNumber.matches("[0-9]{1,9}") || Integer.parseInt(fromNumber) > Integer.parseInt(toNumber) || (fromNumber.length() != toNumber.length())) {
            new AlertDialog.Builder(context).setCancelable(false).setMessage("Please Check The Start Number And End Number")
                    .setPositiveButton("OK", null).show();
        } else {
            if (to_server) {
                // Saving with an empty queue only shows a dialog; nothing is written.
                if (pendingStocks.isEmpty()) {
                    new AlertDialog.Builder(context).setCancelable(false).setMessage("No Stock Added")
                            .setPositiveButton("OK", null).show();
                    return;
                } else {
                    // The task keeps a reference to this same list rather than a copy; its success
                    // handler clears it after the user confirms.
                    new SaveStockTask(pendingStocks).execute();
                }
            } else {
                // Locking these controls after the first add keeps every queued range on one
                // lottery, draw number and date; they unlock only after a successful save.
                drawNumberInput.setEnabled(false);
                lotterySpinner.setEnabled(false);
                dateButton.setEnabled(false);
                // For serial "A", from "0010" and to "0025" this builds "A@@@0010@@@0025".
                String normalized = serial + "@@@" + fromNumber + "@@@" + toNumber;
                if (pendingStocks.contains(normalized)) {
                    new AlertDialog.Builder(context).setCancelable(false).setMessage("This Is A Duplicate Entry")
                            .setPositiveButton("OK", null).show();
                    return;
                } else {
                    pendingStocks.add(normalized);
                }

                serialInput.setText("");
                serialInput.requestFocus();
                previousEntries.setVisibility(View.VISIBLE);
                // Appends a readable line such as "A - 0010    to    A - 0025" under the earlier
                // entries.
                previousEntries.setText(previousEntries.getText() + "\n" + serial + " - " + fromNumber + "    to    " + serial + " - " + toNumber);
                titleText.setText("Previous Entries");
            }
        }
    }

    /**
     * Saves the queued ranges as one batch. The constructor runs on the caller's thread and shows
     * a non-cancelable progress dialog, doInBackground builds and inserts the JSON, and
     * onPostExecute dismisses the dialog and reports the outcome through saved.
     */
    public class SaveStockTask extends AsyncTask<Void, Void, Void> {
        public final ProgressDialog progressDialog;
        public final JSONArray stockArray = new JSONArray();
        public boolean saved = false;
        public final ArrayList<String> entries;

        public SaveStockTask(ArrayList<String> entries) {
            this.entries = entries;
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Saving Stock.\nPlease Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                for (int i = 0; i < entries.size(); i++) {
                    // Splitting "A@@@0010@@@0025" on "@@@" gives ["A", "0010", "0025"], so start
                    // is 10 and end is 25.
                    int start = Integer.parseInt(entries.get(i).trim().split("@@@")[1].trim());
                    int end = Integer.parseInt(entries.get(i).trim().split("@@@")[2].trim());
                    // The count is inclusive, so 10 to 25 gives 16 tickets.
                    int diff = end - start + 1;
                    JSONObject object = new JSONObject();
                    object.put("lotteryName", selectedLottery);
                    object.put("draw_date", AmrMethods.dateConverter2(drawDate));
                    object.put("draw_number", drawNumber);
                    // The whole queued string, serial included, is stored unchanged as the range
                    // value.
                    object.put("number_to_number", entries.get(i).trim());
                    object.put("total", diff + "");
                    stockArray.put(object);
                }
                DbManager dbManager = new DbManager(context);
                saved = dbManager.insertStock(stockArray);

            } catch (Exception e) {
                // Any exception, whether from parsing, JSON or the insert, leaves saved false, so
                // the failure dialog is shown.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            progressDialog.dismiss();
            if (saved) {
                // On success the form is reset only when the user taps OK, not when the dialog
                // first appears.
                new AlertDialog.Builder(context).setTitle("Info")
                        .setMessage("Lottery Stock List Is Successfully Added.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                drawNumberInput.setEnabled(true);
                                lotterySpinner.setEnabled(true);
                                dateButton.setEnabled(true);

                                dateButton.setText("Choose Draw Date");
                                drawNumberInput.setText("");
                                fromNumberInput.setText("");
                                toNumberInput.setText("");
                                serialInput.setText("");
                                // Reloading the names sets a new adapter, so the spinner starts
                                // again from its first item.
                                populateLotterySpinner();
                                pendingStocks.clear();
                                previousEntries.setVisibility(View.GONE);
                                previousEntries.setText("");
                                titleText.setText("Add Lottery Number");
                            }
                        }).show();
            } else {
                // On failure the queue, the entry log and the locked controls are left as they
                // are, so the same batch can be saved again.
                new AlertDialog.Builder(context).setTitle("Info")
                        .setMessage("Failed to Add Stock. Please Try Again")
                        .setPositiveButton("OK", null).show();
            }
        }
    }
}
