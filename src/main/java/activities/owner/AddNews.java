/*
 * Reads a title and a description and rejects either with a dialog when it is blank after
 * trimming. Otherwise it posts both on a background task. The task shows a non-cancellable
 * progress dialog and sends the trimmed values stored in the title and description fields. A reply
 * of exactly "success" after trimming closes the screen. Any other reply, including none, keeps
 * the screen open and shows an error toast.
 */
package activities.owner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.util.HashMap;

import logger.util.SendRequestServer;

/**
 * Owner screen that posts one news item and closes; ManageNews reloads its list on return.
 */
public class AddNews extends Activity {

	public EditText titleInput, descriptionInput;
	/**
	 * Filled by onClickSubmitNews just before the task starts, then read by the task on its
	 * background thread.
	 */
	public String title, description;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("Add News");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.add_news);
		titleInput = (EditText) findViewById(R.id.edNewsTitle);
		descriptionInput = (EditText) findViewById(R.id.edNewsDescription);
	}

	/**
	 * The title is checked first, so a form with both fields empty reports only the title.
	 */
	public void onClickSubmitNews(View view) {
		title = titleInput.getText().toString().trim();
		description = descriptionInput.getText().toString().trim();
		if (title.equals("")) {
			new AlertDialog.Builder(AddNews.this)
					.setMessage("Please enter a title")
					.setCancelable(false)
					.setPositiveButton("Ok", null)
					.show();
		} else if (description.equals("")) {
			new AlertDialog.Builder(AddNews.this)
					.setMessage("Please enter a description")
					.setCancelable(false)
					.setPositiveButton("Ok", null)
					.show();
		} else {
			// A new task is made for every submit, since an AsyncTask instance can run only once.
			new AddNewsTask().execute();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action bar's up arrow, enabled in onCreate, just closes this screen.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public class AddNewsTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays null when the request throws or the server cannot be reached; onPostExecute treats
		 * that as an error.
		 */
		public String response = null;
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			progressDialog = new ProgressDialog(AddNews.this);
			progressDialog.setMessage("Submitting please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Void doInBackground(Void... params) {
			try {
				HashMap<String, String> parameter = new HashMap<String, String>();
				parameter.put("title", title);
				parameter.put("description", description);

				SendRequestServer reqSender = new SendRequestServer();
				// The server receives title, description and the device_id that requestSender
				// adds.
				response = reqSender.requestSender("android_add_news.php", parameter, AddNews.this);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			progressDialog.dismiss();
			// Trimmed, so a trailing newline or space after the word still counts as success.
			if (response != null && response.trim().equals("success")) {
				Toast.makeText(getApplicationContext(), "Successfully added !", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "Some Error Found", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
