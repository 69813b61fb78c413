/*
 * Adapter listing the day's slot times, one row per entry in times, each with a number field and a
 * submit button wired to ApplyClickListener. It also owns the two checks the Firebase listeners
 * use: a time-window test on "yyyy-MM-dd hh:mm aa" strings and an eligibility test requiring at
 * least 10 unused invites. Binding a row refreshes the shared date and time fields that the click
 * handlers later compare against.
 */
package activities.model;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.royalwin.Easywin.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecyclerApplyLottery extends RecyclerView.Adapter<RecyclerApplyLottery.ApplyViewHolder> {
    /**
     * Slot times in "hh:mm aa" form, in order; neighbouring entries bound each row's window, and
     * each entry is also a Firebase key.
     */
    public List<String> times;
    /**
     * Shared by all rows and rewritten on every bind, so they hold the moment of the most recent
     * bind, not the moment of the click.
     */
    public String time, date;
    public Context context;

    public RecyclerApplyLottery(List<String> times, Context context) {
        this.times = times;
        this.context = context;
    }

    @NonNull
    @Override
    public ApplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lottery_apply_layout, parent, false);
        return new ApplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ApplyViewHolder holder, int position) {
        holder.timeText.setText(times.get(position));

        final Date day = Calendar.getInstance().getTime();

        // Create a date format, then format the date
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // This yyyy-MM-dd string is also the date child key under Lottery.
        date = df.format(day);

        // Create a date format, then format the time
        df = new SimpleDateFormat("hh:mm aa");
        // Twelve-hour time with an AM/PM marker at minute precision, matching the slot strings so
        // date and time can be joined and parsed with one pattern.
        time = df.format(day);

        holder.applyButton.setText(
                Html.fromHtml("<big>Submit</big><br><small>before " + times.get(position) + "</small>"));

        // A new listener per bind captures this holder and position.
        holder.applyButton.setOnClickListener(new ApplyClickListener(this, holder, position));
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    /**
     * Static entry points used by the listeners; each delegates to the instance method on the
     * given adapter.
     */
    public static boolean checkTimeWindow(RecyclerApplyLottery lottery, String startTime, String endTime, String curTime) {
        return lottery.checkTimeWindow(startTime, endTime, curTime);
    }

    public static boolean checkEligible(RecyclerApplyLottery lottery, User user) {
        return lottery.checkEligible(user);
    }

    /**
     * Example: invited "25" and invitedUsed "10" leave 15, which passes. Either string being
     * non-numeric throws NumberFormatException, and a null user throws NullPointerException.
     */
    public final boolean checkEligible(User user) {
        int remaining = Integer.parseInt(user.invited) - Integer.parseInt(user.invitedUsed);
        return remaining >= 10;
    }

    /**
     * Parses all three strings with one pattern and reports whether current lies strictly between
     * start and end.
     */
    public final boolean checkTimeWindow(String startTime, String endTime, String curTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");

        try {
            Date start = format.parse(startTime);
            Date end = format.parse(endTime);
            Date current = format.parse(curTime);

            // An end earlier than start is treated as the next day: with start 11:00 PM and end
            // 01:00 AM, end moves forward one day, so 11:30 PM counts as inside.
            if (end.before(start)) {
                Calendar c = Calendar.getInstance();
                c.setTime(end);
                c.add(Calendar.DAY_OF_YEAR, 1);

                end.setTime(c.getTimeInMillis());
            }

            Log.d("curTime", current.toString());
            Log.d("start", start.toString());
            Log.d("end", end.toString());

            // Both bounds are exclusive: at minute precision, a current time equal to start or end
            // gives false.
            return current.after(start) && current.before(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inner class holding the row's time label, number field and submit button, looked up once per
     * created view.
     */
    public class ApplyViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public EditText numberInput;
        public Button applyButton;

        public ApplyViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.txt_time);
            numberInput = itemView.findViewById(R.id.edt_lottery_number);
            applyButton = itemView.findViewById(R.id.btn_apply_lottery);
        }
    }
}
