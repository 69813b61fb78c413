/*
 * Renders each prize row of the lottery structure as three editable fields (a name with rank
 * suggestions, an amount and a DC amount) plus a remove button. The backing GetterSetterLottey
 * objects are kept up to date as the user types. getView inflates a row and gathers its widgets
 * and item into a StructureRowHolder. It then attaches one TextWatcher per field that copies the
 * text into the item, and fills the fields from the item. Edits therefore live only in the item
 * objects, which the hosting activity reads back through the adapter when saving.
 */
package add.lottery.property;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;

import app.royalwin.Easywin.R;

import java.util.List;

public class AdapterLottery extends ArrayAdapter<GetterSetterLottey> {
	public static final String TAG = AdapterLottery.class.getSimpleName();

	public final Context context;
	public final int layoutResId;
	/**
	 * Same list handed to the superclass; getView reads each row's item from it by position.
	 */
	public final List<GetterSetterLottey> items;

	public AdapterLottery(Context context, int layoutResourceId, List<GetterSetterLottey> items) {
		super(context, layoutResourceId, items);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.items = items;
	}

	public static String getLogTag() {
		return TAG;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every row is inflated fresh; recycled views are not reused
		View row = ((Activity)context).getLayoutInflater().inflate(layoutResId, parent, false);
		// A new holder for each row; the watchers close over it, so a row's fields write only to
		// that row's item.
		final StructureRowHolder holder = new StructureRowHolder();

		holder.item = items.get(position);
		holder.removeButton = (ImageButton)row.findViewById(R.id.atomPay_removePay);
		// The item is stored as the button's tag so a click handler can recover which entry to
		// delete; AddLotteryProperty.removeAtomPayOnClickHandler casts the clicked view's tag back
		// to GetterSetterLottey.
		holder.removeButton.setTag(holder.item);
		holder.nameField = (AutoCompleteTextView)row.findViewById(R.id.atomPay_name);

		String[] suggestions = {"Consolation", "1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th"};


		ArrayAdapter<String> suggestionAdapter = new ArrayAdapter<String>(context, R.layout.z_auto_cmpt, R.id.txtAutoFill,suggestions);
		// Suggestions appear after a single typed character, e.g. typing "1" offers "1st".
		holder.nameField.setThreshold(1);
		holder.nameField.setAdapter(suggestionAdapter);
		bindNameWatcher(holder);
		holder.amountField = (EditText)row.findViewById(R.id.atomPay_value);
		bindAmountWatcher(holder);
		holder.dcAmountField = (EditText)row.findViewById(R.id.edDcAmount);
		bindDcAmountWatcher(holder);

		row.setTag(holder);

		// Called after the watchers are attached, so each setText here also fires them and writes
		// the same text back into the item.
		bindData(holder);

		return row;
	}

	public final void bindNameWatcher(final StructureRowHolder holder) {
		holder.nameField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change, so the item always holds the field's full current text
				// rather than only its final value.
				holder.item.setName(s.toString());
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});
	}

	public final void bindAmountWatcher(final StructureRowHolder holder) {
		holder.amountField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					holder.item.setamount((s.toString()));
				} catch (NumberFormatException e) {
					Log.e(getLogTag(), "Error reading amount value: " + s.toString());
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});
	}

	public final void bindDcAmountWatcher(final StructureRowHolder holder) {
		holder.dcAmountField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					holder.item.setDcAmount((s.toString()));
				} catch (NumberFormatException e) {
					Log.e(getLogTag(), "Error reading DC value: " + s.toString());
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});
	}

	public final void bindData(StructureRowHolder holder) {
		holder.nameField.setText(holder.item.getName());
		holder.amountField.setText(String.valueOf(holder.item.getamount()));
		holder.dcAmountField.setText(String.valueOf(holder.item.getDcAmount()));
	}

	/**
	 * Binds one row's widgets to its item; it is set as the row's tag, though getView always
	 * builds a new holder rather than reading it back.
	 */
	public static class StructureRowHolder {
		public AutoCompleteTextView nameField;
		public EditText amountField,dcAmountField;
		public ImageButton removeButton;
		public GetterSetterLottey item;
	}
}
