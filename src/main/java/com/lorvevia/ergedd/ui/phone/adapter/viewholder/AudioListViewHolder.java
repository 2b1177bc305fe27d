/*
 * Holds one row of an audio list with name, play, download, progress and status views. The
 * view-based constructor looks up every child by id. The context-based one inflates
 * item_audio_list, runs that lookup, then colours the circular download progress and sets the
 * yellow waiting-spinner drawable. renderDuration turns a length in seconds into the duration
 * text.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.lrc.AudioProgressBar;

public class AudioListViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public ImageView downloadImage;
    public ImageView chooseImage;
    public ImageView playImage;
    public View divider;
    public TextView fileSizeText;
    public RelativeLayout downloadContainer;
    public LinearLayout statusContainer;
    public ImageView statusImage;
    public TextView statusText;
    public View circleProgressBar;
    public ProgressBar progressBar;
    public TextView indexText;
    public TextView durationText;
    /**
     * It is set once from the constructor argument, so the holder keeps the list's view type for
     * its whole life.
     */
    public final int viewType;

    public AudioListViewHolder(View itemView, int vipeType) {
        super(itemView);
        nameText = itemView.findViewById(R.id.tv_item_audio_name);
        downloadImage = itemView.findViewById(R.id.img_item_audio_download);
        playImage = itemView.findViewById(R.id.img_item_audio_play);
        divider = itemView.findViewById(R.id.view_item_audio_divier);
        fileSizeText = itemView.findViewById(R.id.file_size);
        downloadContainer = itemView.findViewById(R.id.rl_item_audio_download);
        statusContainer = itemView.findViewById(R.id.rl_item_audio_status);
        statusImage = itemView.findViewById(R.id.img_item_audio_status);
        statusText = itemView.findViewById(R.id.status_tv);
        indexText = itemView.findViewById(R.id.audio_item_index);
        // The field is typed as a plain View but must hold an AudioProgressBar, because the circle
        // setters cast it back.
        circleProgressBar = (AudioProgressBar) itemView.findViewById(R.id.cpbar_item_audio_download);
        progressBar = itemView.findViewById(R.id.pbar_item_video_download);
        viewType = vipeType;
        // Setting the animated play drawable here means every holder starts with it, whatever the
        // layout declares.
        playImage.setImageResource(R.drawable.bbx_audio_play_anim_orange);
        chooseImage = itemView.findViewById(R.id.item_tablet_video_choose);
        durationText = itemView.findViewById(R.id.duration);
    }

    public AudioListViewHolder(Context context, ViewGroup parent, int vipeType) {
        this(LayoutInflater.from(context).inflate(R.layout.item_audio_list, parent, false), vipeType);
        // These calls run after this() so the fields already exist. The lighter colour goes to the
        // circle colour and the primary colour to the circle background.
        setCircleColor(getLightColor(context));
        setCircleBackground(getPrimaryColor(context));
        progressBar.setIndeterminateDrawable(getWaitDrawable(context));
    }

    /**
     * The colours and the drawable are read from the given context on each call, not cached.
     */
    public final int getPrimaryColor(Context context) {
        return context.getResources().getColor(R.color.color_FFD531);
    }

    public final int getLightColor(Context context) {
        return context.getResources().getColor(R.color.color_FFEA98);
    }

    public final Drawable getWaitDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rote_wait_bg_yellow);
    }

    /**
     * findViewById returns null when an id is absent, and both circle setters skip the cast and
     * call in that case.
     */
    public void setCircleBackground(int color) {
        if (circleProgressBar != null) {
            ((AudioProgressBar)circleProgressBar).setCircle_bg(color);
        }
    }

    public void setCircleColor(int color) {
        if (circleProgressBar != null) {
            ((AudioProgressBar)circleProgressBar).setCircle_color(color);
        }
    }

    /**
     * Uses the same seconds formatting as AudioInListViewHolder: 59 gives "00" and "59", and 600
     * gives "10" and "00". A zero or negative value hides the text.
     */
    public void renderDuration(long mduration) {
        if (mduration > 0) {
            durationText.setVisibility(View.VISIBLE);

            int minutes = (int) (mduration / 60);
            int seconds = (int) (mduration % 60);

            String m_minute = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
            String m_seconds = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
            durationText.setText(String.format(AppContext.getApplication().getResources().getString(R.string.duration), m_minute, m_seconds));
        } else {
            durationText.setVisibility(View.GONE);
        }
    }
}
