/*
 * Lets the user refresh the lottery name list from the server and store it on the device through
 * LoggerDbManager. A tap on the button builds an UpdateLotteryNames task: its constructor puts up
 * a progress dialog that cannot be cancelled, doInBackground makes the request, and onPostExecute
 * closes the dialog, sorts the reply and saves it or shows a toast. A long press shows the saved
 * name in a dialog. The task writes to the activity's dbManager and lotteryLabel fields, so each
 * task shares that state with the screen that built it.
 */
package activities.main;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.util.HashMap;

import logger.util.SendRequestServer;

import offline.db.manage.LoggerDbManager;

public class UpdateData extends Activity {
    public ActionBar actionBar;
    public Button updateButton;
    public LoggerDbManager dbManager;
    public AlertDialog dialog;
    public String lotteryLabel = "";


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // From here on, this thread's StrictMode policy permits every operation on the main
        // thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        actionBar = getActionBar();
        dbManager = new LoggerDbManager();
        // The theme must provide an action bar, because getActionBar's result is used here with no
        // null check.
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.update_tables);
        // The button is looked up after setContentView; its listeners are attached in onResume.
        updateButton = (Button) findViewById(R.id.btnUpdateLottery);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow behaves like the back key and also closes the activity.
            case android.R.id.home: {
                super.onBackPressed();
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each call replaces the listeners set the previous time.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new UpdateLotteryNames(UpdateData.this).execute();
            }
        });

        updateButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The message is whatever dbManager returns as the saved name. The dialog is kept
                // in the field, and each long press overwrites it.
                dialog = new AlertDialog.Builder(UpdateData.this)
                        .setMessage(dbManager.getSavedLotteryName(UpdateData.this))
                        .setPositiveButton("OK", null)
                        .show();
                // Returning true consumes the long press, so the release does not also tap and
                // start an update.
                return true;
            }
        });
    }

    /**
     * Starts the same task as a tap, but the progress dialog and toasts use the given context.
     * That context must be able to show a dialog.
     */
    public void updateLottery(Context context) {
        new UpdateLotteryNames(context).execute();
    }


    public final void showInsertFailure(Context context) {
        Toast.makeText(context,
                "Data Not Inserted To Phone, Please Try Again", Toast.LENGTH_SHORT)
                .show();
    }

    public final void showServerDown(Context context) {
        Toast.makeText(context,
                "Server is down. Please try again later.", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Inner class, so it can use the activity's dbManager, lotteryLabel and toast helpers.
     */
    public class UpdateLotteryNames extends AsyncTask<Void, Void, Void> {
        public String response = null;
        public final ProgressDialog progressDialog;
        public final Context context;

        /**
         * The dialog is shown here, when the task is built and not when execute runs. The task
         * must therefore be built on the UI thread.
         */
        public UpdateLotteryNames(Context context) {

            this.context = context;
            // Replaces the activity's dbManager and resets lotteryLabel each time a task is built.
            dbManager = new LoggerDbManager();
            lotteryLabel = "Lottery Names - ";

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onPreExecute() {
        }
        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> parameters = new HashMap<String, String>();
                // Sends an empty parameter map. Any exception is printed and leaves response null,
                // which onPostExecute reports as the server being down.
                response = new SendRequestServer().requestSender("android_update_get_lotteryName.php", parameters, context);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            progressDialog.dismiss();
            // The reply is checked in this order: null, then HTML, then exactly no_data, then
            // containing name. An HTML page that contains name is still treated as the server
            // being down.
            if (response == null) {
                showServerDown(context);
            } else {
                if (response.contains("<html>")) {
                    showServerDown(context);
                } else if(response.trim().equals("no_data")){
                    Toast.makeText(context, lotteryLabel+" No Data Found. Table is Empty", Toast.LENGTH_SHORT).show();
                    try {
                        // The no_data reply is still saved as it is, so a later long press would
                        // show that string.
                        dbManager.saveLotteryName(response, context);
                        Toast.makeText(context, " Updated", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showInsertFailure(context);
                    }
                }
                else if (response.contains("name")) {
                    try {
                        dbManager.saveLotteryName(response, context);
                        Toast.makeText(context, " Updated", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showInsertFailure(context);
                    }
                }
                else{
                    // Covers a reply that is neither HTML, no_data nor one containing name.
                    Toast.makeText(context, lotteryLabel+" [Some error found]", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
