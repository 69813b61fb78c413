/*
 * Lets an owner compose a push notification and post it to the server, either on a general topic
 * or, when opened with an "imei" extra, to one device. onCreate picks the mode by setting the
 * topic and imei fields, which SendNotificationTask later reads from the outer activity. The click
 * handler checks both inputs and starts the task. The task posts the form in the background, and
 * onPostExecute turns the server's reply into a dialog or toast.
 */
package activities.owner;

import abc.activities.Login;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.util.HashMap;

import logger.util.SendRequestServer;

public class SendNotification extends Activity {

	public EditText titleInput;
	public EditText messageInput;
	public Activity activity;
	/**
	 * Stays "NA" for a topic send and is replaced by the target device id when one user is
	 * addressed.
	 */
	public String imei = "NA";
	public ActionBar actionBar;
/**
 * Set to "NA" in onCreate when the screen targets one device, so topic and imei never both carry
 * real values.
 */
public String topic = "lottoappGeneral";
	@Override
	public void onBackPressed() {
		finish();

	}

	public void onClickSendNotification(View v) {
String title = titleInput.getText().toString().trim();
		String message = messageInput.getText().toString().trim();
		// Both fields are checked after trimming, so input made only of spaces counts as empty and
		// no request is sent.
		if (!title.isEmpty() && ! message.isEmpty()) {
			new SendNotificationTask(title,message).execute();
		} else {
			Toast.makeText(activity, "Enter Message and Title", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.send_notification);
		titleInput = (EditText) findViewById(R.id.edTitle);
		messageInput = (EditText) findViewById(R.id.edMessage);
		setTitle("Send Notification");
		try {
			Intent intent = getIntent();
			// The imei extra alone switches to single-recipient mode; user_name only feeds the
			// greeting and the title.
			if (intent.getStringExtra("imei") != null) {
				topic = "NA";
				imei = intent.getStringExtra("imei");
				messageInput.setText("Dear "+intent.getStringExtra("user_name")+", ");
				setTitle("Notification to " + intent.getStringExtra("user_name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {

		super.onResume();

	}

	public final void showServerDownDialog() {
		new AlertDialog.Builder(activity).setTitle("Info")
				.setMessage("Server is down. Please try again later.").setPositiveButton("OK", null)
				.show();
	}

	public class SendNotificationTask extends AsyncTask<Void, Void, Void> {



		public String response = null;
public final String title,message;
		/**
		 * The dialog is shown as soon as the task is built on the UI thread, and the field is
		 * already set here because field initialisers run before the constructor body.
		 */
		public SendNotificationTask(String title, String message) {
			progressDialog.setMessage("Sending...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			this.title = title;
			this.message = message;
		}

		public final ProgressDialog progressDialog = new ProgressDialog(activity);

		@Override
		public Void doInBackground(Void... params) {

			try {

				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("title", title);
				hashMap.put("message", message);
				hashMap.put("sender", Login.userName);
				hashMap.put("imei", imei);
				hashMap.put("topic", topic);
				response = new SendRequestServer().requestSender(
						"android_send_notification.php", hashMap, activity);

			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			progressDialog.dismiss();

			// Null means no reply came back. An empty or "insert_failed" reply is a failed send,
			// "success" is matched untrimmed, and any other text is shown as-is.
			if (response == null) {

				showServerDownDialog();

			} else if (response.trim().isEmpty() || response.equals("insert_failed")) {
				Toast.makeText(activity, "Failed to send your feedback. Please try again.", Toast.LENGTH_SHORT).show();
			} else if (response.equals("success")) {

			 // The form is cleared only on success, so a failed message can be resent without
			 // retyping.
			 titleInput.setText("");
			 messageInput.setText("");
				Toast.makeText(activity, "Notification Successfully Sent", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
			}

		}
	}
}
