/*
 * Lists locally stored lottery draws for a chosen period and opens a draw's full prize view when a
 * row is tapped. A spinner offers four periods. For the three fixed ones, LotteryLoadTask computes
 * start and end dates itself; Custom waits for two dates picked through date dialogs and the
 * search button. Each task run turns the period into yyyy-MM-dd bounds on the UI thread, reads
 * matching rows from DbManager in the background and binds them to the list with a SimpleAdapter.
 * The fields selectedPeriod, startDate and endDate are shared between the listeners and every task
 * run.
 */
package abc.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import java.util.List;
import java.util.Locale;

import logger.util.AmrMethods;

import offline.db.manage.DbManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllLotteries extends MasterActivity {
    public final String[] periodOptions = {"Last 30 Days", "This Month", "Last Month", "Custom"};
    public ListView resultsList;
    public Spinner periodSpinner;
    public LinearLayout customDateLayout;
    public Button startDateButton, endDateButton;
    /**
     * Starts as "This Month" even though the spinner's first option is "Last 30 Days". onResume
     * overwrites it with the spinner's selection.
     */
    public String selectedPeriod = "This Month";
    /**
     * Both the date picker output and the computed period bounds use this pattern, so custom and
     * fixed ranges reach DbManager in one format.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public String startDate = "";
    public String endDate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Lottery Results");
        setContentView(R.layout.view_all_lotteries);

        periodSpinner = findViewById(R.id.spinner);
        customDateLayout = findViewById(R.id.linearCustom);
        resultsList = findViewById(R.id.listStockSales);
        startDateButton = findViewById(R.id.btnStart);
        endDateButton = findViewById(R.id.btnEnd);

        ArrayAdapter<String> periodAdapter = new ArrayAdapter<>(
                context, R.layout.z_auto_cmpt_orange, R.id.txtAutoFill, periodOptions);
        periodSpinner.setAdapter(periodAdapter);

        // executeOnExecutor runs onPreExecute at once on this thread, before onResume. This first
        // load therefore uses the initial "This Month" value.
        new LotteryLoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listeners are set up here, so each resume sets them again, replacing the previous
        // ones.
        selectedPeriod = periodSpinner.getSelectedItem().toString();

        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                selectedPeriod = periodSpinner.getSelectedItem().toString();
                // Choosing Custom clears the list and only shows the date row. Loading waits for
                // onClickSearchData.
                if (selectedPeriod.equals("Custom")) {
                    resultsList.setAdapter(null);
                    customDateLayout.setVisibility(View.VISIBLE);
                } else {
                    new LotteryLoadTask().execute();
                    customDateLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The draw number comes from the tapped row's own TextView, the one filled from
                // the "txtDrawNumber" key, and is passed on as the DRAW_NUMBER extra.
                TextView txtDrawNumber = view.findViewById(R.id.txtDrawNumber);
                String draw_number = txtDrawNumber.getText().toString().trim();
                Toast.makeText(getBaseContext(), draw_number, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, CheckPrizeFull.class);
                intent.putExtra("DRAW_NUMBER", draw_number);
                startActivity(intent);
            }
        });
    }

    public final void showDatePicker(final Button button) {
        // The calendar starts at today, so the dialog always opens on the current date rather than
        // on the button's earlier choice.
        final Calendar calendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so they are set without
                // adjustment.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date date = calendar.getTime();

                // The button text is itself the stored choice: LotteryLoadTask reads it back as
                // the custom range bound.
                button.setText(dateFormat.format(date.getTime()));
            }
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public void onClickStartDate(View v) {
        showDatePicker((Button) v);
    }

    public void onClickEndDate(View v) {
        showDatePicker((Button) v);
    }

    public void onClickSearchData(View v) {
        String start = startDateButton.getText().toString().trim();
        String end = endDateButton.getText().toString().trim();

        // Both buttons must hold text before searching; the dates are not checked for order.
        if (start.equals("") || end.equals("")) {
            Toast.makeText(context, "Select dates to search", Toast.LENGTH_SHORT).show();
        } else {
            new LotteryLoadTask().execute();
        }
    }

    public class LotteryLoadTask extends AsyncTask<Void, Void, Void> {
        public String[] fromKeys;
        public int[] toIds;
        public List<HashMap<String, String>> rows;
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Each key in fromKeys fills the view at the same index in toIds. The "id" value put
            // in each row is not bound to any view.
            fromKeys = new String[]{"txtLotteryName", "txtDate", "txtDrawNumber"};
            toIds = new int[]{R.id.txtLotteryName, R.id.txtDate, R.id.txtDrawNumber};
            rows = new ArrayList<HashMap<String, String>>();
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.show();

            Calendar calendar = Calendar.getInstance();
            // Only the four spinner labels are handled. Any other value leaves startDate and
            // endDate unchanged from the last run.
            if (selectedPeriod.equals("Custom")) {
                startDate = startDateButton.getText().toString().trim();
                endDate = endDateButton.getText().toString().trim();

            } else if (selectedPeriod.equals("This Month")) {
                calendar.setTime(new Date());
                // Example: on the 17th of a month, the start is the 1st of that month and the end
                // is today, the 17th.
                calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
                System.out.println(dateFormat.format(calendar.getTime()));
                startDate = dateFormat.format(calendar.getTime());

                calendar.setTime(new Date());
                System.out.println(dateFormat.format(calendar.getTime()));
                endDate = dateFormat.format(calendar.getTime());

            } else if (selectedPeriod.equals("Last Month")) {
                calendar.setTime(new Date());
                // Going back one month clamps the day when the earlier month is shorter, for
                // example the 31st becomes the 30th. The day is then set to 1 for the start and to
                // that month's actual maximum for the end, such as 28 or 29 for February.
                calendar.add(Calendar.MONTH, -1);
                calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
                System.out.println(dateFormat.format(calendar.getTime()));
                startDate = dateFormat.format(calendar.getTime());

                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                System.out.println(dateFormat.format(calendar.getTime()));
                endDate = dateFormat.format(calendar.getTime());

            } else if (selectedPeriod.equals("Last 30 Days")) {
                calendar.setTime(new Date());
                // Thirty days are subtracted across the month boundary. Example: the 17th, after a
                // 31-day month, gives the 18th of the previous month as the start, and today is
                // the end.
                calendar.add(Calendar.DATE, -30);
                System.out.println(dateFormat.format(calendar.getTime()));
                startDate = dateFormat.format(calendar.getTime());

                calendar.setTime(new Date());
                System.out.println(dateFormat.format(calendar.getTime()));
                endDate = dateFormat.format(calendar.getTime());
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                DbManager dbManager = new DbManager(context);
                JSONArray allPrize = dbManager.getAllPrize(startDate, endDate);

                HashMap<String, String> map;
                for (int i = 0; i < allPrize.length(); i++) {
                    map = new HashMap<String, String>();
                    JSONObject json = allPrize.getJSONObject(i);

                    map.put("id", json.getString("id"));
                    map.put("txtLotteryName", json.getString("lottery_name"));
                    map.put("txtDate", AmrMethods.dateConverter(json.getString("draw_date")));
                    map.put("txtDrawNumber", json.getString("draw_number"));
                    rows.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();

            // The adapter is rebuilt from this run's rows, replacing whatever list an earlier run
            // had set.
            SimpleAdapter adapter = new SimpleAdapter(context, rows, R.layout.custom_list_lotteries, fromKeys, toIds);
            resultsList.setAdapter(adapter);
        }
    }
}
