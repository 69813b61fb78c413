/*
 * Checks one ticket against a draw's prizes. The user picks a draw number with suggestions from
 * DbManager, a serial with suggestions for that draw, and a six-digit number; the prize button
 * then validates these and hands them to CheckSinglePrize. onResume attaches the listeners. After
 * a check, a refresh button appears that clears the inputs and hides itself again.
 */
package abc.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.royalwin.Easywin.R;

import logger.util.AmrMethods;
import logger.util.CheckSinglePrize;

import offline.db.manage.DbManager;

public class CheckPrizeSingle extends MasterActivity {
    public AutoCompleteTextView drawNumberInput, serialInput;
    public EditText lotteryNumberInput;
    /**
     * Set from the draw field in two places: untrimmed when the serial field is touched, and
     * trimmed when the prize button is pressed.
     */
    public String drawNumber;
    public ImageView prizeInfoButton, refreshButton;
    public TextView statusView;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_home);
        drawNumberInput = (AutoCompleteTextView) findViewById(R.id.edEnterCode);
        serialInput = (AutoCompleteTextView) findViewById(R.id.edSerialNum);
        lotteryNumberInput = (EditText) findViewById(R.id.edLottNum);
        prizeInfoButton = (ImageView) findViewById(R.id.imageViewPrizeInfo);
        refreshButton = (ImageView) findViewById(R.id.imgViewRefresh);
        // The button stays hidden until a check has been made; the prize button shows it and the
        // refresh button hides it again.
        refreshButton.setVisibility(View.GONE);
        statusView = (TextView) findViewById(R.id.txtLotSatus);

        DbManager dbManager = new DbManager(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.z_auto_cmpt, R.id.txtAutoFill, dbManager.getDrawNumberForPrize(150));

        drawNumberInput.setAdapter(adapter);
        drawNumberInput.setThreshold(1);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Serial suggestions follow the draw number typed so far, so they are rebuilt on each
        // touch; returning false lets the touch still reach the field. Listeners are set on every
        // resume, but each setter replaces the earlier listener rather than adding another.
        serialInput.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                drawNumber = drawNumberInput.getText().toString(); //get draw number
                //load adapter with related Serial Number
                ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(CheckPrizeSingle.this, R.layout.z_auto_cmpt, R.id.txtAutoFill, AmrMethods.getSerialForPrize(CheckPrizeSingle.this, drawNumber));
                serialInput.setAdapter(stringArrayAdapter);                 //put adapter to serial field
                serialInput.setThreshold(1);
                return false;
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the starting state: empty inputs, the default status text, focus on the
                // draw field and the keyboard hidden.
                drawNumberInput.setText("");
                lotteryNumberInput.setText("");
                serialInput.setText("");
                refreshButton.setVisibility(View.GONE);
                statusView.setText("Check Prize For Number");
                drawNumberInput.requestFocus();

                //close key board
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        prizeInfoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String serial, lotteryNumber;

                drawNumber = drawNumberInput.getText().toString().trim();
                serial = serialInput.getText().toString().trim();
                lotteryNumber = lotteryNumberInput.getText().toString().trim();
                // Only the first failed check is flagged and focused. Unlike the group search, the
                // number's length is checked before the serial's length, so serial "X" with a
                // five-digit number reports the number first.
                if (drawNumber.equals("")) {
                    drawNumberInput.setError("Please Enter Draw Number");
                    drawNumberInput.requestFocus();
                } else if (serial.equals("")) {
                    serialInput.setError("Please Enter Serial");
                    serialInput.requestFocus();
                } else if (lotteryNumber.equals("")) {
                    lotteryNumberInput.setError("Please Enter Lottery Number");
                    lotteryNumberInput.requestFocus();
                } else if (lotteryNumber.length() != 6) {
                    lotteryNumberInput.setError("Please Enter 6 Digit Number");
                    lotteryNumberInput.requestFocus();
                } else if (serial.length() < 2) {
                    serialInput.setError("Please Enter Valid Serial");
                    serialInput.requestFocus();
                } else {
                    //check result and show it
                    CheckSinglePrize singlePrize = new CheckSinglePrize(CheckPrizeSingle.this, serial, lotteryNumber, drawNumber);
                    // The false flag and six nulls are passed as they stand; the refresh button is
                    // shown only after this call returns.
                    singlePrize.showPizeDetails(false, null, null, null, null, null, null);
                    refreshButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
