/*
 * Stand-in for the Instamojo order request (billing stand-in): execute() checks the order on a
 * background thread as the payment service would (the order's own checks, and an amount of at
 * least 9), gives it a new order id and calls onFinish(order, null) from that thread, or
 * onFinish(order, Errors.ValidationError) naming the refused fields. No service is contacted and
 * no access token is checked.
 */
package com.instamojo.android.network;

import com.instamojo.android.Instamojo;
import com.instamojo.android.callbacks.OrderRequestCallBack;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;

import java.math.BigDecimal;
import java.util.UUID;

public class Request {

    private static final BigDecimal MINIMUM_AMOUNT = new BigDecimal(9);

    private final Order order;
    private final OrderRequestCallBack callback;

    public Request(Order order, OrderRequestCallBack callback) {
        this.order = order;
        this.callback = callback;
    }

    public void execute() {
        new Thread(() -> {
            boolean validAmount = order.isValidAmount()
                    && new BigDecimal(order.getAmount().trim()).compareTo(MINIMUM_AMOUNT) >= 0;
            if (!order.isValid() || !validAmount) {
                callback.onFinish(order, new Errors.ValidationError(order.isValidName(), order.isValidEmail(),
                        order.isValidPhone(), validAmount, order.isValidTransactionID(),
                        order.isValidRedirectURL(), order.isValidWebhook()));
                return;
            }
            order.setId(UUID.randomUUID().toString());
            Instamojo.debug("Order " + order.getId() + " for transaction " + order.getTransactionID()
                    + " created (service " + Instamojo.getBaseUrl() + ")");
            callback.onFinish(order, null);
        }, "instamojo-order").start();
    }
}
