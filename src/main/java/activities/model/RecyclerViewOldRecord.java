/*
 * Adapter that shows at most the ten newest lottery records, newest first. Each row shows date and
 * time, the number and a result coloured by outcome.
 */
package activities.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.royalwin.Easywin.R;

import java.util.List;

public class RecyclerViewOldRecord extends RecyclerView.Adapter<RecyclerViewOldRecord.OldRecordViewHolder> {
    public List<LotteryDetails> records;
    public Context context;

    public RecyclerViewOldRecord(List<LotteryDetails> records, Context context) {
        this.records = records;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Caps the list at ten rows. For example, 25 records give 10 rows, 3 give 3, and none give
        // 0.
        if(records.size()!=0) {
            if (records.size() > 10)
                return 10;
            else
                return records.size();
        }else
            return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final OldRecordViewHolder holder, int position) {
        // Reads the list from its end. With 25 records, position 0 maps to index 24 and position 9
        // to index 15, so the last ten entries appear newest first.
        int index=records.size()-1-position;
        holder.time.setText(records.get(index).getDate()+"\n"+records.get(index).getTime());
        holder.lotteryNumber.setText(records.get(index).getLotteryNumber());
        // winAndLose must be non-null. Win and lose match in any case. Any other value shows Wait
        // and leaves the text colour as it was.
        if(records.get(index).getWinAndLose().equalsIgnoreCase("Win")) {
            holder.result.setText(records.get(index).getWinAndLose());
            holder.result.setTextColor(context.getResources().getColor(R.color.DarkGreen));
        }else  if(records.get(index).getWinAndLose().equalsIgnoreCase("lose")){
            holder.result.setText(records.get(index).getWinAndLose());
            holder.result.setTextColor(context.getResources().getColor(R.color.Red));
        }else {
            holder.result.setText("Wait");
        }

    }

    @NonNull
    @Override
    public OldRecordViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_old_lottery_record, viewGroup, false);
        return new OldRecordViewHolder(view);
    }

    /**
     * Holds the row's three text views, found once per created row.
     */
    public class OldRecordViewHolder extends RecyclerView.ViewHolder {
        public TextView time,lotteryNumber,result;

        public OldRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            time=(TextView) itemView.findViewById(R.id.txt_time);
            lotteryNumber=(TextView)itemView.findViewById(R.id.txt_lottery_number);
            result=(TextView)itemView.findViewById(R.id.txt_apply_lottery);
        }
    }
}
