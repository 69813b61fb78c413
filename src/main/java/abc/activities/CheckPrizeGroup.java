/*
 * Searches one lottery draw's stored prize list for winners among a range of ticket numbers under
 * a given serial. onCreate binds the views and fills draw-number suggestions from DbManager, and
 * onResume attaches the listeners. The search button validates the four inputs into shared fields.
 * loadPrizeList then finds the draw's entry, turns its prize_list text into one row per prize and
 * hands the rows to PrizeSearchTask. That task compares each prize's winning numbers with the
 * range on a background thread, reads the same shared fields, and puts the matching lines into
 * prizeList when it finishes.
 */
package abc.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logger.util.AmrMethods;

import offline.db.manage.DbManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPrizeGroup extends MasterActivity {
    public ListView prizeList;
    public Button searchButton;
    public TextView lotteryDateView, lotteryNameView, statusView, groupSearchInfoView;
    public LinearLayout lottoInfoLayout;
    public AutoCompleteTextView drawNumberInput, serialInput;
    public EditText startNumberInput, endNumberInput;
    /**
     * Written by the search button's listener and read later by loadPrizeList and by
     * PrizeSearchTask on its background thread; drawNumber is also overwritten, untrimmed,
     * whenever the serial field is touched.
     */
    public String drawNumber = "", serial = "", startNumber = "", endNumber = "";
    /**
     * Holds the matches of the last finished search and is replaced by each PrizeSearchTask in
     * onPostExecute.
     */
    public ArrayAdapter<String> resultAdapter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_prize_search);

        drawNumberInput = (AutoCompleteTextView) findViewById(R.id.edEnterCode);
        searchButton = (Button) findViewById(R.id.btnSearchList);
        prizeList = (ListView) findViewById(R.id.listPrizeList);
        // The results list and the draw name and date block stay hidden until loadPrizeList finds
        // the entered draw.
        prizeList.setVisibility(View.GONE);
        lotteryDateView = (TextView) findViewById(R.id.txtLotteryDat);
        lotteryNameView = (TextView) findViewById(R.id.txtLotteryNam);
        lottoInfoLayout = (LinearLayout) findViewById(R.id.linearLottoInfo);
        lottoInfoLayout.setVisibility(View.GONE);
        statusView = (TextView) findViewById(R.id.txtStatus);
        serialInput = (AutoCompleteTextView) findViewById(R.id.edSerialNum);
        startNumberInput = (EditText) findViewById(R.id.edLottNumStart);
        endNumberInput = (EditText) findViewById(R.id.edLottNumEnd);
        groupSearchInfoView = (TextView) findViewById(R.id.txtGroupSearchInfo);

        DbManager dbManager = new DbManager(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.z_auto_cmpt, R.id.txtAutoFill, dbManager.getDrawNumberForPrize(150));
        drawNumberInput.setAdapter(adapter);
        drawNumberInput.setThreshold(1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Serial suggestions depend on the draw number typed so far, so the adapter is rebuilt on
        // every touch of the serial field; returning false lets the touch still reach the field
        // for normal focus and typing.
        serialInput.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                drawNumber = drawNumberInput.getText().toString(); //get draw number
                //load adapter with related Serial Number
                ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(CheckPrizeGroup.this, R.layout.z_auto_cmpt, R.id.txtAutoFill, AmrMethods.getSerialForPrize(CheckPrizeGroup.this, drawNumber));
                serialInput.setAdapter(stringArrayAdapter);               //put adapter to serial field
                serialInput.setThreshold(1);
                return false;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawNumber = drawNumberInput.getText().toString().trim();
                serial = serialInput.getText().toString().trim();
                startNumber = startNumberInput.getText().toString().trim();
                endNumber = endNumberInput.getText().toString().trim();
                // Inputs are checked in field order, and only the first problem is flagged, with
                // focus moved to that field. Both range ends must be exactly six characters long.
                // Example: serial "X" stops at the serial length check before either number is
                // looked at.
                if (drawNumber.equals("")) {
                    drawNumberInput.setError("Please Enter Draw Number");
                    drawNumberInput.requestFocus();
                } else if (serial.equals("")) {
                    serialInput.setError("Please Enter Serial");
                    serialInput.requestFocus();
                } else if (serial.length() < 2) {
                    serialInput.setError("Please Enter Valid Serial");
                    serialInput.requestFocus();
                } else if (startNumber.equals("")) {
                    startNumberInput.setError("Please Enter Start Number");
                    startNumberInput.requestFocus();
                } else if (startNumber.length() != 6) {
                    startNumberInput.setError("Please Enter 6 Digit Number");
                    startNumberInput.requestFocus();
                } else if (endNumber.equals("")) {
                    endNumberInput.setError("Please Enter End Number");
                    endNumberInput.requestFocus();
                } else if (endNumber.length() != 6) {
                    endNumberInput.setError("Please Enter 6 Digit Number");
                    endNumberInput.requestFocus();
                } else {
                    groupSearchInfoView.setVisibility(View.GONE);
                    // Passing true sends the prize rows to PrizeSearchTask for filtering instead
                    // of listing every prize of the draw.
                    loadPrizeList(true);
                }
            }
        });
    }

    /**
     * Looks up drawNumber among all stored prize lists by an exact match on the trimmed
     * draw_number. For a match it shows the lottery name and converted draw date and builds one
     * list row per prize. With isBackgroundProcess the rows go to PrizeSearchTask; otherwise they
     * are shown as they are. A JSONException is only printed, and the views stay as they were at
     * that point.
     */
    public final void loadPrizeList(boolean isBackgroundProcess) {
        try {
            DbManager dbManager = new DbManager(context);
            JSONArray array = dbManager.getAllPrizeLists();
            JSONObject object;
            String allPrize = null;
            //check in database for matching Draw Number its Prize List and name
            for (int i = 0; i < array.length(); i++) {
                object = array.getJSONObject(i);
                if (object.getString("draw_number").trim().equals(drawNumber)) {
                    allPrize = object.getString("prize_list").trim();
                    lotteryNameView.setText(object.getString("lottery_name").trim());
                    lotteryDateView.setText(AmrMethods.dateConverter(object.getString("draw_date").trim()));

                    // Brackets are dropped and the two marker strings become readable separators;
                    // the "/-" plus blank line produced here is what PrizeSearchTask splits on to
                    // part each prize's heading from its numbers. Each comma then starts a new
                    // row.
                    allPrize = allPrize.replace("[", "").replace("]", "").replace("$$$$$", "  -  Rs. ").replace("#@#@", "/-\n\n");

                    List<String> list = new ArrayList<>(Arrays.asList(allPrize.split(","))); //String array to List
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.z_auto_cmpt, R.id.txtAutoFill, list);

                    if (isBackgroundProcess) {
                        // The progress dialog appears as soon as the task is constructed, before
                        // execute runs doInBackground.
                        new PrizeSearchTask(CheckPrizeGroup.this, adapter, drawNumber).execute();
                    } else {
                        prizeList.setAdapter(adapter);
                        if (adapter.getCount() == 0) {
                            statusView.setVisibility(View.VISIBLE);
                            statusView.setText("No Data Found");
                        } else {
                            statusView.setVisibility(View.GONE);
                        }
                    }
                    //close key board after it is loaded
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Runs for each matching entry, after the task is started or the rows are
                    // shown.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            // allPrize stays null only when no entry had the draw number, so this test chooses
            // between the error toast and showing the results. The list becomes visible here while
            // the task may still be running, and it gets its adapter when the task finishes.
            if (allPrize == null) {
                Toast.makeText(getApplicationContext(), "Invalid Draw Number", Toast.LENGTH_SHORT).show();
                prizeList.setVisibility(View.GONE);
                lottoInfoLayout.setVisibility(View.GONE);
            } else {
                prizeList.setVisibility(View.VISIBLE);
                lottoInfoLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters the prize rows of one draw down to the ones won by tickets from startNumber to
     * endNumber under the entered serial. It reads serial, startNumber and endNumber from the
     * activity at run time, not from its constructor. It collects lines made of the prize heading,
     * "/-   ", the serial and the number in results, and onPostExecute shows them.
     */
    public class PrizeSearchTask extends AsyncTask<Void, Void, Void> {
        public final ArrayAdapter<String> adapter;
        /**
         * Created and shown in the constructor and not cancelable, so the screen stays blocked
         * until onPostExecute dismisses it.
         */
        public final ProgressDialog progressDialog;
        public final ArrayList<String> results = new ArrayList<>();

        public PrizeSearchTask(Context context, ArrayAdapter<String> listAdapter, String drawNumber) {
            adapter = listAdapter;
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... voids) {
            String prizeItem, prizeDetail, prizeNumbers, prizeName, winningEntry, answer;
            for (int i = 0; i < adapter.getCount(); i++) {
                prizeItem = adapter.getItem(i);
                // A row reading "null" ends the scan, and rows after it are not checked.
                if (prizeItem.trim().equals("null")) {
                    break;
                }
                prizeDetail = prizeItem.split("/-\n\n")[1].trim();
                prizeName = prizeItem.split("/-\n\n")[0].trim();
                // Each "(...)" becomes a single underscore that closes one winning entry. Example:
                // "XY 123456 (A) ZX 654321 (B)" becomes "XY 123456 _ ZX 654321 _", which splits
                // into "XY 123456 ", " ZX 654321 " and " ".
                prizeNumbers = prizeDetail.replace('(', '_').trim().replaceAll(" +", " ").trim().replaceAll("\n", " ").replaceAll("_.*?\\)", "_");
                List<String> splitNumbers = null;

                if (prizeNumbers.contains("_")) {
                    splitNumbers = new ArrayList<>(Arrays.asList(prizeNumbers.split("_")));
                    // Only the first entry is kept in prizeNumbers, and its letters choose the
                    // rule when the split gives fewer than two entries.
                    prizeNumbers = prizeNumbers.split("_")[0].trim();
                }

                // A split list of entries is checked first. Otherwise, two letters mean one serial
                // and one number, more than two mean the serial is searched as text, and fewer
                // than two mean the prize is a set of number endings.
                int letterCount = 0;
                for (int a = 0; a < prizeNumbers.length(); a++) {
                    if (Character.isLetter(prizeNumbers.charAt(a))) {
                        letterCount++;
                    }
                }

                if (splitNumbers != null && splitNumbers.size() > 1) {
                    for (int j = 0; j < splitNumbers.size(); j++) {
                        winningEntry = splitNumbers.get(j).trim();
                        // An entry matches when its first token equals the serial exactly and its
                        // second token, read as an integer, lies between startNum and endNum
                        // inclusive; the loop tests this by walking the whole range. Example:
                        // serial XY, range 123450 to 123460 and entry "XY 123456" add one line. If
                        // startNum is above endNum, nothing is added. The trailing blank entry
                        // from the split has an empty first token, which never equals a serial of
                        // two or more characters.
                        if (serial.equals(winningEntry.split(" ")[0])) {
                            int startNum = Integer.parseInt(startNumber);
                            int endNum = Integer.parseInt(endNumber);
                            for (int number = startNum; number <= endNum; number++) {
                                if (number == Integer.parseInt(winningEntry.split(" ")[1])) {
                                    answer = prizeName + "/-   " + winningEntry;
                                    results.add(answer);
                                }
                            }
                        }
                    }
                } else if (letterCount == 2) {

                    // This is the same check for a prize with a single serial and number, such as
                    // "XY 123456".
                    if (serial.equals(prizeNumbers.split(" ")[0])) {
                        int startNum = Integer.parseInt(startNumber);
                        int endNum = Integer.parseInt(endNumber);
                        for (int number = startNum; number <= endNum; number++) {
                            if (number == Integer.parseInt(prizeNumbers.split(" ")[1])) {
                                answer = prizeName + "/-   " + prizeNumbers;
                                results.add(answer);
                            }
                        }
                    }
                } else if (letterCount > 2) {
                    String withNumber;
                    // Here the serial only has to occur somewhere in the text, not as its first
                    // token. The number still comes from the second space-separated token, and the
                    // line is rebuilt with the entered serial.
                    if (prizeNumbers.contains(serial)) {
                        int startNum = Integer.parseInt(startNumber);
                        int endNum = Integer.parseInt(endNumber);
                        for (int number = startNum; number <= endNum; number++) {
                            if (number == Integer.parseInt(prizeNumbers.split(" ")[1])) {
                                withNumber = serial + " " + prizeNumbers.split(" ")[1];
                                answer = prizeName + "/-   " + withNumber;
                                results.add(answer);
                            }
                        }
                    }
                } else {
                    String lastDigits;
                    // Every number in the range is tested against every ending by its last digits.
                    // Example: ending "3456" matches 123456, since the last four characters of
                    // "123456" are "3456". Numbers keep the entered width, so "007890" stays
                    // padded. The answer uses the entered serial, as an ending carries none.
                    List<String> allWinningNumber = new ArrayList<>(Arrays.asList(prizeNumbers.split(" ")));
                    int startNum = Integer.parseInt(startNumber);
                    int endNum = Integer.parseInt(endNumber);
                    for (int number = startNum; number <= endNum; number++) {
                        // A number is added once for each ending it matches, so endings "56" and
                        // "3456" both list 123456.
                        for (int a = 0; a < allWinningNumber.size(); a++) {
                            String paddedNumber = String.format("%0" + startNumber.length() + "d", number);
                            lastDigits = paddedNumber.substring(paddedNumber.length() - allWinningNumber.get(a).length());
                            if (allWinningNumber.get(a).equals(lastDigits)) {
                                answer = prizeName + "/-   " + serial + " " + paddedNumber;
                                results.add(answer);
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            progressDialog.dismiss();
            // An empty result shows "No Data Found" in red; the else branch only hides the status,
            // so the red color stays for later messages.
            resultAdapter = new ArrayAdapter(CheckPrizeGroup.this, R.layout.z_auto_cmpt, R.id.txtAutoFill, results);
            prizeList.setAdapter(resultAdapter);
            if (resultAdapter.getCount() == 0) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setTextColor(Color.RED);
                statusView.setText("No Data Found");
            } else {
                statusView.setVisibility(View.GONE);
            }
        }
    }
}
