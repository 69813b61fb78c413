/*
 * A form screen that collects agent details (shop, owner, phone, email, address and district) and
 * submits them through BuyDaysSubmitTask. onCreate finds the views, shows the device id from
 * SendRequestServer.getDivId in a disabled field and sets up the district spinner, and then calls
 * loadAgentInfo to prefill the form from the locally stored agent record. onClickNextToPays reads
 * the fields back into the public static strings, checks them in order and stops at the first
 * failure, and then starts the submit task on the serial executor. Because those strings and
 * contextBuyDays are static, every instance shares them.
 */
package logger.payments;

import abc.activities.MasterActivity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import logger.util.SendRequestServer;

import offline.db.manage.LoggerDbManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BuyDaysSubmitTask;

public class BuyDays extends MasterActivity {

    public Spinner districtSpinner;
    public EditText shopNameField, ownerNameField;
    public EditText phoneField, emailField, addressField;
    public ArrayAdapter<String> districtAdapter;
    /**
     * Index 0, "Select", is a placeholder that onClickNextToPays rejects.
     */
    public final String[] districts = {
            "Select",
            "Alappuzha",
            "Eranakulam",
            "Idukki",
            "Kannur",
            "Kasaragod",
            "Kollam",
            "Kottayam",
            "Kozhikode",
            "Malappuram",
            "Palakkad",
            "Pathanamthitta",
            "Thiruvananthapuram",
            "Thrissur",
            "Wayanad" };
    /**
     * Shared by all instances; both loadAgentInfo and onClickNextToPays overwrite them.
     */
    public static String agencyName, owner, phone, email, address, expireDate, district;
    public static String daysLeft;
    public static Activity contextBuyDays;

    public EditText imeiField;

    /**
     * A null target returns false; otherwise the whole sequence must match the platform email
     * pattern.
     */
    public final boolean isValidEmail(CharSequence target)
    {
        if (target == null) return false;
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    /**
     * Expects the stored info to be a JSON array whose first object has the keys read below. An
     * empty array, a missing key or unparsable text raises JSONException, which is printed, and
     * the form is left unfilled while any statics already assigned keep their new values.
     */
    public final void loadAgentInfo()
    {
        LoggerDbManager dbManager = new LoggerDbManager();
        String result = dbManager.getAgentInfo(context);
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(result);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            // Only the value "1" fills the form; any other value leaves the fields empty and the
            // statics unchanged.
            String activeStatus = jsonObject.getString("activated").trim();
            if(activeStatus.equals("1"))
            {
                agencyName = jsonObject.getString("agency_name").trim();
                owner = jsonObject.getString("user_name").trim();
                phone = jsonObject.getString("phone").trim();
                email = jsonObject.getString("email").trim();
                district = jsonObject.getString("district").trim();
                address = jsonObject.getString("address").trim();
                jsonObject.getString("imei").trim();
                expireDate = jsonObject.getString("expire_date").trim();
                try {
                    // The server date is formatted and parsed back, which cuts both dates to
                    // midnight, so their difference counts whole days.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String currentDate = sdf.format(SendRequestServer.serverDate);

                    Date date1 = sdf.parse(currentDate);
                    Date date2 = sdf.parse(expireDate);
                    long difference = date2.getTime() - date1.getTime();

                    // For example, an expiry five days after the server date gives five days of
                    // milliseconds and a daysLeft of 5; convert truncates, so a partial day is
                    // dropped.
                    long daysLeft = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                    // An expiry on or before the server's date is replaced by the server's date.
                    // If parsing fails, the exception is printed and expireDate keeps the value
                    // that was read.
                    if(daysLeft <= 0)
                    {
                        expireDate = sdf.format(SendRequestServer.serverDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The stored record may hold the literal text "null", and such values become empty
                // strings so the fields show nothing.
                if(agencyName == null || agencyName.equalsIgnoreCase("null"))
                    agencyName = "";
                if(owner == null || owner.equalsIgnoreCase("null"))
                    owner = "";
                if(phone == null || phone.equalsIgnoreCase("null"))
                    phone = "";
                if(email == null || email.equalsIgnoreCase("null"))
                    email = "";
                if(address == null || address.equalsIgnoreCase("null"))
                    address = "";
                if(district == null || district.equalsIgnoreCase("null"))
                    district = "";
                else
                {
                    // getPosition matches the district by exact, case-sensitive equality against
                    // the array.
                    int spinnerPosition = districtAdapter.getPosition(district);
                    districtSpinner.setSelection(spinnerPosition);
                }
                addressField.setText(address);
                emailField.setText(email);
                ownerNameField.setText(owner);
                phoneField.setText(phone);
                shopNameField.setText(agencyName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * The static fields take the trimmed input before any check, so they hold it even when
     * validation stops early.
     */
    public void onClickNextToPays(View view)
    {
        agencyName = shopNameField.getText().toString().trim();
        owner = ownerNameField.getText().toString().trim();
        phone = phoneField.getText().toString().trim();
        email = emailField.getText().toString().trim();
        district = districtSpinner.getSelectedItem().toString().trim();
        address = addressField.getText().toString().trim();

        if (agencyName.isEmpty()) {
            shopNameField.setError("Please Enter Shop Info");
            shopNameField.requestFocus();
            return;
        }

        if (owner.isEmpty()) {
            ownerNameField.setError("Please Enter Owner Name");
            ownerNameField.requestFocus();
            return;
        }

        // Only the length is checked, and it must be exactly 10 characters after trimming.
        if (phone.isEmpty() || phone.length() != 10) {
            phoneField.setError("Please Enter 10 Digit Phone Number");
            phoneField.requestFocus();
            return;
        }
        if (email.isEmpty() || !isValidEmail(email)) {
            emailField.setError("Please Enter Valid Email");
            emailField.requestFocus();
            return;
        }
        if (address.isEmpty()) {
            addressField.setError("Please Enter Address");
            addressField.requestFocus();
            return;
        }
        // The placeholder is the only array entry containing "Select", so this catches a district
        // that was never chosen.
        if (district.contains("Select")) {
            Toast.makeText(context, "Please Select Your District", Toast.LENGTH_LONG).show();
            return;
        }

        BuyDaysSubmitTask lotSubmitTask = new BuyDaysSubmitTask(context,
                "YES", agencyName, owner, phone, email, address, district);
        // The serial executor runs this task only after any tasks already queued on it.
        lotSubmitTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        contextBuyDays = this;
        setContentView(R.layout.buy_days);
        imeiField = findViewById(R.id.edUserImei);
        districtSpinner = findViewById(R.id.spinnerDistricts);

        shopNameField = findViewById(R.id.edShopDealerName);
        ownerNameField = findViewById(R.id.edOwnerName);
        phoneField = findViewById(R.id.edPhoneNumber);
        emailField = findViewById(R.id.edEmailAddress);
        addressField = findViewById(R.id.edAddress);

        String imei = SendRequestServer.getDivId(context);

        imeiField.setText(imei);
        // Disabled so the device id shows but cannot be edited; onClickNextToPays does not read
        // it.
        imeiField.setEnabled(false);

        districtAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, districts);

        districtSpinner.setAdapter(districtAdapter);

        // Must come after the view lookups and the adapter setup, because loadAgentInfo writes
        // into the fields and selects in the spinner.
        loadAgentInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
