package activities.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.royalwin.Easywin.R;

/**
 * Static state shared across screens for the whole process.
 */
public class Common {
    public static User user;
    public static int played = 0;
    public static String invitedBy;


    /**
     * Each R.array.DialingCountryCode entry is "code,ISO". For example, "91,IN" with SIM country
     * "in" gives "+91". If no entry matches, the result is "+null".
     */
    public static String getCountryDialCode(Context context){
        String contrycodeValue=null;
        TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String contryId=null;
        contryId=tm.getSimCountryIso().toUpperCase();
        String[] arrContryCode=context.getResources().getStringArray(R.array.DialingCountryCode);
        for (int i=0; i<arrContryCode.length;i++){
            String[] arrDial=arrContryCode[i].split(",");
            if (arrDial[1].trim().equals(contryId.trim())){
                contrycodeValue=arrDial[0];
                break;
            }
        }
        return "+"+contrycodeValue;
    }

}
