/*
 * Checks one ticket, given as a first part and a second part, against the stored prize list of one
 * draw and reports the prizes it wins. showPizeDetails finds the draw's prize_list through
 * DbManager, rewrites it into display rows and hands them to the ComparePrize background task.
 * That task fills the shared matches list and then, on the main thread, either shows a result
 * dialog or writes the best prize and its computed amount into the given text views. getPrizeValue
 * looks up a prize's value, used as a percentage, in the saved lottery structures. hasDrawForToday
 * checks whether any stored prize list is dated today.
 */
package logger.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import offline.db.manage.DbManager;
import offline.db.manage.LoggerDbManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckSinglePrize {

    /**
     * Not final, because ComparePrize's constructor overwrites it with the context that
     * constructor receives.
     */
    public Context context;
    public final String firstPart;
    public final String secondPart;
    public final String drawNumber;
    /**
     * Shared with ComparePrize: it is filled on the background thread and read in onPostExecute.
     */
    public final ArrayList<String> matches;
    /**
     * Set in showPizeDetails from the raw prize list, and read in ComparePrize's trailing-digits
     * branch.
     */
    public boolean prizeMatched = false;

    public CheckSinglePrize(Context context, String firstPart, String secondPart, String drawNumber) {
        this.context = context;
        this.drawNumber = drawNumber;
        this.firstPart = firstPart;
        this.secondPart = secondPart;
        this.matches = new ArrayList<String>();
    }

    public ArrayList<String> showPizeDetails(boolean isCompareDataDisplay, TextView txtCount, TextView txtAmount, TextView txtLotteryName, TextView txtTicketNumber, TextView txtDrawNumber, TextView txtCompareData) {

        String savedPrizeList = null;
        JSONArray allPrizeListArray;
        try {
            allPrizeListArray = new DbManager(context).getAllPrizeLists();
            for (int h = 0; h < allPrizeListArray.length(); h++) {
                JSONObject jsonPrizeObject = allPrizeListArray.getJSONObject(h);
                String savedDrawNumber = jsonPrizeObject.getString("draw_number").trim();
                // Every stored prize list is scanned, and only entries whose trimmed draw_number
                // equals drawNumber are used.
                if (savedDrawNumber.length() > 0 && savedDrawNumber.trim().equals(drawNumber)) {

                    // The label "lottery name (draw)", handed on as drawLabel.
                    String drawLabel = jsonPrizeObject.getString("lottery_name").trim() + " (" + this.drawNumber + ")";
                    savedPrizeList = jsonPrizeObject.getString("prize_list").trim();
                    // Tested on the raw text before rewriting, so it is true if firstPart appears
                    // anywhere in it, including inside amounts or other numbers.
                    prizeMatched = savedPrizeList.contains(firstPart);
                    // Each comma-separated entry is rewritten for display, e.g.
                    // "1st$$$$$5000#@#@AB 123456" becomes "1st  -  Rs. 5000/-\n\nAB 123456". An
                    // entry holding a comma is split in two. An empty list leaves no entry.
                    savedPrizeList = savedPrizeList.replace("[", "");
                    savedPrizeList = savedPrizeList.replace("]", "");
                    savedPrizeList = savedPrizeList.replace("$$$$$", "  -  Rs. ");
                    savedPrizeList = savedPrizeList.replace("#@#@", "/-\n\n");

                    List<String> prizeItems = new ArrayList<String>(Arrays.asList(savedPrizeList.split(",")));
                    prizeItems.remove("");
                    // ComparePrize reads these rows only through getCount and getItem.
                    ArrayAdapter<String> prizeListAdapter = new ArrayAdapter<String>(context, R.layout.z_auto_cmpt, R.id.txtAutoFill, prizeItems);

                    if (prizeListAdapter.getCount() != 0) {
                        // Returns at once with matches still empty, and results arrive through
                        // onPostExecute. Only the first matching draw that has entries is checked.
                        new ComparePrize(context, prizeListAdapter, this.drawNumber, isCompareDataDisplay, txtCount, txtAmount, txtLotteryName, txtTicketNumber, txtDrawNumber, txtCompareData, drawLabel).execute();
                        return matches;
                    } else {
                        // An empty list for this draw only shows a toast; the loop goes on to any
                        // later entry with the same draw number.
                        Toast.makeText(context, "No Prize Number Added", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Still null only when no stored entry had this draw number.
            if (savedPrizeList == null) {
                Toast.makeText(context, "Invalid Draw Number", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return matches;
    }

    public class ComparePrize extends AsyncTask<Void, Void, Void> {
        public final boolean isCompareDataDisplay;
        public final TextView txtCount;
        public final TextView txtAmount;
        public final String drawLabel;
        public final TextView txtCompareData;
        public final ProgressDialog mProgressDialog;
        public String prizeLabel;
        public final ArrayAdapter<String> prizeListAdapter;

        public ComparePrize(Context contxt, ArrayAdapter<String> prizeListAdapter, String drawNumber, boolean isCompareDataDisplay, TextView txtCount, TextView txtAmount, TextView txtLotteryName, TextView txtTicketNumber, TextView txtDrawNumber,
                            TextView txtCompareData, String drawLabel) {
            // This assigns the outer CheckSinglePrize.context, so the getContext calls below
            // return this context.
            context = contxt;
            this.prizeListAdapter = prizeListAdapter;
            this.isCompareDataDisplay = isCompareDataDisplay;
            this.txtCount = txtCount;
            this.txtAmount = txtAmount;
            this.txtCompareData = txtCompareData;
            this.drawLabel = drawLabel;
            // The dialog is shown at construction, on the calling thread and before execute. It
            // cannot be cancelled and is closed in onPostExecute.
            mProgressDialog = new ProgressDialog(getContext(CheckSinglePrize.this));
            mProgressDialog.setMessage("Checking Prize List\nPlease Wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... params) {

            int reqValueIndex;
            for (reqValueIndex = 0; reqValueIndex < prizeListAdapter.getCount(); reqValueIndex++) {

                String eachRow = prizeListAdapter.getItem(reqValueIndex);
                // Each row must hold the "/-\n\n" separator that showPizeDetails inserted: piece 0
                // is the label, such as "1st  -  Rs. 5000", and piece 1 is the winning numbers.
                String winningNumbers = eachRow.split("/-\n\n")[1].trim();
                prizeLabel = eachRow.split("/-\n\n")[0].trim();

                // Normalises the numbers: "(" becomes "_", runs of spaces collapse, line breaks
                // become spaces, and each "_...)" group shrinks to "_". For example, "AB 123456
                // (KL) CD 654321 (TV)" becomes "AB 123456 _ CD 654321 _".
                winningNumbers = winningNumbers.replace('(', '_').trim().replaceAll(" +", " ").trim().replaceAll("\n", " ").replaceAll("_.*?\\)", "_");
                List<String> segments = null;
                // For that example, segments is ["AB 123456 ", " CD 654321 "] because split drops
                // the trailing empty piece, and winningNumbers keeps "AB 123456". A single
                // bracketed group leaves one segment, so the letter-count branches decide instead.
                if (winningNumbers.contains("_")) {
                    segments = new ArrayList<String>(Arrays.asList(winningNumbers.split("_")));
                    winningNumbers = winningNumbers.split("_")[0].trim();
                }

                // Letters are counted in winningNumbers only. Exactly 2 means one entry such as
                // "AB 123456"; more than 2 means a longer prefix or several entries; fewer means
                // bare numbers.
                int count = 0;
                for (int i = 0; i < winningNumbers.length(); i++) {
                    if (Character.isLetter(winningNumbers.charAt(i))) {
                        count = count + 1;
                    }
                }

                if (segments != null && segments.size() > 1) {

                    // Each segment is one entry, and both of its tokens must equal firstPart and
                    // secondPart exactly.
                    for (int s = 0; s < segments.size(); s++) {
                        String[] tokens = segments.get(s).trim().split(" ");
                        if (getFirstPart(CheckSinglePrize.this).equals(tokens[0]) && getSecondPart(CheckSinglePrize.this).equals(tokens[1])) {
                            matches.add(prizeLabel + "/-");
                        }
                    }

                } else if (count == 2) {

                    String[] tokens = winningNumbers.split(" ");
                    if (getFirstPart(CheckSinglePrize.this).equals(tokens[0]) && getSecondPart(CheckSinglePrize.this).equals(tokens[1])) {
                        matches.add(prizeLabel + "/-");
                    }

                } else if (count > 2) {
                    String[] tokens = winningNumbers.split(" ");
                    // The first part only has to occur somewhere in the text, as "AB" does in "ABC
                    // 123456", while the second part must equal token 1, the first entry's number.
                    if (winningNumbers.contains(getFirstPart(CheckSinglePrize.this)) && getSecondPart(CheckSinglePrize.this).equals(tokens[1])) {
                        matches.add(prizeLabel + "/-");
                    }

                } else {

                    // Bare numbers are checked only when firstPart occurred in the raw prize list.
                    if (isPrizeMatched(CheckSinglePrize.this)) {

                        List<String> singlePrizeListArray = new ArrayList<String>(Arrays.asList(winningNumbers.trim().split(" ")));

                        for (int k = 0; k < singlePrizeListArray.size(); k++) {
                            // compare the trailing digits of the second part with the prize entry
                            String subString = null;
                            try {
                                // Example: with secondPart "123456" and entry "3456", the start is
                                // 6 - 4 = 2, the substring is "3456", and it matches.
                                subString = getSecondPart(CheckSinglePrize.this).substring(getSecondPart(CheckSinglePrize.this).trim().length() - singlePrizeListArray.get(k).trim().length());
                            } catch (Exception ex) {
                                // entry longer than the second part: no match
                            }

                            if (subString != null && (singlePrizeListArray.get(k)).trim().equals(subString.trim())) {
                                // The label is added once for each matching number, so it can
                                // repeat.
                                matches.add(prizeLabel + "/-");
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            mProgressDialog.dismiss();
            // True only when no prize matched, since an empty ArrayList prints as [].
            if (matches.toString().equals("[]")) {

                if (isCompareDataDisplay) {
                    txtCount.setText("0");
                    Toast.makeText(getContext(CheckSinglePrize.this), "No Prize Found", Toast.LENGTH_SHORT).show();
                } else {
                    AmrMethods.showResultDialog(getContext(CheckSinglePrize.this), drawLabel + "\n" + getFirstPart(CheckSinglePrize.this) + "-" + getSecondPart(CheckSinglePrize.this), "No Prize Found");
                }
            } else {

                ArrayList<Double> prizeCountArray = new ArrayList<Double>();

                String finalTicketMatchList = "";
                for (int pos = 0; pos < matches.size(); pos++) {

                    // A newline follows every match when there are several, and none when there is
                    // one.
                    finalTicketMatchList += matches.get(pos) + (matches.size() > 1 ? "\n" : "");
                    // The amount is the text between "Rs." and "/-": "1st  -  Rs. 5000/-" gives
                    // 5000.0. A non-numeric amount throws NumberFormatException.
                    prizeCountArray.add(Double.parseDouble(matches.get(pos).split("Rs.")[1].trim().split("/-")[0].trim()));
                }

                if (isCompareDataDisplay) {
                    // When several matches tie, indexOf picks the first one with the largest
                    // amount.
                    int maxPos = prizeCountArray.indexOf(Collections.max(prizeCountArray));
                    String fullPrize = matches.get(maxPos).trim();
                    // Splitting "1st  -  Rs. 5000/-" on " - " leaves "1st " with a trailing space,
                    // which getPrizeValue trims before comparing.
                    fullPrize = fullPrize.split(" - ")[0];

                    // The count becomes the double's text, such as "5000.0", and is parsed back
                    // just below.
                    txtCount.setText("" + Collections.max(prizeCountArray));
                    // look up the prize percentage of this lottery

                    // The label is "lottery name (draw)"; the lottery name is the part before " (".
                    double prizePercentage = getPrizeValue(getContext(CheckSinglePrize.this), drawLabel.split(" \\(")[0].trim(), fullPrize);

                    // For example, 5000.0 with a value of 12 gives 5000.0 * 12 / 100 = 600.0. A
                    // prize not found gives 0.
                    double reqdPrizeValue = Double.parseDouble(txtCount.getText().toString()) * prizePercentage / 100;

                    txtAmount.setText(AmrMethods.showFullAmount(reqdPrizeValue));
                    // Appends rather than replaces, so repeated checks build up a running list in
                    // txtCompareData.
                    txtCompareData.setText(txtCompareData.getText().toString() + "\n" + drawLabel + " " + getFirstPart(CheckSinglePrize.this) + "-" + getSecondPart(CheckSinglePrize.this));
                } else {
                    // Without compare display, every matched label goes into one dialog.
                    AmrMethods.showResultDialog(getContext(CheckSinglePrize.this), drawLabel + "\n" + getFirstPart(CheckSinglePrize.this) + "-" + getSecondPart(CheckSinglePrize.this), finalTicketMatchList);
                }
            }
        }

    }

    public static double getPrizeValue(Context context, String lotteryName, String reqdPrize) {

        double reqdPrizeValue = 0;
        final LoggerDbManager loggerDbManager = new LoggerDbManager();
        String savedLotteries = loggerDbManager.getSavedLotteryName(context);
        // A null value or HTML content shows a toast and yields 0; the no_data marker yields 0
        // without a toast.
        if (savedLotteries == null) {
            Toast.makeText(context, "Pleae Update Lottery Names", Toast.LENGTH_SHORT).show();
            return 0;
        } else if (savedLotteries.contains("<html>")) {
            Toast.makeText(context, "Pleae Update Lottery Names", Toast.LENGTH_SHORT).show();
            return 0;
        } else if (savedLotteries.equals("no_data")) {
            return 0;
        } else {
            try {
                JSONArray allLotteriesArray = new JSONArray(savedLotteries);
                String reqdOptions = "";
                for (int i = 0; i < allLotteriesArray.length(); i++) {
                    JSONObject lotteryObject = allLotteriesArray.getJSONObject(i);
                    // There is no break here, so if several lotteries share a name, the last one's
                    // structure wins.
                    if (lotteryObject.getString("name").trim().equals(lotteryName.trim())) {
                        reqdOptions = lotteryObject.getString("lottery_structure").trim();
                    }
                }
                reqdOptions = reqdOptions.replace("[", "");
                reqdOptions = reqdOptions.replace("]", "");
                // Options are comma-separated "@@@" entries. The first option whose field 0 equals
                // reqdPrize gives its parsed field 2.
                List<String> optionsArrayList = new ArrayList<String>(Arrays.asList(reqdOptions.split(",")));
                for (int j = 0; j < optionsArrayList.size(); j++) {
                    if (optionsArrayList.get(j).trim().split("@@@")[0].trim().equals(reqdPrize.trim())) {
                        reqdPrizeValue = Double.parseDouble(optionsArrayList.get(j).trim().split("@@@")[2].trim());
                        break;
                    }
                }

                // Stays 0 when either the lottery or the prize is not found.
                return reqdPrizeValue;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached only after a JSONException.
        return 0;
    }

    public static double findPrizeValue(Context context, String lotteryName, String reqdPrize) {
        // The same lookup as getPrizeValue under another name.
        return getPrizeValue(context, lotteryName, reqdPrize);
    }

    public static boolean hasDrawForToday(Context context) {

        boolean hasDrawDate = false;
        JSONArray allPrizeListArray;
        try {
            allPrizeListArray = new DbManager(context).getAllPrizeLists();
            for (int h = 0; h < allPrizeListArray.length(); h++) {
                JSONObject jsonPrizeObject = allPrizeListArray.getJSONObject(h);
                // Only entries that have a draw_date are compared, as trimmed text, with
                // AmrMethods.getCurrentDate(). The first hit stops the scan.
                if (jsonPrizeObject.has("draw_date") && (jsonPrizeObject.getString("draw_date").trim().equals(AmrMethods.getCurrentDate()))) {
                    hasDrawDate = true;
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception ends the scan before a match is found, so the result stays false.
            e.printStackTrace();
        }

        return hasDrawDate;
    }

    /**
     * @return the context
     */
    public static Context getContext(CheckSinglePrize checkSinglePrize) {
        // ComparePrize reaches the outer instance through these static accessors; the context
        // returned is the one its constructor assigned last.
        return checkSinglePrize.context;
    }

    /**
     * @return the firstPart
     */
    public static String getFirstPart(CheckSinglePrize checkSinglePrize) {
        return checkSinglePrize.firstPart;
    }

    /**
     * @return the secondPart
     */
    public static String getSecondPart(CheckSinglePrize checkSinglePrize) {
        return checkSinglePrize.secondPart;
    }

    /**
     * @return the matches
     */
    public static ArrayList getMatches(CheckSinglePrize checkSinglePrize) {
        return checkSinglePrize.matches;
    }

    /**
     * @return the prizeMatched
     */
    public static boolean isPrizeMatched(CheckSinglePrize checkSinglePrize) {
        return checkSinglePrize.prizeMatched;
    }

    /**
     * @param context the context to set
     */
    public static Context setContext(CheckSinglePrize checkSinglePrize, Context context) {
        checkSinglePrize.context = context;
        return context;
    }
}
