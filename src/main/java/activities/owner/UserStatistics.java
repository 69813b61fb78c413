/*
 * Shows an owner-wide summary of users and payments, fetched from the server in one request.
 * onCreate binds every counter view and starts LoadStatisticsTask. The task's onPostExecute fills
 * the views from the first object of the returned JSON array and derives grand totals that combine
 * online and offline payments. The click handlers open AllUsers with a KEY_TYPE string naming a
 * subset of users.
 */
package activities.owner;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.math.BigDecimal;
import java.util.HashMap;

import logger.util.SendRequestServer;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserStatistics extends Activity {

	/**
	 * Set to this in onCreate; used as the Context for dialogs, intents and the request.
	 */
	public Activity activity;
	public ActionBar actionBar;

	public TextView agentsView;
	public TextView totalPaymentView;
	public TextView totalAmountView;

	public TextView totalUsersView;
	public TextView grandTotalView;
	public TextView grandAmountView;
	public TextView totalAmountOfflineView;
	public TextView totalPaymentOfflineView;

	public TextView expiredView;
	public TextView notExpiredView;
	public TextView notExpiredAgentsView;
	public TextView totalExpiredAgentsView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("User Statistics");
		activity = this;
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.user_statistics);
 
		totalAmountOfflineView = (TextView) findViewById(R.id.txtTotalAmountOffline);
		totalPaymentOfflineView = (TextView) findViewById(R.id.txtTotalPaymentOffline);
		
		totalPaymentView = (TextView) findViewById(R.id.txtTotalPayment);
		totalAmountView = (TextView) findViewById(R.id.txtTotalAmount);
		totalExpiredAgentsView = (TextView) findViewById(R.id.txtExpiredAgents);
		expiredView = (TextView) findViewById(R.id.txtExpired);
		notExpiredAgentsView = (TextView) findViewById(R.id.txtNotExpiredAgents);
		notExpiredView = (TextView) findViewById(R.id.txtNotExpired);
		agentsView = (TextView) findViewById(R.id.txtAgents);
		totalUsersView = (TextView) findViewById(R.id.txtTotalUsers);
		grandTotalView = (TextView) findViewById(R.id.txtGrandTotal);
		grandAmountView = (TextView) findViewById(R.id.txtGrandAmount);
		
		new LoadStatisticsTask().execute();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	/**
	 * Each click handler differs only in the KEY_TYPE string it passes to AllUsers.
	 */
	public void onClickExpired(View view) {
		Intent intent = new Intent(activity, AllUsers.class);
		intent.putExtra("KEY_TYPE", "EXPIRED");
		startActivity(intent);
	}

	public void onClickExpiredAgents(View view) {
		Intent intent = new Intent(activity, AllUsers.class);
		intent.putExtra("KEY_TYPE", "EXPIRED_AGENTS");
		startActivity(intent);
	}

	public void onClickNotExpired(View view) {
		Intent intent = new Intent(activity, AllUsers.class);
		intent.putExtra("KEY_TYPE", "NOT_EXPIRED");
		startActivity(intent);
	}

	public void onClickNotExpiredAgents(View view) {
		Intent intent = new Intent(activity, AllUsers.class);
		intent.putExtra("KEY_TYPE", "NOT_EXPIRED_AGENTS");
		startActivity(intent);
	}

	public void onClickPaidUsers(View view) {
		Intent intent = new Intent(activity, AllUsers.class);
		intent.putExtra("KEY_TYPE", "PAID_USERS");
		startActivity(intent);
	}

	public void onClickPaidUsersOffline(View view) {
		Intent intent = new Intent(activity, AllUsers.class);
		intent.putExtra("KEY_TYPE", "PAID_USERS_OFFLINE");
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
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

	public class LoadStatisticsTask extends AsyncTask<Void, Void, Void> {

		public String response = null;

		public ProgressDialog progressDialog;

		@Override
		public Void doInBackground(Void... params) {

			// The request carries no parameters, but an empty map is still passed to
			// requestSender.
			HashMap<String, String> hashMap = new HashMap<String, String>();

			SendRequestServer reqSender = new SendRequestServer();
			response = reqSender.requestSender(
					"android_get_user_statistics.php", hashMap, activity);

			return null;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please Wait ...");
			progressDialog.show();
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);

			progressDialog.dismiss();

			// A null reply and one containing "<html>" both show the server-down dialog, and
			// "no_data" gets its own message. A reply containing "total" anywhere, which the
			// "totalPaid" key alone satisfies, is parsed. Anything else is shown verbatim in a
			// toast.
			if (response == null) {

				showServerDownDialog();

			} else if (response.contains("<html>")) {
				showServerDownDialog();
			} else if (response.trim().equals("no_data")) {
				new AlertDialog.Builder(activity)
						.setMessage("No Data Found For This Date.")
						.setPositiveButton("OK", null).show();
			} else if (response.contains("total")) {

				try {

					JSONArray statisticsArray = new JSONArray(response);
					// Only the first element of the array is read.
					JSONObject statistics = statisticsArray.getJSONObject(0);

					totalPaymentView.setText(statistics.getString("totalPaid"));

					// Amounts are shown as "₹ <value>/-" using the server's string unchanged.
					totalAmountView.setText("₹ "
							+ statistics.getString("totalAmount") + "/-");

					totalExpiredAgentsView.setText(statistics
							.getString("expiredAgents"));
					expiredView.setText(statistics.getString("expired"));

					notExpiredAgentsView.setText(statistics
							.getString("notExpiredAgents"));
					notExpiredView.setText(statistics.getString("notExpired"));

					agentsView.setText(statistics.getString("is_agent"));

					totalUsersView.setText(statistics.getString("total"));
					
					totalAmountOfflineView.setText("₹ "
							+ statistics.getString("totalAmountOffline") + "/-");
					
					totalPaymentOfflineView.setText(statistics.getString("totalOffline"));
					
					// The grand count is the online plus offline paid counts parsed as int, so 40
					// and 15 give 55. A non-numeric value throws, is caught below, and leaves both
					// grand views unset.
					int totalPayment = Integer.parseInt(statistics.getString("totalPaid")) + Integer.parseInt(statistics.getString("totalOffline"));
					
					// BigDecimal keeps decimal amounts exact, so "1500.50" plus "200.25" gives
					// 1700.75 without the rounding noise double addition could print.
					BigDecimal totalAmount = new BigDecimal(statistics.getString("totalAmount")).add(new BigDecimal(statistics.getString("totalAmountOffline")));
					
					grandTotalView.setText(String.valueOf(totalPayment));
					grandAmountView.setText("₹ "+totalAmount+"/-");
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), response,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The same info dialog covers both a missing reply and an HTML error page.
	 */
	public final void showServerDownDialog() {
		new AlertDialog.Builder(activity).setTitle("Info")
				.setMessage("Server is down. Please try again later.")
				.setPositiveButton("OK", null).show();

	}
}
