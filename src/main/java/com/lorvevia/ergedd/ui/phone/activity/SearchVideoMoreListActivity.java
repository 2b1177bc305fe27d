/*
 * Shows a paged two-column grid of further search results for one result category, chosen by the
 * title type of the SearchListAllInfo passed in the intent. parseIntent maps that title type to a
 * media type, and initViews builds the bar, grid and placeholder and sends the first request. Each
 * later page is requested when the user scrolls down near the end of the list. Requests run
 * synchronously on an io thread through SearchAPI, and results come back on the main thread, where
 * they go into the adapter and the placeholder is switched. The loading and noMoreData flags,
 * shared by the scroll listener and the request callbacks, keep one request in flight and stop
 * paging after a short page, and on stop the items on screen are reported with the time since the
 * last resume.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiResponse;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.SearchAPI;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.SearchDataBhv;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.SearchAudioAlbumModel;
import com.lorvevia.ergedd.data.video.SearchListAllInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.SearchReportUtil;
import com.lorvevia.ergedd.util.log.api.source.SourceController;
import com.lorvevia.ergedd.view.SearchListVideoMoreDecoration;
import com.lorvevia.ergedd.view.navigation.AbsNavigationBar;
import com.lorvevia.ergedd.view.navigation.NavigationBar;
import com.lorvevia.ergedd.view.placeholder.PlaceholderView;
import com.lorvevia.ergedd.view.search.adapter.SearchMoreListAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class SearchVideoMoreListActivity extends UIBaseActivity {
    private SearchMoreListAdapter adapter;
    /**
     * Set only by parseIntent from the SEARCH_INFO extra; when it stays null the activity finishes
     * and initViews never runs, so adapter and layoutManager stay null as well.
     */
    private SearchListAllInfo searchInfo;
    private GridLayoutManager layoutManager;
    private PlaceholderView placeholderView;
    /**
     * Query value sent to the server, one of videos, albums, audios or playlists; it stays null
     * for any other title type, which makes startSearchRequest show the empty state instead of
     * requesting.
     */
    private String mediaType;
    private Disposable disposable;
    /**
     * Time of the last onResume in milliseconds, used by reportStayData to work out the stay time
     * and reset to 0 after each report.
     */
    private long resumeTime;

    /**
     * Page size asked of the server; a page that returns fewer items than this marks the end of
     * the results.
     */
    private final int pageSize = 20;
    /**
     * While true, the scroll listener requests nothing more; it is set after a short page and
     * never cleared here.
     */
    private boolean noMoreData = false;
    /**
     * True from subscription until completion of a request, so scrolling does not start a second
     * request in parallel.
     */
    private boolean loading = false;

    /**
     * Passes the search info as a Serializable extra and, only when given, the audio path as a
     * JSON string under intent_key_audio_path.
     */
    public static void startActivity(Context context, SearchListAllInfo searchInfo, AudioPathModel item) {
        Intent intent = new Intent(context, SearchVideoMoreListActivity.class);
        intent.putExtra("SEARCH_INFO", searchInfo);
        if(item != null) {
            intent.putExtra("intent_key_audio_path", JSONUtil.toJSON(item));
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video_more_layout);
        initImmersionBar();

        // parseIntent may call finish(), and the early return then keeps initViews from running
        // without a searchInfo.
        parseIntent();
        if (searchInfo == null) {
            return;
        }
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SourceController.getInstance().clearSourcePath();

        // Disposes the latest request so its callbacks no longer update the adapter or placeholder
        // after the activity is destroyed.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start of the stay time that onStop reports.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reporting on each stop means each span from resume to stop is reported once.
        reportStayData();
    }

    private void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarAlpha(0.0f)
                .init();
    }

    private void initViews() {
        AbsNavigationBar navigationBar = new NavigationBar.Builder(this, R.layout.top_bar, findViewById(R.id.navigationView))
                .setText(R.id.topbar_title, getTitleText())
                .setTextColor(R.id.topbar_title, getResources().getColor(getTitleColorRes()))
                .setOnClickListener(R.id.topbar_left_action_image, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).create();

        ImageView ivBack = navigationBar.findViewById(R.id.topbar_left_action_image);
        ivBack.setImageResource(getBackIconRes());

        View line = navigationBar.findViewById(R.id.line);
        line.setVisibility(View.GONE);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SearchListVideoMoreDecoration());
        if(searchInfo != null && searchInfo.getTitleType() == 8) {
            recyclerView.setPadding(0, ScreenUtils.dp2px(12), 0, ScreenUtils.dp2px(51));
        }
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 2 and 4 share a row two per line, everything else spans the full width
                if(getAdapter() != null) {
                    int viewtype = getAdapter().getItemViewType(position);
                    if(viewtype == 2 || viewtype == 4) {
                        return 1;
                    }
                }
                return 2;
            }
        });
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchMoreListAdapter(this, getAudioPathModel());
        recyclerView.setAdapter(adapter);

        placeholderView = findViewById(R.id.placeholder);
        placeholderView.setOtherView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // An empty adapter means the first page has not arrived or came back empty, so
                // scrolling does not start a request here.
                if (adapter.getItemCount() == 0) {
                    return;
                }

                // load the next page when scrolling down near the end of the list
                int lastPos = layoutManager.findLastVisibleItemPosition();
                int totalCount = layoutManager.getItemCount();
                if (!noMoreData && !loading) {
                    // Example: with 20 items loaded, totalCount - 4 is 16, so a downward scroll
                    // that shows position 16 or later requests the next page, sent with offset 20.
                    if (lastPos >= totalCount - 4 && dy > 0) {
                        startSearchRequest();
                    }
                }
            }
        });

        // First page, sent with offset 0 because the adapter is still empty.
        startSearchRequest();
    }

    public void reportStayData() {
        if (adapter == null) {
            return;
        }
        ArrayList<SearchListAllInfo> listAll = (ArrayList<SearchListAllInfo>) adapter.getDatas();
        // Milliseconds since the last resume, later sent as whole seconds; for example 12,345 ms
        // is reported as 12.
        long stayTime = System.currentTimeMillis() - resumeTime;
        ArrayList<SearchDataBhv> infoList = new ArrayList<>();
        // Visible positions are clamped into the list: a first position of -1 becomes 0 and a last
        // position past the end becomes the last index. With an empty list endPos becomes -1, the
        // loop does not run and an empty list is reported.
        int startPos = layoutManager.findFirstVisibleItemPosition();
        if (startPos < 0 || startPos >= listAll.size()) {
            startPos = 0;
        }
        int endPos = layoutManager.findLastVisibleItemPosition();
        if (endPos < 0 || endPos >= listAll.size()) {
            endPos = listAll.size() - 1;
        }
        // Any exception while building or sending the report is caught and dropped, so a stop
        // never fails because of reporting.
        try {
            for (int index = startPos; index <= endPos; index++) {
                SearchListAllInfo listInfo = listAll.get(index);

                // Show types other than video, audio, album and audio album add nothing to the report.
                switch (listInfo.getShowType()) {
                    case SearchListAllInfo.VIDEO_TYPE:
                        VideoModel model = listInfo.getVideoModels();
                        // Each entry records the media id, the current time in whole seconds, the
                        // action stay, the stay seconds, the page name search_more and the search
                        // tracking ids taken from the model.
                        SearchDataBhv searchBhvData = new SearchDataBhv("meidaid=" + model.getId(),
                                String.valueOf(System.currentTimeMillis() / 1000), "stay", String.valueOf(stayTime / 1000),
                                "search_more", model.getSearch_id() + "", model.getOps_request_misc(), model.getRequest_id());
                        infoList.add(searchBhvData);
                        break;
                    case SearchListAllInfo.AUDIO_TYPE:
                        AudioModel audioModels = listInfo.getAudioModels();
                        SearchDataBhv searchBhvDataRr = new SearchDataBhv("meidaid=" + audioModels.getId(),
                                String.valueOf(System.currentTimeMillis() / 1000), "stay", String.valueOf(stayTime / 1000),
                                "search_more", audioModels.getSearch_id() + "", audioModels.getOps_request_misc(), audioModels.getRequest_id());
                        infoList.add(searchBhvDataRr);
                        break;
                    case SearchListAllInfo.ALBUM_TYPE:
                        Album albumModels = listInfo.getAlbumModels();
                        SearchDataBhv searchBhvAlbumData = new SearchDataBhv("meidaid=" + albumModels.getId(),
                                String.valueOf(System.currentTimeMillis() / 1000), "stay", String.valueOf(stayTime / 1000),
                                "search_more", albumModels.getSearch_id() + "", albumModels.getOps_request_misc(), albumModels.getRequest_id());
                        infoList.add(searchBhvAlbumData);
                        break;
                    case SearchListAllInfo.AUDIO_ALBUM_TYPE:
                        SearchAudioAlbumModel playlist = listInfo.getAudioPlaylistModel();
                        SearchDataBhv searchBhvPlaylistData = new SearchDataBhv("meidaid=" + playlist.getId(),
                                String.valueOf(System.currentTimeMillis() / 1000), "stay", String.valueOf(stayTime / 1000),
                                "search_more", playlist.getSearch_id() + "", playlist.getOps_request_misc(), playlist.getRequest_id());
                        infoList.add(searchBhvPlaylistData);
                        break;
                }
            }
            SearchReportUtil.reportData(this, infoList);
        } catch (Exception ignored) {
        }
        // Cleared after each report; the next onResume sets a fresh start time.
        resumeTime = 0;
    }

    @Override
    public int audioMarginBottom() {
        return 0;
    }

    @Override
    public boolean audioMediaEnable() {
        // Playlists (title type 8) always enable audio media and its all-show mode; other title
        // types keep the base behaviour.
        if(searchInfo != null && searchInfo.getTitleType() == 8){
            return true;
        }
        return super.audioMediaEnable();
    }

    @Override
    public boolean audioMediaHasAllShow() {
        if(searchInfo != null && searchInfo.getTitleType() == 8){
            return true;
        }
        return super.audioMediaHasAllShow();
    }

    private String getTitleText() {
        // Gives one title per category, matching the media types chosen in parseIntent, with a
        // generic title for any other type.
        switch (searchInfo.getTitleType()) {
            case 2:
                return "更多视频";
            case 4:
                return "更多视频专辑";
            case 3:
                return "更多音频";
            case 8:
                return "更多音频专辑";
        }
        return "更多内容";
    }

    private int getTitleColorRes() {
        return R.color.color_363F56;
    }

    private int getBackIconRes() {
        return R.drawable.icon_arrow_left_gray;
    }

    private void startSearchRequest() {
        // Without a media type no endpoint applies, so the empty state is posted to the
        // placeholder's message queue instead of sending a request.
        if(TextUtils.isEmpty(mediaType)) {
            placeholderView.post(
                    this::showEmptyState
            );
            return;
        }
        // loadMoreEmitter runs on an io thread and results are handled on the main thread.
        // onErrorReturn turns any failure, such as an IOException from the call, into an empty
        // page, so onPageLoaded ends paging and onLoadComplete still clears loading. doOnSubscribe
        // runs on the main thread that calls subscribe. Although doOnNext is chained after
        // doOnComplete, the page is emitted before completion, so the adapter is filled before the
        // empty check runs.
        disposable = Observable.<List<SearchListAllInfo>>create(this::loadMoreEmitter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> new ArrayList<>())
                .doOnError(Throwable::printStackTrace)
                .doOnSubscribe(this::onRequestStart)
                .doOnComplete(this::onLoadComplete)
                .doOnNext(this::onPageLoaded)
                .subscribe();
    }

    /**
     * The first page replaces the adapter contents and later pages append. A page shorter than
     * pageSize, including the empty page produced by an error, sets noMoreData; for example 13
     * items end paging, while exactly 20 keep it open.
     */
    private void onPageLoaded(List list) throws Exception {
        if (adapter.getItemCount() == 0) {
            adapter.replaceAll(list);
        } else {
            adapter.addDataLists(list);
        }
        if (list == null || list.size() < pageSize) {
            noMoreData = true;
        }
    }

    /**
     * Clears loading so scrolling can request again, then shows the empty result if nothing has
     * been loaded at all and the list otherwise.
     */
    private void onLoadComplete() throws Exception {
        loading = false;
        if (adapter.getItemCount() == 0) {
            placeholderView.post(
                    this::showEmptyResult
            );
        } else {
            placeholderView.post(
                    this::showContent
            );
        }
    }

    private void onRequestStart(Disposable disposable) throws Exception {
        // Shows the loading state only for the first page, so later pages load without covering
        // the list.
        if (adapter.getItemCount() == 0) {
            placeholderView.post(
                    this::showLoading
            );
        }
        loading = true;
    }

    /**
     * Emits one page and completes; an exception thrown by loadMoreFromServer goes down the error
     * path that onErrorReturn handles.
     */
    private void loadMoreEmitter(ObservableEmitter<List<SearchListAllInfo>> emitter) throws Exception {
        emitter.onNext(loadMoreFromServer());
        emitter.onComplete();
    }

    private void showLoading() {
        placeholderView.show(PlaceholderView.LOADING);
    }

    private void showContent() {
        placeholderView.show(PlaceholderView.NONE);
    }

    private void showEmptyResult() {
        placeholderView.show(PlaceholderView.EMPTY);
    }

    /**
     * Same EMPTY state as showEmptyResult, used when no request could be made at all.
     */
    private void showEmptyState() {
        placeholderView.show(PlaceholderView.EMPTY);
    }

    private void parseIntent() {
        // The instanceof check rejects both a missing extra and one of another type, leaving
        // searchInfo null.
        if (getIntent().getSerializableExtra("SEARCH_INFO") instanceof SearchListAllInfo) {
            searchInfo = (SearchListAllInfo) getIntent().getSerializableExtra("SEARCH_INFO");
        }
        if (searchInfo == null) {
            // finish() only schedules closing, so onCreate checks searchInfo again to stop before
            // initViews.
            finish();
            return;
        }
        // Title types other than 2, 4, 3 and 8 leave mediaType null.
        switch (searchInfo.getTitleType()) {
            case 2:
                mediaType = "videos";
                break;
            case 4:
                mediaType = "albums";
                break;
            case 3:
                mediaType = "audios";
                break;
            case 8:
                mediaType = "playlists";
                break;
        }
    }

    /**
     * Runs on the io thread and blocks on execute(). The offset is the adapter's current item
     * count, so after two full pages the request asks for 20 items starting at 40. A response
     * counts only if HTTP succeeded, the body exists and the body reports success. Otherwise, and
     * for any title type other than 2, 4 and 8, an empty list is returned.
     */
    private List<SearchListAllInfo> loadMoreFromServer() throws IOException {
        List<SearchListAllInfo> resources = new ArrayList<>();

        switch (searchInfo.getTitleType()) {
            case 2:
                Response<ApiResponse<List<VideoModel>>> responseVideo =
                        RetrofitAdapter.getInstance().create(SearchAPI.class).searchMoreListVideo(searchInfo.getKeyword(), searchInfo.getRequestId(), adapter.getItemCount(), pageSize, mediaType).execute();
                if (responseVideo.isSuccessful() && responseVideo.body() != null && responseVideo.body().isSuccess()) {
                    if (responseVideo.body().getData() != null && responseVideo.body().getData().size() != 0) {
                        List<VideoModel> dataModels = responseVideo.body().getData();
                        for (VideoModel model : dataModels) {
                            SearchListAllInfo searchListAllInfo = new SearchListAllInfo();
                            searchListAllInfo.setShowType(SearchListAllInfo.VIDEO_TYPE);
                            // Null entries are skipped and are not added to the result.
                            if (model == null) {
                                continue;
                            }
                            searchListAllInfo.setVideoModels(model);
                            resources.add(searchListAllInfo);
                        }
                    }
                }
                break;
            case 4:
                Response<ApiResponse<List<Album>>> responseAlbum =
                        RetrofitAdapter.getInstance().create(SearchAPI.class).searchMoreListAlbum(searchInfo.getKeyword(), searchInfo.getRequestId(), adapter.getItemCount(), pageSize, mediaType).execute();
                if (responseAlbum.isSuccessful() && responseAlbum.body() != null && responseAlbum.body().isSuccess()) {
                    if (responseAlbum.body().getData() != null && responseAlbum.body().getData().size() != 0) {
                        List<Album> dataModels = responseAlbum.body().getData();
                        for (Album model : dataModels) {
                            SearchListAllInfo searchListAllInfo = new SearchListAllInfo();
                            searchListAllInfo.setShowType(SearchListAllInfo.ALBUM_TYPE);
                            searchListAllInfo.setAlbumModels(model);
                            resources.add(searchListAllInfo);
                        }
                    }
                }
                break;
            case 8:
                Response<ApiResponse<List<SearchAudioAlbumModel>>> responseAudioAlbum =
                        RetrofitAdapter.getInstance().create(SearchAPI.class).searchMoreListAudioAlbum(searchInfo.getKeyword(), searchInfo.getRequestId(), adapter.getItemCount(), pageSize, mediaType).execute();
                if (responseAudioAlbum.isSuccessful() && responseAudioAlbum.body() != null && responseAudioAlbum.body().isSuccess()) {
                    if (responseAudioAlbum.body().getData() != null && responseAudioAlbum.body().getData().size() != 0) {
                        List<SearchAudioAlbumModel> dataModels = responseAudioAlbum.body().getData();
                        for (SearchAudioAlbumModel model : dataModels) {
                            SearchListAllInfo searchListAllInfo = new SearchListAllInfo();
                            searchListAllInfo.setShowType(SearchListAllInfo.AUDIO_ALBUM_TYPE);
                            if(model == null) {
                                continue;
                            }
                            searchListAllInfo.setAudioPlaylistModel(model);
                            resources.add(searchListAllInfo);
                        }
                    }
                }
                break;
        }

        return resources;
    }

    public SearchMoreListAdapter getAdapter() {
        return adapter;
    }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public boolean isLoading() {
        return loading;
    }
}
