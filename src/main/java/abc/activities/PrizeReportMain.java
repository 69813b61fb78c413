/*
 * Looks up one draw's prize list in the local database and checks the locally stored ticket stock
 * for that draw against it, listing each winning ticket with its prize and, on request, a DC
 * amount. A search (typed, or passed in the launching intent) runs searchPrizes, which reads the
 * prize record, fills the header views and starts PrizeReportTask. The task's constructor loads
 * the stock ranges, doInBackground matches every prize entry against them through addPrize, and
 * onPostExecute binds the collected rows to the list. searchPrizes sets dcEnabled and lotteryName
 * before starting the task, and the task reads both while it runs.
 */
package abc.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import logger.util.AmrMethods;

import offline.db.manage.DbManager;
import offline.db.manage.LoggerDbManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class PrizeReportMain extends MasterActivity {

    public Button searchButton;
    public AutoCompleteTextView drawNumberInput;
    public TextView totalAmountView, totalPrizeView, lotteryDateView, lotteryNameView, dcTotalAmountView;
    public TextView statusView;
    public ListView prizeList;
    /**
     * Trimmed contents of the draw number field, set again by every search.
     */
    public String drawNumber;
    public LinearLayout prizeInfoLayout, dcReportLayout;
    /**
     * Taken from the prize record in searchPrizes; addPrize uses it to find the lottery's DC
     * percentages.
     */
    public String lotteryName = "";
    /**
     * Copied from dcCheckBox only when searchPrizes runs, so ticking the box alone changes nothing
     * until the next search; the task and every list row read it.
     */
    public boolean dcEnabled=false;
    public CheckBox lastDigitsCheckBox, dcCheckBox;


    @SuppressWarnings("rawtypes")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Prize Report");
        setContentView(R.layout.prize_report);
        drawNumberInput = (AutoCompleteTextView) findViewById(R.id.edEnterCode);
        searchButton = (Button) findViewById(R.id.btnSearchList);
        prizeList = (ListView) findViewById(R.id.listPrizeList);
        prizeList.setVisibility(View.GONE);
        totalAmountView = (TextView) findViewById(R.id.txtTotalAmount);
        totalPrizeView = (TextView) findViewById(R.id.txtTotalPrize);
        lotteryDateView = (TextView) findViewById(R.id.txtLotteryDat);
        lotteryNameView = (TextView) findViewById(R.id.txtLotteryNam);
        dcTotalAmountView = (TextView) findViewById(R.id.txtDcTotalAmount);
        prizeInfoLayout = (LinearLayout) findViewById(R.id.linearPrizeInfo);
        dcReportLayout = (LinearLayout) findViewById(R.id.linearDcReport);
        lastDigitsCheckBox = (CheckBox) findViewById(R.id.checkBoxLastDigits);
        dcCheckBox = (CheckBox) findViewById(R.id.checkBoxDc);
        prizeInfoLayout.setVisibility(View.GONE);
        dcReportLayout.setVisibility(View.GONE);
        statusView = (TextView) findViewById(R.id.txtStatus);
        // Suggestions come from AmrMethods.getDrawNumber, and a threshold of 1 offers them after
        // the first typed character.
        ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.z_auto_cmpt, R.id.txtAutoFill, AmrMethods.getDrawNumber(context));
        drawNumberInput.setAdapter(adapter);
        drawNumberInput.setThreshold(1);

        try {
            Intent intent = getIntent();
            // When launched with a DRAW_NUMBER extra, the field is filled and locked and the
            // search runs right away, with the checkboxes in whatever state they start in.
            if (intent.getStringExtra("DRAW_NUMBER") != null) {
                drawNumberInput.setText(intent.getStringExtra("DRAW_NUMBER"));
                drawNumberInput.setEnabled(false);
                SystemClock.sleep(10);
                searchPrizes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Attaching the listener replaces any earlier one, so repeated resumes leave a single
        // handler on the button.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchPrizes();
            }
        });

    }

    /**
     * Validates the draw number, loads its prize record, fills the lottery name and date, turns
     * the prize list into adapter items and starts the background match; nothing runs on empty
     * input or an unknown draw.
     */
    public final void searchPrizes() {

        if (dcCheckBox.isChecked()) {
            dcReportLayout.setVisibility(View.VISIBLE);
            dcEnabled = true;
        } else {
            dcReportLayout.setVisibility(View.GONE);
            dcEnabled = false;
        }
        drawNumber = drawNumberInput.getText().toString().trim();

        // An empty field stops here with a red message, before any database access.
        if (drawNumber.equals("")) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText("Please Enter Draw Number");
            statusView.setTextColor(Color.RED);
            return;
        }

        try {
            DbManager dbManager = new DbManager(context);
            // A null result is treated as "draw not found", and both the list and the info block
            // are hidden.
            JSONObject jsonObject = dbManager.getSinglePrize(drawNumber);
            if (jsonObject == null) {
                Toast.makeText(getApplicationContext(), "Draw Number Not Found in Prize List", Toast.LENGTH_LONG).show();
                prizeList.setVisibility(View.GONE);
                prizeInfoLayout.setVisibility(View.GONE);
                return;
            }
            // A missing key throws JSONException, caught at the end of the method, so the task
            // never starts and the views keep their earlier state.
            String prize = jsonObject.getString("prize_list").trim();
            lotteryName = jsonObject.getString("lottery_name").trim();
            lotteryNameView.setText(lotteryName);
            String date = jsonObject.getString("draw_date").trim();
            date = AmrMethods.dateConverter(date);
            lotteryDateView.setText(date);
            // Each entry ends up as "<name> Rs.<amount>/-\n\n<numbers>", the form doInBackground
            // and addPrize split on; for example "1st$$$$$5000#@#@AB 123456" becomes "1st
            // Rs.5000/-\n\nAB 123456".
            prize = prize.replace("[", "").replace("]", "").replace("$$$$$", " Rs.").replace("#@#@", "/-\n\n");
            // Each comma-separated piece becomes one adapter item, so one piece is one prize entry
            // for the task.
            List<String> stringList = new ArrayList<>(Arrays.asList(prize.split(",")));

            @SuppressWarnings("unchecked")
			ArrayAdapter<String> prizeDesc = new ArrayAdapter<>(context, R.layout.z_auto_cmpt, R.id.txtAutoFill, stringList);

            // The adapter only carries the entries to the task; its constructor shows the progress
            // dialog and reads the stock on the calling thread before execute.
            PrizeReportTask reportTask = new PrizeReportTask(context, prizeDesc, drawNumber);
            reportTask.execute();

            try {
                AmrMethods.hideKeyboard(context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Shown at once while the task is still running; onPostExecute hides the info block
            // again if nothing matched.
            prizeList.setVisibility(View.VISIBLE);
            prizeInfoLayout.setVisibility(View.VISIBLE);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds winning tickets in the stock and collects one display row per match, updating the
     * running totals on the UI thread through publishProgress.
     */
    @SuppressWarnings("unchecked")
	public class PrizeReportTask extends AsyncTask<Void, String, Void> {
        public final Context context;
        public final ProgressDialog progressDialog;
        public final ArrayAdapter<String> prizeAdapter;
        /**
         * One formatted text line per match; its size is the prize count shown on screen.
         */
        public final ArrayList<String> prizeLines = new ArrayList<>();
        /**
         * One map per match; the keys in columnKeys fill the row views, while "prizeName" is used
         * only to pick the amount color.
         */
        public final List<HashMap<String, String>> resultRows;
        public final int[] columnIds;
        public final String[] columnKeys;
        public final boolean lastDigitsChecked;
        /**
         * Numbers the rows from 1, in the order matches are found.
         */
        public int prizeCount;
        public BigDecimal totalPrize, totalDc;
        public HashMap<String, String> stockRanges;
        
        /**
         * Captures the last-digits option now, so changing the checkbox while the task runs has no
         * effect.
         */
        public PrizeReportTask(Context context, ArrayAdapter<String> prizeDesc, String drawNumber) {
            stockRanges = new HashMap<>();
            totalPrize = new BigDecimal(0);
            totalDc = new BigDecimal(0);
            prizeCount = 0;
            this.context = context;
            prizeAdapter = prizeDesc;
            lastDigitsChecked = lastDigitsCheckBox.isChecked();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            columnKeys = new String[]{"txtCount", "txtPrizeAmount", "txtPrizedNumber", "txtDcAmount", "txtDcPercentage"};
            // Parallel to columnKeys: the value under the i-th key goes into the view with the
            // i-th id.
            columnIds = new int[]{R.id.txtCount, R.id.txtPrizeAmount, R.id.txtPrizedNumber, R.id.txtDcAmount, R.id.txtDcPercentage};
            resultRows = new ArrayList<>();

            // With no stock, stockRanges stays an empty map, so the scan finds no prize and ends
            // with "No Prize Found".
            if (getStockRanges(drawNumber, context).isEmpty()) {
                Toast.makeText(context, "No Such Stock", Toast.LENGTH_SHORT).show();
            } else {
                stockRanges = getStockRanges(drawNumber, context);
            }
        }

        /**
         * Records one winning ticket: bumps the count, adds the amount to the prize total and
         * builds its row, adding DC figures when DC is on.
         */
        public final void addPrize(String prizeAmount, String prizedNumber, int type) {

            HashMap<String, String> row;
            row = new HashMap<>();
            prizeCount++;
            // Left-justifies the count in 4 columns and the amount in 24; count 3 with "1st
            // Rs.5000" gives "3" plus three spaces, then "1st Rs.5000/-" padded to 24 characters.
            String prizeCountStr = String.format("%1$-4s %2$-24s", "" + prizeCount, prizeAmount + "/-");
            String matchedNumber = prizeCountStr + prizedNumber;
            // The amount is the text after "Rs.", for example 5000 from "1st Rs.5000"; an entry
            // without "Rs." throws here and ends the task.
            totalPrize = totalPrize.add(new BigDecimal(prizeAmount.split("Rs.")[1].trim()));
            prizeLines.add(matchedNumber);
            // The prize name is the text before "Rs.", such as "1st", and it is the key into the
            // lottery structure.
            String pName = prizeAmount.split("Rs.")[0].trim();
            row.put("prizeName", pName);
            row.put("txtCount", "" + prizeCount);
            row.put("txtPrizeAmount", prizeAmount + "/-");
            row.put("txtPrizedNumber", prizedNumber);
            // Runs onProgressUpdate on the UI thread so the count and total update while the scan
            // continues.
            publishProgress("");

            if (dcEnabled) {
                System.out.println(prizeAmount + "    " + prizedNumber + "  *************!!!********");
                double dcAmount=0.0;
                double dcPercentage = 0.0;
                try {
                    double prizeValue = Double.parseDouble(prizeAmount.split("Rs.")[1]);
                    System.out.println(prizeValue + "    " + pName + "  " + lotteryName + "*************!!!********");
                    dcPercentage = findDcPercentage(context, lotteryName, pName);
                    // A 5000 prize at 12.5 percent gives 5000 × 12.5 / 100 = 625.0.
                    dcAmount = prizeValue * dcPercentage / 100.0;
                    System.out.println(dcAmount + "*************!!!********");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // BigDecimal.valueOf goes through the double's string form, so 625.0 is added as
                // exactly 625.0.
                totalDc = totalDc.add(BigDecimal.valueOf(dcAmount));
                row.put("txtDcAmount", "" + dcAmount + "/-");
                row.put("txtDcPercentage", "" + dcPercentage + "%");
            }
            // Sent again so the screen also shows the DC total that now includes this row.
            publishProgress("");
            // Rows are appended on the background thread and read only in onPostExecute, after the
            // scan has finished.
            resultRows.add(row);
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            totalPrizeView.setText("" + prizeLines.size());
            totalAmountView.setText("" + totalPrize);
            dcTotalAmountView.setText("DC: " + totalDc.stripTrailingZeros().toPlainString() + "/-");
        }

        @Override
        public Void doInBackground(Void... voids) {
            for (int position = 0; position < prizeAdapter.getCount(); position++) {
                String value = prizeAdapter.getItem(position);
                // A literal "null" entry ends the whole scan, so entries after it are never
                // checked.
                if (value.trim().equals("null")) {
                    return null;
                }
                System.out.println(value + "   ===================================================");
                // Index 0 holds the amount part ("1st Rs.5000") and index 1 holds the drawn
                // numbers.
                String prizedNumber = value.split("/-\n\n")[1].trim();
                String number = prizedNumber;
                String separator = "_";
                String prizeAmount = value.split("/-\n\n")[0].trim();
                int letterCount;
                // Every "(...)" group becomes one "_": "AB 123456 (x) CD 654321 (y)" turns into
                // "AB 123456 _ CD 654321 _", after spaces are collapsed and newlines become
                // spaces.
                number = number.replace('(', '_').trim();
                number = number.replaceAll(" +", " ").trim();
                number = number.replaceAll("\n", " ");
                System.out.println(number + " ----");
                number = number.replaceAll("_.*?\\)", separator);
                System.out.println(number + " -+++++--");

                List<String> stringList = null;
                // Only entries that had a bracketed group reach this step; the trailing empty
                // piece is dropped, so the example above gives two tickets, while "AB 123456 (x)"
                // gives one and falls through to the letter-count modes.
                if (number.contains(separator)) {
                    stringList = new ArrayList<>(Arrays.asList(number.split("_")));
                    System.out.println(stringList);
                    number = number.split("_")[0].trim();
                }
                int count = 0;

                // Counts letters in the first ticket, or in the whole text when there was no
                // group, to choose the mode.
                for (int i = 0; i < number.length(); i++) {
                    if (Character.isLetter(number.charAt(i))) {
                        count = count + 1;
                    }
                }


                letterCount = count;
                // Each listed ticket "series number" wins when a stock range has the same series
                // and the number lies within from..to; a ticket covered by two ranges is added
                // twice.
                if ((stringList != null) && (stringList.size() > 1)) {
                    System.out.println(")()()()(*(**(&*&^%%^&*(*(*((((((((((((((((((((((((((((((((((((((");
                    for (int u = 0; u < stockRanges.size(); u++) {
                        String stockRange = stockRanges.get("num_num_" + u);

                        for (int uu = 0; uu < stringList.size(); uu++) {
                            String ticket = stringList.get(uu).trim();
                            System.out.println(ticket + "  ______");
                            if (stockRange.split("@@@")[0].equals(ticket.split(" ")[0])) {
                                System.out.println("Serial exists+++++++++++++++++++++++++++++");
                                for (int j = Integer.parseInt(stockRange.split("@@@")[1]); j <= Integer.parseInt(stockRange.split("@@@")[2]); j++) {
                                    // The ticket's second word must be an integer, otherwise
                                    // parseInt throws and the task ends.
                                    int winningNum = Integer.parseInt(ticket.split(" ")[1]);
                                    if (j == winningNum) {
                                        System.out.println(prizeAmount + "  " + ticket);
                                        addPrize(prizeAmount, ticket, 1);
                                    }
                                }

                            }
                        }

                    }
                } else if (letterCount == 2) {
                    System.out.println(stockRanges + "    _+_+_+_+_+_+_+_+_+_+_+_");
                    for (int u = 0; u < stockRanges.size(); u++) {
                        String stockRange = stockRanges.get("num_num_" + u).trim();
                        System.out.println(stockRange + "   _______________________   " + number);
                        if (stockRange.split("@@@")[0].equals(number.split(" ")[0])) {
                            System.out.println("Serial exists+++++++++++++++++++++++++++++");
                            for (int j = Integer.parseInt(stockRange.split("@@@")[1]); j <= Integer.parseInt(stockRange.split("@@@")[2]); j++) {
                                int winningNum = Integer.parseInt(number.split(" ")[1]);
                                if (j == winningNum) {
                                    System.out.println(prizeAmount + "  " + number);
                                    addPrize(prizeAmount, number, 2);
                                }
                            }

                        }
                    }
                } else if (letterCount > 2) {
                    System.out.println(number + "       *************************************");
                    for (int u = 0; u < stockRanges.size(); u++) {
                        String stockRange = stockRanges.get("num_num_" + u);

                        if (number.contains(stockRange.split("@@@")[0])) {
                            System.out.println("Serial exists+++++++++++++++++++++++++++++");
                            for (int j = Integer.parseInt(stockRange.split("@@@")[1]); j <= Integer.parseInt(stockRange.split("@@@")[2]); j++) {
                                int winningNum = Integer.parseInt(number.split(" ")[1]);
                                if (j == winningNum) {
                                    System.out.println(prizeAmount + "  " + stockRange.split("@@@")[0] + " " + number.split(" ")[1]);
                                    addPrize(prizeAmount, stockRange.split("@@@")[0] + " " + number.split(" ")[1], 3);
                                }
                            }

                        }
                    }

                } else {
                    // With zero or one letter each word is a number ending, checked only when the
                    // last-digits box was ticked at the start; otherwise the entry adds nothing.
                    if (lastDigitsChecked) {
                        // Match the trailing digits of every stocked ticket number
                        List<String> lastPrizeList = new ArrayList<>(Arrays.asList(number.split(" ")));
                        for (int u = 0; u < stockRanges.size(); u++) {
                            String stockRange = stockRanges.get("num_num_" + u);
                            String series = stockRange.split("@@@")[0];
                            int fromSerial = Integer.parseInt(stockRange.split("@@@")[1]);
                            int toSerial = Integer.parseInt(stockRange.split("@@@")[2]);
                            for (int j = fromSerial; j <= toSerial; j++) {
                                for (int d = 0; d < lastPrizeList.size(); d++) {
                                    // The padding width is the stored start serial's length, so
                                    // with start "007000", j = 7890 becomes "007890".
                                    String paddedSerial = String.format("%0" + stockRange.split("@@@")[1].length() + "d", j);
                                    // Compares the last N digits of each serial, where N is the
                                    // drawn ending's length. For serial 123456 and ending "56", 56
                                    // equals 56, so it is a match. Serials keep the stocked width,
                                    // so "007890" keeps its leading zeros.
                                    String prizeStr = paddedSerial.substring(paddedSerial.length() - lastPrizeList.get(d).length());
                                    if (lastPrizeList.get(d).equals(prizeStr)) {
                                        // When several endings fit one serial, that serial is
                                        // added once for each of them.
                                        addPrize(prizeAmount, series + " " + paddedSerial, 2);
                                    }
                                }
                            }
                        }
                    }

                }
            }
            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            SimpleAdapter adapter = new SimpleAdapter(context, resultRows, R.layout.custom_list_prize_dc_report, columnKeys, columnIds) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    View view = super.getView(position, convertView, parent);
                    try {
                        // The list returns the same map that resultRows holds for this position.
                        HashMap<String, String> row = (HashMap<String, String>) prizeList.getItemAtPosition(position);
                        TextView txtPrizeAmount = (TextView) view.findViewById(R.id.txtPrizeAmount);
                        LinearLayout linearCustomDc= (LinearLayout)view.findViewById(R.id.linearCustomDc);

                        // dcEnabled is read each time a row is drawn, so it follows the most
                        // recent search.
                        if (dcEnabled){
                            linearCustomDc.setVisibility(View.VISIBLE);
                        }else {
                            linearCustomDc.setVisibility(View.GONE);
                        }

                        // String.valueOf turns a missing name into "null", which takes the last
                        // color branch.
                        String prizeName = String.valueOf(row.get("prizeName"));
                        // An exact "Consolation" gets one color, any name containing 1st, 2nd or
                        // 3rd another, and all other names a third.
                        if (prizeName.equals("Consolation")) {
                            txtPrizeAmount.setTextColor(Color.parseColor("#9b0091"));
                        } else if (prizeName.contains("1st") || prizeName.contains("2nd") || prizeName.contains("3rd")) {
                            txtPrizeAmount.setTextColor(Color.parseColor("#009309"));
                        } else {

                            txtPrizeAmount.setTextColor(Color.parseColor("#0048bc"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return view; // Return the modified view
                }
            };
            prizeList.setAdapter(adapter);

            // Sets the final count and prize total; the DC total keeps the value from the last
            // progress update.
            totalPrizeView.setText("" + prizeLines.size());
            totalAmountView.setText("" + totalPrize);

            // With no rows the red status appears and the info block that searchPrizes showed is
            // hidden again.
            if (adapter.getCount() == 0) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setTextColor(Color.RED);
                statusView.setText("No Prize Found");
                prizeInfoLayout.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Collects the "number_to_number" value of every stock record for the draw, under keys
     * "num_num_0", "num_num_1" and so on with no gaps, so callers can loop by map size; on a JSON
     * error it returns what it had collected so far.
     */
    public static HashMap<String, String> getStockRanges(String drawNumber, Context context){
        HashMap<String, String> stockRanges = new HashMap<>();

        try {
            int serial = 0;
            DbManager dbManager = new DbManager(context);
            JSONArray ticketArray = dbManager.getAllStock();
            for (int t = 0; t < ticketArray.length(); t++) {
                JSONObject json = ticketArray.getJSONObject(t);
                String codeName = json.getString("draw_number");
                if (codeName.equals(drawNumber)) {
                    stockRanges.put("num_num_" + serial, json.getString("number_to_number").trim());
                    serial++;
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return stockRanges;
    }

    /**
     * Returns the DC percentage for a prize name from the saved lottery list, or 0.0 when the list
     * is missing, unusable, "no_data" or has no matching entry.
     */
    public static double findDcPercentage(Context context, String lotteryName, String pName) {
        double dcPercentage = 0.0;
        LoggerDbManager loggerDbManager = new LoggerDbManager();
        String lotteryDetail = loggerDbManager.getSavedLotteryName(context);
        // A null list or an HTML response shows a toast asking for a lottery names update and
        // returns 0.0.
        if (lotteryDetail == null) {
            Toast.makeText(context, "Pleae Update Lottery Names", Toast.LENGTH_SHORT).show();
        } else if (lotteryDetail.contains("<html>")) {
            Toast.makeText(context, "Pleae Update Lottery Names", Toast.LENGTH_SHORT).show();
        } else if (!lotteryDetail.equals("no_data")) {
            String lottery_structure = null;
            try {
                JSONArray jsonArray = new JSONArray(lotteryDetail);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject lotteryObj = jsonArray.getJSONObject(i);
                    // The loop does not stop at a match, so the last lottery with this name
                    // supplies the structure.
                    if (lotteryObj.getString("name").trim().equals(lotteryName.trim())) {
                        lottery_structure = lotteryObj.getString("lottery_structure").trim();
                    }
                }

                // With no matching lottery the structure is still null, and the resulting
                // NullPointerException is not a JSONException, so it reaches the caller; addPrize
                // catches it and uses 0.
                lottery_structure = lottery_structure.replace("[", "").replace("]", "");
                List<String> prizeStructure = new ArrayList<>(Arrays.asList(lottery_structure.split(",")));
                for (int i = 0; i < prizeStructure.size(); i++) {
                    // Each structure item is split on "@@@": the first field is the prize name,
                    // and the third field is the returned percentage.
                    String structurePrizeName = prizeStructure.get(i).trim().split("@@@")[0].trim();
                    if (structurePrizeName.equals(pName.trim())) {
                        // The first item with a matching name decides the result, so
                        // "1st@@@x@@@12.5" returns 12.5.
                        return Double.parseDouble(prizeStructure.get(i).trim().split("@@@")[2].trim());
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dcPercentage;
    }
}
