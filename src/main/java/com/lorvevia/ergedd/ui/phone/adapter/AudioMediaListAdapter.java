/*
 * Shows a numbered list of audio tracks and highlights the row whose id matches the current track,
 * putting an animated indicator in place of that row's sequence number. The adapter holds two
 * pieces of shared state. currentInfo is the last track-change event, and playingIndex is a queue
 * position read from AudioPlayerState. onPlayInfoChanged swaps currentInfo and refreshes the
 * affected rows, and bindData then compares each row's id with currentInfo, filling it from the
 * player service while it is still null. Row taps and remove requests are not direct callbacks;
 * they go out as Message objects posted on the default EventBus.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.view.BoldTextView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AudioMediaListAdapter extends BaseAdapter<AudioModel, AudioMediaListAdapter.AudioMediaViewHolder> {

    /**
     * A value of -1 means no known position. It is set from AudioPlayerState.getIndex only when
     * that index is below the audio count. It is cleared by event code 7, and by onPlayInfoChanged
     * when the matching row sits at another position.
     */
    public int playingIndex = -1;
    /**
     * Row highlighting compares ids against this field only. It holds the last event given to
     * onPlayInfoChanged, or one that bindData builds from the player service's current audio.
     */
    public AudioChangeEvent currentInfo;

    public AudioMediaListAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindHolder(AudioModel data, @NonNull AudioMediaViewHolder holder, int position) {
        holder.bindData(data, position, getItemCount());
    }

    @Override
    public AudioMediaViewHolder createHolder(ViewGroup parent, int viewType) {
        return new AudioMediaViewHolder(mContext, R.layout.audio_media_list_layout, parent);
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    /**
     * Once true, later onPlayInfoChanged calls carrying a hidden event are dropped.
     */
    public boolean pendingUpdate = false;

    /**
     * Starts or stops one row's frame animation without rebinding the row. It acts only when
     * bindData has tagged the row and the row's model id equals currentInfo's id, so for any other
     * row the call does nothing. The isRunning checks make repeated calls harmless.
     */
    public void updatePlayAnim(AudioMediaViewHolder holder, int position, boolean show) {
        if (holder == null) {
            return;
        }

        Object tag = holder.itemView.getTag(R.id.tag_info);
        if (null == tag) {
            return;
        }
        AudioModel model = (AudioModel) tag;
        // The cast relies on checkThemeStyle having set an animation drawable; a null drawable
        // ends the call.
        AnimationDrawable animationDrawable = (AnimationDrawable) holder.getAnimView().getDrawable();
        if (animationDrawable == null) {
            return;
        }

        if (currentInfo != null && currentInfo.id == model.getId()) {
            if (show) {
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            } else {
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }
        }
    }

    public void setPendingUpdate(boolean pending) {
        pendingUpdate = pending;
    }

    /**
     * Code 7 clears the index and rebinds every row. Any other code only re-reads the index from
     * AudioPlayerState without notifying, so the change shows at the next bind. For example, index
     * 5 with five audios fails the bounds check and leaves playingIndex unchanged.
     */
    public void onAudioPlayEvent(@NonNull AudioChangeEvent2 event) {
        if (7 == event.first) {
            playingIndex = -1;
            notifyDataSetChanged();
        } else {
            AudioPlayerState state = AudioPlayerState.getCurrent();
            if (state != null && state.getAudios() != null && state.getIndex() < state.getAudios().size()) {
                playingIndex = state.getIndex();
            }
        }
    }

    public void onPlayInfoChanged(AudioChangeEvent info) {
        // The first call always gets past this check. After that, hidden events are dropped until
        // setPendingUpdate(false) is called. Non-hidden events are always processed.
        if (pendingUpdate) {
            if (info != null && info.hidden) {
                return;
            }
        }
        // Set before the list is scanned, so any hidden event arriving after this point is
        // ignored.
        pendingUpdate = true;
        // The previous event is kept so the row that was highlighted can be redrawn in its normal
        // state.
        AudioChangeEvent preInfo = currentInfo;
        currentInfo = info;
        List<AudioModel> models = getDatas();
        int newIndex = -1, oldIndex = -1;
        // Linear search by id where the first match wins. The index stays -1 when the track is not
        // in this list.
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getId() == currentInfo.id) {
                newIndex = i;
                break;
            }
        }
        if (preInfo != null) {
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).getId() == preInfo.id) {
                    oldIndex = i;
                    break;
                }
            }
            // Each of the two rows is notified only if its id is found in the list. The full
            // refresh below is reached only while playingIndex is set.
            if (newIndex != -1) {
                notifyItemChanged(newIndex);
            }
            if (oldIndex != -1) {
                notifyItemChanged(oldIndex);
            }
        } else if (newIndex != -1) {
            // With no previous event, only the new row needs a refresh.
            notifyItemChanged(newIndex);
        }

        // While no position is known, the targeted row refreshes above are all that happens.
        if (playingIndex == -1) {
            return;
        }
        // Looks for rows matching both id and name. A match at a position other than playingIndex
        // resets it to -1, and a match at playingIndex stops the scan. For example, with
        // playingIndex 2 and the only match at row 4, the index becomes -1. The full rebind that
        // follows lets bindData take the index again from AudioPlayerState.
        for (int i = 0, isz = models.size(); i < isz; i++) {
            AudioModel model = models.get(i);
            if (info.id == model.getId() && info.name.equals(model.getName())) {
                if (playingIndex != i) {
                    playingIndex = -1;
                } else {
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    /**
     * Non-static, so each holder reads and writes the adapter's currentInfo and playingIndex and
     * uses getDatas.
     */
    public class AudioMediaViewHolder extends BaseViewHolder {

        public TextView seqText;
        public BoldTextView titleView;
        public ImageView clockView;
        public TextView durationView;
        public ImageView animView;
        public ImageView closeView;
        public LinearLayout statusLayout;

        public AudioMediaViewHolder(Context context, int res, ViewGroup parent) {
            super(context, res, parent);
        }

        /**
         * Saved at each bind so that the click handlers send the model and position of the last
         * bind.
         */
        public AudioModel model;
        public int position;

        public void bindData(AudioModel model, int position, int count) {
            if (model == null) {
                return;
            }
            // updatePlayAnim reads this tag to find the row's model.
            itemView.setTag(R.id.tag_info, model);
            this.model = model;
            this.position = position;
            // The sequence number is one-based and zero-padded to two digits: position 0 shows
            // "01", 11 shows "12", and 99 shows "100".
            seqText.setText(String.format("%02d", position + 1));
            titleView.setText(model.getName());
            // Non-playing defaults are applied first; the id check below overrides them for the
            // current track.
            titleView.setTextColor(context.getResources().getColor(getTitleColor(false, true)));
            clockView.setImageResource(getTimeClockResource(false));
            // The cast drops fractional seconds, so 125.9 becomes 125 and renders as 02:05.
            long duration = (long) (model.getDuration());
            renderDuration(duration);
            durationView.setTextColor(context.getResources().getColor(getTitleColor(false, false)));

            //udpate status
            if (model.getPageType() == PayType.VIP && !model.isVipFree()) {
                // The status layout appears only for VIP page types that are not free to VIP
                // users. The close view stays hidden in both branches.
                statusLayout.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.GONE);
            } else {
                statusLayout.setVisibility(View.GONE);
                closeView.setVisibility(View.GONE);
            }

            {
                AudioPlayerState audioPlayerState = AudioPlayerState.getCurrent();
                // Seeds currentInfo lazily when no event has arrived yet, and only if the player
                // state has a non-empty audio list. The duration is converted from seconds to
                // milliseconds (times 1000) and hidden is false. Because this writes the adapter
                // field, the first row bound seeds it for every later row.
                if (currentInfo == null) {
                    if (audioPlayerState != null && audioPlayerState.getAudios() != null && audioPlayerState.getAudios().size() != 0) {
                        AudioModel currentAudio = AudioPlayerService.getCurrentAudio();
                        if (currentAudio != null) {
                            currentInfo = new AudioChangeEvent(currentAudio.getId(), currentAudio.getName(), audioPlayerState.getCurrentPlayPosition(), (long) (currentAudio.getDuration() * 1000f), currentAudio, false);
                        }
                    } else {
                        currentInfo = null;
                    }
                }

                // Every bind also refreshes playingIndex from the player state, under the same
                // bounds check as onAudioPlayEvent.
                if (audioPlayerState != null && audioPlayerState.getAudios() != null && audioPlayerState.getIndex() < audioPlayerState.getAudios().size()) {
                    playingIndex = audioPlayerState.getIndex();
                }
            }

            // The highlight depends on the id alone; the name is not compared here.
            if (currentInfo != null && currentInfo.id == model.getId()) {
                titleView.setTextColor(context.getResources().getColor(getTitleColor(true, true)));
                titleView.setIsBold(true);
                clockView.setImageResource(getTimeClockResource(true));
                durationView.setTextColor(context.getResources().getColor(getTitleColor(true, false)));
                showPlayingAnim();
            } else {
                titleView.setTextColor(context.getResources().getColor(getTitleColor(false, true)));
                titleView.setIsBold(false);
                clockView.setImageResource(getTimeClockResource(false));
                durationView.setTextColor(context.getResources().getColor(getTitleColor(false, false)));
                hidePlayingAnim();
            }
        }

        public ImageView getAnimView() {
            return animView;
        }

        public final int getTimeClockResource(boolean playing) {
            return playing ? R.drawable.time_orange_s12 : R.drawable.time_gray_s12;
        }

        /**
         * The playing state uses a single colour for both title and duration. Otherwise the title
         * and the duration text get two different colours.
         */
        public final int getTitleColor(boolean playing, boolean title) {
            if (playing) {
                return R.color.color_FF6F2B;
            }
            if (title) {
                return R.color.color_363F56;
            }
            return R.color.color_B8C3E1;
        }

        /**
         * Swaps the sequence number for the indicator. The animation runs only while the service
         * is running and audio is active, and is stopped in every other case. The visibility
         * checks skip redundant setVisibility calls.
         */
        public final void showPlayingAnim() {
            if (seqText.getVisibility() != View.INVISIBLE) {
                seqText.setVisibility(View.INVISIBLE);
            }
            if (animView.getVisibility() != View.VISIBLE) {
                animView.setVisibility(View.VISIBLE);
            }
            AnimationDrawable animationDrawable = (AnimationDrawable) animView.getDrawable();
            if (animationDrawable != null) {
                if (animationDrawable.isRunning()) {
                    if (!AudioPlayerService.isServiceRunning() || !AudioPlayerService.isAudioActive()) {
                        animationDrawable.stop();
                    }
                } else {
                    if (AudioPlayerService.isServiceRunning() && AudioPlayerService.isAudioActive()) {
                        animationDrawable.start();
                    } else {
                        animationDrawable.stop();
                    }
                }
            }
        }

        /**
         * Reverses showPlayingAnim. The animation stops before the indicator is hidden and the
         * sequence number returns.
         */
        public final void hidePlayingAnim() {
            AnimationDrawable animationDrawable = (AnimationDrawable) animView.getDrawable();
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            if (seqText.getVisibility() != View.VISIBLE) {
                seqText.setVisibility(View.VISIBLE);
            }
            if (animView.getVisibility() != View.INVISIBLE) {
                animView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void initView(View view) {
            // checkThemeStyle must run after animView is found, since it sets that view's
            // drawable. The click listeners are installed once per holder and read model and
            // position from the latest bindData.
            seqText = view.findViewById(R.id.search_audio_seq);
            animView = view.findViewById(R.id.search_audio_anim);
            titleView = view.findViewById(R.id.search_audio_title);
            clockView = view.findViewById(R.id.search_audio_duration);
            durationView = view.findViewById(R.id.search_audio_duration_title);
            closeView = view.findViewById(R.id.audio_item_close);
            statusLayout = view.findViewById(R.id.audio_item_status_layout);
            checkThemeStyle();
            view.setOnClickListener(v -> audioClick());
            closeView.setOnClickListener(v -> requestRemove());
        }

        /**
         * Converts seconds to mm:ss. For example, 605 gives "10" and "05", and minutes are not
         * capped, so 3725 gives "62" and "05". A zero or negative duration makes the view
         * INVISIBLE, which keeps its space in the row.
         */
        public final void renderDuration(long duration) {
            if (duration > 0) {
                durationView.setVisibility(View.VISIBLE);
                int minutes = (int) (duration / 60);
                int seconds = (int) (duration % 60);
                String minute = minutes < 10 ? "0" + minutes : minutes + "";
                String second = seconds < 10 ? "0" + seconds : seconds + "";
                durationView.setText(String.format(AppContext.getApplication().getResources().getString(R.string.duration), minute, second));
            } else {
                durationView.setVisibility(View.INVISIBLE);
            }
        }

        public final void checkThemeStyle() {
            animView.setImageResource(R.drawable.bbx_audio_play_anim_orange);
        }

        /**
         * Does nothing before the first bind. Otherwise it posts what 315 with the row position in
         * arg1, and leaves the handling to whichever subscriber receives it.
         */
        public final void audioClick() {
            if (model == null) {
                return;
            }
            Message message = Message.obtain();
            message.what = 315;
            message.arg1 = position;
            EventBus.getDefault().post(message);
        }

        /**
         * Refused while the list has fewer than two rows, so this path never empties the list. The
         * message carries the model in obj and the position in arg1.
         */
        public final void requestRemove() {
            if (model == null || getDatas().size() < 2) {
                return;
            }
            Message message = Message.obtain();
            message.what = 316;
            message.obj = model;
            message.arg1 = position;
            EventBus.getDefault().post(message);
        }
    }
}
