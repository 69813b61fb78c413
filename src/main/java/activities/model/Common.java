/*
 * Keeps state shared across the app as static fields: the current user, a played counter and who
 * sent the invite. It also turns the SIM's country ISO code into a dialing prefix.
 */
package activities.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.royalwin.Easywin.R;

public class Common {
    public static User user;
    public static int played = 0;
    public static String invitedBy;


    /**
     * Each resource entry is split at commas into a code at index 0 and an ISO at index 1. The
     * first match wins. With no match, the result is "+null".
     */
    public static String getCountryDialCode(Context context){
        String dialCode=null;
        TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso=null;
        countryIso=tm.getSimCountryIso().toUpperCase();
        String[] countryCodes=context.getResources().getStringArray(R.array.DialingCountryCode);
        for (int i=0; i<countryCodes.length;i++){
            String[] codeAndIso=countryCodes[i].split(",");
            if (codeAndIso[1].trim().equals(countryIso.trim())){
                dialCode=codeAndIso[0];
                break;
            }
        }
        return "+"+dialCode;
    }

}
