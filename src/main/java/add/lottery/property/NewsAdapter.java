/*
 * Shows a list of news entries, each as a title and a description. Row views are reused through a
 * ViewHolder stored in each view's tag. The text is not set directly in getView but posted to a
 * Handler kept in the holder, so it is applied on a later pass of that thread's message loop.
 */
package add.lottery.property;

import activities.owner.NewsListItems;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.royalwin.Easywin.R;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public ArrayList<NewsListItems> items ;

    public NewsAdapter(Context context, ArrayList<NewsListItems> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items ;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the NewsListItems entry.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_news_list, null);

            viewHolder = new ViewHolder();
            // Created on the thread running getView, so posted work runs on that same thread.
            viewHolder.handler = new Handler();
            viewHolder.titleView = (TextView) convertView.findViewById(androidx.media.R.id.title);
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.description);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The runnable reads the entry by the captured position when it runs, not when getView is
        // called.
        viewHolder.handler.post(new Runnable() {
            public void run() {
                viewHolder.titleView.setText(items.get(position).title);
                viewHolder.descriptionView.setText(items.get(position).description);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public Handler handler;
        public TextView titleView,descriptionView ;
    }
}
