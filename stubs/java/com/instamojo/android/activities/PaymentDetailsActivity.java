/*
 * Stand-in for the Instamojo payment screen (billing stand-in, no layout): it finishes at once in
 * onCreate. Unpaid, which is the default: result RESULT_CANCELED with only "orderId" in the
 * result extras, so the caller sees no transaction or payment id.
 *
 * Host hook: PaymentDetailsActivity.payNextOrderForTest() arms the next launch (only) to pay.
 * It then POSTs the payment, form-encoded, to the order's webhook URL on a background thread
 * (waiting for it, at most 20 s) with the fields transaction_id, order_id, payment_id,
 * status=Credit, amount, buyer_name, buyer_phone, buyer (email), and finishes with RESULT_OK and
 * the extras "orderId", "transactionID" (the order's transaction id) and "paymentID".
 */
package com.instamojo.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.instamojo.android.models.Order;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PaymentDetailsActivity extends Activity {

    private static boolean payNext;

    /**
     * Exists only in this stub; Instamojo's payment activity has no such method.
     */
    public static void payNextOrderForTest() {
        payNext = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Order order = (Order) getIntent().getSerializableExtra("order");
        Intent result = new Intent().putExtra("orderId", order.getId());
        if (payNext) {
            payNext = false;
            // The payment id is made up on the device here, where Instamojo assigns its own.
            String paymentId = "PAY" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
            // The device posts the webhook itself, and onCreate waits on the main thread for up to
            // 20 s; with Instamojo, the payment service's servers call the webhook.
            Thread post = new Thread(() -> postWebhook(order, paymentId), "instamojo-webhook");
            post.start();
            try {
                post.join(20000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            result.putExtra("transactionID", order.getTransactionID());
            result.putExtra("paymentID", paymentId);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }

    private static void postWebhook(Order order, String paymentId) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("transaction_id", order.getTransactionID());
        fields.put("order_id", order.getId());
        fields.put("payment_id", paymentId);
        fields.put("status", "Credit");
        fields.put("amount", order.getAmount());
        fields.put("buyer_name", order.getBuyerName());
        fields.put("buyer_phone", order.getBuyerPhone());
        fields.put("buyer", order.getBuyerEmail());
        HttpURLConnection connection = null;
        try {
            byte[] body = formEncode(fields).getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(order.getWebhook()).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            Log.d("Instamojo", "Webhook " + order.getWebhook() + " answered " + connection.getResponseCode());
        } catch (IOException e) {
            Log.w("Instamojo", "Webhook " + order.getWebhook() + " not reached", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String formEncode(Map<String, String> fields) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
