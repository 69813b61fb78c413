/*
 * Records an offline payment for one user. It shows the user details passed in the intent, loads
 * the pricing plans into a spinner, and after confirmation posts the chosen plan with the new
 * expiry date. onCreate computes baseExpireDate once. The spinner listener recomputes amount,
 * months and expireDate from that base on every selection. InsertPaymentTask then sends those
 * three fields. The pricing load starts last in onCreate, so the listener is attached before the
 * spinner gets any items.
 */
package activities.owner;

import abc.activities.Login;
import abc.activities.MasterActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import logger.adapters.AdapterPricingSpinner;
import logger.adapters.GetterSetterPricing;
import logger.util.SendRequestServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAddPayment extends MasterActivity {

	public String userName, email, phone;
	public Spinner monthsSpinner;
	public TextView totalAmountView;
	
	/**
	 * These defaults are sent if no plan was selected before confirming; each selection overwrites
	 * them with the plan's values.
	 */
	public String months  = "12";
	
	public String amount = "0";
	
	public String imei, expireDate = null;
	
	// expiry date the selected number of months is added to
	String baseExpireDate;
	
	public TextView expireDateView;
	
	public ArrayList<GetterSetterPricing> pricingList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.user_add_payment);
		
		monthsSpinner = (Spinner) findViewById(R.id.spinnerNoOfMonths);
		
		TextView nameView = (TextView) findViewById(R.id.name);
		TextView phoneView = (TextView) findViewById(R.id.phone);
		TextView emailView = (TextView) findViewById(R.id.email);
		TextView imeiView = (TextView) findViewById(R.id.txtAgentImei);
		
		expireDateView = (TextView) findViewById(R.id.txtExpireDate);
		
		totalAmountView = (TextView) findViewById(R.id.txtTotalAmount);
		
		try {

			Intent intent = getIntent();
			if (intent.getStringExtra("imei") != null) {
				imei = intent.getStringExtra("imei");
				userName = intent.getStringExtra("user_name");
				email = intent.getStringExtra("email");
				phone = intent.getStringExtra("phone");
				
				expireDate = intent.getStringExtra("expireDate");
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
							Locale.getDefault());
					// Formatting and reparsing the server date drops its time of day, so both
					// dates sit at midnight and the difference is in whole days.
					Date serverDate = format.parse(format
							.format(SendRequestServer.serverDate));
					Date dbDate = format.parse(expireDate);
					long diff = TimeUnit.DAYS.convert(
							(dbDate.getTime() - serverDate.getTime()),
							TimeUnit.MILLISECONDS);
					// An expiry that is today or already past is replaced by the server's current
					// date, so a renewal counts from today instead of from the old expiry. For
					// example, an expiry three days ago gives a diff of -3. A future expiry is
					// extended from where it stands.
					if (diff <= 0) {
						expireDate = format.format(SendRequestServer.serverDate);
					}
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				baseExpireDate = expireDate;
				
				setTitle(userName);
				emailView.setText(email);
				nameView.setText(userName);
				phoneView.setText(phone);

				imeiView.setText(imei);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		monthsSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(
							AdapterView<?> adapterView, View view,
							int position, long id) {
						GetterSetterPricing setterPricing = (GetterSetterPricing) adapterView
								.getAdapter().getItem(position);
						
						amount = setterPricing.getAmount().trim();
						totalAmountView.setText(amount);
						
						months = setterPricing.getMonths();
						try {
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.getDefault());
							Calendar c = Calendar.getInstance();
							// The calculation starts from baseExpireDate rather than expireDate,
							// so switching plans replaces the extension instead of stacking it.
							// Picking 6 months and then 12 gives base plus 12, not 18.
							c.setTime(format.parse(baseExpireDate));
							// Calendar clamps the day of month, so a base on the 31st plus one
							// month lands on the last day of a 30-day month.
							c.add(Calendar.MONTH, Integer.parseInt(months));
							expireDate = format.format(c.getTime());
							expireDateView.setText(expireDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		
		new LoadPricingTask().execute();
		
	}
	
	public class LoadPricingTask extends AsyncTask<Void, Void, Void> {

		public String response = null;

		public ProgressDialog progressDialog = null;

		@Override
		public Void doInBackground(Void... lists) {

			try {
				
				HashMap<String, String> hashMap = new HashMap<String, String>();
				
				SendRequestServer senderobj = new SendRequestServer();
				response = senderobj.requestSender(
						"android_agents_pricing.php", hashMap, context);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Getting Pricing Info...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			// The list is reset on the UI thread before each load, so the adapter only receives
			// entries from this response.
			pricingList = new ArrayList<>();
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);

			progressDialog.dismiss();

			// The checks run in order: null is no reply, any "html" text is an error page,
			// "no_data" means no plans, and only a reply containing "amount" is parsed. That reply
			// is read as a JSON array of objects with amount and months strings.
			if (response == null) {

				Toast.makeText(context,
						"Server Down", Toast.LENGTH_LONG).show();

			} else if (response.contains("html")) {
				Toast.makeText(context,
						"Server Error", Toast.LENGTH_LONG).show();
			} else if (response.trim().equals("no_data")) {
				Toast.makeText(context,
						"Pricing Info not Available", Toast.LENGTH_LONG).show();
			} else if (response.contains("amount")) {

				try {

					JSONArray r_ar = new JSONArray(response);

					List<String> items = new ArrayList<>();
					
					for (int i = 0; i < r_ar.length(); i++) {
						
						JSONObject jobj = r_ar.getJSONObject(i);
						
						GetterSetterPricing setterPricing = new GetterSetterPricing();
						
						setterPricing.setAmount(jobj.getString("amount"));
						setterPricing.setMonths(jobj.getString("months"));
						pricingList.add(setterPricing);
					}
					
					AdapterPricingSpinner adapter = new AdapterPricingSpinner(context, pricingList);

					monthsSpinner.setAdapter(adapter);

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context,
							"Price Info Failed", Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(context,
						"Some Error Found", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The confirmation dialog cannot be dismissed by tapping outside it. Only Confirm starts
	 * InsertPaymentTask, and Cancel just closes the dialog.
	 */
	public void onClickPayAmountFinal(View view) {
		new AlertDialog.Builder(context)
				.setMessage("Please confirm the details before proceed")
				.setCancelable(false)
				.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						new InsertPaymentTask().execute();
					}
				}).setNegativeButton("Cancel", null).show();
		
	}

	public class InsertPaymentTask extends AsyncTask<Void, Void, Void> {

		public String response = null;

		public ProgressDialog progressDialog = null;

		@Override
		public Void doInBackground(Void... lists) {

			try {
				
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("buyer_name", userName);
				hashMap.put("phone", phone);
				hashMap.put("buyer", email);
				hashMap.put("amount", amount);
				hashMap.put("months", months);
				hashMap.put("agent_imei", imei);
				// This is the expiry from the last spinner pick, or the adjusted base from
				// onCreate if nothing was picked.
				hashMap.put("expire_date", expireDate);
				hashMap.put("added_by", Login.userName);
				SendRequestServer senderobj = new SendRequestServer();
				response = senderobj.requestSender(
						"android_insert_payment_offline.php", hashMap, context);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Making Payment...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);

			progressDialog.dismiss();

			if (response == null) {

				Toast.makeText(context,
						"Server Down", Toast.LENGTH_LONG).show();

			} else if (response.contains("html")) {
				Toast.makeText(context,
						"Server Error", Toast.LENGTH_LONG).show();
			} else if (response.trim().equals("success")) {
				Toast.makeText(context,
						"Successfully Completed", Toast.LENGTH_LONG).show();
				try {
					finish();
					if (SearchUsers.context != null) {
						SearchUsers.context.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				System.out.println(response);
				Toast.makeText(context,
						"Error Payment "+response, Toast.LENGTH_LONG).show();
			}
		}
	}
}
