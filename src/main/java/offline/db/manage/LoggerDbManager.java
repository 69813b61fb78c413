/*
 * Every getter and setter goes through setResponse and getResponse on the same "logger_db"
 * preferences file, one string per key, with each write committed synchronously. Getters differ
 * only in their fallback: "no_data" for the agent record and login, "" for user name and password,
 * and null for the rest. getSavedLogin splits the stored login on "@@@" and, on a match, leaves
 * its category in the static field. showAlert and saveAlertDate use today's date as yyyy-MM-dd
 * from the device's clock.
 */
package offline.db.manage;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Key/value store of the agent side, kept in one private SharedPreferences file: the agent record
 * and lottery names as the server sent them, the login details, the expiry date and a few flags.
 */
public class LoggerDbManager {

    /**
     * Category of the last login found by getSavedLogin.
     */
    public static String category;

    /**
     * Public and static, so callers can write any key directly; commit returns only after the
     * value is stored.
     */
    public static void setResponse(String key, String value, Context context) {
        context.getSharedPreferences("logger_db", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * defaultValue is what the caller gets for a key that was never written.
     */
    private static String getResponse(String key, String defaultValue, Context context) {
        return context.getSharedPreferences("logger_db", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * The agent record (a JSON array of one object), or "no_data" when none was saved.
     */
    public String getAgentInfo(Context context) {
        return getResponse("agent_info", "no_data", context);
    }

    public void saveAgentInfo(String response, Context context) {
        setResponse("agent_info", response, context);
    }

    /**
     * The lottery names as last fetched, or null when never fetched.
     */
    public String getSavedLotteryName(Context context) {
        // null, not "no_data", marks a list that was never fetched. A stored "no_data" reply comes
        // back as that text.
        return getResponse("lottery_names", null, context);
    }

    public void saveLotteryName(String response, Context context) {
        setResponse("lottery_names", response, context);
    }

    /**
     * "<user+pass>@@@<category>" of the last login, or "no_data" when nobody logged in.
     */
    public static String getLoginDetails(Context context) {
        return getResponse("login_details", "no_data", context);
    }

    public void saveLoginDetails(String details, Context context) {
        setResponse("login_details", details, context);
    }

    /**
     * True when the saved login was made with userPass (user name and password joined). category
     * is then set to that login's category.
     */
    public static boolean getSavedLogin(Context context, String userPass) {
        // "no_data", or details without "@@@", give a single part.
        String[] parts = getLoginDetails(context).split("@@@");
        // For example, stored "abc123@@@agent" with userPass "abc123" splits to ["abc123",
        // "agent"], matches, and sets category to "agent". Stored "abc123@@@" splits to one part,
        // because trailing empty strings are dropped, so it never matches. A wrong userPass leaves
        // category unchanged.
        if (parts.length > 1 && parts[0].equals(userPass)) {
            // Only parts[1] is kept; anything after a further "@@@" is dropped.
            category = parts[1];
            return true;
        }
        return false;
    }

    public static String getUserName(Context context) {
        // Empty string, not null, when no user name was saved; getPassword below behaves the same
        // way.
        return getResponse("user_name", "", context);
    }

    public static void setUserName(String userName, Context context) {
        setResponse("user_name", userName, context);
    }

    public static String getPassword(Context context) {
        return getResponse("password", "", context);
    }

    public static void setPassword(String password, Context context) {
        setResponse("password", password, context);
    }

    /**
     * The agent's expiry date (yyyy-MM-dd), or null when none was saved.
     */
    public String getExpiryDate(Context context) {
        // Returned exactly as stored; nothing here checks the format.
        return getResponse("expire_date", null, context);
    }

    public void setExpireDate(String expireDate, Context context) {
        setResponse("expire_date", expireDate, context);
    }

    /**
     * "1" when a notification asked for fresh data, "0" otherwise, null before the first set.
     */
    public static String getNotificationBoolean(Context context) {
        return getResponse("notification", null, context);
    }

    public static void setNotificationBoolean(String value, Context context) {
        setResponse("notification", value, context);
    }

    /**
     * True until saveAlertDate has run today.
     */
    public boolean showAlert(Context context) {
        // Date strings are compared, so this turns true again once the local date changes. With no
        // saved date, equals(null) is false, so it returns true.
        return !today().equals(getResponse("alert_date", null, context));
    }

    public void saveAlertDate(Context context) {
        setResponse("alert_date", today(), context);
    }

    private static String today() {
        // Uses the device's clock and time zone, not serverDate, and makes a new formatter on each
        // call.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * Saved sales and sub users. Nothing in this app saves them, so these give null unless a
     * value was stored under their keys.
     */
    public String getSavedSales(Context context) {
        return getResponse("sales", null, context);
    }

    public String getSavedSalesCustom(Context context) {
        return getResponse("sales_custom", null, context);
    }

    public String getSavedSalesSubDealer(Context context) {
        return getResponse("sales_sub_dealer", null, context);
    }

    public String getSavedSubUsers(Context context) {
        return getResponse("sub_users", null, context);
    }
}
