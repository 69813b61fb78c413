/*
 * Builds a URL-encoded form with device_id first and the given parameters after it in map order.
 * It posts the form to Constants.BASE_URL plus the page and reads the whole reply as UTF-8. Each
 * reply's Date header updates the shared serverDate, which other code uses as today's date.
 * getDivId supplies the id, preferring ANDROID_ID and falling back to a stored random UUID.
 * isNetworkAvailable is a separate check that requestSender does not call.
 */
package logger.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Talks to the back end. requestSender posts form fields to Constants.BASE_URL + page and hands
 * back the body as the server sent it. Every request also carries this device's id under
 * "device_id", which is how the back end tells agents apart.
 */
public class SendRequestServer {

    /**
     * The server's date, taken from the Date header of the latest reply. Until a reply arrives it
     * is the device's date, so it is never null.
     */
    public static Date serverDate = new Date();

    /**
     * Name of the setting that holds the back end's address. getKey(logger) gives that address.
     */
    public static String logger = "BASE_URL";

    /**
     * Returns the body of the reply exactly as sent (an error status gives the error body), or
     * null when the server cannot be reached.
     */
    public String requestSender(String page, HashMap<String, String> params, Context context) {
        // Declared outside the try so that finally can disconnect it on every path, including
        // after an exception.
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            appendField(form, "device_id", getDivId(context));
            for (Map.Entry<String, String> entry : params.entrySet()) {
                appendField(form, entry.getKey(), entry.getValue());
            }
            // Encoded to bytes first, so the exact length is known before streaming starts.
            byte[] body = form.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(Constants.BASE_URL + page).openConnection();
            connection.setRequestMethod("POST");
            // Connecting and each read may each take up to 15 s. A timeout throws an IOException,
            // so the method returns null.
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Sends the body with Content-Length set to body.length instead of buffering it, so
            // exactly that many bytes must be written.
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            // Waits for the reply's status. A connection or read failure here also ends in the
            // catch and gives null.
            int status = connection.getResponseCode();
            // getDate returns 0 when the reply has no Date header, so serverDate then keeps its
            // previous value.
            long date = connection.getDate();
            if (date != 0) {
                serverDate = new Date(date);
            }

            // HttpURLConnection throws from getInputStream on a status of 400 or more, so error
            // replies are read from the error stream instead.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                // An error status with no body gives the empty string, not null, so callers can
                // tell it apart from an unreachable server.
                return "";
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            // Bytes are gathered first and decoded once, so a multi-byte character split across
            // two reads stays whole.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Adds one name=value pair, each URL-encoded as UTF-8, with '&' before every pair but the
     * first. For example, name "a b" and value "x&y" give a+b=x%26y.
     */
    private static void appendField(StringBuilder form, String name, String value) throws IOException {
        if (form.length() > 0) {
            form.append('&');
        }
        // A null value is sent as an empty field.
        form.append(URLEncoder.encode(name, "UTF-8"))
                .append('=')
                .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }

    /**
     * Only the server address setting is known; any other name gives null.
     */
    public String getKey(String key) {
        // Compares against the current value of the static logger, so changing logger changes
        // which name is accepted.
        return logger.equals(key) ? Constants.BASE_URL : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // A network that exists but is not connected counts as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * This device's id: ANDROID_ID, or when the device has none, a random id made once and kept,
     * so it stays the same for this install.
     */
    public static String getDivId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A blank id is treated the same as a missing one.
        if (id != null && !id.trim().isEmpty()) {
            return id;
        }
        SharedPreferences preferences = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        id = preferences.getString("device_id", null);
        // The UUID is made only on the first call that finds none stored. commit writes it
        // synchronously, so the next call reads the same id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).commit();
        }
        return id;
    }
}
