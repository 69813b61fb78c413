/*
 * One lottery entry (date, time, number, outcome, phone) in a form the Firebase Realtime Database
 * mapper can read and write. The empty constructor and public getters and setters let the mapper
 * build and read it, and unknown keys in stored data are ignored.
 */
package activities.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class LotteryDetails {
    public String date;
    public String phone;
    public String time;
    public String lotteryNumber;
    public String winAndLose;

    public LotteryDetails() {
    }

    /**
     * Leaves phone null; set it afterwards with setPhone.
     */
    public LotteryDetails(String date, String time, String lotteryNumber, String winAndLose) {
        this.date = date;
        this.time = time;
        this.lotteryNumber = lotteryNumber;
        this.winAndLose = winAndLose;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLotteryNumber() {
        return lotteryNumber;
    }

    public void setLotteryNumber(String lotteryNumber) {
        this.lotteryNumber = lotteryNumber;
    }

    public String getWinAndLose() {
        return winAndLose;
    }

    public void setWinAndLose(String winAndLose) {
        this.winAndLose = winAndLose;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Keys match the field names, so the map carries the same shape as the object. Null fields are
     * put as null values.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("date", date);
        result.put("phone", phone);
        result.put("time", time);
        result.put("lotteryNumber", lotteryNumber);
        result.put("winAndLose", winAndLose);
        return result;
    }

}
