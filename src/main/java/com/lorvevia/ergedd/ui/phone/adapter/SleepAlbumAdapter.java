/*
 * Lists the audio tracks of one album in a RecyclerView, with an optional header at adapter
 * position 0 and one row per AudioModel after it. bindAudioItem styles each row from its pay type,
 * its download record and whether it is the current track. The current track comes from nowPlaying
 * or, while that is null, from AudioPlayerState and AudioPlayerService. Row taps go through
 * ItemClickListener and PlayRunnable, which read album data back through the static accessors, and
 * the status button removes a track via handlePlayClick. updateNowPlaying receives track changes
 * and refreshes only the affected rows.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.event.AdapterRefreshEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.PlayPositionEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumHeaderHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AudioListViewHolder;
import com.lorvevia.ergedd.util.DebounceTrack;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.AudioPlayListControlView;
import com.lorvevia.ergedd.view.BoldTextView;

import de.greenrobot.event.EventBus;

public class SleepAlbumAdapter extends BaseRecyclerAdapter<AudioModel> {
    /**
     * View type of track rows. The header uses the literal 2 in getItemViewType, onBindViewHolder
     * and onCreateViewHolder, so those three must change together.
     */
    public final int itemType = 1;
    /**
     * Reassigned on every bind to the play indicator of the row just bound, so it refers only to
     * the most recently bound row.
     */
    public AnimationDrawable animationDrawable;

    //当前播放模型
    public AudioChangeEvent nowPlaying;
    /**
     * Data index taken from AudioPlayerState during binds; -1 means none, and updateNowPlaying
     * resets it to -1 when the new track sits at another index.
     */
    public int choosePosition = -1;
    public final String playlistTag = "audio.playlist";
    /**
     * Invoked by PlayRunnable and handlePlayClick, which both check for null; it stays null when
     * the one-argument constructor is used.
     */
    public AudioPlayListControlView.ICallback closeCallback;
    public AudioPathModel pathModel;
    /**
     * Created lazily by PlayRunnable on the first tap and then updated in place, so later taps
     * post the same event object.
     */
    public AudioListUpdateEvent playEvent;
    public String albumName = "";
    /**
     * albumId is compared with the current audio's playlist id in handlePlayClick; setAlbumInfo
     * sets it together with albumName and playSource.
     */
    public int albumId = 0, playSource;
    /**
     * A non-null header view adds one row at position 0 and shifts every track row down by one.
     */
    public View headerView;

    public SleepAlbumAdapter(Activity activity) {
        super(activity);
        // The registered observer only forwards onChanged to its superclass and adds no behaviour.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver(){
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });
    }

    public SleepAlbumAdapter(Activity activity, AudioPlayListControlView.ICallback icallback) {
        this(activity);
        this.closeCallback = icallback;
    }

    /**
     * Static accessors let ItemClickListener and PlayRunnable read and write this adapter's state;
     * getHostActivity and getPlayActivity both return mActivity.
     */
    public static AudioListUpdateEvent getPlayEvent(SleepAlbumAdapter adapter) {
        return adapter.playEvent;
    }

    public static AudioListUpdateEvent setPlayEvent(SleepAlbumAdapter adapter, AudioListUpdateEvent playEvent) {
        adapter.playEvent = playEvent;
        return playEvent;
    }

    public static String getAlbumName(SleepAlbumAdapter adapter) {
        return adapter.albumName;
    }

    public static int getAlbumId(SleepAlbumAdapter adapter) {
        return adapter.albumId;
    }

    public static Activity getHostActivity(SleepAlbumAdapter adapter) {
        return adapter.mActivity;
    }

    public static int getPlaySource(SleepAlbumAdapter adapter) {
        return adapter.playSource;
    }

    public static AudioPathModel getPathModel(SleepAlbumAdapter adapter) {
        return adapter.pathModel;
    }

    public static AudioPlayListControlView.ICallback getCloseCallback(SleepAlbumAdapter adapter) {
        return adapter.closeCallback;
    }

    public static Activity getPlayActivity(SleepAlbumAdapter adapter) {
        return adapter.mActivity;
    }

    public void setAlbumInfo(String albumName, int albumId, int playSource) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.playSource = playSource;
    }

    public void setPathModel(AudioPathModel pathModel) {
        this.pathModel = pathModel;
    }

    @Override
    public int getItemViewType(int position) {
        // Only adapter position 0 can be the header: with a header, position 0 gives 2 and
        // position 1 gives the track type.
        if (hasHeader() && position == 0) {
            return 2;
        }
        return itemType;
    }

    /**
     * Delegates to the base class count instead of the header-aware override below.
     */
    public int getAudioItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 10 tracks give 11 with a header and 10 without.
        return (hasHeader() ? 1 : 0) + mDataList.size();
    }

    public final int getLayoutType() {
        return 1;
    }

    public final int getCloseIconRes() {
        return R.drawable.icon_audio_media_list_close;
    }

    /**
     * position is a data index, which onBindViewHolder has already shifted past the header.
     */
    public void bindAudioItem(AudioListViewHolder audioListViewHolder, int position) {
        // These tags travel with the views into DebounceTrack.isDeBounceTrackByTag in
        // ItemClickListener and handlePlayClick.
        audioListViewHolder.itemView.setTag(R.id.click_debounce, 1000);
        audioListViewHolder.statusContainer.setTag(R.id.click_debounce, 1001);
        final AudioModel audioModel = mDataList.get(position);
        String name = audioModel.getName();
        final int id = audioModel.getId();
        String resource = audioModel.getResource();
        boolean isCompleted = false;
        ViewGroup.LayoutParams layoutParams = audioListViewHolder.itemView.getLayoutParams();
        // Rows with a positive duration are 60dp tall and others 50dp; for example, a duration of
        // 0 gives 50dp.
        layoutParams.height = Utility.dp2px(audioModel.getDuration() > 0.f ? 60 : 50);
        audioListViewHolder.itemView.setVisibility(View.VISIBLE);
        audioListViewHolder.nameText.setText(name);
        // Two-digit, 1-based index: data index 0 shows "01", 8 shows "09" and 99 shows "100".
        audioListViewHolder.indexText.setText(String.format("%02d", position + 1));
        // A row counts as downloaded when CacheHelper has download info for it; the same flag is
        // passed to ItemClickListener.
        isCompleted = CacheHelper.getDownloadInfo(audioModel) != null;
        // Hidden on every bind because holders are recycled; no branch below shows these three
        // views again.
        audioListViewHolder.downloadImage.setVisibility(View.GONE);
        audioListViewHolder.circleProgressBar.setVisibility(View.GONE);
        audioListViewHolder.progressBar.setVisibility(View.GONE);
        final PayType pageType = audioModel.getPageType();
        // Non-NORMAL page types show the status button: a close icon when the track is unlocked,
        // otherwise a lock, a hint text and a name in gray_99.
        if (!(pageType == PayType.NORMAL)) {
            if (isCompleted) {
                audioListViewHolder.downloadContainer.setVisibility(View.GONE);
                audioListViewHolder.statusContainer.setVisibility(View.VISIBLE);
                // PAY and PAY_VIPF count as unlocked on isPayFree or isCanPlay; a locked row shows
                // the need_pay_tips string.
                if (pageType == PayType.PAY || pageType == PayType.PAY_VIPF) {
                    if (audioModel.isPayFree()) {
                        audioListViewHolder.statusImage.setImageResource(getCloseIconRes());
                        audioListViewHolder.statusText.setVisibility(View.GONE);
                        audioListViewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_272727));

                    } else if (audioModel.isCanPlay()) {
                        audioListViewHolder.statusImage.setImageResource(getCloseIconRes());
                        audioListViewHolder.statusText.setVisibility(View.GONE);
                        audioListViewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_272727));
                    } else {
                        audioListViewHolder.statusText.setVisibility(View.VISIBLE);
                        audioListViewHolder.statusImage.setImageResource(R.drawable.lock_orang_s20);
                        audioListViewHolder.statusText.setText(mActivity.getResources().getString(R.string.need_pay_tips));
                        audioListViewHolder.statusText.setTextColor(mActivity.getResources().getColor(R.color.color_FF8080));
                        audioListViewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.gray_99));
                    }

                } else if (pageType == PayType.VIP) {
                    if (audioModel.isPayFree()) {
                        audioListViewHolder.statusImage.setImageResource(getCloseIconRes());
                        audioListViewHolder.statusText.setVisibility(View.GONE);
                        audioListViewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_272727));

                    } else if (audioModel.isVipFree()) {
                        audioListViewHolder.statusImage.setImageResource(getCloseIconRes());
                        audioListViewHolder.statusText.setVisibility(View.GONE);
                        audioListViewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_363F56));
                    } else {
                        audioListViewHolder.statusText.setVisibility(View.VISIBLE);
                        audioListViewHolder.statusImage.setImageResource(R.drawable.lock_orang_s20);
                        audioListViewHolder.statusText.setText(mActivity.getResources().getString(R.string.already_open_VIP));
                        audioListViewHolder.statusText.setTextColor(mActivity.getResources().getColor(R.color.color_363F56));
                        audioListViewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.gray_99));
                    }
                }
            } else {
                audioListViewHolder.downloadContainer.setVisibility(View.GONE);
                audioListViewHolder.statusContainer.setVisibility(View.VISIBLE);

                if (pageType == PayType.PAY || pageType == PayType.PAY_VIPF) {
                    if (audioModel.isPayFree()) {
                        audioListViewHolder.statusImage.setImageResource(getCloseIconRes());
                        audioListViewHolder.statusText.setVisibility(View.GONE);
                        audioListViewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_272727));
                    } else if (audioModel.isCanPlay()) {
                        audioListViewHolder.statusImage.setImageResource(getCloseIconRes());
                        audioListViewHolder.statusText.setVisibility(View.GONE);
                        audioListViewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_272727));
                    } else {
                        audioListViewHolder.statusText.setVisibility(View.VISIBLE);
                        audioListViewHolder.statusImage.setImageResource(R.drawable.lock_orang_s20);
                        audioListViewHolder.statusText.setText(mActivity.getResources().getString(R.string.need_pay_tips));
                        audioListViewHolder.statusText.setTextColor(mActivity.getResources().getColor(R.color.color_FF8080));
                        audioListViewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.gray_99));
                    }
                } else if (pageType == PayType.VIP) {
                    if (audioModel.isPayFree()) {
                        audioListViewHolder.statusImage.setImageResource(getCloseIconRes());
                        audioListViewHolder.statusText.setVisibility(View.GONE);
                        audioListViewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_272727));

                    } else if (audioModel.isVipFree()) {
                        audioListViewHolder.statusImage.setImageResource(getCloseIconRes());
                        audioListViewHolder.statusText.setVisibility(View.GONE);
                        audioListViewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_363F56));
                    } else {
                        audioListViewHolder.statusText.setVisibility(View.VISIBLE);
                        audioListViewHolder.statusImage.setImageResource(R.drawable.lock_orang_s20);
                        audioListViewHolder.statusText.setText(mActivity.getResources().getString(R.string.already_open_VIP));
                        audioListViewHolder.statusText.setTextColor(mActivity.getResources().getColor(R.color.color_363F56));
                        audioListViewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.gray_99));
                    }
                }
            }
        } else if (isCompleted) {
            audioListViewHolder.downloadContainer.setVisibility(View.GONE);
            audioListViewHolder.statusContainer.setVisibility(View.GONE);
            audioListViewHolder.statusImage.setImageResource(getCloseIconRes());
            audioListViewHolder.statusText.setVisibility(View.GONE);
            audioListViewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_272727));
        } else {
            audioListViewHolder.downloadContainer.setVisibility(View.GONE);
            audioListViewHolder.statusContainer.setVisibility(View.GONE);
            audioListViewHolder.statusImage.setImageResource(getCloseIconRes());
            audioListViewHolder.statusText.setVisibility(View.GONE);
            audioListViewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_272727));
        }

        // While nowPlaying is null it is rebuilt here from the player state, so the current track
        // can be highlighted before updateNowPlaying is ever called.
        AudioPlayerState audioPlayerState = AudioPlayerState.getCurrent();
        if (nowPlaying == null) {
            if (audioPlayerState == null || audioPlayerState.getAudios() == null || audioPlayerState.getAudios().size() == 0) {
                nowPlaying = null;
            } else {
                AudioModel currentAudio = AudioPlayerService.getCurrentAudio();
                // Duration is scaled by 1000 and truncated to long, so 95.5 becomes 95500. With no
                // current audio, nowPlaying stays null and the next bind tries again.
                nowPlaying = currentAudio != null ? new AudioChangeEvent(currentAudio.getId(), currentAudio.getName(), audioPlayerState.getCurrentPlayPosition(), (long) (currentAudio.getDuration() * 1000), currentAudio, false) : null;
            }
        }
        // choosePosition follows the player's index only while that index is inside the player's
        // audio list: index 3 with 5 audios sets 3, and index 5 leaves it unchanged.
        if (audioPlayerState != null && audioPlayerState.getAudios() != null) {
            if (audioPlayerState.getIndex() < audioPlayerState.getAudios().size()) {
                choosePosition = audioPlayerState.getIndex();
            }
        }
        // The current track is matched by id only, so every row with that id is highlighted.
        if (nowPlaying != null && nowPlaying.id == id) {
            audioListViewHolder.playImage.setVisibility(View.VISIBLE);
            audioListViewHolder.indexText.setVisibility(View.GONE);
            audioListViewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_FF6F2B));
            audioListViewHolder.durationText.setTextColor(mActivity.getResources().getColor(R.color.color_FF6F2B));

            final Drawable nd = mActivity.getResources().getDrawable(R.drawable.time_orange_s12);
            nd.setBounds(0, 0, nd.getMinimumWidth(), nd.getMinimumHeight());
            audioListViewHolder.durationText.setCompoundDrawables(nd, null, null, null);

            // The indicator animates only while the service runs and is playing; the cast requires
            // playImage to hold an AnimationDrawable.
            if (AudioPlayerService.isServiceRunning() && AudioPlayerService.isPlayingNow()) {
                animationDrawable = (AnimationDrawable) audioListViewHolder.playImage.getDrawable();
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            } else {
                animationDrawable = (AnimationDrawable) audioListViewHolder.playImage.getDrawable();
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }
            if (audioListViewHolder.nameText instanceof BoldTextView) {
                ((BoldTextView) audioListViewHolder.nameText).setIsBold(true);
            }

        } else {
            // All other rows get the index, normal styling and a stopped animation back, undoing
            // any highlight a recycled holder carries.
            audioListViewHolder.playImage.setVisibility(View.GONE);
            audioListViewHolder.indexText.setVisibility(View.VISIBLE);
            if (audioListViewHolder.nameText instanceof BoldTextView) {
                ((BoldTextView) audioListViewHolder.nameText).setIsBold(false);
            }
            audioListViewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_272727));
            audioListViewHolder.durationText.setTextColor(mActivity.getResources().getColor(R.color.color_B8C3E1));
            final Drawable nd = mActivity.getResources().getDrawable(R.drawable.time_gray_s12);
            nd.setBounds(0, 0, nd.getMinimumWidth(), nd.getMinimumHeight());
            audioListViewHolder.durationText.setCompoundDrawables(nd, null, null, null);
            animationDrawable = (AnimationDrawable) audioListViewHolder.playImage.getDrawable();
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
        audioListViewHolder.chooseImage.setVisibility(View.GONE);

        final boolean finalIsCompleted = isCompleted;
        // The lambda keeps this bind's data index and player state; after a removal,
        // notifyDataSetChanged rebinds every row so these captures are renewed.
        audioListViewHolder.statusContainer.setOnClickListener(v -> handlePlayClick(audioListViewHolder, position, audioPlayerState, v));

        // A new listener per bind carries the data index, the model and the download flag through
        // to PlayRunnable.
        audioListViewHolder.itemView.setOnClickListener(new ItemClickListener(this, position, audioModel, finalIsCompleted));
        audioListViewHolder.renderDuration((long) audioModel.getDuration());
    }

    /**
     * Removes a track through its status button and keeps the player queue in step. Nothing
     * happens unless the track can play and the player's index lies inside its audio list.
     */
    private void handlePlayClick(AudioListViewHolder audioListViewHolder, int position, AudioPlayerState audioPlayerState, View v) {
        if (DebounceTrack.isDeBounceTrackByTag(audioListViewHolder.statusContainer)) {
            return;
        }

        if (getDataList().contains(mDataList.get(position))) {
            if (mDataList.get(position).isCanPlay() && audioPlayerState != null && audioPlayerState.getAudios() != null && audioPlayerState.getIndex() < audioPlayerState.getAudios().size()) {
                final int currentPlayIndex = audioPlayerState.getIndex();
                final AudioModel audioModel = AudioPlayerService.getCurrentAudio();
                int changedNowPlayingPosition = 0;
                boolean startPlayingNow = false;
                // New queue index after the removal. If the removed track is the current one, the
                // next track slides into its index, or 0 when it was last: removing index 1 of 4
                // gives 1, and index 3 of 4 gives 0. Removing before the current index shifts it
                // down by one (current 5, removed 2 gives 4); removing after it keeps it.
                if (audioModel != null && audioModel.equals(mDataList.get(position))) {
                    changedNowPlayingPosition = position < mDataList.size() - 1 ? position : 0;
                    startPlayingNow = true;
                    EventBus.getDefault().post(new AdapterRefreshEvent(2));
                } else if (position < currentPlayIndex) {
                    changedNowPlayingPosition = currentPlayIndex - 1;
                } else {
                    changedNowPlayingPosition = currentPlayIndex;
                }
                // The removal comes before the queue update so that updatePlayQueue receives the
                // shortened list.
                getDataList().remove(mDataList.get(position));
                // The queue is rebuilt only when the current audio belongs to this album. With no
                // current audio or no playlist the list is closed instead, and a playlist with
                // another id leaves the queue as it is.
                if (audioModel != null && audioModel.getPlaylists() != null) {
                    if (audioModel.getPlaylists().getId() == albumId) {
                        if (mDataList.size() > 0) {
                            // A negative index, for example from a player index of -1, is clamped
                            // to 0.
                            changedNowPlayingPosition = changedNowPlayingPosition < 0 ? 0 : changedNowPlayingPosition;
                            AudioPlayerService.updatePlayQueue(getDataList(), changedNowPlayingPosition, null);
                            if (startPlayingNow) {
                                // The new position is announced only when the removed track was
                                // the one playing.
                                EventBus.getDefault().post(new PlayPositionEvent(changedNowPlayingPosition));
                            }
                        } else {
                            if (this.closeCallback != null) {
                                closeCallback.close();
                            }
                        }
                    }
                } else {
                    if (this.closeCallback != null) {
                        closeCallback.close();
                    }
                }
                // A Message with what set to 317 is posted on EventBus, then every row is rebound
                // so indexes and captured lambdas match the shorter list.
                Message message = Message.obtain();
                message.what = 317;
                EventBus.getDefault().post(message);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The header needs no binding. Track rows get position - 1 when a header exists, so
        // adapter position 3 binds data index 2.
        if (viewType == 2) {
            return;
        } else if (viewType == itemType) {
            bindAudioItem((AudioListViewHolder) holder, hasHeader() ? position - 1 : position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // Every header holder wraps the same headerView, which holds because only position 0
            // uses this type.
            return new AlbumHeaderHolder(headerView);
        } else {
            return new AudioListViewHolder(mActivity, parent, getLayoutType());
        }
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    /**
     * Stores the new current track and refreshes only the rows of the old and the new track. An ad
     * track is stored but refreshes nothing.
     */
    public void updateNowPlaying(AudioChangeEvent event) {
        AudioChangeEvent before = this.nowPlaying;
        this.nowPlaying = event;
        if (this.nowPlaying != null) {
            final AudioModel model = this.nowPlaying.audio;
            if (model != null && model.isAd()) {
                return;
            }
        }
        int currentId = -1;
        int beforeId = -1;
        // Adapter positions are the data index plus one when there is a header, so data index 4
        // becomes row 5; -1 means the track is not in this list.
        for (int i = 0; this.nowPlaying != null && i < mDataList.size(); i++) {
            if (mDataList.get(i).getId() == this.nowPlaying.id) {
                currentId = i;
                if (hasHeader()) {
                    currentId = currentId + 1;
                }
                break;
            }
        }
        if (before != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).getId() == before.id) {
                    beforeId = i;
                    if (hasHeader()) {
                        beforeId = beforeId + 1;
                    }
                    break;
                }
            }
            // When there was a previous event, the old and the new track rows are each refreshed
            // when they are in this list.
            if (currentId != -1) {
                notifyItemChanged(currentId);
            }
            if (beforeId != -1) {
                notifyItemChanged(beforeId);
            }
        } else {
            if (currentId != -1) {
                notifyItemChanged(currentId);
            }
        }
        Log.d("adControlrefresh->", "curName:" + (this.nowPlaying != null ? this.nowPlaying.name : null) + ",curId:" + currentId + " beforeName:" + (before != null ? before.name : null) + ",beforeId:" + beforeId + ",choosePostion:" + choosePosition);

        // With no chosen position or a null event, there is nothing to reconcile.
        if (choosePosition == -1 || event == null) {
            return;
        }
        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            AudioModel audioModel = mDataList.get(i);
            // When the new track is found by id and name at an index other than choosePosition,
            // choosePosition is cleared and the whole list is rebound.
            if (event.id == audioModel.getId() && event.name.equals(audioModel.getName())) {
                if (choosePosition == i) {
                    return;
                }
                choosePosition = -1;
                notifyDataSetChanged();
            }
        }
    }
}
