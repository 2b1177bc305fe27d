/*
 * Holds one row of an audio album list, showing index, play marker, name, duration, download
 * controls and status. ButterKnife.bind fills the @BindView fields from the inflated row through
 * the matching _ViewBinding class. renderDuration turns a length in seconds into the duration
 * text.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.BoldTextView;
import com.lorvevia.ergedd.view.lrc.AudioProgressBar;

public class AudioInListViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.audioinlist_index)
    public TextView mAudioIndex;
    @BindView(R.id.audioinlist_playing)
    public ImageView mAudioPlayerImg;
    @BindView(R.id.audioinlist_name)
    public BoldTextView mAudioNameText;
    @BindView(R.id.audioinlist_duration)
    public TextView mAudioDuration;
    @BindView(R.id.audioinlist_download_lay)
    public RelativeLayout mDownloadContainer;
    @BindView(R.id.audioinlist_download_img)
    public ImageView mAudioDownloadImag;
    @BindView(R.id.audioinlist_download_progressbar)
    public AudioProgressBar mAudioDownloadProgress;
    @BindView(R.id.audioinlist_download_wait)
    public ProgressBar mWaitBar;
    @BindView(R.id.audioinlist_status_lay)
    public LinearLayout mStatusContainer;
    @BindView(R.id.audioinlist_status_img)
    public ImageView mStatusImg;
    @BindView(R.id.audioinlist_status_tv)
    public TextView mStatusTv;

    public AudioInListViewHolder(View itemView) {
        super(itemView);
        // ButterKnife finds AudioInListViewHolder_ViewBinding for this class and assigns every
        // annotated field. A view missing from the layout makes this call throw.
        ButterKnife.bind(this, itemView);
    }

    public AudioInListViewHolder(Context context, ViewGroup parent) {
        // Inflates item_audio_album without attaching it, because RecyclerView adds row views
        // itself.
        this(LayoutInflater.from(context).inflate(R.layout.item_audio_album, parent, false));
    }

    /**
     * The value is treated as seconds: 125 gives minutes 2 and seconds 5, padded to "02" and "05"
     * and passed to the duration format string. Minutes are not wrapped into hours, so 3725 shows
     * "62" and "05". A zero or negative value hides the text.
     */
    public void renderDuration(long mduration) {
        if (mduration > 0) {
            mAudioDuration.setVisibility(View.VISIBLE);

            int minutes = (int) (mduration / 60);
            int seconds = (int) (mduration % 60);

            String m_minute = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
            String m_seconds = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
            mAudioDuration.setText(String.format(AppContext.getApplication().getResources().getString(R.string.duration), m_minute, m_seconds));
        } else {
            mAudioDuration.setVisibility(View.GONE);
        }
    }
}
