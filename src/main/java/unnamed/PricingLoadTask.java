/*
 * Sends an empty request, so only the device id goes out, and fetches all pricing options. Each
 * JSON object's amount and months become a GetterSetterPricing, kept in server order. The filled
 * list goes to a new AdapterPricingSpinner on the screen's monthsSpinner. The list is replaced in
 * onPreExecute and filled on the main thread in onPostExecute, so it is never changed from the
 * background. Failures end in a toast and leave the list empty or partly filled.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import logger.adapters.AdapterPricingSpinner;
import logger.adapters.GetterSetterPricing;
import logger.payments.BuyDaysPayment;
import logger.util.SendRequestServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the pricing options into BuyDaysPayment.arrayPricing and shows them in its months spinner.
 * The context must be the BuyDaysPayment screen.
 */
public class PricingLoadTask extends AsyncTask<Void, Void, Void> {

    public final Context context;
    public String response = null;
    public ProgressDialog progressDialog = null;

    public PricingLoadTask(Context context) {
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Getting Pricing Info...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A new list, so the spinner's current adapter keeps its own until it is replaced.
        BuyDaysPayment.arrayPricing = new ArrayList<>();
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            HashMap<String, String> hashMap = new HashMap<String, String>();

            SendRequestServer sendRequestServer = new SendRequestServer();
            response = sendRequestServer.requestSender("android_agents_pricing.php", hashMap, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);

        progressDialog.dismiss();

        // Checked in order: no reply, an HTML page, the exact no_data word, then any text
        // containing amount. A reply matching none gets the generic toast.
        if (response == null) {
            Toast.makeText(context, "Server Down", Toast.LENGTH_LONG).show();
        } else if (response.contains("html")) {
            Toast.makeText(context, "Server Error", Toast.LENGTH_LONG).show();
        } else if (response.trim().equals("no_data")) {
            Toast.makeText(context, "Pricing Info not Available", Toast.LENGTH_LONG).show();
        } else if (response.contains("amount")) {
            try {
                // Each element must be an object holding both keys; getString also turns numeric
                // values into text.
                JSONArray pricingArr = new JSONArray(response);
                for (int i = 0; i < pricingArr.length(); i++) {
                    JSONObject pricingObj = pricingArr.getJSONObject(i);

                    GetterSetterPricing setterPricing = new GetterSetterPricing();
                    setterPricing.setAmount(pricingObj.getString("amount"));
                    setterPricing.setMonths(pricingObj.getString("months"));
                    BuyDaysPayment.arrayPricing.add(setterPricing);
                }

                // Set only after the whole array has parsed. The cast below fails unless context
                // is the BuyDaysPayment screen.
                AdapterPricingSpinner adapter = new AdapterPricingSpinner(context, BuyDaysPayment.arrayPricing);
                ((BuyDaysPayment) context).monthsSpinner.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
                // Items added before the bad element stay in arrayPricing, but no adapter is set.
                Toast.makeText(context, "Price Info Failed", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "Some Error Found", Toast.LENGTH_LONG).show();
        }
    }
}
