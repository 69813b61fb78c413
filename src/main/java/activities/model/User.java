/*
 * A user's profile and lottery history, shaped for the Firebase Realtime Database mapper with an
 * empty constructor and public getters and setters. toMap gives the same fields as a map keyed by
 * field name. Common.user holds one instance as app-wide state.
 */
package activities.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@IgnoreExtraProperties
public class User {
    /**
     * The invite fields are all Strings, whatever values they carry.
     */
    public String phone, firstName, lastName, email, invitedBy, invited, invitedUsed;
    /**
     * Nested LotteryDetails records. The constructor and setter store the given list as passed.
     */
    public List<LotteryDetails> lotteryDetailsList;

    public User() {
    }

    public User(String phone, String firstName, String lastName, String email, String invitedBy, String invited, String invitedUsed,
                List<LotteryDetails> lotteryDetailsList) {

        this.phone = phone;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.invitedBy = invitedBy;
        this.invited = invited;
        this.invitedUsed = invitedUsed;
        this.lotteryDetailsList = lotteryDetailsList;


    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInvitedBy() {
        return invitedBy;
    }

    public void setInvitedBy(String invitedBy) {
        this.invitedBy = invitedBy;
    }

    public String getInvited() {
        return invited;
    }

    public void setInvited(String invited) {
        this.invited = invited;
    }

    public String getInvitedUsed() {
        return invitedUsed;
    }

    public void setInvitedUsed(String invitedUsed) {
        this.invitedUsed = invitedUsed;
    }

    public List<LotteryDetails> getLotteryDetailsList() {
        return lotteryDetailsList;
    }

    public void setLotteryDetailsList(List<LotteryDetails> lotteryDetailsList) {
        this.lotteryDetailsList = lotteryDetailsList;
    }

    /**
     * The list goes into the map as the same list object, not as nested maps. Null fields become
     * null values.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("phone", phone);
        result.put("firstName", firstName);
        result.put("lastName", lastName);
        result.put("email", email);
        result.put("invitedBy", invitedBy);
        result.put("invited", invited);
        result.put("invitedUsed", invitedUsed);
        result.put("lotteryDetailsList", lotteryDetailsList);
        return result;
    }

}
