/*
 * Adapter that lists ServerAdsModel items. Each row has a title and three sections, and the item's
 * type picks which section is shown. A video item plays its dataUrl in a VideoView with media
 * controls. A text item shows dataUrl as text, and an image item loads dataUrl with Picasso.
 */
package activities.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.royalwin.Easywin.R;

import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerServerVideo extends RecyclerView.Adapter<RecyclerServerVideo.ServerAdsViewHolder> {
    /**
     * Held as passed. Changes to this list appear only after the adapter is notified.
     */
    public List<ServerAdsModel> items;
    public Context context;

    public RecyclerServerVideo(List<ServerAdsModel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ServerAdsViewHolder holder, int position) {
        // The row title always comes from the item's text field, whatever the type.
        holder.title.setText(items.get(position).getText());
        // Every section is hidden first, so a recycled holder shows only this item's section.
        holder.videoLayout.setVisibility(View.GONE);
        holder.textLayout.setVisibility(View.GONE);
        holder.imageLayout.setVisibility(View.GONE);
        // type must be non-null. The match ignores case, and a type other than the three handled
        // leaves every section hidden.
        if (items.get(position).getType().equalsIgnoreCase("video")) {

                holder.videoLayout.setVisibility(View.VISIBLE);
                //now code for video view play
                try {
                    MediaController mediaController = new MediaController(context);
                    // The controller drives this row's VideoView and is anchored to the wrapper
                    // frame.
                    mediaController.setMediaPlayer(holder.video);
                    mediaController.setAnchorView(holder.wrapper);
                    holder.video.getFitsSystemWindows();
                    holder.video.setMediaController(mediaController);
                    // Any exception in this setup is printed only. The video section stays visible
                    // with no source set.
                    Uri uri=Uri.parse(items.get(position).getDataUrl());
                    holder.video.setVideoURI(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }



                // getting focus
                Log.d("ERROR", holder.video.getBufferPercentage() + "");
                holder.video.requestFocus();
                holder.video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        Log.d("error", "error in playing video");
                        // Returning false leaves the error to the VideoView's default handling.
                        return false;
                    }
                });
                holder.video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Moving to the 1 ms position once prepared lets the view show a frame
                        // before playback starts.
                        holder.video.seekTo(1);
                    }
                });

                //end code of video view play

            } else if (items.get(position).getType().equalsIgnoreCase("text")) {
                holder.textLayout.setVisibility(View.VISIBLE);
                // For text items, dataUrl holds the text itself.
                holder.textView.setText(items.get(position).getDataUrl());

            } else if (items.get(position).getType().equalsIgnoreCase("image")) {

                holder.imageLayout.setVisibility(View.VISIBLE);
                // fit() resizes the image to the ImageView's measured size and waits for layout if
                // needed.
                Picasso.get().load(items.get(position).getDataUrl()).fit().into(holder.imageView);

            }

    }

    @NonNull
    @Override
    public ServerAdsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Passes the parent but does not attach, so the RecyclerView adds the row itself with the
        // parent's layout params.
        View serverVideo = LayoutInflater.from(context).inflate(R.layout.server_play_video, viewGroup, false);
        return new ServerAdsViewHolder(serverVideo);
    }

    /**
     * Looks up the row's views once when the holder is created, for reuse each time it is bound.
     */
    public class ServerAdsViewHolder extends RecyclerView.ViewHolder {
        public VideoView video;
        public TextView title;
        public FrameLayout wrapper;
        public TextView textView;
        public ImageView imageView;

        public LinearLayout videoLayout,textLayout,imageLayout;

        public ServerAdsViewHolder(@NonNull View itemView) {
            super(itemView);
            video = itemView.findViewById(R.id.exerciseVideo);
            title = itemView.findViewById(R.id.txt_title);
            wrapper = itemView.findViewById(R.id.wrapper);
            textView=itemView.findViewById(R.id.txt_show);
            imageView=itemView.findViewById(R.id.img_show);

            videoLayout=itemView.findViewById(R.id.LnVideo);
            imageLayout=itemView.findViewById(R.id.LnImage);
            textLayout=itemView.findViewById(R.id.LnText);


        }
    }
}
