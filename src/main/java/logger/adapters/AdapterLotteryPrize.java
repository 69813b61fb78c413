/*
 * Shows a list of prize rows, each with a name, an amount and an editable number field, and writes
 * whatever is typed or pasted into that field back into the row's GetterSetterPrizeList item.
 * getView inflates a row, gathers its views and item into a PrizeHolder, attaches the text watcher
 * and paste listener, and then fills the views from the item. The holder of the most recently
 * built row is kept in currentHolder, which is the row that setPrizeInfo writes to.
 */
package logger.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.royalwin.Easywin.R;

import java.util.List;

public class AdapterLotteryPrize extends ArrayAdapter<GetterSetterPrizeList>
{
    public final int layoutRes;
    public final List<GetterSetterPrizeList> prizes;
    public final Context context;
    /**
     * Groups one row's views with the item they display; getView also stores it as the row view's
     * tag.
     */
    public static class PrizeHolder
    {
        public GetterSetterPrizeList prize;
        public TextView amountView;
        public ImageView pasteButton;
        public EditText numberField;
        public TextView prizeName;
    }

    public AdapterLotteryPrize(Context context, int layoutRes,
                               List<GetterSetterPrizeList> prizeList)
    {
        super(context, layoutRes, prizeList);
        this.layoutRes = layoutRes;
        this.context = context;
        this.prizes = prizeList;
    }

    /**
     * Static accessor that the paste listener uses to reach this adapter's Context for the
     * clipboard service.
     */
    public static Context contextOf(AdapterLotteryPrize adapter)
    {
        return adapter.context;
    }
    /**
     * Holds the last row built by getView and is null until the first call, so it does not follow
     * scrolling or positions.
     */
    public PrizeHolder currentHolder;
    /**
     * Every text change copies the whole current text into the item through setNumberList,
     * including changes made in code by fillHolder and the paste button; the other two callbacks
     * do nothing.
     */
    public final void bindNumberWatcher(final PrizeHolder holder)
    {
        holder.numberField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                holder.prize.setNumberList(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
        });
    }
    public final void fillHolder(PrizeHolder holder)
    {
        holder.prizeName.setText(holder.prize.getName());
        holder.amountView.setText(holder.prize.getamount());
        holder.numberField.setText(String.valueOf(holder.prize.getNumberList()));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A new row is inflated on every call and the passed-in view is not reused, so each row
        // gets its own watcher and listener; the cast requires that the adapter was built with an
        // Activity context.
        View itemView = ((Activity) context).getLayoutInflater().inflate(layoutRes, parent, false);
        PrizeHolder holder = new PrizeHolder();
        holder.prize = prizes.get(position);
        holder.amountView = itemView.findViewById(R.id.txtCustomPrizeAmt);
        holder.prizeName = itemView.findViewById(R.id.txtPrizeName);
        holder.numberField = itemView.findViewById(R.id.edPastPrizeNum);
        holder.pasteButton = (ImageView) itemView.findViewById(R.id.imgPasteText);
        bindNumberWatcher(holder);
        itemView.setTag(holder);
        bindPasteButton(holder);
        // Runs after the watcher is attached, so setting the stored number list fires
        // setNumberList with that same text.
        fillHolder(holder);
        currentHolder = holder;
        return itemView;
    }
    /**
     * Changes only the row in currentHolder and throws NullPointerException if getView has not run
     * yet.
     */
    public void setPrizeInfo(String info)
    {
        currentHolder.prizeName.setText(info);
    }
    /**
     * Clearing the field and then setting it makes the watcher fire twice, first with an empty
     * string and then with the pasted text, so the item ends up holding the pasted text.
     */
    public final void bindPasteButton(final PrizeHolder holder)
    {
        holder.pasteButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                ClipboardManager clipBoard = (ClipboardManager) contextOf(AdapterLotteryPrize.this).getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipBoard.getPrimaryClip();
                // nothing to paste when the clipboard is empty
                if (clip == null || clip.getItemCount() == 0)
                    return;
                ClipData.Item item = clip.getItemAt(0);
                // A clip item can carry a URI or intent with no text, and in that case nothing is
                // pasted.
                if (item.getText() == null)
                    return;
                String pasteText = item.getText().toString();
                holder.numberField.setText("");
                holder.numberField.setText(pasteText);
            }
        });
    }
}
