/*
 * Runs in three steps. onPreExecute shows a non-cancellable progress dialog, doInBackground posts
 * the seven shop fields with the device id, and onPostExecute sorts the reply. A null reply means
 * no connection, an HTML or empty one a server failure, and "insert_failed" a refused update. A
 * reply containing user_name is parsed as a JSON array whose first object holds expire_date. The
 * context must be able to show dialogs and start activities.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import logger.payments.BuyDays;
import logger.payments.BuyDaysPayment;
import logger.util.AmrMethods;
import logger.util.SendRequestServer;

import offline.db.manage.LoggerDbManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the shop details from BuyDays to the server, saves the agent record it returns and opens
 * BuyDaysPayment. BuyDays.expireDate is left as the date the bought months are added to: the
 * current expiry, or the server's today when that has passed.
 */
public class BuyDaysSubmitTask extends AsyncTask<Void, Void, Void> {

    public final Context context;
    public final String update;
    public final String agencyName, owner, phone, email, address, district;
    /**
     * Null until doInBackground sets it, and stays null when the request fails or throws.
     */
    public String response = null;
    public ProgressDialog progressDialog = null;

    public BuyDaysSubmitTask(Context context, String update, String agencyName, String owner,
                             String phone, String email, String address, String district) {
        this.context = context;
        this.update = update;
        this.agencyName = agencyName;
        this.owner = owner;
        this.phone = phone;
        this.email = email;
        this.address = address;
        this.district = district;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Updating Information...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            // The keys are the field names the server reads. A null value is sent by requestSender
            // as an empty field.
            HashMap<String, String> hm = new HashMap<>();
            hm.put("update", update);
            hm.put("agencyName", agencyName);
            hm.put("owner", owner);
            hm.put("phone", phone);
            hm.put("email", email);
            hm.put("address", address);
            hm.put("district", district);

            SendRequestServer sr = new SendRequestServer();
            response = sr.requestSender("android_add_user_basic_info.php", hm, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Dismissed before any branch, so every outcome closes the dialog.
        progressDialog.dismiss();

        // Order matters: null first, then pages or empty bodies, then the exact failure word, and
        // only then the user_name check. An HTML error page that mentions user_name is therefore
        // never parsed.
        if (response == null) {
            Toast.makeText(context, "Server Down", Toast.LENGTH_LONG).show();
        } else if (response.contains("html") || response.isEmpty()) {
            Toast.makeText(context, "Server Error", Toast.LENGTH_LONG).show();
        } else if (response.trim().equals("insert_failed")) {
            Toast.makeText(context, "User Update Failed ", Toast.LENGTH_LONG).show();
        } else if (response.contains("user_name")) {
            try {
                LoggerDbManager dbManager = new LoggerDbManager();
                // The raw reply is saved before parsing, so it is stored even when the JSON below
                // fails.
                dbManager.saveAgentInfo(response, context);

                // Only the first object is read. A reply that is not a JSON array, or whose first
                // object lacks expire_date, ends in the catch and its toast.
                JSONObject agentObj = new JSONArray(response).getJSONObject(0);
                // An expiry still ahead is extended; a passed one (or none) starts from today.
                String expireDate = AmrMethods.getDaysLeft(context) > 0
                        ? agentObj.getString("expire_date").trim()
                        : new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(SendRequestServer.serverDate);
                // Set before the payment screen starts. With no Date header seen yet, the fallback
                // date is the device's time when SendRequestServer was loaded.
                BuyDays.expireDate = expireDate;

                context.startActivity(new Intent(context, BuyDaysPayment.class));
            } catch (Exception e) {
                e.printStackTrace();
                // The same toast covers parse errors and a failure to start the payment screen.
                Toast.makeText(context, "Failed to Fetch User Info", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "Some Error Found", Toast.LENGTH_LONG).show();
        }
    }
}
