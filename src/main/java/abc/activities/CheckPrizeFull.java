/*
 * Looks up one draw's prize list in the local database and shows the lottery name, the formatted
 * draw date and one list row per prize. The draw number either arrives as the DRAW_NUMBER intent
 * extra, in which case it loads at once with searching disabled, or is typed with autocomplete
 * suggestions and loaded from the search button.
 */
package abc.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.util.ArrayList;
import java.util.Arrays;

import logger.util.AmrMethods;

import offline.db.manage.DbManager;

import org.json.JSONObject;

public class CheckPrizeFull extends MasterActivity {
	public TextView statusText, lotteryDateText, lotteryNameText;
	public Button searchButton;
	public AutoCompleteTextView drawNumberInput;
	public ListView prizeList;
	public LinearLayout infoLayout;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prize_list_full);
		drawNumberInput = findViewById(R.id.edEnterCode);
		searchButton = findViewById(R.id.btnSearchList);
		prizeList = findViewById(R.id.listPrizeList);
		// The prize list and the info header stay hidden until a lookup succeeds.
		prizeList.setVisibility(View.GONE);
		lotteryDateText = findViewById(R.id.txtLotteryDat);
		lotteryNameText = findViewById(R.id.txtLotteryNam);
		infoLayout = findViewById(R.id.linearLottoInfo);
		infoLayout.setVisibility(View.GONE);
		statusText = findViewById(R.id.txtStatus);

		ArrayAdapter<String> aAdapter;
		DbManager dbManager = new DbManager(context);
		ArrayList<String> numbers = dbManager.getDrawNumberForPrize(150);
		aAdapter = new ArrayAdapter<>(this, R.layout.z_auto_cmpt,
				R.id.txtAutoFill, numbers);
		drawNumberInput.setAdapter(aAdapter);
		drawNumberInput.setThreshold(1);

		if ((getIntent().getStringExtra("DRAW_NUMBER") != null)) {
			String drawNumber = getIntent().getStringExtra("DRAW_NUMBER").trim();
			// The field shows a labelled copy of the number, but loadPrize gets the raw value;
			// disabling the field keeps the label from being searched.
			drawNumberInput.setText("DRAW NUMBER : " + drawNumber);
			drawNumberInput.setEnabled(false);
			searchButton.setVisibility(View.GONE);
			loadPrize(drawNumber);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is attached in onResume, so each resume replaces it. An empty entry shows a
		// red status message instead of searching.
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String drawNumber = drawNumberInput.getText().toString()
						.trim();
				if (drawNumber.equals("")) {
					statusText.setVisibility(View.VISIBLE);
					statusText.setText("Please Enter Draw Number");
					statusText.setTextColor(Color.RED);
				} else {
					loadPrize(drawNumber);
				}
			}
		});
	}

	/**
	 * A null result shows "Invalid Draw Number" and hides the results. Otherwise the stored prize
	 * string is reformatted and split into rows.
	 */
	public final void loadPrize(String drawNumber) {
		try {
			DbManager dbManager = new DbManager(context);
			JSONObject response = dbManager.getSinglePrize(drawNumber);
			if (response != null) {
				String prizeList_str = response.getString("prize_list").trim();
				lotteryNameText.setText(response.getString("lottery_name").trim());
				lotteryDateText.setText(AmrMethods.dateConverter(response.getString("draw_date").trim()));
				// For example, "[First$$$$$5000#@#@,Second$$$$$1000#@#@]" becomes the rows "First
				// -  Rs. 5000/-" and "Second  -  Rs. 1000/-", each followed by a blank line.
				prizeList_str = prizeList_str.replace("[", "").replace("]", "").replace("$$$$$", "  -  Rs. ").replace("#@#@", "/-\n\n");
				ArrayList<String> list = new ArrayList<>(Arrays.asList(prizeList_str.split(",")));
				ArrayAdapter<String> adapter = new ArrayAdapter<>(CheckPrizeFull.this, R.layout.z_auto_cmpt, R.id.txtAutoFill, list);
				prizeList.setAdapter(adapter);
				if (adapter.getCount() == 0) {
					statusText.setVisibility(View.VISIBLE);
					statusText.setText("No Data Found");
				} else {
					statusText.setVisibility(View.GONE);
				}
				try {
					// Hides the keyboard after a search; getCurrentFocus can return null, and
					// swallowing that exception still lets the results become visible.
					InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception ignored) {
				}
				prizeList.setVisibility(View.VISIBLE);
				infoLayout.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(getApplicationContext(), "Invalid Draw Number", Toast.LENGTH_SHORT).show();
				prizeList.setVisibility(View.GONE);
				infoLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
