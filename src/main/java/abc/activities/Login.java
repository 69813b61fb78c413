/*
 * Logs a user in against the server and falls back to credentials saved on the device when the
 * server cannot be reached. The button handler copies the trimmed fields into static userName and
 * passWord, then starts a LoginTask that posts them and branches on the reply text. An "invalid"
 * reply shows an error, and a null or HTML reply goes to loginOffline. A reply containing
 * "success" saves the credentials and a "status@@@category" record, schedules a repeating daily
 * broadcast and starts a service if that broadcast is not yet pending, and opens MainActivity for
 * the admin and Distributor categories only.
 */
package abc.activities;

import activities.MainActivity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.util.Calendar;
import java.util.HashMap;

import logger.util.SendRequestServer;
import logger.util.ServiceNotification;

import offline.db.manage.LoggerDbManager;

public class Login extends MasterActivity {

    public Button okButton;
    /**
     * Static and set only in the click handler, these are what LoginTask and loginOffline read;
     * they must be set before either runs.
     */
    public static String userName;
    public static String passWord;
    public EditText userNameEdit,passwordEdit;


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        okButton = findViewById(R.id.okButton);
        userNameEdit = findViewById(R.id.edEmailLogin);
        passwordEdit = findViewById(R.id.edPassword);

        // Pre-fills the fields with the credentials stored after the last successful online login.
        userNameEdit.setText(LoggerDbManager.getUserName(this));
        passwordEdit.setText(LoggerDbManager.getPassword(this));

        setupLoginButton();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The stored login is looked up by the concatenated user name and password, for example "ann"
     * and "pw1" give the key "ann" + "pw1"; the category is then read from the static
     * LoggerDbManager.category rather than returned by the call.
     */
    public final void loginOffline() {

        boolean isLoginSuccess = LoggerDbManager.getSavedLogin(this, userName + passWord);
        if (isLoginSuccess) {

            String category = LoggerDbManager.category;

            LoggerDbManager db = new LoggerDbManager();
            // Writes the same "namepassword@@@category" record that a successful online login
            // writes.
            db.saveLoginDetails(userName + passWord + "@@@" + category, this);

            // Any other category leaves the user on this screen with no message.
            if (category.equals("admin") || category.equals("Distributor")) {
                Intent intent = new Intent(Login.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Offline Info")
                    .setMessage("Invalid Credentials")
                    .setPositiveButton("OK", null)
                    .show();
        }
    }

    public final void setupLoginButton() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userName = userNameEdit.getText().toString().trim();
                passWord = passwordEdit.getText().toString().trim();

                // After trimming, a name or password of only spaces counts as empty and is
                // rejected here.
                if (userName.equals("")) {
                    new AlertDialog.Builder(Login.this)
                            .setMessage("Please Enter User Name")
                            .setCancelable(false)
                            .setPositiveButton("Ok", null)
                            .show();
                } else if (passWord.equals("")) {
                    new AlertDialog.Builder(Login.this)
                            .setMessage("Please Enter Password")
                            .setCancelable(false)
                            .setPositiveButton("Ok", null)
                            .show();
                } else {
                    LoginTask loginTask = new LoginTask();
                    loginTask.execute();
                }
            }
        });
    }

    /**
     * Inner class that reads the outer static credentials and calls outer methods; each click
     * creates a new task because an AsyncTask runs only once.
     */
    public class LoginTask extends AsyncTask<Void, Void, Void> {

        public String response = null;
        public ProgressDialog progressDialog;

        @Override
        public Void doInBackground(Void... voids) {
            try {
                SendRequestServer server = new SendRequestServer();
                HashMap<String, String> queryValues = new HashMap<>();
                queryValues.put("username", userName);
                queryValues.put("password", passWord);
                // On any exception response stays null, which onPostExecute treats as offline.
                response = server.requestSender("android_login.php", queryValues, Login.this);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            // The dialog is created in onPreExecute so it appears on the UI thread before the
            // request starts, and onPostExecute dismisses it on every path.
            progressDialog = new ProgressDialog(Login.this);
            progressDialog.setMessage("Logging In. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Void aVoid) {

            progressDialog.dismiss();

            Log.e("Response", String.valueOf(response));
            // A null reply or an HTML page is taken to mean the server could not be reached, so
            // the saved-login check is used instead.
            if (response == null) {
                loginOffline();
            } else if (response.contains("<html>")) {
                loginOffline();
            } else if (response.equals("invalid")) {
                new AlertDialog.Builder(Login.this)
                        .setTitle("Online Info")
                        .setMessage("Invalid Credentials")
                        .setPositiveButton("OK", null)
                        .show();
            } else {
                if (response.contains("success")) {
                    // These stored values are what onCreate pre-fills on the next launch.
                    LoggerDbManager.setUserName(userName, Login.this);
                    LoggerDbManager.setPassword(passWord, Login.this);
                    LoggerDbManager.setResponse("adShow", "mainUser", Login.this);
                    // The reply is split on "@@@": a reply of "success@@@admin" gives the status
                    // "success" and the category "admin".
                    String statusStr = response.split("@@@")[0];
                    String category = response.split("@@@")[1];

                    if (statusStr.equals("success")) {

                        LoggerDbManager db = new LoggerDbManager();
                        db.saveLoginDetails(userName + passWord + "@@@" + category, Login.this);

                        //Check alarm is being set or not..
                        boolean alarmUp = (PendingIntent.getBroadcast(Login.this, 0,
                                new Intent("com.logger.notification.CUSTOM_INTENT"),
                                PendingIntent.FLAG_NO_CREATE) != null);

                        // The check uses FLAG_NO_CREATE with request code 0 and the same action as
                        // scheduleDailyAlarm, so it finds only the PendingIntent that method
                        // creates; when that already exists, neither the alarm nor the service is
                        // set up again.
                        if (alarmUp) {
                            Log.d("myTag", "Alarm is already active");
                        } else {
                            Log.d("myTag", "Alarm is NOTTTTT already active");

                            //set daily notification alarm
                            scheduleDailyAlarm();
                            // The service is started only on the same path that first schedules
                            // the alarm.
                            startService(new Intent(Login.this, ServiceNotification.class));
                        }

                        // Only these two categories go on to MainActivity; others stay on the
                        // login screen after a successful login.
                        if (category.equals("admin") || category.equals("Distributor")) {
                            Intent intent = new Intent(Login.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Some Error In Category", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Some Error Found", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Builds the broadcast PendingIntent with request code 0 and the same action that
     * onPostExecute checks for, so later logins see it as already pending.
     */
    public final void scheduleDailyAlarm() {
        Intent intentAlarm = new Intent();
        intentAlarm.setAction("com.logger.notification.CUSTOM_INTENT");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Login.this, 0, intentAlarm, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // The time is set to 15:56 on today's date, keeping the current seconds and milliseconds;
        // for example, at 09:10:42 the first trigger is 15:56:42 today.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 15);
        calendar.set(Calendar.MINUTE, 56);

        // RTC_WAKEUP uses wall-clock time and wakes the device, and INTERVAL_DAY repeats the
        // broadcast every day after the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
