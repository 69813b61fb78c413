/*
 * Supplies spinner rows for a list of GetterSetterPricing items, with each row showing one item's
 * months and amount from the custom_spinner_pricing layout. The list is kept by reference, so the
 * count and the rows follow its current contents.
 */
package logger.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.royalwin.Easywin.R;

import java.util.ArrayList;

public class AdapterPricingSpinner extends BaseAdapter
{
    public final LayoutInflater inflater;
    public final ArrayList<GetterSetterPricing> pricings;

    public AdapterPricingSpinner(Context context,
                                 ArrayList<GetterSetterPricing> data)
    {
        this.pricings = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return pricings.size();
    }

    @Override
    public GetterSetterPricing getItem(int position)
    {
        return pricings.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates a new row on each call with no parent and ignores convertView, so the root
        // layout parameters of the layout are not applied.
        View spinnerView = inflater.inflate(R.layout.custom_spinner_pricing, null);

        TextView months = spinnerView.findViewById(R.id.txtMonths);
        TextView amount = spinnerView.findViewById(R.id.txtAmount);
        months.setText(pricings.get(position).getMonths());
        amount.setText(pricings.get(position).getAmount());
        return spinnerView;
    }
}
