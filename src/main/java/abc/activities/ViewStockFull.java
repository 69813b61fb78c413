/*
 * Lists every stock item of one draw, picked from ViewStock's details click, and lets each item be
 * deleted on its own. onCreate puts the DRAW_NUMBER, LOTTERY_DATE and LOTTERY_NAME extras into the
 * header views, then starts LoadStockFullTask. The task queries DbManager for that draw in the
 * background and binds one row per item. A confirmed delete removes the item by id and starts a
 * fresh task to reload the list.
 */
package abc.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logger.util.AmrMethods;

import offline.db.manage.DbManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewStockFull extends MasterActivity {

    public ListView stockList;
    public TextView lotteryNameView, drawNumberView, dateView;
    /**
     * Set from the intent before the first task starts; each task reads it in doInBackground.
     */
    public String drawNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Purchase Report");
        setContentView(R.layout.reports_purchase_full);

        stockList  = findViewById(R.id.listStockSales);
        lotteryNameView  = findViewById(R.id.txtLotteryName);
        drawNumberView  = findViewById(R.id.txtDrawNumber);
        dateView  = findViewById(R.id.txtLotteryDat);

        Intent intent = getIntent();

        drawNumber  = intent.getStringExtra("DRAW_NUMBER");
        drawNumberView.setText(drawNumber);

        dateView.setText(intent.getStringExtra("LOTTERY_DATE"));
        lotteryNameView.setText(intent.getStringExtra("LOTTERY_NAME"));
        new LoadStockFullTask().execute();
    }


    public class LoadStockFullTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;
        public String[] fromKeys;
        public List<HashMap<String, String>> rows;
        public int[] toIds;

        public LoadStockFullTask() {}

        @Override
        public Void doInBackground(Void... voids) {

            DbManager dbManager = new DbManager(context);
            try {
                // Queries by draw number only, unlike ViewStock's date-range call.
                JSONArray jsonStock = dbManager.getAllStock(drawNumber);

                // Loop through the stock items of this draw
                for (int i = 0; i < jsonStock.length(); i++) {


                    // One row per item, with no grouping or summing, so two items of the draw give
                    // two rows.
                    HashMap<String, String> row = new HashMap<String, String>();

                    JSONObject stockItem = jsonStock.getJSONObject(i);

                    row.put("id", stockItem.getString("id"));
                    // Same line format as ViewStock's detail text: "10@@@20" with total 5 becomes
                    // "10-20 (5)".
                    row.put("txtNumberDetails", stockItem.getString("number_to_number").replace("@@@", "-").trim()
                                + " (" + stockItem.getString("total") + ")");
                    rows.add(row);

                }// end loop stock items


            } catch (JSONException e) {
                // Rows built before a failure are still shown.
                e.printStackTrace();
            }


            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Only the detail text is bound; each row's "id" is kept for deletion.
            fromKeys = new String[]{ "txtNumberDetails"};
            toIds = new int[]{ R.id.txtNumberDetails};
            rows = new ArrayList<>();

            // Display progress dialog
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Void v) {

            super.onPostExecute(v);
            // close progress dialog
            progressDialog.dismiss();


            SimpleAdapter stockAdapter = new SimpleAdapter(context, rows, R.layout.custom_purchase_report_full, fromKeys, toIds) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // Listeners are reattached on each call because list views can be recycled;
                    // the item is looked up by the captured position.
                    View view = super.getView(position, convertView, parent);
                    ImageView btnCustDelete = view.findViewById(R.id.imgDeleteStock);

                    // Delete Button
                    btnCustDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                HashMap<String, String> currentItem = (HashMap<String, String> ) stockList.getItemAtPosition(position);


                                // The id of this single item, so only this row is deleted.
                                String id  = currentItem.get("id");
                                String affectedNumbers = currentItem.get("txtNumberDetails");

                                View alertView =  AmrMethods.CustomDialog(context, affectedNumbers,
                                        "Do you want to delete this?", true);


                                alertView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Remove dialog

                                        AmrMethods.customDialog.dismiss();
                                        DbManager dbManager = new DbManager(context);
                                        // delete

                                        if(dbManager.deleteStockById(id)){
                                            new LoadStockFullTask().execute();
                                        }else{
                                            Toast.makeText(context, "Failed to Delete", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                });
                            } catch (Exception ex) {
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
