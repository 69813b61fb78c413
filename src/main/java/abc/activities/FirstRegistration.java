/*
 * Collects a user's name, 10-character phone number, optional email and user type, pre-filled from
 * locally stored agent info, and posts them to the server before the user may leave. loadAgentInfo
 * fills the fields from LoggerDbManager in onCreate, the guest and agent buttons set userType and
 * show or hide the agency field, and onClickNextToDashBoard checks the input and starts a
 * RegistrationTask. The task posts the fields in the background, sorts the reply text into error
 * toasts or success, and on success stores the reply as agent info and finishes this activity,
 * which is the only way out since back is blocked.
 */
package abc.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.util.HashMap;

import logger.util.SendRequestServer;

import offline.db.manage.LoggerDbManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstRegistration extends Activity {

    public Activity activity;
    public EditText agencyNumber_ed,ownerName_ed,phoneNumber_ed,email_ed;
    /**
     * userType stays "0" until one of the two buttons is pressed: "1" means agent, with the agency
     * field shown, and "2" means guest, with it hidden; submission is refused while it is still
     * "0".
     */
    public String ownerName,phone,email,agencyNumber_st,userType="0";
    public TextView txtAgencyHeading;

    /**
     * super is not called, so back never closes this screen; only the finish() after a successful
     * save does.
     */
    @Override
    public void onBackPressed() {

        Toast.makeText(activity, "Please Update Your Details.", Toast.LENGTH_SHORT).show();

    }



    public void onClickGuestUser(View view) {

        userType = "2";

        // Hiding the field does not clear it, and onClickNextToDashBoard still reads and sends
        // whatever text it holds.
        agencyNumber_ed.setVisibility(View.GONE);
        txtAgencyHeading.setVisibility(View.GONE);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one field shows an error
     * at a time: name first, then phone, then user type.
     */
    public void onClickNextToDashBoard(View view) {

        ownerName=ownerName_ed.getText().toString().trim();
        phone=phoneNumber_ed.getText().toString().trim();
        email=email_ed.getText().toString().trim();
        agencyNumber_st=agencyNumber_ed.getText().toString().trim();

        if(ownerName.isEmpty()) {
            ownerName_ed.setError("Please Enter Your Name");
            ownerName_ed.requestFocus();
        }
        else if(phone.isEmpty() || phone.length()!=10){
            phoneNumber_ed.setError("Please Enter 10 Digit Phone Number");
            phoneNumber_ed.requestFocus();
        }
        else{

            // An invalid email is blanked rather than rejected, which keeps email optional: "abc"
            // is sent as "".
            if(!isValidEmail(email))
                email="";

            if(userType.equals("0")){

                Toast.makeText(activity, "Please Select the User Type", Toast.LENGTH_SHORT).show();
            }
            else {
                // The email passed here is the possibly blanked value, not the raw field text.
                RegistrationTask registrationTask = new RegistrationTask(activity,agencyNumber_st,ownerName, phone, email);
                // SERIAL_EXECUTOR runs tasks one at a time, so repeated taps queue their requests
                // instead of running them together.
                registrationTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        }


    }

    public void onClickUsetAgent(View view) {

        userType = "1";

        agencyNumber_ed.setVisibility(View.VISIBLE);
        txtAgencyHeading.setVisibility(View.VISIBLE);
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;


        setContentView(R.layout.first_registration);

        agencyNumber_ed=findViewById(R.id.edAgencyNumber);
        ownerName_ed=findViewById(R.id.edOwnerName);
        phoneNumber_ed=findViewById(R.id.edPhoneNumber);
        email_ed=findViewById(R.id.edEmailAddress);
        txtAgencyHeading=findViewById(R.id.txtHeadAgencyNo);

        // The agency field starts hidden and appears only after onClickUsetAgent.
        agencyNumber_ed.setVisibility(View.GONE);
        txtAgencyHeading.setVisibility(View.GONE);


        Toast.makeText(activity, "Please Update Your Details to Continue.", Toast.LENGTH_SHORT).show();

        // Runs after the views are bound because loadAgentInfo writes into the EditTexts.
        loadAgentInfo();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Expects getAgentInfo to return a JSON array whose first object has user_name, phone, email
     * and imei; an empty array, a missing key or unparsable text throws, is caught, and leaves the
     * fields as they were.
     */
    public final void loadAgentInfo() {

        LoggerDbManager db=new LoggerDbManager();

        try {
            JSONArray agentArray = new JSONArray(db.getAgentInfo(activity));
            JSONObject agentInfo = agentArray.getJSONObject(0);
            ownerName = agentInfo.getString("user_name").trim();
            phone = agentInfo.getString("phone").trim();
            email = agentInfo.getString("email").trim();
            // The value is discarded, but a missing imei key still throws and stops the fields
            // from being filled.
            agentInfo.getString("imei").trim();

            // org.json on Android returns a JSON null from getString as the text "null", so that
            // text is turned into an empty field instead of being shown.
            if (ownerName == null || ownerName.equalsIgnoreCase("null")) {
                ownerName = "";
            }

            if (phone == null || phone.equalsIgnoreCase("null")) {
                phone = "";
            }

            if (email == null || email.equalsIgnoreCase("null")) {
                email = "";
            }

            email_ed.setText(email);
            ownerName_ed.setText(ownerName);
            phoneNumber_ed.setText(phone);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Inner, non-static class: it reads the outer userType when the request is sent and calls the
     * outer finish() on success.
     */
    public class RegistrationTask extends AsyncTask<Void, Void, Void>{

        public String response=null;
        public ProgressDialog progressDialog=null;
        public final String ownerName,phone,email,agencyNumber;
        public final Activity activity;

        public RegistrationTask(Activity activity,String agencyNumber, String ownerName, String phone, String email) {

            this.ownerName = ownerName;
            this.phone = phone;
            this.email = email;
            this.agencyNumber=agencyNumber;
            this.activity=activity;

            // The dialog is shown in the constructor, so the task must be created on the UI
            // thread; onPostExecute dismisses it on every outcome.
            progressDialog=new ProgressDialog(activity);
            progressDialog.setMessage("Updating Information...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {

            try {
                SendRequestServer sender=new SendRequestServer();
                HashMap<String,String> params=new HashMap<>();
                params.put("owner",ownerName);
                params.put("phone",phone);
                params.put("email",email);
                // userType comes from the outer field, not from the constructor, so it is read
                // when doInBackground runs.
                params.put("userType",userType);
                params.put("agencyNumber",agencyNumber);

                // Any exception leaves response null, which onPostExecute reports as the server
                // being down.
                response=sender.requestSender("android_add_user_basic_info.php",params,activity);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();

            if(response==null){
                Toast.makeText(activity, "Server Down", Toast.LENGTH_LONG).show();
            }
            else if(response.contains("html") || response.isEmpty()){
                Toast.makeText(activity, "Server Error", Toast.LENGTH_LONG).show();
            }

            else if(response.trim().equals("insert_failed")){
                Toast.makeText(activity, "User Update Failed ", Toast.LENGTH_LONG).show();
            }


            else if(response.contains("user_name")){

                try {
                    LoggerDbManager dbManager=new LoggerDbManager();
                    dbManager.saveAgentInfo(response,activity);

                    //Here, finish the First Activity
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Failed to Fetch User Info", Toast.LENGTH_LONG).show();
                }

            }

            else{
                Toast.makeText(activity, "Some Error Found", Toast.LENGTH_LONG).show();
            }
        }
    }

    public final boolean isValidEmail(CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
