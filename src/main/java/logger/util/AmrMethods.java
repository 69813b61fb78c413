/*
 * Offline helpers for a lottery sales app: they read cached sales, stock, prize and user data from
 * LoggerDbManager and DbManager, filter it by draw number, serial or user, and return lists,
 * strings or flags, alongside small UI helpers for dialogs, date pickers, the keyboard and shared
 * preferences. Cached lookups come back as JSON text that each reader screens first: null or text
 * containing "<html>" shows an update prompt, "no_data" quietly yields an empty result, and
 * anything else is parsed as a JSONArray. Ticket ranges travel as "serial@@@start@@@end" strings,
 * which the availability, overlap and remaining-stock methods split and compare as integers. The
 * one piece of shared state is the static customDialog, which both alert builders overwrite and
 * which their buttons dismiss.
 */
package logger.util;

import abc.activities.Login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import offline.db.manage.DbManager;
import offline.db.manage.LoggerDbManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mostly static helpers; getWeekDay, sendMessageToPrint, weekChooser and getWeekDayName need an
 * instance.
 */
public class AmrMethods {

	/**
	 * Holds the dialog most recently built by CustomDialog or showResultDialog. Their click
	 * listeners read this field at click time, so they dismiss whatever dialog it holds at that
	 * moment.
	 */
	public static Dialog customDialog;

	/**
	 * Builds and shows a non-cancelable alert and returns its ok button so the caller can attach
	 * an action. With status true both buttons show and the second reads "Cancel"; with status
	 * false only one button remains, labelled "Ok". A caller's setOnClickListener on the returned
	 * button replaces the dismiss listener set here, since a view keeps only one click listener.
	 */
	public static Button CustomDialog(Context mcontext, String Title, String Message, final boolean status) {

		GradientDrawable gdBoard = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				0xFF616261, 0xFF131313 });
		gdBoard.setCornerRadius(0f);
		customDialog = new Dialog(mcontext);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(R.layout.custom_alert);
		customDialog.setCancelable(false);
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView msg = (TextView) customDialog.findViewById(R.id.txtAlertCustomMessage);
		TextView title = (TextView) customDialog.findViewById(R.id.txtAlertCustomTitle);
		Button cancel = (Button) customDialog.findViewById(R.id.btnCancelAlert);
		Button ok = (Button) customDialog.findViewById(R.id.okButton);
		if (status) {
			cancel.setText("Cancel");
			ok.setVisibility(View.VISIBLE);
		} else {
			cancel.setText("Ok");
			ok.setVisibility(View.GONE);

		}
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AmrMethods.customDialog.dismiss();
			}
		});

		title.setText(Title);
		msg.setText(Message);
		// Lets long messages scroll inside the fixed-size text view.
		msg.setMovementMethod(new ScrollingMovementMethod());
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AmrMethods.customDialog.dismiss();
			}
		});
		customDialog.show();
		return ok;
	}

	/**
	 * Builds a non-cancelable, titleless progress dialog with the given message but does not show
	 * it; the caller shows and dismisses it.
	 */
	public static Dialog CustomProgress(Context context, String message) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.custom_progress);
		dialog.setCancelable(false);

		TextView msg = (TextView) dialog.findViewById(R.id.txtAlertCustomMessage);
		msg.setText(message);

		return dialog;
	}

	/**
	 * Static bridge to the instance method getWeekDayName, used from the anonymous listener in
	 * weekChooser.
	 */
	public static String formatWeekDay(AmrMethods methods, String date) {
		return methods.getWeekDayName(date);
	}

	/**
	 * Collects the "number_to_number" range strings sold in the given draw where the seller is
	 * Login.userName, read from the cached sub-dealer sales. On a JSON error, the rows gathered
	 * before the error are returned.
	 */
	public static ArrayList<String> getSubDealerNumbers(Context context, String drawNumber) {
		ArrayList<String> original = new ArrayList<>();

		LoggerDbManager loggerDbManager = new LoggerDbManager();

		String response = loggerDbManager.getSavedSalesSubDealer(context);

		// A null or HTML response prompts a sales update; "no_data" falls through to an empty
		// list.
		if (response == null) {

			Toast.makeText(context, "Pleae Update Sales", Toast.LENGTH_SHORT).show();

		} else if (response.contains("<html>")) {
			Toast.makeText(context, "Pleae Update Sales", Toast.LENGTH_SHORT).show();
		} else if (response.equals("no_data")) {

		} else {

			try {
				JSONArray jsonArray = new JSONArray(response);
				for (int t = 0; t < jsonArray.length(); t++) {
					JSONObject jsonOBJECT = jsonArray.getJSONObject(t);
					if (jsonOBJECT.getString("draw_number").trim().equals(drawNumber)
							&& jsonOBJECT.getString("seller").trim().equals(Login.userName)) {
						original.add(jsonOBJECT.getString("number_to_number").trim());
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return original;
	}

	/**
	 * Returns every stock "number_to_number" string for the draw, untrimmed and in stored order.
	 * Draw numbers are compared exactly, without trimming.
	 */
	public static ArrayList<String> getStockNumbers(Context context, String drawNumber) {

		ArrayList<String> stock = new ArrayList<>();

		DbManager dbManager = new DbManager(context);
		JSONArray stackArray;
		try {
			stackArray = dbManager.getAllStock();
			for (int i = 0; i < stackArray.length(); i++) {
				JSONObject jsonObj = stackArray.getJSONObject(i);
				if (jsonObj.getString("draw_number").equals(drawNumber)) {
					stock.add(jsonObj.getString("number_to_number"));

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return stock;
	}

	/**
	 * Looks up the prize amount for one ticket in the draw's cached prize list. It returns
	 * "no_prize" when the draw has no list and the amount text otherwise. When the ticket has no
	 * entry, map.get returns null, and that null is what comes back.
	 */
	public static String checkAndGetPrize(Context context, String draw, String serial, String prizeNumber) {

		String prize = "no_prize";
		String res = null;
		HashMap<String, String> map = new HashMap<>();
		ArrayList<String> prize_list = null;

		LoggerDbManager loggerDbManager = new LoggerDbManager();

		try {
			DbManager dbManager = new DbManager(context);
			JSONArray jsonArray = dbManager.getAllPrizeLists();

			// When several rows carry the same draw number, the last one's list is the one used.
			for (int t = 0; t < jsonArray.length(); t++) {
				JSONObject jsonOBJECT = jsonArray.getJSONObject(t);
				if (jsonOBJECT.getString("draw_number").trim().equals(draw)) {
					res = jsonOBJECT.getString("prized_numbers");
					// Entries are separated by a newline followed by "@@"; each entry reads
					// "amount/-ticket".
					prize_list = new ArrayList<>(Arrays.asList(res.split("\n@@")));
				}
			}

			if (prize_list == null) {
				return "no_prize";
			} else {

				for (int i = 0; i < prize_list.size(); i++) {
					if (prize_list.get(i).equals("no_data")) {

					} else {
						// Example: the entry "500/- AB 123456" gives amount "500" and ticket "AB
						// 123456". Keying by ticket makes the lookup below a single map get.
						String amount = prize_list.get(i).split("/-")[0];
						String ticket = prize_list.get(i).split("/-")[1].trim();
						map.put(ticket, amount);
					}
				}
				// Serial and number are joined with one space to match the ticket text; serial
				// "AB" and number "123456" give "AB 123456". Trimming keeps an empty serial from
				// leaving a leading space.
				String key = (serial + " " + prizeNumber).trim();
				prize = map.get(key);
			}

		} catch (JSONException e) {
			Toast.makeText(context, "Error Compare " + e, Toast.LENGTH_SHORT).show();
		}

		return prize;
	}

	/**
	 * Returns false when number equals any entry in stock and true otherwise, including for an
	 * empty list, so true means "not present".
	 */
	public static boolean checkArrayList(String number, ArrayList<String> stock) {

		boolean b = true;

		if (stock.size() > 0) {

			for (int i = 0; i < stock.size(); i++) {

				if (stock.get(i).equals(number)) {
					b = false;
					break;

				}
			}
		}

		return b;
	}

	public static boolean checkLotteryAvailability(String serial, String number1, String number2,
			ArrayList<String> stock) {

		boolean b = true;
		if (stock.size() > 0) {

			for (int i = 0; i < stock.size(); i++) {

				if (stock.get(i).split("@@@")[0].equals(serial)) {
					int start = Integer.parseInt(stock.get(i).split("@@@")[1]);
					int end = Integer.parseInt(stock.get(i).split("@@@")[2]);

					int inputStart = Integer.parseInt(number1);
					int inputEnd = Integer.parseInt(number2);

					if (start <= inputStart && end >= inputEnd) {

						return false;

					}
				}
			}
		}

		return b;
	}

	/**
	 * Returns false as soon as any entry's serial part equals serial, and true when none does or
	 * the list is empty.
	 */
	public static boolean checkLotterySerial(String serial, ArrayList<String> stock) {

		boolean b = true;
		if (stock.size() > 0) {

			for (int i = 0; i < stock.size(); i++) {

				if (stock.get(i).split("@@@")[0].equals(serial)) {

					return false;

				}
			}
		}

		return b;
	}

	/**
	 * Opens a date picker preset to today and writes the chosen date into the button as
	 * dd/MM/yyyy.
	 */
	public static void dateChooser(final Context context, final Button button) {

		final Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);

		DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				// Pads a single-digit day and month with a leading zero, so the fifth of March
				// becomes "05/03/" followed by the year.
				String d = String.valueOf(dayOfMonth);
				if (d.length() == 1) {
					d = "0" + dayOfMonth;
				}

				// The picker's month is zero-based, so January arrives as 0 and is shifted to 1.
				monthOfYear += 1;
				String m = String.valueOf(monthOfYear);
				if (m.length() == 1) {
					m = "0" + monthOfYear;
				}

				button.setText((d + "/" + m + "/" + year));

			}
		}, year, month, day);
		dpd.setTitle("Select Lottery Date");
		dpd.show();
	}

	/**
	 * Reformats a yyyy-MM-dd string to dd/MM/yyyy. The English locale keeps parsing and output
	 * digits independent of the device language.
	 */
	public static String dateConverter(String date) {

		SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		Date md;
		try {
			md = parseFormat.parse(date);
		} catch (ParseException e) {

			md = null;
			e.printStackTrace();
		}
		SimpleDateFormat setDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

		return setDate.format(md);
	}

	/**
	 * Reverse of dateConverter: trims the input, reads dd/MM/yyyy and writes yyyy-MM-dd.
	 */
	public static String dateConverter2(String date) {

		SimpleDateFormat parseFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		Date md;
		try {
			md = parseFormat.parse(date.trim());
		} catch (ParseException e) {

			md = null;
			e.printStackTrace();
		}
		SimpleDateFormat setDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

		return setDate.format(md);
	}


	/**
	 * Asks the default adapter to turn off. Returns true only when it was on and the request was
	 * accepted, and false when it was already off.
	 */
	public static boolean disableBluetooth() {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		boolean isDisabled = false;

		if (bluetooth.isEnabled()) {
			isDisabled = bluetooth.disable();
		}
		return isDisabled;
	}

	/**
	 * Mirror of disableBluetooth: returns true only when the adapter was off and the enable
	 * request was accepted.
	 */
	public static boolean enableBluetooth() {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		boolean isEnabled = false;
		if (!bluetooth.isEnabled()) {
			isEnabled = bluetooth.enable();
		}

		return isEnabled;
	}

	/**
	 * Reads a flag from the default shared preferences; false when the key was never set.
	 */
	public static Boolean getBoolean(String key, Context mcontext) {
		/** Getting a shared preference */
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mcontext);

		return preferences.getBoolean(key, false);
	}

	/**
	 * Returns the days until the agent's expiry. It gives -1 when the cached agent info is not
	 * activated ("activated" other than "1"), and 0 on parse errors or when the expiry is today or
	 * past. Otherwise it returns the whole-day difference between expire_date and
	 * SendRequestServer.serverDate. The expire date is also stored through setExpireDate before
	 * the check; a failure there is logged and ignored.
	 */
	public static long getDaysLeft(Context context) {

		System.out.println("GET DAYS LEFT");
		LoggerDbManager loggerDbManager = new LoggerDbManager();
		String date1;
		String activated = null;
		try {

			String response = loggerDbManager.getAgentInfo(context);
			JSONArray jsonArray = new JSONArray(response);
			// Only the first agent row is read.
			JSONObject c = jsonArray.getJSONObject(0);
			date1 = c.getString("expire_date").trim();
			activated = c.getString("activated").trim();
			try {
				loggerDbManager.setExpireDate(date1, context);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, "Error. Please Restart the application", Toast.LENGTH_LONG).show();
			return 0;
		}
		if (activated.equals("1")) {

			SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Date date2 = null;
			Date date1d = null;
			long daysLeft;

			try {
				// Formatting and reparsing the server date drops its time of day, so both dates
				// sit at midnight and the difference is in whole days. An expiry five days after
				// the server date gives 5.
				String ss = myFormat.format(SendRequestServer.serverDate);
				date2 = myFormat.parse(ss);
				date1d = myFormat.parse(date1);
				System.out.println(SendRequestServer.serverDate + "  " + date2
						+ "=======SERVER AND EXPIRE DATE =============" + date1d);
				long Diff = date1d.getTime() - date2.getTime();
				// TimeUnit.DAYS.convert truncates toward zero, so a 36-hour difference counts as 1
				// day.
				daysLeft = TimeUnit.DAYS.convert(Diff, TimeUnit.MILLISECONDS);
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			}
			if (daysLeft > 0) {
				return daysLeft;
			} else {
				return 0;
			}
		} else {

			return -1;
		}

	}

	/**
	 * Maps a sub-user's username to its trimmed display name from the cached sub-users. It falls
	 * back to the username itself when the cache is empty or unusable, or has no match.
	 */
	public static String getDealerName(String username, Context context) {
		LoggerDbManager loggerDbManager = new LoggerDbManager();

		String response = loggerDbManager.getSavedSubUsers(context);

		if (response == null || response.contains("<html>") || response.equals("no_data") || response.isEmpty()) {

		} else {

			try {

				JSONArray jsonArray = new JSONArray(response);
				for (int t = 0; t < jsonArray.length(); t++) {
					JSONObject jsonOBJECT = jsonArray.getJSONObject(t);
					if (jsonOBJECT.getString("username").equals(username)) {
						return jsonOBJECT.getString("name").trim();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return username;
	}

	/**
	 * Reads a string preference; null when the key is absent.
	 */
	public static String getDefaults(String key, Context context) {

		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}

	/**
	 * Lists each draw number in stock once, in first-seen order; the round trip through
	 * LinkedHashSet drops duplicates without reordering.
	 */
	public static ArrayList<String> getDrawNumber(Context context) {

		ArrayList<String> draw_numbers = new ArrayList<>();

		DbManager dbManager = new DbManager(context);
		JSONArray stackArray;

		try {
			stackArray = dbManager.getAllStock();

			for (int i = 0; i < stackArray.length(); i++) {
				JSONObject stackObj = stackArray.getJSONObject(i);
				String draw_number = stackObj.getString("draw_number");

				draw_numbers.add(draw_number);

			}
			draw_numbers = new ArrayList<String>(new LinkedHashSet<String>(draw_numbers));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return draw_numbers;

	}

	public static ArrayList<String> getDrawNumberBySerial(Context context, String serial) {

		ArrayList<String> draw_numbers = new ArrayList<>();

		ArrayList<String> all_prize_array = getPrizeNumbers(context);

		for (int i = 0; i < all_prize_array.size(); i++) {
			if (serial.trim().equals(all_prize_array.get(i).trim().split("@@@")[1].trim())) {

				draw_numbers.add(all_prize_array.get(i).trim().split("@@@")[0].trim());
			}
			Collections.sort(draw_numbers);
			Collections.reverse(draw_numbers);
		}

		return draw_numbers;
	}

	/**
	 * Lists, once each and in first-seen order, the draw numbers of cached sales whose trimmed
	 * buyer equals user.
	 */
	public static ArrayList<String> getDrawNumberByUserFromSales(Context context, String user) {

		ArrayList<String> draw_numbers = new ArrayList<>();

		LoggerDbManager loggerDbManager = new LoggerDbManager();

		String response = loggerDbManager.getSavedSales(context);

		if (response == null) {

			Toast.makeText(context, "Pleae Update Sales", Toast.LENGTH_SHORT).show();

		} else if (response.contains("<html>")) {
			Toast.makeText(context, "Pleae Update Sales", Toast.LENGTH_SHORT).show();
		} else if (response.equals("no_data")) {

		} else {

			try {

				JSONArray jsonArray = new JSONArray(response);
				for (int t = 0; t < jsonArray.length(); t++) {
					JSONObject jsonOBJECT = jsonArray.getJSONObject(t);
					if (jsonOBJECT.getString("buyer").trim().equals(user)) {
						draw_numbers.add(jsonOBJECT.getString("draw_number"));
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		draw_numbers = new ArrayList<String>(new LinkedHashSet<String>(draw_numbers));

		return draw_numbers;
	}

	/**
	 * Returns the per-ticket price of a lottery by user type: "Shop" reads amount_sub and
	 * "Retailer" reads amount_retailer. Any other type, no match or an unusable cache leaves "0".
	 * For other types the loop keeps scanning past the matching name instead of stopping.
	 */
	public static String getLotteryAmount(Context context, String lotteryName, String user_type) {

		String amount = "0";

		LoggerDbManager loggerDbManager = new LoggerDbManager();

		String response = loggerDbManager.getSavedLotteryName(context);

		if (response == null) {

			Toast.makeText(context, "Pleae Update Lottery Names", Toast.LENGTH_SHORT).show();

		} else if (response.contains("<html>")) {
			Toast.makeText(context, "Pleae Update Lottery Names", Toast.LENGTH_SHORT).show();
		} else if (response.equals("no_data")) {

		} else {

			try {

				JSONArray jsonArray = new JSONArray(response);
				for (int t = 0; t < jsonArray.length(); t++) {
					JSONObject jsonOBJECT = jsonArray.getJSONObject(t);
					if (jsonOBJECT.getString("name").trim().equals(lotteryName)) {

						if (user_type.equals("Shop")) {
							amount = jsonOBJECT.getString("amount_sub").trim();
							break;
						} else if (user_type.equals("Retailer")) {
							amount = jsonOBJECT.getString("amount_retailer").trim();
							break;
						}
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}



		return amount.trim();
	}

	/**
	 * Returns the trimmed lottery name of the first stock row for the draw, or "" when none
	 * matches.
	 */
	public static String getLotteryName(Context context, String drawNumber) {

		String lottery_name = "";

		DbManager dbManager = new DbManager(context);
		JSONArray stackArray;

		try {
			stackArray = dbManager.getAllStock();

			for (int i = 0; i < stackArray.length(); i++) {
				JSONObject stackObj = stackArray.getJSONObject(i);
				String draw_number = stackObj.getString("draw_number");
				if (draw_number.trim().equals(drawNumber)) {
					lottery_name = stackObj.getString("lottery_name").trim();
					break;
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return lottery_name.trim();
	}

	/**
	 * Returns amount_real for the named lottery, or "0" when it is not found or the cache is
	 * unusable.
	 */
	public static String getRealAmount(Context context, String lotteryName) {

		String amount = "0";

		LoggerDbManager loggerDbManager = new LoggerDbManager();

		String response = loggerDbManager.getSavedLotteryName(context);

		if (response == null) {

			Toast.makeText(context, "Pleae Update Lottery Names", Toast.LENGTH_SHORT).show();

		} else if (response.contains("<html>")) {
			Toast.makeText(context, "Pleae Update Lottery Names", Toast.LENGTH_SHORT).show();
		} else if (response.equals("no_data")) {

		} else {

			try {

				JSONArray jsonArray = new JSONArray(response);
				for (int t = 0; t < jsonArray.length(); t++) {
					JSONObject jsonOBJECT = jsonArray.getJSONObject(t);
					if (jsonOBJECT.getString("name").trim().equals(lotteryName)) {

						amount = jsonOBJECT.getString("amount_real").trim();
						break;
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return amount.trim();
	}

	/**
	 * Splits a stock range given as serial, start and end separated by three spaces, the form
	 * getWholeStock produces. It returns the unsold sub-ranges after removing sales that lie
	 * wholly inside the range. Example: range "AB   100   200" with sales 120..130 and 150..200
	 * gives "AB  100  119" and "AB  131  149", and nothing after 200 because the last sale ends
	 * there. With no sales, the whole range comes back unchanged in three-space form; gap ranges
	 * use two spaces.
	 */
	public static ArrayList<String> getRemainingStock(Context context, String draw_number, String range) {

		ArrayList<String> array = new ArrayList<>();

		String serial = range.trim().split("   ")[0];

		String number1 = range.trim().split("   ")[1];
		String number2 = range.trim().split("   ")[2];

		ArrayList<String> array_sales = getSalesInRange(context, draw_number, serial, number1, number2);

		if (array_sales.isEmpty()) {
			array.add(serial + "   " + number1 + "   " + number2);
		} else {

			// The gap walk needs the sold ranges in ascending start order, compared as numbers.
			Collections.sort(array_sales, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					return Integer.compare(Integer.parseInt(a.trim().split("@@@")[1]), Integer.parseInt(b.trim().split("@@@")[1]));
				}
			});
			int previous_start = 0;
			int previous_end = 0;

			Iterator<String> itr = array_sales.iterator();

			// The list is not empty here, so next is safe; the first sale decides whether there is
			// a leading gap before it.
			String sold_range = itr.next();
			previous_start = Integer.parseInt(sold_range.trim().split("@@@")[1]);
			previous_end = Integer.parseInt(sold_range.trim().split("@@@")[2]);
			int requested_start = Integer.parseInt(number1);
			int first_sold_start = previous_start;
			if (requested_start != first_sold_start) {
				String first_range = serial + "  " + number1 + "  " + (first_sold_start - 1);
				array.add(first_range);
			}

			// add the gaps between consecutive sold ranges
			while (itr.hasNext()) {
				// end is the previous sale's end, read before advancing. A gap is emitted only
				// when the next sale does not start right after it.
				Integer end = Integer.parseInt(sold_range.trim().split("@@@")[2]);
				sold_range = itr.next();
				int curr_start = Integer.parseInt(sold_range.trim().split("@@@")[1]);
				// previous_end ends up as the last sale's end, which sets the trailing gap below.
				previous_end = Integer.parseInt(sold_range.trim().split("@@@")[2]);
				if (end != (curr_start - 1)) {
					int start = end + 1;
					String gap_range = serial + "  " + start + "  " + (curr_start - 1);
					array.add(gap_range);

				}

			}
			int requested_end = Integer.parseInt(number2);
			int last_sold_end = previous_end;
			if (requested_end != last_sold_end) {
				String last_range = serial + "  " + (previous_end + 1) + "  " + number2;
				array.add(last_range);
			}

		}

		return array;
	}

	/**
	 * Finds the username of the sub-user whose retailer_shop ends in a parenthesised code equal to
	 * user; "Main Shop (R12)" matches user "R12". Entries without "(" are skipped, and "" is
	 * returned when nothing matches.
	 */
	public static String getRetailerName(String user, Context context) {

		String res = "";

		LoggerDbManager loggerDbManager = new LoggerDbManager();

		String response = loggerDbManager.getSavedSubUsers(context);

		if (response == null || response.contains("<html>") || response.equals("no_data")) {

		} else {

			try {

				JSONArray jsonArray = new JSONArray(response);
				for (int t = 0; t < jsonArray.length(); t++) {
					JSONObject jsonOBJECT = jsonArray.getJSONObject(t);

					if (jsonOBJECT.getString("retailer_shop").contains("(")
							&& jsonOBJECT.getString("retailer_shop").split("\\(")[1].trim().replace(")", "").trim()
									.equals(user.trim())) {

						res = jsonOBJECT.getString("username").trim();
						break;
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return res;
	}

	/**
	 * Sums the "SUM(total)" field of every cached custom-sales row for the draw and returns the
	 * total as a decimal string. The result is "0" when nothing matches or the cache is unusable.
	 */
	public static String getSalesCount(Context context, String drawNumber) {
		int total = 0;

		LoggerDbManager loggerDbManager = new LoggerDbManager();

		String response = loggerDbManager.getSavedSalesCustom(context);
		// Logs the raw response, including a null one, before the screening below.
		Log.e("Response", "" + response);
		if (response == null) {

			Toast.makeText(context, "Pleae Update Sales", Toast.LENGTH_SHORT).show();

		} else if (response.contains("<html>")) {
			Toast.makeText(context, "Pleae Update Sales", Toast.LENGTH_SHORT).show();
		} else if (response.equals("no_data")) {

		} else {
			Log.e("Response",response);
			try {
				JSONArray jsonArray = new JSONArray(response);

				for (int t = 0; t < jsonArray.length(); t++) {


					JSONObject jsonOBJECT = jsonArray.getJSONObject(t);
					if (jsonOBJECT.getString("draw_number").trim().equals(drawNumber)) {
						total = total + Integer.parseInt(jsonOBJECT.getString("SUM(total)").trim());
					}
				}



			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return total + "";
	}

	/**
	 * Works like getSalesCount but reads the sub-dealer sales cache, adds the "total" field and
	 * counts only rows sold by Login.userName.
	 */
	public static String getSalesCountSubDealer(Context context, String drawNumber) {
		int total = 0;

		LoggerDbManager loggerDbManager = new LoggerDbManager();

		String response = loggerDbManager.getSavedSalesSubDealer(context);

		if (response == null) {

			Toast.makeText(context, "Pleae Update Sales", Toast.LENGTH_SHORT).show();

		} else if (response.contains("<html>")) {
			Toast.makeText(context, "Pleae Update Sales", Toast.LENGTH_SHORT).show();
		} else if (response.equals("no_data")) {

		} else {

			try {
				JSONArray jsonArray = new JSONArray(response);
				for (int t = 0; t < jsonArray.length(); t++) {
					JSONObject jsonOBJECT = jsonArray.getJSONObject(t);
					if (jsonOBJECT.getString("draw_number").trim().equals(drawNumber)
							&& jsonOBJECT.getString("seller").trim().equals(Login.userName)) {
						total = total + Integer.parseInt(jsonOBJECT.getString("total").trim());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return total + "";
	}

	/**
	 * Builds a new JSONArray holding only the trimmed number_to_number and buyer of each cached
	 * sale in the draw. An empty array means no sales or an unusable cache.
	 */
	public static JSONArray getSalesDetailsByDrawNo(Context context, String drawNumber) {

		JSONArray jsonArrayRes = new JSONArray();

		LoggerDbManager loggerDbManager = new LoggerDbManager();

		String response = loggerDbManager.getSavedSales(context);

		if (response == null) {

			Toast.makeText(context, "Pleae Update Sales", Toast.LENGTH_SHORT).show();

		} else if (response.contains("<html>")) {
			Toast.makeText(context, "Pleae Update Sales", Toast.LENGTH_SHORT).show();
		} else if (response.equals("no_data")) {

		} else {

			try {
				JSONArray jsonArray = new JSONArray(response);
				for (int t = 0; t < jsonArray.length(); t++) {
					JSONObject jsonOBJECT = jsonArray.getJSONObject(t);
					if (jsonOBJECT.getString("draw_number").trim().equals(drawNumber)) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("number_to_number", jsonOBJECT.getString("number_to_number").trim());
						jsonObject.put("buyer", jsonOBJECT.getString("buyer").trim());
						jsonArrayRes.put(jsonObject);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return jsonArrayRes;
	}

	/**
	 * Returns, sorted, the two-letter serials named in the draw's 1st and consolation prize
	 * entries. Shows a toast when the draw has no prize list.
	 */
	public static ArrayList<String> getSerialForPrize(Context context, String drawNumber) {

		ArrayList<String> array = new ArrayList<>();
		ArrayList<String> all_prize_array = new ArrayList<>();

		LoggerDbManager loggerDbManager = new LoggerDbManager();

		String prize_list = null;

		try {

			DbManager dbManager = new DbManager(context);
			JSONArray c = dbManager.getAllPrizeLists();
			for (int t = 0; t < c.length(); t++) {
				JSONObject jsonOBJECT = c.getJSONObject(t);
				if (jsonOBJECT.getString("draw_number").trim().equals(drawNumber)) {
					prize_list = jsonOBJECT.getString("prize_list").trim();
					// Normalises the stored list: brackets are dropped, "$$$$$" becomes " - Rs. ",
					// "#@#@" and newlines become spaces, and runs of spaces collapse to one.
					// Entries split on commas then read like "1st - Rs. 100 AB 12345".
					prize_list = prize_list.replace("[", "").replace("]", "").replace("$$$$$", "  -  Rs. ")
							.replace("#@#@", " ").replace("\n", " ").trim().replaceAll(" +", " ");

					array = new ArrayList<String>(Arrays.asList(prize_list.split(",")));
				}
			}

			Log.d("ARRAY", array +" a***********************************************8");

			// collect the two-letter serials of the 1st and consolation prizes
			for (int i = 0; i < array.size(); i++) {

				if (array.get(i).trim().split(" - ")[0].equals("1st")
						|| array.get(i).trim().split(" - ")[0].equals("Consolation")) {
					ArrayList<String> words = new ArrayList<String>(Arrays.asList(array.get(i).trim().split(" ")));
					for (int j = 0; j < words.size(); j++) {
						// A word counts as a serial when it is exactly two characters with no
						// digit. In "1st - Rs. 100 AB 12345" only "AB" qualifies, since "Rs." has
						// three characters and "1st" has digits.
						if (words.get(j).trim().length() == 2 && !containsDigit(words.get(j).trim())) {
							all_prize_array.add(words.get(j).trim());
						}
					}
				}

			}

			Collections.sort(all_prize_array);

			if (prize_list == null) {
				Toast.makeText(context, "Invalid Draw Number", Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return all_prize_array;
	}

	/**
	 * Returns each serial with stock in the draw once, in first-seen order, taken from the part of
	 * number_to_number before "@@@".
	 */
	public static ArrayList<String> getSerialNumber(Context context, String draw_number) {

		if (draw_number.equals("") || draw_number == null) {
			Toast.makeText(context, "Please Enter Draw Number", Toast.LENGTH_SHORT).show();
		}

		ArrayList<String> array = new ArrayList<>();

		DbManager dbManager = new DbManager(context);

		JSONArray stackArray;
		try {
			stackArray = dbManager.getAllStock();

			for (int i = 0; i < stackArray.length(); i++) {
				JSONObject stackObj = stackArray.getJSONObject(i);
				String dn = stackObj.getString("draw_number");
				if (dn.equals(draw_number)) {
					String stock_string = stackObj.getString("number_to_number");

					String serial = stock_string.split("@@@")[0];

					array.add(serial);
				}
			}

			array = new ArrayList<String>(new LinkedHashSet<String>(array));

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return array;
	}

	/**
	 * Prices a ticket range as count times unit price; range 100 to 109 at 2.5 gives 10 × 2.5 =
	 * "25.0". The price comes from getLotteryAmount for the draw's lottery name, so an unknown
	 * draw or user type prices at 0.
	 */
	public static String getTotalLottoPrise(Context context, String drawNumber, String user_type, String range1,
			String range2) {

		double amount = Double.parseDouble(getLotteryAmount(context, getLotteryName(context, drawNumber), user_type));
		int number1 = Integer.parseInt(range1);
		int number2 = Integer.parseInt(range2);

		double total = (number2 - number1) + 1;
		total = total * amount;

		return total + "";
	}

	/**
	 * Returns the draw's stock ranges with "@@@" replaced by three spaces, the form that
	 * getRemainingStock splits.
	 */
	public static ArrayList<String> getWholeStock(Context context, String drawNumber) {

		ArrayList<String> final_stock = new ArrayList<>();

		ArrayList<String> current_stock = getStockNumbers(context, drawNumber);

		for (int i = 0; i < current_stock.size(); i++) {

			final_stock.add(current_stock.get(i).replace("@@@", "   "));

		}

		return final_stock;
	}

	/**
	 * Hides the soft keyboard for the activity's current window.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
		View view = activity.getCurrentFocus();
        if (view == null) {
			// A new View stands in so there is still a view to take a window token from.
			view = new View(activity);
		}
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Reports whether any sold range in the draw for serial overlaps start..end. Admin and
	 * Retailer check all cached sales, Sub-Dealer checks only its own sales, and any other type
	 * checks an empty list and gets false. The result becomes true only through a break, so later
	 * non-matching entries cannot reset it.
	 */
	public static boolean isStock(Context context, String drawNumber, String serial, String start, String end,
			String typeOfUser) {

		boolean status = false;
		ArrayList<String> stock;

		if (typeOfUser.equals("Admin")) {
			stock = getSalesNumbers(context, drawNumber);
		} else if (typeOfUser.equals("Sub-Dealer")) {
			stock = getSubDealerNumbers(context, drawNumber);
		} else if (typeOfUser.equals("Retailer")){
			stock = getSalesNumbers(context, drawNumber);
		}else{
			stock = new ArrayList<>();
		}

		int inp_start = Integer.parseInt(start);
		int inp_end = Integer.parseInt(end);

		for (int i = 0; i < stock.size(); i++) {

			if (stock.get(i).split("@@@")[0].equals(serial)) {

				int entry_start = Integer.parseInt(stock.get(i).split("@@@")[1]);
				int entry_end = Integer.parseInt(stock.get(i).split("@@@")[2]);

				// A single-number range matches when that number lies in the requested range.
				if (entry_start == entry_end) {

					if (inp_start <= entry_start && entry_start <= inp_end) {

						status = true;
						break;
					} else {
						status = false;
					}
				} else {

					// Two ranges overlap when each starts no later than the other ends. Sold
					// 100..150 and requested 140..160 overlap; sold 100..130 and requested
					// 140..160 do not.
					if (entry_start <= inp_end && inp_start <= entry_end) {
						status = true;
						break;

					} else {
						status = false;
					}
				}
			} else {
				status = false;
			}
		}

		return status;
	}

	/**
	 * Returns true once the local time is past 15:30, unless CheckSinglePrize.hasDrawForToday
	 * reports true. Any exception gives false.
	 */
	public static boolean isTimeToCheck(Context context) {
		try {
			boolean b = false;
			Date myDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
			String formattedDate = sdf.format(myDate);
			// Formatting and reparsing with "HH:mm" keeps only hours and minutes, on the same base
			// date as the parsed limit, so the two compare by time of day alone.
			Date curnt_date = sdf.parse(formattedDate);
			Date time = sdf.parse("15:30");
			if (curnt_date.after(time)) {
				b = true;
				if (CheckSinglePrize.hasDrawForToday(context)) {
					b = false;
				}
			}

			return b;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Stores a flag with apply, which returns before the write reaches disk.
	 */
	public static void setBoolean(String key, Boolean value, Context mcontext) {
		/** Editing a shared preference */
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mcontext).edit();

		editor.putBoolean(key, value);
		editor.apply();
	}

	/**
	 * Stores a string preference with apply; getDefaults reads it back.
	 */
	public static void setDefaults(String key, String value, Context context) {

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.apply();

	}

	/**
	 * Switches the resources of the given context to the language code; only that Resources
	 * object's configuration changes.
	 */
	public static void setLocale(String languageToLoad, Context contextTo) {
		try {

			Locale locale = new Locale(languageToLoad);
			Resources res = contextTo.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration config = res.getConfiguration();
			config.locale = locale;
			res.updateConfiguration(config, dm);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When edtxt_2 is touched while empty, fills it from edTxt_1. With all true it copies the
	 * whole trimmed text; otherwise it copies the first three characters, and only if the text has
	 * more than three.
	 */
	public static void setNextEditText(final EditText edTxt_1, final EditText edtxt_2, final boolean all) {
		edtxt_2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				String text = edTxt_1.getText().toString().trim();
				if (edtxt_2.getText().toString().trim().length() <= 0) {
					if (all) {
						edtxt_2.setText(text);
					} else {
						if (text.length() > 3) {

							edtxt_2.setText(text.substring(0, 3));
						}
					}
				}

				// Returning false leaves the touch unconsumed, so focus and cursor placement still
				// happen.
				return false;
			}

		});
	}

	/**
	 * Formats with two decimals in the US locale. Going through a BigDecimal built from the string
	 * avoids scientific notation, so 1.0E7 prints "10000000.00", and rounding is half-up, so 2.345
	 * prints "2.35".
	 */
	public static String showFullAmount(double amount) {

		String amountText = String.valueOf(amount);
		BigDecimal d = new BigDecimal(amountText);

		return String.format(Locale.US, "%.2f", d);

	}

	/**
	 * Tells whether sales for the draw are closed. On the draw's own date it is true after 14:40
	 * local time; on other dates it is true when today is after the draw date and false when
	 * before.
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean timeOver(Context context, String drawNumber) throws ParseException {
		String date = getDrawDate(drawNumber, context);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date resultdate = new Date();

		String curnt_date_new = sdf.format(resultdate);

		// Both sides are yyyy-MM-dd text, so equal strings mean the same calendar day.
		if (curnt_date_new.trim().equals(date.trim())) {

			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

			String curnt_time_text = sdf2.format(resultdate);
			Date curnt_time = sdf2.parse(curnt_time_text);

			Date time_limit = sdf2.parse("14:40");

			if (curnt_time.after(time_limit)) {

				return true;
			} else {
				return false;
			}

		} else {
			Date curnt = sdf.parse(sdf.format(resultdate).trim());
			Date prev = sdf.parse(date.trim());

			if (curnt.after(prev)) {
				return true;

			} else {
				return false;
			}

		}

	}

	/**
	 * Returns the trimmed "week" field of the named lottery, or "Special" when it is not found or
	 * the cache is unusable.
	 */
	public String getWeekDay(Context context, String lotteryName) {
		String weekDay = "Special";

		LoggerDbManager loggerDbManager = new LoggerDbManager();

		String response = loggerDbManager.getSavedLotteryName(context);

		if (response == null) {

			Toast.makeText(context, "Pleae Update Lottery Names", Toast.LENGTH_SHORT).show();

		} else if (response.contains("<html>")) {
			Toast.makeText(context, "Pleae Update Lottery Names", Toast.LENGTH_SHORT).show();
		} else if (response.equals("no_data")) {

		} else {

			try {

				JSONArray jsonArray = new JSONArray(response);
				for (int t = 0; t < jsonArray.length(); t++) {
					JSONObject jsonOBJECT = jsonArray.getJSONObject(t);
					if (jsonOBJECT.getString("name").trim().equals(lotteryName)) {

						weekDay = jsonOBJECT.getString("week").trim();
						break;
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return weekDay.trim();
	}

	/**
	 * Sends the text as a "message" extra in a broadcast with a fixed action and a wildcard type,
	 * for a receiver registered for that action to print.
	 */
	public void sendMessageToPrint(Context context, String message) {

		Intent intent = new Intent();
		intent.putExtra("message", message);
		intent.setAction("com.softland.iprintMarvel.Bluetooth.message");
		intent.setType("*/*");
		context.sendBroadcast(intent);

	}

	/**
	 * Works like dateChooser but also toasts the English weekday name of the chosen date. It is an
	 * instance method because getWeekDayName is one.
	 */
	public void weekChooser(final Context context, final Button button, final String startDate) {

		final Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);

		DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				String d = String.valueOf(dayOfMonth);
				if (d.length() == 1) {
					d = "0" + dayOfMonth;
				}

				monthOfYear += 1;
				String m = String.valueOf(monthOfYear);
				if (m.length() == 1) {
					m = "0" + monthOfYear;
				}

				String dateFormat = (d + "/" + m + "/" + year);

				// AmrMethods.this passes the enclosing instance to the static bridge, since inside
				// the listener this refers to the listener.
				Toast.makeText(context, formatWeekDay(AmrMethods.this, dateFormat), Toast.LENGTH_LONG).show();
				button.setText(dateFormat);

			}
		}, year, month, day);

		dpd.setTitle("Select Lottery Date");
		dpd.show();

	}

	/**
	 * Shows a non-cancelable result alert whose image depends on the message and returns its ok
	 * button. The button dismisses the dialog unless the caller replaces its listener.
	 */
	public static Button showResultDialog(Context mcontext, String Title, String Message) {

		GradientDrawable gdBoard = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				0xFF616261, 0xFF131313 });
		gdBoard.setCornerRadius(0f);
		customDialog = new Dialog(mcontext);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(R.layout.custom_alert_result);
		customDialog.setCancelable(false);
		customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView msg = (TextView) customDialog.findViewById(R.id.txtAlertCustomMessage);
		TextView title = (TextView) customDialog.findViewById(R.id.txtAlertCustomTitle);
		Button ok = (Button) customDialog.findViewById(R.id.okButton);
		ImageView img = (ImageView) customDialog.findViewById(R.id.imgSmiley);

		// "No Prize Found" alternates between two sad images on each call by flipping the
		// KEY_NO_PRIZE preference after reading it.
		if (Message.equals("No Prize Found")) {

			if (AmrMethods.getBoolean("KEY_NO_PRIZE", mcontext)) {
				img.setImageResource(R.drawable.sad);
			} else {
				img.setImageResource(R.drawable.sad_two);
			}

			msg.setBackgroundResource(R.drawable.ribbon_red);

			AmrMethods.setBoolean("KEY_NO_PRIZE", !AmrMethods.getBoolean("KEY_NO_PRIZE", mcontext), mcontext);

		} else {
			try {
				// The amount's digit count picks the image: "You won Rs. 5000/-" gives "5000",
				// four digits. A message that the "Rs." pattern does not split throws on the
				// index; the throw is caught, "Error Found" is shown, and the dialog still opens.
				String amountText = Message.split("Rs.")[1].replace("/-", "").trim();

				// Three digits, four or five digits, and all other lengths each map to a different
				// winner image.
				if (amountText.length() == 3) {

					img.setImageResource(R.drawable.winner_third);

				} else if (amountText.length() == 4 || amountText.length() == 5) {

					img.setImageResource(R.drawable.winner_two);

				} else {
					img.setImageResource(R.drawable.winner_first);
				}
			} catch (Exception e) {
				Toast.makeText(mcontext, "Error Found", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

		}

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AmrMethods.customDialog.dismiss();
			}
		});

		title.setText(Title);
		msg.setText(Message);
		msg.setMovementMethod(new ScrollingMovementMethod());
		customDialog.show();
		return ok;
	}

	/**
	 * Returns true at the first digit; the assignment inside the condition records it and ends the
	 * loop. Null or empty input gives false.
	 */
	public static boolean containsDigit(String s) {
		boolean containsDigit = false;

		if (s != null && !s.isEmpty()) {
			for (char c : s.toCharArray()) {
				if (containsDigit = Character.isDigit(c)) {
					break;
				}
			}
		}

		return containsDigit;
	}

	/**
	 * Returns the trimmed number_to_number strings of every cached sale in the draw, from any
	 * seller.
	 */
	public static ArrayList<String> getSalesNumbers(Context context, String drawNumber) {
		ArrayList<String> original = new ArrayList<>();

		LoggerDbManager loggerDbManager = new LoggerDbManager();

		String response = loggerDbManager.getSavedSales(context);

		if (response == null) {

			Toast.makeText(context, "Pleae Update Sales", Toast.LENGTH_SHORT).show();

		} else if (response.contains("<html>")) {
			Toast.makeText(context, "Pleae Update Sales", Toast.LENGTH_SHORT).show();
		} else if (response.equals("no_data")) {

		} else {

			try {

				JSONArray jsonArray = new JSONArray(response);
				for (int t = 0; t < jsonArray.length(); t++) {
					JSONObject jsonOBJECT = jsonArray.getJSONObject(t);
					if (jsonOBJECT.getString("draw_number").trim().equals(drawNumber)) {
						original.add(jsonOBJECT.getString("number_to_number").trim());
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return original;
	}

	/**
	 * Returns the draw's sales for serial that lie wholly inside start..end. A sale that only
	 * partly overlaps, such as 150..250 against 100..200, is left out.
	 */
	public static ArrayList<String> getSalesInRange(Context context, String draw, String serial, String start,
			String end) {

		LoggerDbManager loggerDbManager = new LoggerDbManager();

		ArrayList<String> final_sales = new ArrayList<>();

		String response = loggerDbManager.getSavedSales(context);

		if (response == null || response.contains("<html>") || response.equals("no_data")) {

		} else {
			try {
				JSONArray jsonArray = new JSONArray(response);
				int range1 = Integer.parseInt(start);
				int range2 = Integer.parseInt(end);
				for (int t = 0; t < jsonArray.length(); t++) {
					JSONObject jsonOBJECT = jsonArray.getJSONObject(t);

					if (jsonOBJECT.getString("draw_number").equals(draw)) {
						if (jsonOBJECT.getString("number_to_number").trim().split("@@@")[0].equals(serial)) {

							int number1 = Integer
									.parseInt(jsonOBJECT.getString("number_to_number").split("@@@")[1]);
							int number2 = Integer
									.parseInt(jsonOBJECT.getString("number_to_number").split("@@@")[2]);

							if (range1 <= number1 && range2 >= number2) {
								final_sales.add(jsonOBJECT.getString("number_to_number"));
							}

						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return final_sales;
	}

	public static ArrayList<String> getPrizeNumbers(Context context) {

		ArrayList<String> all_prize_array = new ArrayList<>();
		ArrayList<String> array = new ArrayList<>();

		String prize_list = null;

		try {

			DbManager dbManager = new DbManager(context);
			JSONArray c = dbManager.getAllPrizeLists();
			for (int t = 0; t < c.length(); t++) {
				JSONObject jsonOBJECT = c.getJSONObject(t);
				prize_list = jsonOBJECT.getString("prize_list").trim();
				prize_list = prize_list.replace("[", "").replace("]", "").replace("$$$$$", "  -  Rs. ")
						.replace("#@#@", " ").replace("\n", " ").trim().replaceAll(" +", " ");

				array = new ArrayList<String>(Arrays.asList(prize_list.split(",")));


				Log.d("ARRAY", array +" a***********************************************8");

				// collect "draw@@@serial" for the two-letter serials of the 1st and consolation prizes
				for (int i = 0; i < array.size(); i++) {

					// Any text after "@@@" in an entry is dropped before the label and words are
					// read.
					if (array.get(i).trim().split("@@@")[0].split(" - ")[0].equals("1st")
							|| array.get(i).trim().split("@@@")[0].split(" - ")[0].equals("Consolation")) {
						ArrayList<String> words = new ArrayList<String>(
								Arrays.asList(array.get(i).trim().split("@@@")[0].split(" ")));
						for (int j = 0; j < words.size(); j++) {
							if (words.get(j).trim().length() == 2 && !containsDigit(words.get(j).trim())) {
								all_prize_array.add(jsonOBJECT.getString("draw_number").trim() + "@@@"
										+ words.get(j).trim());
							}
						}
					}
				}
			}

			Collections.sort(all_prize_array);

			if (prize_list == null) {
				Toast.makeText(context, "Draw Number Not Found", Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return all_prize_array;
	}

	/**
	 * Returns the draw_date of the first stock row for the draw, or a fixed fallback date string
	 * when none matches, so callers never get null.
	 */
	public static String getDrawDate(String drawNumber, Context context) {
		String drawDate = null;

		try {

			DbManager dbManager = new DbManager(context);
			JSONArray c = dbManager.getAllStock();
			for (int t = 0; t < c.length(); t++) {
				JSONObject jsonOBJECT = c.getJSONObject(t);
				if (jsonOBJECT.getString("draw_number").trim().equals(drawNumber.trim())) {
					drawDate = jsonOBJECT.getString("draw_date");
					break;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(drawDate!=null){

		return drawDate;
		}else {
			return "1999-12-12";
		}
	}

	/**
	 * Today's date as yyyy-MM-dd in the device locale, with surrounding spaces trimmed.
	 */
	public static String getCurrentDate(){

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		Date resultdate = new Date();

		return sdf.format(resultdate).trim();


	}

	/**
	 * Parses dd/MM/yyyy and returns the full English weekday name, such as "Monday", or null when
	 * parsing fails.
	 */
	public final String getWeekDayName(String stringDate) {
		SimpleDateFormat readFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		try {
			Date date = readFormat.parse(stringDate);
			SimpleDateFormat writeFormat = new SimpleDateFormat("EEEE", Locale.US);
			return writeFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
