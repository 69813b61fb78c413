/*
 * Stand-in for an Instamojo payment order (billing stand-in): the buyer, amount, description, the
 * app's transaction id and the webhook the payment is reported to. The isValid... checks apply
 * plain rules: name and description not blank (at most 100 / 255 characters), email like
 * a@b.c, phone 10-12 digits with an optional leading +, amount a positive number with at most
 * two decimals, transaction id not blank (at most 64 characters), webhook (when set) an http(s)
 * URL. No redirect URL is set on these orders (the payment screen returns to the app), so there
 * is none to refuse. Serializable, so it travels in an Intent; the order id is set by
 * network.Request. The access token is not kept: no service checks it.
 */
package com.instamojo.android.models;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URI;

public class Order implements Serializable {

    private final String transactionID;
    private final String buyerName;
    private final String buyerEmail;
    private final String buyerPhone;
    private final String amount;
    private final String description;
    private String webhook;
    private String id;

    public Order(String authToken, String transactionID, String buyerName, String buyerEmail, String buyerPhone,
                 String amount, String description) {
        this.transactionID = transactionID;
        this.buyerName = buyerName;
        this.buyerEmail = buyerEmail;
        this.buyerPhone = buyerPhone;
        this.amount = amount;
        this.description = description;
    }

    public String getWebhook() {
        return webhook;
    }

    public void setWebhook(String webhook) {
        this.webhook = webhook;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isValid() {
        return isValidName() && isValidEmail() && isValidPhone() && isValidAmount() && isValidDescription()
                && isValidTransactionID() && isValidRedirectURL() && isValidWebhook();
    }

    public boolean isValidName() {
        return notBlank(buyerName, 100);
    }

    public boolean isValidEmail() {
        return buyerEmail != null && buyerEmail.trim().matches("[^\\s@]+@[^\\s@]+\\.[^\\s@]+");
    }

    public boolean isValidPhone() {
        return buyerPhone != null && buyerPhone.trim().matches("\\+?[0-9]{10,12}");
    }

    public boolean isValidAmount() {
        return amount != null && amount.trim().matches("[0-9]+(\\.[0-9]{1,2})?")
                && new BigDecimal(amount.trim()).signum() > 0;
    }

    public boolean isValidDescription() {
        return notBlank(description, 255);
    }

    public boolean isValidTransactionID() {
        return notBlank(transactionID, 64);
    }

    public boolean isValidRedirectURL() {
        return true;
    }

    public boolean isValidWebhook() {
        if (webhook == null) return true;
        try {
            URI uri = new URI(webhook);
            return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                    && uri.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean notBlank(String s, int max) {
        return s != null && !s.trim().isEmpty() && s.trim().length() <= max;
    }
}
