/*
 * Compound row view that inflates its own item layout and shows one audio entry's title and a
 * formatted play length. Each constructor calls init, which inflates the layout into this view and
 * then binds the two text fields, so renderItem works only after construction has finished.
 */
package com.lorvevia.ergedd.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioModel;

public class ChatMediaAudioView extends RelativeLayout {

    @BindView(R.id.viewchatmediaaudio_item_1_title)
    public TextView titleView;
    @BindView(R.id.viewchatmediaaudio_item_1_duration_title)
    public TextView durationView;

    public ChatMediaAudioView(Context context) {
        super(context);
        init();
    }

    public ChatMediaAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatMediaAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_media_audio_item_layout, this);
        // Binding must follow inflation, or the title and duration ids would not yet exist in this
        // view.
        ButterKnife.bind(this);
    }

    /**
     * Shows duration, taken as whole seconds, as zero-padded minutes and seconds through the
     * duration string resource. For 125 this gives min 2 and secd 5, passed as "02" and "05".
     * Minutes are not capped at 59, so 3725 gives "62" and "05".
     */
    private void renderDuration(TextView textView, long duration) {
        if (duration > 0) {
            textView.setVisibility(View.VISIBLE);
            int min = (int) (duration / 60);
            int secd = (int) (duration % 60);
            String minStr = min < 10 ? ("0" + min) : String.valueOf(min);
            String secdStr = secd < 10 ? ("0" + secd) : String.valueOf(secd);
            String render = String.format(AppContext.getApplication().getResources().getString(R.string.duration), minStr, secdStr);
            textView.setText(render);
        } else {
            // INVISIBLE rather than GONE keeps the row's layout space when there is no positive
            // length.
            textView.setVisibility(View.INVISIBLE);
        }
    }

    public void renderItem(AudioModel audioModel) {
        // A null model leaves the previous title and duration on screen.
        if (audioModel == null) {
            return;
        }
        // The title falls back to an empty string when the name is null or empty.
        titleView.setText(TextUtils.isEmpty(audioModel.getName()) ? "" : audioModel.getName());
        renderDuration(durationView, (long) audioModel.getDuration());
    }

}
