/*
 * Handles two actions on a settings screen: reloading the locally stored prize list from the
 * server, and sending user feedback to the server. Each action is an AsyncTask that shows a
 * non-cancellable progress dialog and makes one request through SendRequestServer in the
 * background. Its onPostExecute then picks a toast or a follow-up from the reply text. The prize
 * reload only starts while ManageButtonTimer.duration is zero, and after an accepted reply it
 * starts the ManageButtonTimer service. Feedback is sent only if the first stored agent record has
 * a non-empty district.
 */
package abc.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.util.HashMap;

import logger.util.SendRequestServer;

import offline.db.manage.DbManager;
import offline.db.manage.LoggerDbManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsMain extends MasterActivity {
    public void onClickReloadPrizeList(View v) {
        // A reload runs only when the shared static duration is zero; any other value is shown to
        // the user as the number of minutes to wait.
        if (ManageButtonTimer.duration == 0) {
            new PrizeListUpdateTask().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Please try after " + ManageButtonTimer.duration + " minutes.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the reload in three steps: onPreExecute blocks the screen with a dialog, doInBackground
     * fetches the list and may replace the local table, and onPostExecute reads the same response
     * field to choose the outcome.
     */
    public class PrizeListUpdateTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;
        /**
         * Stays null if the request throws before returning, and onPostExecute reports that as the
         * server being down.
         */
        public String response = null;

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Updating Prize List. Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            new LoggerDbManager();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> data = new HashMap<>();

                DbManager dbManager = new DbManager(context);
                String last_prize_id = dbManager.getLastPrizeId();
                System.out.println(last_prize_id + " LAST ID");

                data.put("last_id", "0");

                SendRequestServer request = new SendRequestServer();
                response = request.requestSender("android_update_prize_list.php", data, context);

                // A reply counts as accepted when, after trimming, it is exactly "no_data", or
                // when it contains "prize_list" anywhere; every other reply leaves the database
                // untouched and is shown raw in onPostExecute.
                if (null != response && (response.trim().equals("no_data") || response.contains("prize_list"))) {
                    // For "no_data" the stored list is kept as it is.
                    if (!response.trim().equals("no_data")) {
                        // The reply is parsed before the old list is deleted, so a body that
                        // contains "prize_list" but is not a JSON array throws here and the old
                        // list stays. If the delete fails, the old list stays too.
                        JSONArray responseArr = new JSONArray(response);
                        if (dbManager.deletePrizeList()) {
                            SystemClock.sleep(50);
                            dbManager.insertPrizeList(responseArr);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            progressDialog.dismiss();
            // The outcome is chosen in order: a null reply means the server is down, the same
            // acceptance test as in doInBackground starts the timer service, and anything else is
            // shown as text. A reply that contains "prize_list" but failed to parse still takes
            // the service branch.
            if (null == response) {
                showServerDown(context);
            } else if (response.trim().equals("no_data") || response.contains("prize_list")) {
                context.startService(new Intent(context, ManageButtonTimer.class));
            } else {
                Toast.makeText(context, "Problem Found...\n" + response, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public EditText feedbackInput;

    /**
     * An empty or blank entry only sets an error on the field; nothing is sent.
     */
    public void onClickSendFeedBack(View v) {
        String feedback = feedbackInput.getText().toString().trim();
        if (feedback.isEmpty()) {
            feedbackInput.setError("Please Enter Your Feedback");
        } else {
            String phone = "";
            String agentname = "";
            String email = "";

            try {
                LoggerDbManager loggerDbManager = new LoggerDbManager();
                // Only the first element of the stored agent array is used, and its name, phone
                // and email are trimmed before sending.
                JSONArray singleAgentArr = new JSONArray(loggerDbManager.getAgentInfo(context));
                JSONObject singleAgentObj = singleAgentArr.getJSONObject(0);
                agentname = singleAgentObj.getString("user_name").trim();
                phone = singleAgentObj.getString("phone").trim();
                email = singleAgentObj.getString("email").trim();

                String district = singleAgentObj.getString("district").trim();
                // A district that is empty or the text "null" blocks sending: a toast is shown and
                // the method returns before any task starts.
                if (null == district || district.isEmpty() || district.equals("null")) {
                    Toast.makeText(context, "Sorry. You are not a registered/paid user.", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                // If reading the agent info throws, the district check is skipped and the task
                // below still runs with the empty default name, phone and email.
                e.printStackTrace();
            }

            System.out.println(agentname + "  " + phone + "  " + email + "  " + feedback);
            new FeedbackSendTask(agentname, phone, email, feedback).execute();
        }
    }

    /**
     * Unlike the prize task, this task shows its dialog in the constructor, so the dialog is up as
     * soon as the task is built on the calling thread, before execute is called.
     */
    public class FeedbackSendTask extends AsyncTask<Void, Void, Void> {
        public final ProgressDialog progressDialog;
        public final String agentName;
        public final String phone;
        public final String email;
        public final String feedback;
        public String response = null;

        public FeedbackSendTask(String agentName, String phone, String email, String feedback) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Sending Feedback. Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            this.agentName = agentName;
            this.phone = phone;
            this.email = email;
            this.feedback = feedback;
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                HashMap<String, String> data = new HashMap<>();

                data.put("agent_name", agentName);
                data.put("email", email);
                data.put("phone", phone);
                data.put("feedback", feedback);

                SendRequestServer request = new SendRequestServer();
                response = request.requestSender("android_insert_feedback.php", data, context);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            progressDialog.dismiss();
            if (null == response) {
                showServerDown(context);
            } else if (response.trim().isEmpty() || response.equals("insert_failed")) {
                Toast.makeText(context, "Failed to send your feedback. Please try again.", Toast.LENGTH_SHORT).show();
            } else if (response.equals("success")) {
                feedbackInput.setText("");
                Toast.makeText(context, "Thank you for your valuable feedback.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Problem Found...\n" + response, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_main);
        // The feedback handler reads this field, so it has to be bound here, after setContentView.
        feedbackInput = findViewById(R.id.edFeedBack);
    }

    public final void showServerDown(Context context) {
        Toast.makeText(context, "Server is down. Please try again later.", Toast.LENGTH_SHORT).show();
    }
}
