/*
 * Shows at most three recommended playlists for a given audio. requestRecommend uses the audio's
 * playlist id directly, or fetches the audio first to get one, and then requests recommendations.
 * A non-empty result is de-duplicated, capped and handed to the adapter. Failures or empty results
 * hide the view. hasData records whether a list is shown, and BoolEvent is posted when the list is
 * shown or the recommendation request fails. Every setVisibility call is also reported to an
 * optional OnVisibleListener.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.AudioAPI;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.event.BoolEvent;
import com.lorvevia.ergedd.ui.phone.adapter.AudioRecommendAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.Utility;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AudioRecommendView extends RelativeLayout {

    @BindView(R.id.recommend_album)
    public RecyclerView mRecommendRv;
    private AudioRecommendAdapter mAdapter;
    private final int RECOMMEND_ITEM_COUNT = 3; // 目前最多就展示3个推荐
    /**
     * True after showRecommendList. It is false after setNoData or hideDownloadList, and left
     * unchanged when an empty result only hides the view.
     */
    private boolean hasData;
    private OnVisibleListener onVisibleListener;

    public AudioRecommendView(Context context) {
        super(context);
        init();
    }

    public AudioRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor inflates the layout into this view and binds it, so mRecommendRv is set as
     * soon as the view exists.
     */
    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_audio_recommend, this);
        ButterKnife.bind(this);
        mAdapter = new AudioRecommendAdapter();
        mRecommendRv.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecommendRv.setAdapter(mAdapter);
    }

    public void requestRecommend(AudioModel audio) {
        // A null audio hides the view at once, with no request.
        if (audio == null) {
            setNoData();
        } else {
            AudioPlaylistModel playlistModel = audio.getPlaylists();
            if (playlistModel != null) {
                // recommended
                getRecommendAlbum(audio.getId(), playlistModel.getId());
            } else {
                // request play list
                requestAudioModel(audio);
            }
        }
    }

    private void requestAudioModel(AudioModel audio) {
        RetrofitAdapter.getInstance().create(AudioAPI.class).audio(audio.getId())
                .enqueue(new BaseApiListener<AudioModel>() {
                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        setNoData();
                    }

                    @Override
                    public void onApiSuccess(AudioModel data) {
                        if (data.getPlaylists() != null) {
                            getRecommendAlbum(data.getId(), data.getPlaylists().getId());
                        } else {
                            setNoData();
                        }
                    }
                });
    }

    private void getRecommendAlbum(int audioId, int playlistId) {
        // The third argument comes from Utility.getSensitiveStatus. A failure here hides the view
        // and posts BoolEvent(false), unlike setNoData.
        RetrofitAdapter.getInstance().create(AudioAPI.class).getRecommendAudioAlbum(audioId, playlistId, Utility.getSensitiveStatus())
                .enqueue(new BaseApiListener<List<AudioPlaylistModel>>() {
                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        hideDownloadList();
                    }

                    @Override
                    public void onApiSuccess(List<AudioPlaylistModel> data) {
                        spliteData(data);
                    }
                });
    }

    private void spliteData(List<AudioPlaylistModel> infoModels) {
        // A null or empty result only sets GONE. It does not change hasData or post an event.
        if (infoModels != null && infoModels.size() != 0) {
            showRecommendEvent(infoModels);
            List<AudioPlaylistModel> list = new ArrayList<>(RECOMMEND_ITEM_COUNT);
            // Longer lists are walked in order, skipping entries equal to one already taken, until
            // three are kept, e.g. A, A, B, C, D gives A, B, C. Three or fewer are copied as they
            // are, duplicates included.
            if (infoModels.size() > RECOMMEND_ITEM_COUNT) {
                for (int i = 0; i < infoModels.size(); i++) {
                    AudioPlaylistModel model = infoModels.get(i);
                    if (!list.contains(model)) {
                        list.add(model);
                        if (list.size() == RECOMMEND_ITEM_COUNT) {
                            break;
                        }
                    }
                }
            } else {
                list.addAll(infoModels);
            }
            showRecommendList(list);
        } else {
            this.setVisibility(View.GONE);
        }
    }

    private void showRecommendList(List<AudioPlaylistModel> infoModels) {
        this.setVisibility(View.VISIBLE);
        hasData = true;
        mAdapter.setPlaylists(infoModels);
        mAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(new BoolEvent(true));
    }

    public void showRecommendEvent(List<AudioPlaylistModel> infoModels) {
        if (infoModels == null || infoModels.size() == 0) {
            return;
        }
        // Builds a key like audio_5__9 from at most the first three entries, where a null entry
        // adds only its underscore.
        StringBuilder sb = new StringBuilder();
        sb.append("audio");
        for (int i = 0; i < infoModels.size(); i++) {
            if (i == RECOMMEND_ITEM_COUNT) {
                break;
            }
            AudioPlaylistModel model = infoModels.get(i);
            sb.append("_");
            if (model != null) {
                sb.append(model.getId());
            }
        }
    }

    private void hideDownloadList() {
        this.setVisibility(View.GONE);
        hasData = false;
        EventBus.getDefault().post(new BoolEvent(false));
    }

    private void setNoData() {
        this.setVisibility(View.GONE);
        hasData = false;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setOnVisibleListener(OnVisibleListener onVisibleListener) {
        this.onVisibleListener = onVisibleListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE, including INVISIBLE, reports onInVisible. The listener
        // fires on every call, even when the visibility does not change.
        super.setVisibility(visibility);
        if (onVisibleListener != null) {
            if (visibility == VISIBLE) {
                onVisibleListener.onVisible();
            } else {
                onVisibleListener.onInVisible();
            }
        }
    }

    public interface OnVisibleListener {
        void onVisible();

        void onInVisible();
    }
}
