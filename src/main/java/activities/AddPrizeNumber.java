/*
 * Builds and uploads a lottery prize list for one draw. onCreate loads the saved lottery names
 * into a spinner. Picking a lottery parses that lottery's stored prize structure into editable
 * rows. The rows can be filled by hand or from the newest PDF in the Downloads folder. On submit,
 * finalUploadSend checks the lottery, draw number, date and every row, then joins each row into a
 * string. PrizeUploadTask posts the lottery name, converted date, draw number and joined list to
 * the server and shows a dialog that matches the reply.
 */
package activities;

import abc.activities.CheckPrizeSingle;

import activities.main.UpdateData;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import logger.adapters.AdapterLotteryPrize;
import logger.adapters.GetterSetterPrizeList;
import logger.util.AmrMethods;
import logger.util.SendRequestServer;

import offline.db.manage.LoggerDbManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is shared by the listeners set up in onResume, the validation in finalUploadSend
 * and the background PrizeUploadTask, which reads these fields after validation has filled them.
 */
public class AddPrizeNumber extends Activity {
	private ActionBar ab;
	private Button btnDate, btnSubmitPrize;
	private Spinner spinLotNames;
	/**
	 * Holds the parsed lottery list. Spinner row n maps to entry n - 1, because row 0 is the
	 * "Select Lottery" placeholder.
	 */
	private JSONArray jsonLottery;
	private AutoCompleteTextView edDrawNumber;
	private final ArrayList<String> lotNames = new ArrayList<>();
	/**
	 * Collects one joined string per prize row for the upload. It is recreated on every submit
	 * click, so a failed or repeated attempt does not carry old rows into the next one.
	 */
	private ArrayList<String> prizeNumbers = new ArrayList<>();
	private String date, selectedLottery, lotDrawNo, structure;
	private String prizeCategory;
	private LoggerDbManager lgDbManager;
	private AdapterLotteryPrize prizeAd;
	private ListView listPastePrize;
	private ArrayList<String> structureEntries;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		lgDbManager = new LoggerDbManager();
		setContentView(R.layout.add_prize_number);
		setTitle("Add Prize List");
		
		listPastePrize = (ListView) findViewById(R.id.listPastePrizeList);
		spinLotNames = (Spinner) findViewById(R.id.spinnerLotteryName);
		btnDate = (Button) findViewById(R.id.btnDateSel);
		btnSubmitPrize = (Button) findViewById(R.id.btnSubmitPrizeList);
		edDrawNumber = (AutoCompleteTextView) findViewById(R.id.edDrawNumber);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>
		(AddPrizeNumber.this, R.layout.z_auto_cmpt, R.id.txtAutoFill, AmrMethods.getDrawNumber(AddPrizeNumber.this));
		edDrawNumber.setAdapter(adapter);
		// A threshold of 1 makes saved draw-number suggestions appear after the first typed
		// character.
		edDrawNumber.setThreshold(1);
		
		populateSpinner();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		btnSubmitPrize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no adapter exists yet, the null check sends control to finalUploadSend.
				// There the lottery check stops the upload before prizeAd is used.
				prizeNumbers = new ArrayList<>();

				if (prizeAd != null && prizeAd.getCount() <= 0) {
					Toast.makeText(getApplicationContext(), "Please Add Prize List", Toast.LENGTH_SHORT).show();
				} else {
					finalUploadSend();
				}
			}
		});

		spinLotNames.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// Row 0 is the placeholder, so it skips parsing and leaves the previous rows on
				// screen.
				if (position != 0) {
					try {
						JSONObject jsonobject = jsonLottery.getJSONObject(position - 1);
						structure = jsonobject.getString("lottery_structure");
						String  withoutOpenBracket = structure.replace("[","");
						String  withoutBrackets = withoutOpenBracket.replace("]","");
						// For example, "[A@@@100,B@@@50]" loses its brackets and splits on commas
						// into "A@@@100" and "B@@@50". A structure of "0" yields the single entry
						// "0", which setUpPrizeList handles separately.
						List<String> result = Arrays.asList(withoutBrackets.split(","));
						structureEntries = new ArrayList<>(result);
						setUpPrizeList();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// This runs for row 0 too, so selectedLottery then holds "Select Lottery", which
				// finalUploadSend rejects.
				selectedLottery = spinLotNames.getItemAtPosition(position).toString();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});
		
		btnDate.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				int curr_date = c.get(Calendar.DATE);
				int curr_month = c.get(Calendar.MONTH);
				int curr_year = c.get(Calendar.YEAR);
				DatePickerDialog DatePickDialog = new DatePickerDialog
				(AddPrizeNumber.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						String sel_day = String.valueOf(dayOfMonth);
						// DatePicker months are zero-based, so one is added. Month index 2 becomes
						// "3", and the padding below turns it into "03".
						String sel_month = String.valueOf(monthOfYear+1);

						if (String.valueOf(dayOfMonth).length() == 1) {
							sel_day = "0" + dayOfMonth;
						} else {
							sel_day = String.valueOf(dayOfMonth);
						}

						if(String.valueOf(monthOfYear+1).length() == 1){
							sel_month = "0" + (monthOfYear + 1);
						} else{
							sel_month = String.valueOf(monthOfYear+1);
						}
						
						// The button text becomes the chosen date in day/month/year form, for
						// example "05/03/" plus the year. finalUploadSend later reads this text
						// back as the draw date.
						btnDate.setText(sel_day + "/" + sel_month + "/" + year );
					}
				}, curr_year, curr_month, curr_date);
				DatePickDialog.setTitle("Select Lottery Date");
				DatePickDialog.show();
			}
		});
	}
	
	/**
	 * Makes one row per structure entry. Each entry is split on "@@@" into a name in part 0 and an
	 * amount in part 1. An entry with no "@@@" has no part 1 and throws an index exception.
	 */
	private ArrayList<GetterSetterPrizeList> getListData() {
		ArrayList<GetterSetterPrizeList> results = new ArrayList<>();
		// Reverses structureEntries in place. structureEntries is rebuilt on every spinner
		// selection, so each list is reversed once and rows appear opposite to the stored
		// structure order.
		Collections.reverse(structureEntries);
		for (int i = 0; i < structureEntries.size(); i++) {
			final GetterSetterPrizeList newData = new GetterSetterPrizeList(prizeCategory, prizeCategory);
			newData.setName(structureEntries.get(i).split("@@@")[0]);
			newData.setamount(structureEntries.get(i).split("@@@")[1]);
			results.add(newData);
		}
		return results;
	}
	
	@Override
	public void onBackPressed() {
		// Back only closes the screen after the confirm dialog's button is pressed, so entered
		// rows are not dropped by a single press.
		AmrMethods.CustomDialog(AddPrizeNumber.this, "Information", "Do You Want To Go Back?", true)
				.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AmrMethods.customDialog.dismiss();
				finish();
			}
		});
	}

	public void onClickOpenWebPage(View v){
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.keralalotteries.com/index.php/quick-view/result")));
	}

	public void onClickCheckPrizePage(View v){
		startActivity(new Intent(this, CheckPrizeSingle.class));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The action-bar up arrow uses the same confirm-before-finish dialog as the back
				// key.
				AmrMethods.CustomDialog(AddPrizeNumber.this, "Information", "Do You Want To Go Back?", true)
						.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AmrMethods.customDialog.dismiss();
						finish();
					}
				});
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void finalUploadSend() {
		lotDrawNo = edDrawNumber.getText().toString().trim();
		date = btnDate.getText().toString().trim();
		
		// These two strings are the placeholders for nothing chosen; with no lottery names the
		// spinner selects nothing. The date check relies on the button still reading "Draw Date".
		if (selectedLottery == null || selectedLottery.equals("Select Lottery")) {
			new AlertDialog.Builder(AddPrizeNumber.this)
			.setCancelable(false)
			.setMessage("Please Select Lottery")
			.setPositiveButton("OK", null)
			.show();
		} else if(lotDrawNo.equals("")) {
			new AlertDialog.Builder(AddPrizeNumber.this)
			.setCancelable(false)
			.setMessage("Please Enter Draw Number")
			.setPositiveButton("OK", null)
			.show();
		} else if(date.equals("Draw Date")) {
			new AlertDialog.Builder(AddPrizeNumber.this)
			.setCancelable(false)
			.setMessage("Please Choose Draw Date")
			.setPositiveButton("OK", null)
			.show();
		} else {
			// Each row must have a name, an amount and numbers. An empty field aborts the whole
			// submit with a toast, and the rows already added stay unsent until the next click
			// resets the list.
			for (int i = 0; i < prizeAd.getCount(); i++) {
				GetterSetterPrizeList currPrize = prizeAd.getItem(i);
				if (currPrize.getName().equals("")) {
					Toast.makeText(getApplicationContext(), "Please Fill All Data", Toast.LENGTH_SHORT).show();
					return;
				} else {
					String name = currPrize.getName().trim();
					// Collapses runs of spaces, so " A   B " becomes "A B" after the trim.
					name = name.replaceAll(" +", " ");

				if (currPrize.getamount().equals("")) {
					Toast.makeText(getApplicationContext(), "Please Fill All Data", Toast.LENGTH_SHORT).show();
					return;
				} else {
					String amount = currPrize.getamount().trim();
					amount = amount.replaceAll(" +", " ");

					String numbers;
					if (currPrize.getNumberList().equals("")) {
						numbers = "NA";
						numbers.trim();
						Toast.makeText(getApplicationContext(), "Please Fill All Data", Toast.LENGTH_SHORT).show();
						return;
					} else {
						numbers = currPrize.getNumberList().trim();
						numbers = numbers.replaceAll(" +", " ");
					}
					// Joins the row as name, "$$$$$", amount, "#@#@", numbers. For example, "A",
					// "100" and "1234 5678" give "A$$$$$100#@#@1234 5678".
					prizeNumbers.add(name + "$$$$$" + amount + "#@#@" + numbers);
				}
			}
			}
			System.out.println(prizeNumbers.toString());
			// The task runs only after all rows pass, so prizeNumbers is complete when
			// doInBackground reads it.
			new PrizeUploadTask().execute();
		}
	}
	
	private class PrizeUploadTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog;
		/**
		 * Stays null if the request throws, and onPostExecute then reports the server as down.
		 */
		private String response = null;
		
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(AddPrizeNumber.this);
			progressDialog.setMessage("Uploading Prize List.\nPlease Wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HashMap<String, String> values = new HashMap<>();
				values.put("lotteryName", selectedLottery);
				values.put("draw_date", AmrMethods.dateConverter2(date));
				values.put("draw_number", lotDrawNo);
				// The list is sent in ArrayList.toString form, that is "[row1, row2]", with runs
				// of spaces collapsed.
				values.put("prize_list", prizeNumbers.toString().trim().replaceAll(" +", " "));
				response = new SendRequestServer().requestSender("android_add_prize_list.php", values, AddPrizeNumber.this);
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
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			if (response == null) {
				new AlertDialog.Builder(AddPrizeNumber.this)
				.setTitle("Info")
				.setMessage("Server Is Down. Please Try Again Later")
				.setPositiveButton("OK", null)
				.show();
			} else if (response.contains("<html>")) {
				Log.e("Response", response);
				new AlertDialog.Builder(AddPrizeNumber.this)
				.setTitle("Info")
				.setMessage("Some Problem Occured. Please Try Again Later")
				.setPositiveButton("OK", null)
				.show();
			} else if (response.equals("not_success")) {
				Log.e("Response", response);
				new AlertDialog.Builder(AddPrizeNumber.this)
				.setTitle("Info")
				.setMessage("Not Uploaded. Please Try Again.")
				.setPositiveButton("OK", null)
				.show();
			} else if (response.equals("already_added")) {
				Log.e("Response", response);
				new AlertDialog.Builder(AddPrizeNumber.this)
				.setTitle("Info")
				.setMessage("This Prize List Is Already Added.")
				.setPositiveButton("OK", null)
				.show();
			} else if (response.equals("success")) {
				Log.e("Response", response);
				new AlertDialog.Builder(AddPrizeNumber.this)
				.setTitle("Info")
				.setMessage("Lottery Prize List Is Successfully Added.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Toast.makeText(AddPrizeNumber.this, "Restart to Update Prize", Toast.LENGTH_SHORT).show();
					}
				})
				.show();
			} else {
				Log.e("Response", response);
				new AlertDialog.Builder(AddPrizeNumber.this)
				.setTitle("Info")
				.setMessage(response)
				.setPositiveButton("OK", null)
				.show();
			}
		}
	}
	
	private void populateSpinner() {
		// The saved value can be null, an HTML page or "no_data". Both null and HTML send the user
		// to update the lottery names. Anything else is parsed as a JSON array of objects with a
		// "name" field.
		String lottery_names = lgDbManager.getSavedLotteryName(AddPrizeNumber.this);
		if (lottery_names == null) {
			alertDialogInformUpdate();
		} else if (lottery_names.contains("<html>")) {
			alertDialogInformUpdate();
		} else if (lottery_names.equals("no_data")) {
			Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
		} else {
			Log.e("Response", lottery_names);
			try {
				jsonLottery = new JSONArray(lottery_names);
				// The placeholder is added first so it sits at row 0, matching the position - 1
				// lookup in the selection listener.
				lotNames.add("Select Lottery");
				for (int i = 0; i < jsonLottery.length(); i++) {
					JSONObject jsonData = jsonLottery.getJSONObject(i);
					if (jsonData.getString("name").trim().length() > 0) {
						lotNames.add(jsonData.getString("name").trim());
					}
					// A new adapter is set on each pass, so the last one holds every non-blank
					// name. An empty array sets no adapter at all.
					ArrayAdapter<String> adapter = new ArrayAdapter<>(AddPrizeNumber.this, R.layout.z_auto_cmpt, R.id.txtAutoFill, lotNames);
					spinLotNames.setAdapter(adapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void alertDialogInformUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AddPrizeNumber.this);
		// The dialog cannot be cancelled. Its OK button opens UpdateData on top of this screen
		// rather than replacing it.
		builder.setTitle("Info")
		.setCancelable(false)
		.setMessage("Please Update Lottery Names")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent in = new Intent(AddPrizeNumber.this, UpdateData.class);
				startActivity(in);
			}
		}).show();
	}
	
	public void onClickGroupInsert(View v) {
		try {
			// Any failure in the PDF import, such as no file, unreadable text or no prize rows
			// yet, ends here and is reported as nothing copied.
			copyPrizePDF();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "No Items Copied", Toast.LENGTH_SHORT).show();
		}
	}
	
	// Returns the most recently modified file in the directory
	public static File getNewestFileFromDirectory(String directoryPath) {
	    File directory = new File(directoryPath);
	    // The filter keeps only regular files. listFiles returns null for a missing or unreadable
	    // directory, and the loop below then throws.
	    File[] files = directory.listFiles(new FileFilter() {

	        @Override
	        public boolean accept(File pathname) {
	            return pathname.isFile();
	        }
	    });

	    long lastMod = Long.MIN_VALUE;
	    File choice = null;
	    for (File file : files) {
	        // Uses a strict greater-than, so among files with equal times the first one listed
	        // wins. An empty directory returns null.
	        if (file.lastModified() > lastMod) {
	            choice = file;
	            lastMod = file.lastModified();
	        }
	    }
	    return choice;
	}
	
	// Reads the newest downloaded result PDF and fills draw number and prize numbers from it
	private void copyPrizePDF() {
		String downloadsPath = Environment.
				getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).
				toString();
		System.out.println(downloadsPath + " PATH");
		File file = getNewestFileFromDirectory(downloadsPath);
		System.out.println(file.getAbsolutePath());
		String text = getText(file);
		// The text is cut at the first "1st Prize". The part before it is the header, which holds
		// the draw number.
		String[] words = text.split("1st Prize");
		String head = words[0];
		try {
			// split takes a regex, so the "." in "NO." matches any character. For " 412th DRAW",
			// cutting at "th" leaves " 412", which trims to "412". A failure here is caught on its
			// own, so the prize numbers below are still filled.
			String[] dnOnly = head.split("NO.");
			String finalText = dnOnly[1].split("th")[0].split("rd")[0].split("nd")[0].split("st")[0];
			edDrawNumber.setText(finalText.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Keeps the prize section from "1st Prize" up to the next "The". Splitting it on "/-",
		// which ends each amount, puts the numbers for prize k at the start of segment k.
		String middle = "1st Prize" + words[1].split("The")[0];

		System.out.println("head " + head);
		System.out.println("middle " + middle);

		String[] midPrizes = middle.split("/-");

		System.out.println("VALUE "+ midPrizes[1]);

		try {
			int j = 0;
			for (int i = 0; i < prizeAd.getCount(); i++) {
				GetterSetterPrizeList item = prizeAd.getItem(i);
				System.out.println(item.getName());
				// The pre-increment gives row i the segment i + 1. Segment 0 holds only the first
				// label and amount. If there are fewer segments than rows, the index exception
				// ends the loop and skips notifyDataSetChanged.
				String val = midPrizes[++j].trim();
				if (val.contains("Consolation")) {
					// Each segment runs on into the next prize label, so the text is cut at the
					// first ordinal or "Consolation" found, leaving only the numbers.
					val = val.split("Consolation")[0].trim();
				} else if (val.contains("1st")) {
					val = val.split("1st")[0].trim();
				} else if (val.contains("2nd")) {
					val = val.split("2nd")[0].trim();
				} else if (val.contains("3rd")) {
					val = val.split("3rd")[0].trim();
				} else if (val.contains("4th")) {
					val = val.split("4th")[0].trim();
				} else if (val.contains("5th")) {
					val = val.split("5th")[0].trim();
				} else if (val.contains("6th")) {
					val = val.split("6th")[0].trim();
				} else if (val.contains("7th")) {
					val = val.split("7th")[0].trim();
				} else if (val.contains("8th")) {
					val = val.split("8th")[0].trim();
				} else if (val.contains("9th")) {
					val = val.split("9th")[0].trim();
				} else if (val.contains("10th")) {
					val = val.split("10th")[0].trim();
				} else if (val.contains("11th")) {
					val = val.split("11th")[0].trim();
				} else if (val.contains("12th")) {
					val = val.split("12th")[0].trim();
				}
				val = val.replace("FOR THE TICKETS ENDING WITH THE FOLLOWING NUMBERS", "");
				val = val.trim();
				prizeAd.setPrizeInfo(val);
				// Rows are filled in list order, so the import relies on the adapter's reversed
				// structure order matching the order of prizes in the PDF.
				item.setNumberList(val);
			}

			prizeAd.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setUpPrizeList() {
		// "0" marks a lottery with no structure. It gets an empty list and a prompt to add one.
		// Either branch makes a new adapter, which discards any rows already typed.
		if (structure.equals("0")) {
			prizeAd = new AdapterLotteryPrize(AddPrizeNumber.this, R.layout.custom_lottery_prize_list_send, new ArrayList<GetterSetterPrizeList>());
			listPastePrize.setAdapter(prizeAd);
			Toast.makeText(getApplicationContext(), "Please Add Lottery Structure For This Lottey", Toast.LENGTH_LONG).show();
		} else {
			prizeAd = new AdapterLotteryPrize(AddPrizeNumber.this, R.layout.custom_lottery_prize_list_send, getListData());
			listPastePrize.setAdapter(prizeAd);
		}
	}

	public String getText(File file) {
		String parsedText = "";
		try {
			PdfReader reader = new PdfReader(file.getAbsolutePath());
			int n = reader.getNumberOfPages();
			// iText page numbers start at 1, hence i + 1. Page texts are trimmed and joined with
			// newlines. If reading fails, the method returns whatever text was gathered before the
			// error, possibly "".
			for (int i = 0; i < n; i++) {
				parsedText = parsedText + PdfTextExtractor.getTextFromPage(reader, i + 1).trim() + "\n";
			}
			System.out.println(parsedText);
			reader.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return parsedText;
	}
}
