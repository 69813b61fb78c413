/*
 * Stand-in for the Instamojo order callback: onFinish gets the order (with its order id) and null,
 * or the order and the error (one of models.Errors), on a background thread.
 */
package com.instamojo.android.callbacks;

import com.instamojo.android.models.Order;

public interface OrderRequestCallBack {

    void onFinish(Order order, Exception error);
}
