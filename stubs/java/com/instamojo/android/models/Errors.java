/*
 * Stand-in for the Instamojo order errors. The billing stand-in contacts no service, so it only
 * ever gives ValidationError (see network.Request); the other kinds exist only for the app's
 * instanceof checks.
 */
package com.instamojo.android.models;

public final class Errors {

    private Errors() {
    }

    public static class ConnectionError extends Exception {
    }

    public static class ServerError extends Exception {
    }

    public static class AuthenticationError extends Exception {
    }

    /** Which fields the payment service refused. */
    public static class ValidationError extends Exception {

        private final boolean validName, validEmail, validPhone, validAmount, validTransactionID,
                validRedirectURL, validWebhook;

        public ValidationError(boolean validName, boolean validEmail, boolean validPhone, boolean validAmount,
                               boolean validTransactionID, boolean validRedirectURL, boolean validWebhook) {
            super("Order details refused");
            this.validName = validName;
            this.validEmail = validEmail;
            this.validPhone = validPhone;
            this.validAmount = validAmount;
            this.validTransactionID = validTransactionID;
            this.validRedirectURL = validRedirectURL;
            this.validWebhook = validWebhook;
        }

        public boolean isValidName() {
            return validName;
        }

        public boolean isValidEmail() {
            return validEmail;
        }

        public boolean isValidPhone() {
            return validPhone;
        }

        public boolean isValidAmount() {
            return validAmount;
        }

        public boolean isValidTransactionID() {
            return validTransactionID;
        }

        public boolean isValidRedirectURL() {
            return validRedirectURL;
        }

        public boolean isValidWebhook() {
            return validWebhook;
        }
    }
}
