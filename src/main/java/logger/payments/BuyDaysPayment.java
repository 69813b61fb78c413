/*
 * Extends a subscription by payment through the Instamojo SDK. The user picks a package from a
 * spinner, the server records a pending transaction, an Instamojo order is built and checked, the
 * checkout screen runs, and the server is then asked to confirm the payment. onCreate fills the
 * buyer fields from BuyDays statics and wires the spinner, whose selection sets the shared amount,
 * months and expireDate fields that PaymentInsertTask later sends. The server's numeric reply
 * becomes the order's transaction id in createOrder, checkout returns through onActivityResult
 * with request code 9, and PaymentStatusTask reports the outcome. Every outcome dialog finishes
 * this screen and BuyDays before it navigates on.
 */
package logger.payments;

import abc.activities.Dashboard;
import abc.activities.MasterActivity;
import abc.activities.SplashAdvanced;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import com.instamojo.android.Instamojo;
import com.instamojo.android.activities.PaymentDetailsActivity;
import com.instamojo.android.callbacks.OrderRequestCallBack;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;
import com.instamojo.android.network.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import logger.adapters.AdapterPricingSpinner;
import logger.adapters.GetterSetterPricing;
import logger.util.SendRequestServer;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.PricingLoadTask;

public class BuyDaysPayment extends MasterActivity {

	/**
	 * Dialog for the Instamojo order request only; it is built once in onCreate, shown in
	 * createOrder and dismissed in the request callback, while each AsyncTask below keeps its own
	 * dialog.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Package length in months as text; the spinner selection replaces it, and it is both sent to
	 * the server and added to BuyDays.expireDate.
	 */
	public String months = "12"; //1 Year
	/**
	 * Package price as text, trimmed from the selected pricing item; it is sent with the insert
	 * request and passed unchanged to the Order.
	 */
	public String amount = "0";

    public static  String clientId = null;
    public static  String clientSecret = null;
    public static String tokenURL = null;
    /**
     * Passed as-is into the Order in createOrder.
     */
    public static String accessToken = null;
	/**
	 * New expiry in yyyy-MM-dd form; it stays null until a spinner selection parses successfully,
	 * and null is then sent as expire_date.
	 */
	public String expireDate = null;

    public Spinner monthsSpinner;
	/**
	 * The spinner adapter is created over this static list in onCreate, so its contents decide
	 * which packages can be chosen.
	 */
	public static ArrayList<GetterSetterPricing> arrayPricing = new ArrayList<GetterSetterPricing>();

	public TextView totalAmountView;
	public TextView buyerNameView;
	public TextView phoneView;
	public TextView emailView;
	public TextView expireDateView;



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 9 matches launchPaymentDetails; a result with no data Intent is ignored without any
		// message.
		if (requestCode == 9 && data != null) {
			String orderId = data.getStringExtra("orderId");
			String transactionId = data.getStringExtra("transactionID");
			String paymentId = data.getStringExtra("paymentID");

			// Payment counts as cancelled when neither a transaction id nor a payment id came back.
			if (transactionId == null && paymentId == null) {
				showToast("Oops!! Payment was cancelled");
			} else {
				System.out.println(transactionId + " ORDER ID " + orderId + " PAYMENT ID " + paymentId);

				// Only the transaction and order ids go to the status check; paymentId is used
				// just to tell a cancel from a completed checkout.
				new PaymentStatusTask(transactionId, orderId).execute();

			}
		}
	}

	/**
	 * Asks the server to confirm a finished checkout and shows one of three outcome dialogs.
	 */
	public class PaymentStatusTask extends AsyncTask<Void, Void, Void> {

		public final String transactionId;
		public final String orderId;
		public String response = null;
		public ProgressDialog progressDialog = null;

		public PaymentStatusTask(String transactionId, String orderId){
			this.transactionId = transactionId;
			this.orderId = orderId;

			// The dialog is shown in the constructor rather than in onPreExecute, so the task must
			// be created on the UI thread, as onActivityResult does.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Checking Payment Status...");
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		public Void doInBackground(Void... params) {


			try {

				HashMap<String,String> hashMap = new HashMap<String, String>();
				hashMap.put("transaction_id", this.transactionId);
				hashMap.put("order_id", this.orderId);

				SendRequestServer sendRequestServer = new SendRequestServer();
				// Any exception leaves response null, which onPostExecute reports as "Server
				// Down".
				response = sendRequestServer.requestSender("android_payment_confirmation.php",hashMap,context);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			progressDialog.dismiss();

			// Checks run in order: no reply, any reply containing "html" (an error page), the
			// literal "failed", and otherwise a JSON array whose first object carries status,
			// order_id and amount.
			if(response==null) {
				Toast.makeText(context, "Server Down",Toast.LENGTH_LONG).show();
			} else if(response.contains("html")) {
				Toast.makeText(context, "Server Error",Toast.LENGTH_LONG).show();
			} else if(response.trim().equals("failed")) {

				new AlertDialog.Builder(context)
						.setCancelable(false)
						.setMessage("Payment Details not Found. Please Contact the application Provider.")
						.setIcon(android.R.drawable.ic_menu_info_details)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// BuyDays is finished through its static reference, when set, so
								// that back navigation does not return to the purchase screens.
								Activity contextBuyDays = BuyDays.contextBuyDays;
								if(contextBuyDays!=null){
									contextBuyDays.finish();
								}

								BuyDaysPayment.this.finish();
								startActivity(new Intent(context, Dashboard.class));

							}
						})
						.show();

			} else {
				try {
					JSONObject jsonObject = new JSONArray(response).getJSONObject(0);

					String paymentStatus = jsonObject.getString("status");
					String orderId = jsonObject.getString("order_id");
					String amount = jsonObject.getString("amount");

					// Only "successful", compared without case, counts as paid; "Successful" shows
					// the success dialog, while any other status such as "pending" shows the
					// pending dialog.
					if(paymentStatus.equalsIgnoreCase("successful")){

						new AlertDialog.Builder(context)
								.setCancelable(false)
								.setTitle("Payment Successful")
								.setMessage("Order Id : "+orderId+"\nAmount : "+amount+"")
								.setIcon(android.R.drawable.ic_menu_info_details)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										Activity contextBuyDays = BuyDays.contextBuyDays;
										if(contextBuyDays!=null){
											contextBuyDays.finish();
										}

										// On success Dashboard is also finished before
										// SplashAdvanced starts, so no earlier Dashboard instance
										// stays on the back stack.
										Activity dashboardContext = Dashboard.context;
										if(dashboardContext!=null){
											dashboardContext.finish();
										}

										BuyDaysPayment.this.finish();
										startActivity(new Intent(context, SplashAdvanced.class));

									}
								})
								.show();

					} else {

						new AlertDialog.Builder(context)
								.setCancelable(false)
								.setMessage("Transaction still pending. If your application not started with in 2 days, please contact the application provider")
								.setIcon(android.R.drawable.ic_menu_info_details)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										Activity contextBuyDays = BuyDays.contextBuyDays;
										if(contextBuyDays!=null){
											contextBuyDays.finish();
										}

										BuyDaysPayment.this.finish();
										startActivity(new Intent(context, SplashAdvanced.class));
									}
								})
								.show();
					}

				} catch (Exception e) {
					// Reached for a non-array reply, an empty array or a missing key; the
					// exception message is appended to the dialog text.
					e.printStackTrace();

					new AlertDialog.Builder(context)
							.setCancelable(false)
							.setMessage("Failed To Fetch Payment Status. Please Contact the application Provider."+"\n"+e.getMessage())
							.setIcon(android.R.drawable.ic_menu_info_details)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									Activity contextBuyDays = BuyDays.contextBuyDays;
									if(contextBuyDays!=null){
										contextBuyDays.finish();
									}

									BuyDaysPayment.this.finish();
									startActivity(new Intent(context, Dashboard.class));

								}
							})
							.show();


				}
			}
		}

	}


	/**
	 * Click handler for the pay button; it starts the server insert with whatever package is
	 * currently selected.
	 */
	public void onClickPayAmountFinal(View view) {

		new PaymentInsertTask().execute();
	}

	public class PaymentInsertTask extends AsyncTask<Void, Void, Void> {

		public String response = null;
		public ProgressDialog progressDialog = null;


		@Override
		public Void doInBackground(Void... params) {


			try {

				HashMap<String,String> hashMap = new HashMap<String, String>();
				// Buyer details come from the BuyDays statics, not from the editable views, which
				// createOrder reads instead.
				hashMap.put("buyer_name", BuyDays.owner);
				hashMap.put("phone", BuyDays.phone);
				hashMap.put("buyer", BuyDays.email);
				hashMap.put("amount", amount);
				hashMap.put("months", months);
				// The expiry, amount and months sent here are the values last set by the spinner
				// listener.
				hashMap.put("expire_date", expireDate);

				SendRequestServer sendRequestServer = new SendRequestServer();
				response = sendRequestServer.requestSender("android_insert_payment_transaction.php",hashMap,context);

			} catch (Exception e) {
				e.printStackTrace();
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
		public void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			progressDialog.dismiss();

			if(response==null) {
				Toast.makeText(context, "Server Down",Toast.LENGTH_LONG).show();
			} else if(response.contains("html")) {
				Toast.makeText(context, "Server Error",Toast.LENGTH_LONG).show();
			} else if(response.trim().equals("insert_failed")) {
				Toast.makeText(context, "Failed to Fetch Transaction Id",Toast.LENGTH_LONG).show();
			} else {

				try{

					// The parse only proves the reply is numeric: "1024" passes and becomes the
					// Instamojo transaction id, while "ok" throws and the toast shows the raw
					// reply.
					Double.parseDouble(response);
					createOrder(accessToken, response, amount);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "Error Transaction Id "+response,Toast.LENGTH_LONG).show();
				}

			}

		}
	}
	/*
	 * Method to launch Instamojo Payment Activity after creating the Order
	 *
	 */
	public final void createOrder(final String accessToken, String transactionID, final String amount) {

		// Read from the views, so user edits reach the order even though the server record used
		// the BuyDays values.
		String buyerName = buyerNameView.getText().toString();
		String buyerEmail = emailView.getText().toString();
		String buyerPhone = phoneView.getText().toString();

		Order order = new Order(accessToken, transactionID, buyerName, buyerEmail, buyerPhone, amount, "Kerala Lottoapp");

		/*
		Set web hook url to get the status of payment update.
		 */
		String webhook = new SendRequestServer().getKey(SendRequestServer.logger);
		// The key and path are joined directly, so the key's value must end with any separator the
		// URL needs.
		order.setWebhook(webhook + "android_webhook_receiver.php");

		// Local checks run before any network call; every failing check flags its view or toasts,
		// several can show together, and the method returns without sending a request.
		if (!order.isValid()) {
			if (!order.isValidName()) {
				this.buyerNameView.setError("Buyer name is invalid");
			}

			if (!order.isValidEmail()) {
				this.emailView.setError("Buyer email is invalid");
			}

			if (!order.isValidPhone()) {
				this.phoneView.setError("Buyer phone is invalid");
			}

			if (!order.isValidAmount()) {
				showToast("Amount is invalid or has more than two decimal places");
			}

			if (!order.isValidDescription()) {
				showToast("Description is invalid");
			}

			if (!order.isValidTransactionID()) {
				showToast("Transaction is Invalid");
			}

			if (!order.isValidRedirectURL()) {
				showToast("Redirection URL is invalid");
			}

			if (!order.isValidWebhook()) {
				showToast("Webhook URL is invalid");
			}

			return;
		}


		// The callback moves to the UI thread with runOnUiThread before dismissing this dialog or
		// touching views.
		progressDialog.show();
		Request request = new Request(order, new OrderRequestCallBack() {
			@Override
			public void onFinish(final Order order, final Exception error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						progressDialog.dismiss();

						if (error != null) {
							if (error instanceof Errors.ConnectionError) {
								BuyDaysPayment.this.showToast("No internet connection");
							} else if (error instanceof Errors.ServerError) {
								BuyDaysPayment.this.showToast("Server Error. Try again");
							} else if (error instanceof Errors.AuthenticationError) {
								BuyDaysPayment.this.showToast("Access token is invalid or expired. Please Update the token!!");
							} else if (error instanceof Errors.ValidationError) {
								// Cast object to validation error to for more details about the error
								Errors.ValidationError validationError = (Errors.ValidationError) error;

								// Server-side validation failures are checked in a fixed order and
								// only the first one is reported.
								if (!validationError.isValidTransactionID()) {
									BuyDaysPayment.this.showToast("Transaction ID is not Unique");
									return;
								}

								if (!validationError.isValidRedirectURL()) {
									BuyDaysPayment.this.showToast("Redirect url is invalid");
									return;
								}

								if (!validationError.isValidWebhook()) {
									BuyDaysPayment.this.showToast("Webhook url is invalid");
									return;
								}

								if (!validationError.isValidPhone()) {
									phoneView.setError("Buyer's Phone Number is invalid/empty");
									return;
								}

								if (!validationError.isValidEmail()) {
									emailView.setError("Buyer's Email is invalid/empty");
									return;
								}

								if (!validationError.isValidAmount()) {
									BuyDaysPayment.this.showToast("Amount is either less than Rs.9 or has more than two decimal places");
									return;
								}

								if (!validationError.isValidName()) {
									buyerNameView.setError("Buyer's Name is required");
									return;
								}
							} else {
								// Any other error type shows its message as-is.
								BuyDaysPayment.this.showToast(error.getMessage());
							}
							return;
						}
						// Reached only when no error came back, with the order returned by the
						// request.
						BuyDaysPayment.this.launchPaymentDetails(order);


					}
				});
			}
		});

		// Helps to execute request
		request.execute();
	}

	/*
	 * Method to launch Instamojo Payment Screen (Checkout Activity)
	 *
	 */
	public final void launchPaymentDetails(final Order order) {
		// Request code 9 must match the check in onActivityResult, or the result is never handled.
		Intent intent = new Intent(getBaseContext(), PaymentDetailsActivity.class);
		intent.putExtra("order", order);
		startActivityForResult(intent, 9);
	}

	/**
	 * Posts through runOnUiThread so that background callbacks can call it too.
	 */
	public final void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BuyDaysPayment.this.getBaseContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.buy_days_payment);

		monthsSpinner = (Spinner)findViewById(R.id.spinnerNoOfMonths);
		totalAmountView = (TextView)findViewById(R.id.txtTotalAmount);
		buyerNameView = (TextView)findViewById(R.id.name);
		phoneView = (TextView)findViewById(R.id.phone);
		emailView = (TextView)findViewById(R.id.email);
		expireDateView = (TextView)findViewById(R.id.txtExpireDate);

		emailView.setText(BuyDays.email);
		buyerNameView.setText(BuyDays.owner);
		phoneView.setText(BuyDays.phone);

		tokenURL = "https://www.instamojo.com/oauth2/token/";
		clientId = "YOUR_CLIENT_ID";
		clientSecret = "YOUR_CLIENT_SECRET";

		// The base URL and log level are set here, before createOrder builds any Request.
		Instamojo.setBaseUrl("https://api.instamojo.com/");
		Instamojo.setLogLevel(Log.DEBUG);

		//Progress Dialog for Payments
		progressDialog = new ProgressDialog(BuyDaysPayment.this);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);

		// The adapter and listener are attached before the pricing load below starts.
		AdapterPricingSpinner adapterPricingSpinner = new AdapterPricingSpinner(context, arrayPricing);
		monthsSpinner.setAdapter(adapterPricingSpinner);

		monthsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				String packageAmount;

				GetterSetterPricing getterSetterAreaNames =
						(GetterSetterPricing) parent.getAdapter().getItem(position);

				packageAmount = getterSetterAreaNames.getAmount();
				// Trimmed because the Order amount check rejects malformed amounts, and this
				// string also goes to the server.
				amount = packageAmount.trim();

				totalAmountView.setText(amount);

				months = getterSetterAreaNames.getMonths();

				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				Calendar cal = Calendar.getInstance();

				try {
					// New expiry is the current BuyDays.expireDate plus the chosen months;
					// Calendar keeps the day where possible and clamps it, so a 31st plus one
					// month lands on the last day of a shorter month. A parse failure keeps the
					// previous expireDate.
					cal.setTime(dateFormat.parse(BuyDays.expireDate));
					cal.add(Calendar.MONTH, Integer.parseInt(months));

					expireDate = dateFormat.format(cal.getTime());
					expireDateView.setText(expireDate);

				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


		// The serial executor queues this load behind any other serially executed AsyncTask.
		new PricingLoadTask(context).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

	}
}
