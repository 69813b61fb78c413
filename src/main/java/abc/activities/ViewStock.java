/*
 * Shows a purchase report of stock entries grouped by draw number for a chosen period. The spinner
 * picks a period: each non-custom choice and each resume starts a LoadStockTask, while "Custom"
 * hides the list and shows two date buttons. showDatePicker fills those buttons, and
 * onClickSearchData then starts the search. The task turns the period into startDate and endDate
 * on the UI thread in onPreExecute, reads and groups DbManager rows in the background, and binds
 * them in onPostExecute. Each list row offers a prize report, a full detail screen for its draw
 * and deletion of the draw's stock.
 */
package abc.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import logger.util.AmrMethods;

import offline.db.manage.DbManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * selectedPeriod, startDate and endDate are shared by the spinner listener, the search click and
 * every LoadStockTask, which reads them from these fields instead of taking arguments.
 */
public class ViewStock extends MasterActivity {

    public ListView stockList;
    public String selectedPeriod;
    public Spinner periodSpinner;
    public LinearLayout customDateLayout;
    public Button startDateButton, endDateButton;

    /**
     * The labels are also matched as string literals in onResume and in the switch in
     * onPreExecute, so changing one label means changing those literals too.
     */
    public final String[] periodOptions = {"Last 30 Days", "This Month", "Last Month", "Custom",};

    /**
     * Also formats the dates written onto the date buttons, so custom and preset ranges reach
     * getAllStock in the same yyyy-MM-dd form. It is used only on the UI thread (onDateSet and
     * onPreExecute), which matters because SimpleDateFormat is not thread-safe.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Empty until a task's onPreExecute fills both bounds from selectedPeriod.
     */
    public String startDate = "";
    public String endDate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Purchase Report");
        setContentView(R.layout.reports_purchase);

        periodSpinner   = findViewById(R.id.spinner);
        customDateLayout = findViewById(R.id.linearCustom);
        stockList       = findViewById(R.id.listStockSales);
        startDateButton = findViewById(R.id.btnStart);
        endDateButton   = findViewById(R.id.btnEnd);


        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                context,
                R.layout.z_auto_cmpt_orange,
                R.id.txtAutoFill,
                periodOptions
        );

        periodSpinner.setAdapter(spinnerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read before the first load below so onPreExecute has a period to switch on.
        selectedPeriod = periodSpinner.getSelectedItem().toString();
        // The listener is replaced on every resume. A new selection either loads at once or
        // switches to custom date entry.
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPeriod = periodSpinner.getSelectedItem().toString();
                // Custom clears the shown list instead of loading, because no dates may be chosen
                // yet; the load then waits for onClickSearchData.
                if(selectedPeriod.equals("Custom")){
                    stockList.setAdapter(null);
                    customDateLayout.setVisibility(View.VISIBLE);
                }else{
                    new LoadStockTask().execute();
                    customDateLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });


        // Runs on every resume, so the list is reloaded for the current period whenever the screen
        // comes back to the front.
        new LoadStockTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Both date buttons go to the same picker; the clicked view is the Button whose text receives
     * the chosen date.
     */
    public void onClickEndDate(View view){
        showDatePicker((Button) view);
    }

    public void onClickStartDate(View view){
        showDatePicker((Button) view);
    }

    /**
     * The picker opens on today's date. The chosen date is written as the button's text, and
     * onPreExecute later reads that text back as a range bound.
     */
    public final void showDatePicker(final Button button){
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based like Calendar.MONTH, so month is stored without
                // adjustment; picking March gives 2, which Calendar also reads as March and
                // formats as 03.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, day);
                Date dt = calendar.getTime();
                button.setText(dateFormat.format(dt.getTime()));
            }
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerDialog.show();

    }

    /**
     * Only checks that both buttons have text. onPreExecute reads the same texts as the range, and
     * the start is never compared with the end.
     */
    public void onClickSearchData(View view) {
        String start =  startDateButton.getText().toString().trim();
        String end =  endDateButton.getText().toString().trim();
        if(start.equals("") || end.equals("")){
            Toast.makeText(context, "Select dates to search", Toast.LENGTH_SHORT).show();
        }else{
            new LoadStockTask().execute();
        }
    }


    /**
     * An AsyncTask instance runs only once, so every reload, including after a delete, creates a
     * new LoadStockTask.
     */
    public class LoadStockTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;
        public String[] fromKeys;
        /**
         * Created in onPreExecute, filled in doInBackground and bound in onPostExecute; each map
         * is one draw.
         */
        public List<HashMap<String, String>> rows;
        public int[] toIds;

        public LoadStockTask() {
        }

        @Override
        public Void doInBackground(Void... voids) {

            DbManager dbManager = new DbManager(context);
            try {
                // startDate and endDate were set by onPreExecute on the UI thread before this
                // runs.
                JSONArray jsonStock = dbManager.getAllStock(startDate, endDate);

                List<String> drawNumbers = new ArrayList<>();

                //Save all draw numbers into an arrayList
                for (int i = 0; i < jsonStock.length(); i++) {
                    String draw_num = jsonStock.getJSONObject(i).getString("draw_number");
                    drawNumbers.add(draw_num);
                }

                //Remove duplicates
                ArrayList<String> distinctDrawNumbers = new ArrayList<>(new LinkedHashSet<>(drawNumbers));

                // Loop through distinct draw numbers and extract relevant data
                for (int i = 0; i < distinctDrawNumbers.size(); i++) {

                    // Each distinct draw rescans the whole array. Each matching item overwrites
                    // the identity keys, so id and created_time end up from the last matching
                    // item, while total and numberDetails accumulate across all of them.
                    HashMap<String, String> row = new HashMap<String, String>();
                    String numberDetails = "";
                    int total = 0;
                    for (int j = 0; j < jsonStock.length(); j++) {
                        JSONObject stockItem = jsonStock.getJSONObject(j);

                        if (distinctDrawNumbers.get(i).equals(stockItem.getString("draw_number"))) {
                            row.put("created_time",  stockItem.getString("created_time"));
                            row.put("id",  stockItem.getString("id"));
                            row.put("txtCustLottName", stockItem.getString("lottery_name"));
                            row.put("txtCustDrawNum", stockItem.getString("draw_number"));
                            row.put("txtCustDate", AmrMethods.dateConverter(stockItem.getString("draw_date")));
                            // Running sum over the draw's items; totals "5" then "3" leave
                            // txtCustTotal at "8".
                            total = total + Integer.parseInt(stockItem.getString("total"));
                            row.put("txtCustTotal", total + "");
                            // Each item adds a line "from-to (total)", with "@@@" replaced by "-",
                            // so "10@@@20" with total 5 adds "10-20 (5)". The trim on the next
                            // line removes the leading newline.
                            numberDetails = numberDetails + "\n" +
                                    stockItem.getString("number_to_number").replace("@@@", "-").trim()
                                    + " (" + stockItem.getString("total") + ")";
                            row.put("txtNumberDetails", numberDetails.trim());

                        }

                    } // loop through sub numbers
                    rows.add(row);
                }// loop through the distinct draws


            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Keys and ids pair by index. The row's "id" and "created_time" are not bound to
            // views; they are kept for the delete dialog.
            fromKeys = new String[]{"txtCustLottName", "txtCustDrawNum", "txtCustDate", "txtCustTotal",  "txtNumberDetails"};
            toIds = new int[]{R.id.txtCustLottName, R.id.txtCustDrawNum, R.id.txtCustDate, R.id.txtCustTotal,  R.id.txtNumberDetails};
            rows = new ArrayList<>();

            // Display progress dialog
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.show();

            //PERIOD  starts
            final Calendar calendar = Calendar.getInstance();
            // There is no default branch, so a label not listed here keeps the previous range.
            switch (selectedPeriod) {
                case "Custom":
                    // Custom uses the button texts as they are; onClickSearchData has checked they
                    // are non-empty.
                    startDate = startDateButton.getText().toString().trim();
                    endDate =  endDateButton.getText().toString().trim();
                    break;
                case "Last 30 Days":

                    calendar.setTime(new Date());
                    // From 30 days before now through today; Calendar.add rolls across month and
                    // year boundaries.
                    calendar.add(Calendar.DATE, -30);
                    System.out.println(dateFormat.format(calendar.getTime()));
                    startDate = dateFormat.format(calendar.getTime());

                    calendar.setTime(new Date());
                    System.out.println(dateFormat.format(calendar.getTime()));
                    endDate = dateFormat.format(calendar.getTime());

                    break;
                case "This Month":

                    calendar.setTime(new Date());
                    // First to last day of the current month; getActualMaximum gives that month's
                    // real length, 28 to 31.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    System.out.println(dateFormat.format(calendar.getTime()));
                    startDate = dateFormat.format(calendar.getTime());

                    calendar.setTime(new Date());
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    System.out.println(dateFormat.format(calendar.getTime()));
                    endDate = dateFormat.format(calendar.getTime());

                    break;
                case "Last Month":

                    calendar.setTime(new Date());
                    // Stepping back a month first makes getActualMinimum and getActualMaximum
                    // refer to the previous month. Calendar.add clamps the day, so on the 31st a
                    // step into a 30-day month lands on the 30th, still inside that month.
                    calendar.add(Calendar.MONTH, -1);
                    calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    System.out.println(dateFormat.format(calendar.getTime()));
                    startDate = dateFormat.format(calendar.getTime());

                    // The end date reuses the same calendar without resetting it to now, so it
                    // stays in the previous month.
                    calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    System.out.println(dateFormat.format(calendar.getTime()));
                    endDate = dateFormat.format(calendar.getTime());

                    break;
            }
            //PERIOD ends

        }

        @Override
        public void onPostExecute(Void v) {

            super.onPostExecute(v);
            // close progress dialog
            progressDialog.dismiss();


            // getView is overridden so that each row's prize, details and delete controls get
            // click listeners.
            SimpleAdapter stockAdapter = new SimpleAdapter(context, rows, R.layout.custom_purchase_report, fromKeys, toIds) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // The listeners are set again on every call because list views can be recycled
                    // for other positions. Each handler looks up its row with getItemAtPosition
                    // using the captured position.
                    View view = super.getView(position, convertView, parent);
                    ImageView btnCustDelete = view.findViewById(R.id.imgDeleteStock);
                    TextView txtNumberDetails = view.findViewById(R.id.txtNumberDetails);
                    TextView viewPrize  = view.findViewById(R.id.txtCustomViewPrize);


                    // View prize report
                    viewPrize.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> currentItem = (HashMap<String, String> ) stockList.getItemAtPosition(position);
                            String drawNumber = currentItem.get("txtCustDrawNum");
                            // PrizeReportMain receives only the draw number.
                            Intent intent = new Intent(context, PrizeReportMain.class);
                            intent.putExtra("DRAW_NUMBER", drawNumber);
                            startActivity(intent);
                        }
                    });

                    //  View details
                    txtNumberDetails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            HashMap<String, String> currentItem = (HashMap<String, String> ) stockList.getItemAtPosition(position);

                            String drawNumber = currentItem.get("txtCustDrawNum");
                            String lotteryName = currentItem.get("txtCustLottName");
                            String lotteryDate  = currentItem.get("txtCustDate");

                            // ViewStockFull reads these three extras: the draw number for its
                            // query, and the name and date for its header.
                            Intent intent = new Intent(context, ViewStockFull.class);
                            intent.putExtra("DRAW_NUMBER", drawNumber);
                            intent.putExtra("LOTTERY_NAME", lotteryName);
                            intent.putExtra("LOTTERY_DATE", lotteryDate);
                            startActivity(intent);
                        }
                    });

                    // Delete Button
                    btnCustDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                HashMap<String, String> currentItem = (HashMap<String, String> ) stockList.getItemAtPosition(position);


                              String id  = currentItem.get("id");
                              String drawNumber = currentItem.get("txtCustDrawNum");
                              String timeInfo =  currentItem.get("created_time");

                              // The dialog shows the draw number and the created_time of the
                              // draw's last matching item.
                              View alertView =  AmrMethods.CustomDialog(context, drawNumber +
                                      "\nCreated on " + timeInfo,
                                      "Do you want to delete ?", true);


                                // The confirm click dismisses the shared AmrMethods.customDialog,
                                // then deletes every stock entry of the draw.
                                alertView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Remove dialog

                                        AmrMethods.customDialog.dismiss();
                                        DbManager dbManager = new DbManager(context);
                                        // delete

                                         if(dbManager.deleteStockByDraw(drawNumber)){
                                             // Reloads using the current selectedPeriod, so the
                                             // deleted draw disappears from the list.
                                             new LoadStockTask().execute();
                                         }else{
                                             Toast.makeText(context, "Failed to Delete", Toast.LENGTH_LONG).show();
                                         }
                                    }

                                });
                            } catch (Exception ex) {
                                // Failures while building the dialog are only logged; the list is
                                // left unchanged.
                                ex.printStackTrace();
                            }

                        }
                    });


                    return view;
                }
            };

            stockList.setAdapter(stockAdapter);
        }
    }

}
