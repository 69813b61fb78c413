/*
 * Stand-in for the Instamojo payments SDK's settings (billing stand-in; see network.Request and
 * activities.PaymentDetailsActivity). No payment service is contacted: the base URL is only
 * named in the log, and the log level (an android.util.Log priority) decides whether the
 * stand-in's debug lines are written.
 */
package com.instamojo.android;

import android.util.Log;

public final class Instamojo {

    private static String baseUrl;
    private static int logLevel = Log.WARN;

    private Instamojo() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void debug(String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d("Instamojo", message);
        }
    }
}
