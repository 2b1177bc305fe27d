/*
 * Shows the audios of the playlist passed in the arguments as a paged vertical list under a header
 * bar. onCreateView inflates the layout, then initViews reads the playlist and wires the adapter,
 * initHeader builds the header, and the first page is requested; scrolling near the end requests
 * more pages of 20 until a short or empty page arrives. Each page goes through the shield filter,
 * then replaces or extends the adapter data, and the header and a PlaylistDataEvent receive the
 * full list. The fragment is an EventBus subscriber from attach to detach, and its handlers update
 * playing, download and refresh state in the adapter or close the activity.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.OldAPI;
import com.lorvevia.ergedd.api.RecordListener;
import com.lorvevia.ergedd.api.RetrofitAdapterForOldAPI;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.AudioRecord;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.event.AdapterRefreshEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.DownloadProgressEvent2;
import com.lorvevia.ergedd.event.PlaybackActionEvent;
import com.lorvevia.ergedd.event.PlaylistDataEvent;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.AudioInListAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.AudioListHeaderView;
import com.lorvevia.ergedd.view.audio.AudioMediaView;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The paging flags below are shared by the scroll listener, the retry and reload paths, and the
 * request callbacks in loadAudioList.
 */
public class AudioPlayListActivityFragment extends UIBaseFragment {

    public AudioPlaylistModel playlist;

    public RecyclerView recyclerView;
    public ProgressBar loadingProgressBar;
    public RelativeLayout dataAreaLimitLayout;
    public RelativeLayout netErrorLayout;
    public TextView networkErrorTitle;
    public ImageView networkErrorImage;
    public AudioInListAdapter adapter;
    public LinearLayoutManager layoutManager;

    /**
     * Set when a page returns fewer than 20 items or no audio array; nothing in this class clears
     * it, so paging stops for the life of the instance.
     */
    public boolean noMoreData = false;
    /**
     * Set while a request is in flight; the scroll listener checks it so repeated scroll events
     * don't start overlapping requests.
     */
    public boolean loading = false;
    /**
     * Offset for the next request: the sum of raw page sizes received before filtering, e.g. 40
     * after two full pages.
     */
    private int fetchedCount = 0;

    /**
     * The fragment must be built here, because initViews reads the playlist back from these
     * arguments under the same key.
     */
    public static AudioPlayListActivityFragment newInstance(AudioPlaylistModel playlist) {
        AudioPlayListActivityFragment f = new AudioPlayListActivityFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARMS_PLAYLIST", playlist);
        f.setArguments(args);
        return f;
    }

    /**
     * Subscription to AudioMediaView.heightSubject made in initViews and disposed in
     * onDestroyView.
     */
    public Disposable heightDisposable;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The isRegistered check keeps the second attach overload from registering the same
        // subscriber again.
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

    @NonNull
    public final View inflateViews(LayoutInflater inflater, ViewGroup container) {
        // Inflated with mActivity and no parent; only the top container and the loading, error and
        // area-limit views are looked up here, the list itself in initViews.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_audio_list, null);
        topContainer = view.findViewById(R.id.top_container);
        networkErrorImage = view.findViewById(R.id.img_network_error_default);
        networkErrorTitle = view.findViewById(R.id.network_error_title);

        loadingProgressBar = view.findViewById(R.id.pbar_network_error_loading);
        dataAreaLimitLayout = view.findViewById(R.id.data_areac_limit_layout);
        netErrorLayout = view.findViewById(R.id.net_error_ly);
        return view;
    }

    public FrameLayout topContainer;
    public View topBarView;
    public AudioListHeaderView headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateViews(inflater, container);

        // Order matters: initViews must set playlist and adapter before initHeader renders the
        // playlist and before loadAudioList reads playlist.getId() and the adapter.
        initViews(view);
        initHeader();
        loadAudioList();

        return view;
    }

    public final void initHeader() {
        // Cleared first so a repeated call replaces the top bar instead of stacking another one.
        topContainer.removeAllViews();
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        topBarView = LayoutInflater.from(getActivity()).inflate(R.layout.audio_normal_top_bar_layout, null);
        headerView = topBarView.findViewById(R.id.header_view);
        // The header view receives the status bar height, then renders the playlist with the same
        // path model the adapter gets.
        headerView.setStatusBarHeight(statusBarHeight);
        topContainer.addView(topBarView);
        headerView.render(playlist, getAudioPathModel());
    }

    public final void initViews(View view) {
        // Reads the playlist stored by newInstance; the adapter, header and every request depend
        // on it.
        playlist = (AudioPlaylistModel) getArguments().getSerializable("PARMS_PLAYLIST");
        recyclerView = view.findViewById(R.id.rv_fragment_audio_list);
        layoutManager = new WrapContentLinearLayoutManager(mActivity, WrapContentLinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AudioInListAdapter(mActivity, playlist);
        // Reset together with the new adapter so the first request starts at offset 0.
        fetchedCount = 0;
        adapter.setPathModel(getAudioPathModel());
        // Stable ids and no item animator let the frequent notify calls from the event handlers
        // redraw rows in place without change animations.
        adapter.setHasStableIds(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling never loads the first page; that comes from onCreateView,
                // reloadIfEmpty or a retry tap.
                if (adapter.getBaseItemCount() == 0) return;
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                if (noMoreData || loading)
                    return;

                // Loads when the last visible row is within the final two positions while
                // scrolling down, e.g. with 20 rows, position 18 becoming visible triggers the
                // next page.
                if (lastPosition >= (totalItemCount - 2) && dy > 0) {
                    loadAudioList();
                }
            }
        });
        // 根据mediaView的高度动态调整列表的padding
        recyclerView.setPadding(0, 0, 0, Utility.dp2px(50));
        // With clipping off, rows can draw into the bottom padding, so the last row can scroll
        // clear of the media view while others pass behind it.
        recyclerView.setClipToPadding(false);
        // Each emitted media view height replaces the initial 50dp padding.
        heightDisposable = AudioMediaView.heightSubject.subscribe(this::updateListPadding);
        netErrorLayout.setOnClickListener(this::onRetryClick);
    }

    private void updateListPadding(Integer it) throws Exception {
        // e.g. an emitted height of 150 px gives a bottom padding of 150 px plus 4dp converted to
        // pixels.
        recyclerView.setPadding(0, 0, 0, it + Utility.dp2px(4));
    }

    private void onRetryClick(View view) {
        // Reuses the current fetchedCount, so after a failed first page it asks for offset 0
        // again.
        loadAudioList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops padding updates once the views are gone, since the subject outlives this view.
        if (heightDisposable != null) heightDisposable.dispose();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the registration done in onAttach.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void reloadIfEmpty() {
        // Requests a page only while the adapter holds no base items, so the result goes through
        // showList.
        if (adapter != null && adapter.getBaseItemCount() == 0) {
            loadAudioList();
        }
    }

    public final void loadAudioList() {
        // Set before enqueueing so the scroll listener won't start another request; onApiSuccess
        // and onApiFailure clear it, getMessage does not.
        loading = true;
        // The offset is the number of items fetched so far, before shield filtering, so each page
        // continues after the last one fetched.
        RetrofitAdapterForOldAPI.getInstance().create(OldAPI.class).requestAllAudioByPlayListId(
                playlist.getId(),
                fetchedCount,
                20,
                Utility.getSensitiveStatus(),
                AppUrls.defaultArea).enqueue(new RecordListener<AudioRecord>() {
            @Override
            public void getMessage(String message) {
                // A "sensitive" message swaps the whole screen for the area-limit layout.
                if (message.equals("sensitive")) showAreaLimit();
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                loading = false;
                // Only clears the loading views when some data is already listed; an empty list
                // gets the error image and title.
                showEmptyState();
            }

            @Override
            public void onApiSuccess(AudioRecord video) {
                loading = false;
                // A null record or null audio array ends paging without touching the views.
                if (video == null || video.getAudios() == null) {
                    noMoreData = true;
                    return;
                }
                // Copied into a LinkedList because the shield filter works on this list in place,
                // which a fixed-size Arrays.asList view may not allow.
                List<AudioModel> apilist = new LinkedList<>(Arrays.asList(video.getAudios()));
                // 屏蔽过滤前的数量
                int originSize = apilist.size();
                // e.g. 20 returned with 3 shielded still advances the offset by 20, so the next
                // page does not fetch the hidden ones again.
                fetchedCount += originSize;
                ShieldManager.sharedInstance().filterShieldedAudios(apilist);
                // The page-end test counts items returned before shield filtering, so a full page of
                // 20 keeps paging even when some items are filtered out.
                if (originSize < 20) noMoreData = true;
                // An empty adapter means this is the first page shown, so the view also switches
                // from loading or error to the list; if every item of that page was shielded, the
                // next page again goes through showList.
                if (adapter.getBaseItemCount() == 0) {
                    showList(apilist);
                } else {
                    appendList(apilist);
                }
                // Closes the screen when paging has ended, nothing is listed and this page did
                // contain items, e.g. a single page of 5 audios all shielded; originSize > 0 keeps
                // an empty playlist from closing it.
                if (adapter.getBaseItemCount() < 1 && noMoreData && originSize > 0) {
                    // Exceptions such as a missing activity after detach are swallowed, leaving
                    // the screen as it is.
                    try {
                        ToastUtils.show(AudioPlayListActivityFragment.this.getContext(), "该专辑内的音频已被您全部禁止收听", Toast.LENGTH_SHORT);
                        getActivity().finish();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public void refreshAdapter() {
        if (adapter != null) {
            // Used when row state changed outside this fragment and every row must rebind.
            adapter.notifyDataSetChanged();
        }
    }

    public final void showEmptyState() {
        // The error image and title show only with no data, so a failure while paging keeps the
        // existing list visible and just hides the loading indicator and its parent.
        if (adapter != null && adapter.getDataCount() == 0) {
            networkErrorImage.setVisibility(View.VISIBLE);
            networkErrorTitle.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        dataAreaLimitLayout.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
        ((ViewGroup) loadingProgressBar.getParent()).setVisibility(View.GONE);
    }

    public final void showAreaLimit() {
        // Hides the list even when pages were already shown.
        dataAreaLimitLayout.setVisibility(View.VISIBLE);
        networkErrorImage.setVisibility(View.GONE);
        networkErrorTitle.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
        ((ViewGroup) loadingProgressBar.getParent()).setVisibility(View.GONE);
    }

    public final void appendList(List<AudioModel> audios) {
        // Adds this page to the existing rows; the header and PlaylistDataEvent subscribers get
        // the whole accumulated list, not just this page.
        adapter.addDataList(audios);
        if (headerView != null) {
            headerView.setDatas(adapter.getDataList());
        }
        EventBus.getDefault().post(new PlaylistDataEvent(adapter.getDataList()));
    }

    public final void showList(List<AudioModel> audios) {
        loadingProgressBar.setVisibility(View.GONE);
        dataAreaLimitLayout.setVisibility(View.GONE);
        networkErrorImage.setVisibility(View.GONE);
        networkErrorTitle.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Taps on the error layout no longer trigger onRetryClick once data has been shown.
        netErrorLayout.setClickable(false);
        netErrorLayout.setEnabled(false);
        ((ViewGroup) loadingProgressBar.getParent()).setVisibility(View.GONE);
        // Replaces the adapter data with this first page; appendList handles later ones.
        adapter.setDataList(audios);
        if (headerView != null) {
            headerView.setDatas(adapter.getDataList());
        }
        EventBus.getDefault().post(new PlaylistDataEvent(adapter.getDataList()));
    }

    @Override
    public void flushData() {
        // Rebinds rows before the base class handles its own flush.
        adapter.notifyDataSetChanged();
        super.flushData();
    }

    @Override
    public void onResume() {
        // Rebinds rows so playing and download state changed while paused is shown on return.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // ==== Event Handler
    public void onEventMainThread(PlaybackActionEvent event) {
        // Value 2 resyncs the adapter's data list, value 1 finishes the host activity; any other
        // value is ignored.
        switch (event.getValue()) {
            case 2: {
                adapter.syncDataList();
            }
            break;
            case 1: {
                try {
                    getActivity().finish();
                } catch (Exception e) {
                }
            }
            break;
        }
    }

    public void onEventMainThread(AudioChangeEvent event) {
        // Events can arrive after attach but before onCreateView creates the adapter, hence this
        // guard and the ones in the handlers below.
        if (adapter == null) return;
        adapter.updatePlayingInfo(event);
    }


    public void onEventMainThread(AudioChangeEvent2 event) {
        if (adapter == null) return;
        adapter.handleAudioChangeEvent(event);
    }

    public void onEventMainThread(AudioListUpdateEvent event) {
        // Nothing is done once the activity is finishing, including the cover load and row
        // updates.
        if (ImageDisplayer.isActivityFinished(getActivity())) return;
        if (getActivity() != null && playlist != null) {
            RequestOptions requestOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888);
            // Loads the playlist cover as an ARGB_8888 bitmap and, one second after it is ready,
            // posts it as an AudioChangeEvent2, which this fragment also receives and passes to
            // the adapter.
            ImageDisplayer.displayImage(getActivity(), playlist.getNewImageUrl(), true, requestOptions,
                    new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            if (recyclerView != null) {
                                recyclerView.postDelayed(() -> {
                                    EventBus.getDefault().post(new AudioChangeEvent2(resource));
                                }, 1000);

                            }
                        }
                    });
        }
        if (adapter == null) return;
        // Redraws the old playing row first so its highlight clears, then marks the event's index
        // only when the event's list equals this adapter's list; otherwise -1 means no row here is
        // playing.
        adapter.notifyItemChanged(adapter.getPlayingIndex());
        if (event.audioList.equals(adapter.getDataList())) {
            adapter.setPlayingIndex(event.index);
            adapter.notifyItemChanged(adapter.getPlayingIndex());
        } else {
            adapter.setPlayingIndex(-1);
        }
    }

    public void onEventMainThread(AdapterRefreshEvent event) {
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(DownloadProgressEvent2 event) {
        if (adapter == null) return;
        // Lets the adapter update the row matching this download progress instead of rebinding all
        // rows.
        adapter.notifyItemDownloadInfo(event);
    }
}
