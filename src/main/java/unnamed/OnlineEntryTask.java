/*
 * The background work makes up to three requests in order, each in its own try so that a failure
 * in one does not stop the next. It fetches the agent record first, then prize lists newer than
 * the highest stored id, then lottery names. Only the first reply decides the outcome. Null closes
 * the splash with a server-down toast, a record with user_name hands over to the splash's routing,
 * and anything else is shown before closing. The activity must be a SplashAdvanced for the success
 * path.
 */
package unnamed;

import abc.activities.SplashAdvanced;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import logger.util.SendRequestServer;

import offline.db.manage.DbManager;
import offline.db.manage.LoggerDbManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The splash's online entry. It fetches this device's agent record, the new prize lists and the
 * lottery names, stores them for the offline screens and then routes the same way the offline
 * entry does (SplashAdvanced.onAnimationEnd).
 */
public class OnlineEntryTask extends AsyncTask<Void, Void, Void> {

    public final Activity activity;
    public String response = null;

    public OnlineEntryTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... params) {
        SendRequestServer request = new SendRequestServer();
        LoggerDbManager loggerDbManager = new LoggerDbManager();

        // The device id that requestSender adds is the only thing the server needs here.
        response = request.requestSender("android_get_agent_info.php", new HashMap<String, String>(), activity);
        // Without a record the other two fetches are skipped, and onPostExecute reports this
        // reply.
        if (null == response || !response.contains("user_name")) {
            return null;
        }
        try {
            loggerDbManager.saveAgentInfo(response, activity);
            JSONObject agentObj = new JSONArray(response).getJSONObject(0);
            // Saved under its own key for getExpiryDate. A parse failure keeps the saved record
            // but leaves the previous expiry.
            loggerDbManager.setExpireDate(agentObj.getString("expire_date").trim(), activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the lists newer than the newest stored one are asked for and added.
        try {
            DbManager dbManager = new DbManager(activity);
            HashMap<String, String> data = new HashMap<>();
            data.put("last_id", dbManager.getLastPrizeId());
            String prizeResponse = request.requestSender("android_update_prize_list.php", data, activity);
            // Any reply without prize_list leaves the stored lists unchanged.
            if (null != prizeResponse && prizeResponse.contains("prize_list")) {
                dbManager.insertPrizeList(new JSONArray(prizeResponse));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored as UpdateData stores them, "no_data" included.
        try {
            String lotteryResponse = request.requestSender("android_update_get_lotteryName.php", new HashMap<String, String>(), activity);
            if (null != lotteryResponse && !lotteryResponse.contains("<html>")
                    && (lotteryResponse.trim().equals("no_data") || lotteryResponse.contains("name"))) {
                loggerDbManager.saveLotteryName(lotteryResponse, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // Runs on the main thread, so toasts and finish are allowed here.
        if (null == response) {
            Toast.makeText(activity, "Server is down. Please try again later.", Toast.LENGTH_LONG).show();
            activity.finish();
        } else if (response.contains("user_name")) {
            // The offline entry's routing; its animation argument is not read.
            ((SplashAdvanced) activity).onAnimationEnd(null);
        } else {
            // The raw reply is shown, which may be an HTML page or an empty string.
            Toast.makeText(activity, "Problem Found...\n" + response, Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
