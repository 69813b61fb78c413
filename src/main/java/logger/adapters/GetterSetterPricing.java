/*
 * A mutable pair of strings with only the default constructor. Both fields stay null until their
 * setters run, as PricingLoadTask does for each option.
 */
package logger.adapters;

/**
 * One pricing option: the amount for a number of months, both as the server sent them.
 */
public class GetterSetterPricing {

    public String amount;
    public String months;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }
}
