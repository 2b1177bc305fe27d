/*
 * Shows the audios of one playlist, read from the fragment arguments, in a RecyclerView with an
 * optional history header. onCreateView inflates the layout, sets up the adapter, header view and
 * scroll listener, then asks for the first page. Each reply either fills an empty adapter or
 * appends to it, posts the whole list on the EventBus and refreshes the header from the cache. The
 * noMoreData and loading flags are shared by the scroll listener, the retry click and the request
 * callbacks. The fragment is registered with the EventBus from attach to detach, and its
 * onEventMainThread handlers keep the adapter's playing row, download progress and payment state
 * up to date with events posted elsewhere.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.OldAPI;
import com.lorvevia.ergedd.api.RecordListener;
import com.lorvevia.ergedd.api.RetrofitAdapterForOldAPI;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.AudioRecord;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.event.PayAudioStatusEvent;
import com.lorvevia.ergedd.event.AdapterRefreshEvent;
import com.lorvevia.ergedd.event.PlaylistUpdateEvent;
import com.lorvevia.ergedd.event.PlaylistDataEvent;
import com.lorvevia.ergedd.event.DownloadProgressEvent2;
import com.lorvevia.ergedd.event.HistoryRefreshEvent;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.PlaybackActionEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.AudioInListAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.AudioHistoryView;
import com.lorvevia.ergedd.view.AudioPurchaseListItemDecoration;
import com.lorvevia.ergedd.view.audio.AudioMediaView;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists the audios of a purchased playlist in pages of 20, and can show a header with the last
 * audio listened to. Each request starts at the count of audios fetched so far, before shield
 * filtering, so a page is never requested twice from the same state.
 */
public class AudioPurchasePlayListFragment extends UIBaseFragment {
    /**
     * Set in initList from the "PARMS_PLAYLIST" argument. Its id keys both the page requests and
     * the cache lookup for the last listened audio.
     */
    public AudioPlaylistModel playlistModel;
    public LinearLayoutManager layoutManager;
    public AudioInListAdapter adapter;
    /**
     * Set to true once a reply has a null body or fewer than 20 audios. Nothing in this class sets
     * it back to false, so paging stops for the life of the fragment.
     */
    public boolean noMoreData = false;
    /**
     * True from the start of loadAudioList until either callback runs. The scroll listener and the
     * retry click both check it before they ask for a page.
     */
    public boolean loading = false;
    /**
     * Offset for the next request. It counts raw audios returned by the server, and initList
     * resets it to 0 so a recreated view starts from the first page.
     */
    private int fetchedCount = 0;

    public RecyclerView recyclerView;

    public ImageView networkErrorImgView;
    public TextView networkErrorTxtView;
    public RelativeLayout netErrorLayout;
    public ProgressBar loadingProgress;
    public View historyHeaderView;
    public AudioHistoryView historyView;
    public AudioModel lastAudio;
    /**
     * Once the close listener sets this, refreshHistoryView keeps the header removed for as long
     * as this instance lives.
     */
    public boolean historyClosed;
    /**
     * Set in initList and disposed in onDestroyView, so a recreated view subscribes again.
     */
    public Disposable heightSubscription;

    /**
     * The request starts at the count fetched so far, so after a failed first page this asks
     * for the first page again.
     */
    private void onRetryClick(View v) {
        EventBus.getDefault().post(new PlaylistUpdateEvent());
        if (!loading) {
            loadAudioList();
        }
    }

    /**
     * The flag must be set before the refresh, because refreshHistoryView reads it to decide
     * whether to remove the header.
     */
    private void onHistoryClosed() {
        historyClosed = true;
        refreshHistoryView();
    }

    /**
     * The bottom padding is the media view height plus 4dp. For example, a height of 120 px at a
     * density where 4dp is 8 px gives a padding of 128 px.
     */
    private void updateBottomPadding(Integer height) throws Exception {
        recyclerView.setPadding(0, 0, 0, height.intValue() + Utility.dp2px(4));
    }

    public final void loadAudioList() {
        // The flag is set before the call is queued, so a scroll event during the request cannot
        // start a second one from the listener.
        loading = true;
        RetrofitAdapterForOldAPI.getInstance().create(OldAPI.class).requestAllAudioByPlayListId(
                playlistModel.getId(),
                fetchedCount,
                20,
                Utility.getSensitiveStatus(),
                AppUrls.defaultArea
        ).enqueue(new RecordListener<AudioRecord>() {
            @Override
            public void onApiSuccess(AudioRecord record) {
                loading = false;
                // A null body or null audio array is taken as the end of the list. On the first
                // page an empty list is shown in that case.
                if (record == null || record.getAudios() == null) {
                    noMoreData = true;
                    if (adapter.getBaseItemCount() == 0) {
                        showAudioList(new LinkedList<>());
                    }
                } else {
                    LinkedList<AudioModel> models = new LinkedList<>(Arrays.asList(record.getAudios()));
                    int originSize = models.size();
                    fetchedCount += originSize;
                    ShieldManager.sharedInstance().filterShieldedAudios(models);
                    // The size check counts the page before shield filtering. So a page of 20 with
                    // 2 shielded audios leaves 18 and keeps paging.
                    if (originSize < 20) {
                        noMoreData = true;
                    }
                    // This runs before the new page is added, so renderView receives the data list
                    // as it stood before this page.
                    refreshHistoryView();
                    // An empty adapter means this is the first page shown, so its data is replaced
                    // rather than appended.
                    if (adapter.getBaseItemCount() == 0) {
                        showAudioList(models);
                    } else {
                        appendAudioList(models);
                    }
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                // The flag is cleared and fetchedCount is left as it was, so the next scroll or
                // retry asks for the same offset again. The error view is only shown when nothing
                // is listed yet.
                loading = false;
                if (adapter.getBaseItemCount() == 0) {
                    showErrorView();
                }
            }
        });
    }

    /**
     * Hides the spinner and its parent, and disables the error layout so its retry click no longer
     * fires. It then replaces the adapter data and posts the full list.
     */
    public final void showAudioList(List<AudioModel> modelList) {
        loadingProgress.setVisibility(View.GONE);
        ((ViewGroup) loadingProgress.getParent()).setVisibility(View.GONE);
        netErrorLayout.setClickable(false);
        netErrorLayout.setEnabled(false);
        netErrorLayout.setVisibility(View.GONE);

        recyclerView.setVisibility(View.VISIBLE);

        adapter.setDataList(modelList);
        //EventBus
        EventBus.getDefault().post(new PlaylistDataEvent(adapter.getDataList()));

    }

    @Override
    public void flushData() {
        adapter.notifyDataSetChanged();
        super.flushData();
    }

    public final void initView() {
        FragmentActivity activity = getActivity();
        historyHeaderView = LayoutInflater.from(activity).inflate(R.layout.layout_audio_history_header, null, false);
        historyView = historyHeaderView.findViewById(R.id.history_view);
        historyView.setCloseListener(this::onHistoryClosed);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: inflateContentView binds netErrorLayout, which initList gives a click
        // listener. initList creates the adapter that loadAudioList uses. initView creates
        // historyView, which refreshHistoryView uses inside the reply callback.
        View inflateView = inflateContentView(inflater, container);
        initList(inflateView);
        initView();
        loadAudioList();
        return inflateView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (heightSubscription != null) {
            heightSubscription.dispose();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(HistoryRefreshEvent event) {
        refreshHistoryView();
    }

    @Override
    public void onResume() {
        // Every row is redrawn on each resume.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    public final void appendAudioList(List<AudioModel> models) {
        adapter.addDataList(models);
        //EventBus
        EventBus.getDefault().post(new PlaylistDataEvent(adapter.getDataList()));
    }

    public final AudioModel getLastListenAudio(AudioPlaylistModel playlist) {
        // The playlist id is passed as the album id for the cache lookup, and a null result means
        // there is no header to show.
        return CacheHelper.getLastListenAudioByAlbumId(playlist.getId());
    }

    /**
     * Only the image, text, list and spinner change here. netErrorLayout keeps the click listener
     * set in initList, so tapping it retries.
     */
    public final void showErrorView() {
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        ((ViewGroup) loadingProgress.getParent()).setVisibility(View.GONE);
    }

    public final void initList(View inflate) {
        // This throws if the arguments are missing, because getArguments() would return null.
        playlistModel = (AudioPlaylistModel) getArguments().getSerializable("PARMS_PLAYLIST");
        recyclerView = inflate.findViewById(R.id.rv_fragment_audio_list);

        layoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);  //自动计算高度的LinearLayoutManager
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AudioInListAdapter(mActivity, playlistModel);
        fetchedCount = 0;
        adapter.setPathModel(getAudioPathModel());
        // Row clicks are given a listener that does nothing.
        adapter.setOnClickListener((i, s) -> {
        });
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new AudioPurchaseListItemDecoration());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Nothing is paged until the first page has filled the adapter.
                if (adapter.getBaseItemCount() == 0) {
                    return;
                }
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                if (!noMoreData && !loading) {
                    // A page is requested when the last visible position is within two of the end
                    // while scrolling down. For example, with 20 items it fires once position 18
                    // or 19 is visible.
                    if (lastVisibleItemPosition >= itemCount - 2
                            && dy > 0) {
                        loadAudioList();
                    }
                }
            }
        });

        //MediaView高度变化时重新设置底部padding
        heightSubscription = AudioMediaView.heightSubject.subscribe(this::updateBottomPadding);
        netErrorLayout.setOnClickListener(this::onRetryClick);

    }

    public final void refreshHistoryView() {
        // The null checks matter because HistoryRefreshEvent can arrive before onCreateView has
        // built the adapter. Any exception thrown while rendering is caught and dropped.
        try {
            if (adapter != null && playlistModel != null) {
                lastAudio = getLastListenAudio(playlistModel);
                // The header is shown only when a last listened audio is cached and the user has
                // not closed it. hasHeader keeps the header from being added or removed twice.
                if (lastAudio == null || historyClosed) {
                    if (adapter.hasHeader()) {
                        adapter.removeHeader();
                    }
                    historyView.setVisibility(View.GONE);
                } else {
                    historyView.renderView(playlistModel, lastAudio, adapter.getDataList(), getAudioPathModel());
                    if (!adapter.hasHeader()) {
                        adapter.setHeaderView(historyHeaderView);
                    }
                    historyView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    @NonNull
    public final View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.layout_fragment_audio_purchase, null);
        networkErrorImgView = inflate.findViewById(R.id.img_network_error_default);
        networkErrorTxtView = inflate.findViewById(R.id.network_error_title);
        netErrorLayout = inflate.findViewById(R.id.net_error_ly);
        loadingProgress = inflate.findViewById(R.id.pbar_network_error_loading);
        return inflate;
    }

    public void onEventMainThread(final AudioListUpdateEvent event) {
        // Both the cover load and the row updates are skipped once the host activity is finishing.
        if (ImageDisplayer.isActivityFinished(getActivity())) {
            return;
        }
        if (getActivity() != null && playlistModel != null) {
            RequestOptions options = new RequestOptions();
            options.format(DecodeFormat.PREFER_ARGB_8888);
            // 封面图加载完成后延迟发出
            ImageDisplayer.displayImage(getActivity(), playlistModel.getNewImageUrl(), true, options, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    if (recyclerView != null) {
                        recyclerView.postDelayed(() -> EventBus.getDefault().post(new AudioChangeEvent2(bitmap)), 1000);
                    }
                }
            });
        }
        if (adapter == null) return;
        // The previously playing row is redrawn first. The new index is only adopted when the
        // event's list equals the adapter's list; otherwise the index becomes -1 and no row is
        // marked.
        adapter.notifyItemChanged(adapter.getPlayingIndex());
        if (event.audioList.equals(adapter.getDataList())) {
            adapter.setPlayingIndex(event.index);
            adapter.notifyItemChanged(adapter.getPlayingIndex());
        } else {
            adapter.setPlayingIndex(-1);
        }
    }

    public void onEventMainThread(AudioChangeEvent2 event) {
        if (adapter == null) return;
        adapter.handleAudioChangeEvent(event);
    }

    public void onEventMainThread(AudioChangeEvent event) {
        if (adapter == null) return;
        adapter.updatePlayingInfo(event);
    }

    public void onEventMainThread(AdapterRefreshEvent event) {
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(PlaylistUpdateEvent event) {
        loadAudioList();
    }

    public void onEventMainThread(PayAudioStatusEvent event) {
        // Only SUCC and REPEAT redraw the list. Any other status is ignored.
        switch (event.status) {
            case SUCC:
            case REPEAT:
                if (adapter == null) return;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public void onEventMainThread(DownloadProgressEvent2 event) {
        if (adapter == null) return;
        adapter.notifyItemDownloadInfo(event);
    }

    public void onEventMainThread(PlaybackActionEvent event) {
        int eventType = event.getValue();
        switch (eventType) {
            // A value of 1 finishes the host activity, and the catch covers getActivity()
            // returning null. A value of 2 asks the adapter to sync its list. Other values do
            // nothing.
            case 1:
                try {
                    getActivity().finish();
                } catch (Exception e) {

                }
                break;
            case 2:
                adapter.syncDataList();
                break;
        }
    }
}
