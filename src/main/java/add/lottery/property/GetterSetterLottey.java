/*
 * A mutable holder for one prize row whose three text values are read and changed through getters
 * and setters. Nothing here checks or parses them, so amounts stay exactly as entered.
 */
package add.lottery.property;

/**
 * One row of a lottery structure: prize name, amount and DC amount. dcAmount starts as "", so a
 * new row (made with "" name and amount) shows empty fields.
 */
public class GetterSetterLottey {

    public String name;
    public String amount;
    /**
     * Not set by the constructor; only setDcAmount changes it.
     */
    public String dcAmount = "";

    public GetterSetterLottey(String name, String amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getamount() {
        return amount;
    }

    public void setamount(String amount) {
        this.amount = amount;
    }

    public String getDcAmount() {
        return dcAmount;
    }

    public void setDcAmount(String dcAmount) {
        this.dcAmount = dcAmount;
    }
}
