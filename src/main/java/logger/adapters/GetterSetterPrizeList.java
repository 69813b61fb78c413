/*
 * A mutable holder for one prize and its entered numbers. The values are plain strings, never
 * parsed or checked here, so name and amount are null if given as null.
 */
package logger.adapters;

/**
 * One prize of a prize list: its name, amount and the winning numbers typed for it. numberList
 * starts as "" until numbers are entered.
 */
public class GetterSetterPrizeList {

    public String name;
    public String amount;
    /**
     * Not a constructor argument; only setNumberList fills it.
     */
    public String numberList = "";

    public GetterSetterPrizeList(String name, String amount) {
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

    public String getNumberList() {
        return numberList;
    }

    public void setNumberList(String numberList) {
        this.numberList = numberList;
    }
}
