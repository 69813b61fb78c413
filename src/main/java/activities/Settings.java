/*
 * Lets a logged-in user change their password through a dialog. The dialog's inputs are trimmed
 * into the oldPassword/newPassword/confirmPassword fields and checked one by one: the old password
 * against the static Login.passWord, then the new password's format and its confirmation. Only
 * when every check passes does ChangePasswordTask send the new password with Login.userName to the
 * server script through SendRequestServer. The task reads newPassword from the shared field, so
 * the setters must run before it executes. The server's plain-text reply decides which message is
 * shown. On success the stored Login.passWord is updated and the activity is restarted.
 */
package activities;

import abc.activities.Login;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import app.royalwin.Easywin.R;

import java.util.HashMap;

import logger.util.SendRequestServer;

public class Settings extends Activity {

    public ActionBar actionBar;
    public Dialog changePasswordDialog;
    public Button changePasswordButton;
    public String oldPassword, newPassword, confirmPassword;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView. getActionBar returns null when the theme has no action
        // bar, and the next line would then throw.
        actionBar = this.getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.settings);

        changePasswordButton = findViewById(R.id.btnChangePassword);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item is the up arrow enabled in onCreate; onBackPressed already finishes this
        // activity.
        if (id == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onResume() {
        super.onResume();

        // The listener is assigned again on every resume; setOnClickListener replaces the earlier
        // one, so a click opens only one dialog.
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePasswordDialog();
            }
        });
    }

    public final void showChangePasswordDialog() {
        // A fresh dialog is built on each click, and the field always holds the latest one, which
        // ChangePasswordTask dismisses on success.
        changePasswordDialog = new Dialog(this);
        changePasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        changePasswordDialog.setContentView(R.layout.custom_change_password);

        final EditText oldPasswordField = changePasswordDialog
                .findViewById(R.id.edOldPassword);
        final EditText newPasswordField = changePasswordDialog
                .findViewById(R.id.edNewPassword);
        final EditText confirmPasswordField = changePasswordDialog
                .findViewById(R.id.edConfirmPassword);

        final Button changeButton = changePasswordDialog
                .findViewById(R.id.btnUpdatePassword);
        final Button cancelButton = changePasswordDialog
                .findViewById(R.id.btnCancelAlert);

        changePasswordDialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePasswordDialog.dismiss();

            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed before any check, so "  abc1 " is checked and sent as "abc1".
                setOldPassword(oldPasswordField.getText().toString().trim());
                setNewPassword(newPasswordField.getText().toString().trim());
                setConfirmPassword(confirmPasswordField.getText().toString().trim());

                // Checks run in a fixed order, and only the first failing one shows its message.
                // The dialog stays open so the user can correct the input; the old password must
                // equal Login.passWord exactly.
                if (getOldPassword().equals("")) {
                    new AlertDialog.Builder(Settings.this).setTitle("Info")
                            .setMessage("Enter Old Password")
                            .setPositiveButton("Ok", null).show();
                } else if (!getOldPassword().equals(Login.passWord)) {
                    new AlertDialog.Builder(Settings.this).setTitle("Info")
                            .setMessage("Old Password Not Correct")
                            .setPositiveButton("Ok", null).show();

                } else if (getNewPassword().equals("")) {
                    new AlertDialog.Builder(Settings.this).setTitle("Info")
                            .setMessage("Enter New Password")
                            .setPositiveButton("Ok", null).show();

                } else if (getConfirmPassword().equals("")) {
                    new AlertDialog.Builder(Settings.this).setTitle("Info")
                            .setMessage("Confirm Password")
                            .setPositiveButton("Ok", null).show();

                } else if (!getNewPassword().matches("^[A-Za-z0-9]+$")) {
                    newPasswordField.requestFocus();
                    new AlertDialog.Builder(Settings.this).setTitle("Info")
                            .setMessage("Please Enter Valid Password")
                            .setPositiveButton("OK", null).show();

                } else if (!getConfirmPassword().equals(getNewPassword())) {
                    new AlertDialog.Builder(Settings.this).setTitle("Info")
                            .setMessage("Password Not Matching")
                            .setPositiveButton("Ok", null).show();

                } else {

                    // An AsyncTask instance can execute only once, so each accepted submit creates
                    // a new one.
                    new ChangePasswordTask().execute();

                }

            }
        });

    }


    /**
     * The inner class posts the password change off the UI thread and reports the outcome on the
     * UI thread; it reads the outer activity's newPassword and changePasswordDialog.
     */
    public class ChangePasswordTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog progressDialog;
        /**
         * It stays null when the request throws, which onPostExecute reports as the server being
         * down.
         */
        public String response = null;


        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(Settings.this);
            progressDialog.setMessage("Changing Password.\nPlease Wait...");
            // The progress dialog cannot be cancelled, so the user is held until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {

                HashMap<String, String> queryValues = new HashMap<String, String>();
                queryValues.put("new_password", getNewPassword());
                queryValues.put("user_name", Login.userName);

                // Any exception from the request is caught below and only printed, leaving
                // response null.
                response = new SendRequestServer().requestSender("android_change_password.php",
                        queryValues, Settings.this);

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            progressDialog.dismiss();
            if (response == null) {
                new AlertDialog.Builder(Settings.this).setTitle("Info")
                        .setMessage("Server Is Down. Please Try Again Later")
                        .setPositiveButton("OK", null).show();
            } else {
                // The "<html>" test runs first, so an HTML error page is never matched as
                // "success". The other replies are compared exactly, so "success\n" falls through
                // to the generic error in the last branch.
                if (response.contains("<html>")) {
                    Log.e("Response", response);
                    new AlertDialog.Builder(Settings.this).setTitle("Info")
                            .setMessage("Some Problem Occured. Please Try Again Later")
                            .setPositiveButton("OK", null).show();
                } else if (response.equals("not_success")) {
                    Log.e("Response", response);
                    new AlertDialog.Builder(Settings.this).setTitle("Info")
                            .setMessage("Not Changed. Please Try Again.")
                            .setPositiveButton("OK", null).show();
                } else if (response.equals("success")) {
                    Log.e("Response", response);
                    // The entry dialog is closed only on success; on every other reply it stays
                    // open for a retry.
                    changePasswordDialog.dismiss();
                    new AlertDialog.Builder(Settings.this)
                            .setTitle("Info")
                            .setMessage("Password Changed Successfully")
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            // Updating the static copy means later old-password
                                            // checks in this process compare against the new
                                            // password.
                                            Login.passWord = getNewPassword();
                                            Settings.this.finish();
                                            // getIntent() returns the intent that started this
                                            // Settings activity, so it is finished and then
                                            // launched again with the same intent.
                                            Intent intent = getIntent();

                                            Settings.this
                                                    .startActivity(intent);

                                        }
                                    }).show();
                } else {
                    Log.e("Response", response);
                    new AlertDialog.Builder(Settings.this).setTitle("Info")
                            .setMessage("Some Problem Occured. Please Try Again Later")
                            .setPositiveButton("OK", null).show();
                }
            }
        }
    }

    /**
     * The private accessors wrap the three fields written by the dialog's click handler and read
     * by the validation chain and ChangePasswordTask.
     */
    private String getOldPassword() {
        return oldPassword;
    }

    private void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    private String getNewPassword() {
        return newPassword;
    }

    private void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    private String getConfirmPassword() {
        return confirmPassword;
    }

    private void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
