/*
 * Shows search results for a keyword as a mixed six-column grid and loads more audio rows as the
 * user scrolls. searchForKey fetches the first result set on an io thread, and convertList
 * flattens its videos, albums, cartoons, playlists and audios into typed rows with titles and
 * dividers. setSearchContent then hands those rows to the adapter on the main thread. While the
 * user scrolls, getAudioForPage appends further audio pages until isReachEnd is set.
 * reportStayData reports the visible rows and the time since startReportTime, and the nested click
 * listener sets a global video source from the shared track bean.
 */
package com.lorvevia.ergedd.view.search;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.lorvevia.ergedd.api.ApiResponse;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.SearchAPI;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.SearchCartoonModel;
import com.lorvevia.ergedd.data.SearchDataBhv;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.SearchAudioAlbumModel;
import com.lorvevia.ergedd.data.video.SearchListAllInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.DownloadProgressEvent2;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.util.SearchReportUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.track.PageSourceConstants;
import com.lorvevia.ergedd.util.track.SearchResultTrackBean;
import com.lorvevia.ergedd.view.SearchListItemDecoration;
import com.lorvevia.ergedd.view.audio.AudioMediaController;
import com.lorvevia.ergedd.view.audio.AudioMediaView;
import com.lorvevia.ergedd.view.search.adapter.SearchContentAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Acts as both the result list and an AudioMediaController listener, so the audio bar's visibility
 * depends on whether the current rows hold audio or the player service is running.
 */
public class SearchListContentTabView extends RecyclerView implements AudioMediaController.ControllerListener {

    private SearchContentAdapter adapter;
    private String keyword;
    /**
     * Subscription to the audio view's height stream that keeps the bottom padding in step with
     * it; it is created in init and disposed on detach.
     */
    private Disposable audioHeightDisposable;
    /**
     * Epoch millis set by startReportTime; reportStayData subtracts it to get the stay duration
     * and then resets it to 0.
     */
    private long startTime;
    private SearchResultTrackBean mSearchResultTrackBean;
    /**
     * Result label chosen by markSearchResultType or setSearchContent and copied into the track
     * bean's result_type.
     */
    private String mSearchResultType;
    private GridLayoutManager gridLayoutManager;
    private View loadingView;
    /**
     * Holds only the most recent request; searchForKey disposes the previous one first, and
     * getAudioForPage overwrites it with the paging request.
     */
    private Disposable mDisposable;
    /**
     * Serves as the page size sent to the server and as the end-of-list threshold: any page with
     * fewer audio rows than this stops further paging.
     */
    private final int pageSize = 20;
    private onSearchOver onSearchOver;
    /**
     * Request id of the current search, passed on to every later audio page request.
     */
    private String requestId = "";
    /**
     * Set once no more audio pages are expected; while true, the scroll listener never starts a
     * new page request.
     */
    private boolean isReachEnd = false;
    /**
     * Stays true while a request is in flight so that repeated scroll callbacks don't start
     * overlapping page loads.
     */
    private boolean inLoadingMore = false;

    public SearchListContentTabView(@NonNull Context context) {
        this(context, null);
    }

    public SearchListContentTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchListContentTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Appends one page of rows; for a null or empty page the adapter is left unchanged.
     */
    public void addSearchList(List<SearchListAllInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        adapter.addDataLists(list, false);

    }

    @Override
    public int audioDefaultVisibility() {
        // The bar stays visible when the list has audio rows or when the player service is already
        // playing, even if this search returned no audio.
        if (hasAudio() || AudioPlayerService.isActiveAndRunning()) {
            return View.VISIBLE;
        } else {
            return View.INVISIBLE;
        }
    }

    @Override
    public int audioMarginBottom() {
        return 0;
    }

    @Override
    public boolean audioMediaEnable() {
        return true;
    }

    @Override
    public boolean audioMediaHasAllShow() {
        return hasAudio();
    }

    public void clearHistoryContent() {
        // The report must run before clearing, because reportStayData reads the visible rows from
        // the adapter data.
        reportStayData();
        if (adapter != null) {
            adapter.clearData();
        }
    }

    /**
     * Counts audio rows by adapter view type, whereas the private overload below counts by each
     * row's show type in a given list.
     */
    public int getAudioCount() {
        if (adapter == null) {
            return 0;
        }
        int index = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == SearchListAllInfo.AUDIO_TYPE) {
                index++;
            }
        }
        return index;
    }

    /**
     * Used to pick the paging offset and to decide the end of the list; a null or empty list gives
     * 0.
     */
    private int getAudioCount(List<SearchListAllInfo> list) {
        int count = 0;
        if (list == null || list.size() == 0) {
            return count;
        }
        for (SearchListAllInfo info : list) {
            if (info.getShowType() == SearchListAllInfo.AUDIO_TYPE) {
                count++;
            }
        }
        return count;
    }

    public void notifyAudioInfo(AudioChangeEvent event) {
        if (adapter == null) {
            return;
        }
        adapter.notifyAudioInfo(event);
    }

    public void notifyAudioInfo() {
        if (adapter == null) {
            return;
        }
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one; the 200 ms delay comes before all rows are rebound with the "updateAudio"
        // payload.
        new Handler().postDelayed(() -> adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateAudio"), 200L);
    }

    public void notifyItemDownloadInfo(DownloadProgressEvent2 event) {
        if (adapter == null) {
            return;
        }
        adapter.notifyItemDownloadInfo(event);
    }

    /**
     * Clears rows and hides the audio bar only when the adapter exists, since the bar's state
     * follows this list.
     */
    public void onBackAction() {
        if (adapter != null) {
            adapter.clearData();
            AudioMediaController.getInstance().hide();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any search or page request in flight, so its callbacks don't touch a view that is
        // no longer attached.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        if (audioHeightDisposable != null) {
            audioHeightDisposable.dispose();
        }
    }

    public void refreshAudio() {
        if (adapter == null) {
            return;
        }
        // Rebinds every row with the "updateAudio" payload right away; notifyAudioInfo() does the
        // same after a delay.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateAudio");
    }

    public void reportStayData() {
        if (adapter == null) {
            return;
        }
        List<SearchListAllInfo> list = adapter.getDatas();
        // Stay time in millis, sent below as whole seconds; for example, 12,345 ms is reported as
        // "12".
        long time = System.currentTimeMillis() - startTime;
        List<SearchDataBhv> searchDataBhvs = new ArrayList<>();

        // Visible positions are clamped to the data list: an invalid first position becomes 0 and
        // an invalid last becomes the final index. With an empty list the last index is -1, the
        // loop does not run, and nothing is reported.
        int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
        if (firstPosition < 0 || firstPosition >= list.size()) {
            firstPosition = 0;
        }

        int lastPosition = gridLayoutManager.findLastVisibleItemPosition();
        if (lastPosition < 0 || lastPosition >= list.size()) {
            lastPosition = list.size() - 1;
        }
        for (int i = firstPosition; i <= lastPosition; i++) {
            SearchListAllInfo searchListAllInfo = list.get(i);
            // Each visible row adds one stay record keyed by its media id, except a cartoon row,
            // which adds one record per cartoon model it holds; title, divider and empty rows add
            // none.
            switch (searchListAllInfo.getShowType()) {
                case SearchListAllInfo.VIDEO_TYPE:
                    VideoModel videoModel = searchListAllInfo.getVideoModels();
                    searchDataBhvs.add(new SearchDataBhv("meidaid=" + videoModel.getId(),
                            String.valueOf(System.currentTimeMillis() / 1000),
                            "stay",
                            String.valueOf(time / 1000),
                            "search_result",
                            videoModel.getSearch_id() + "",
                            videoModel.getOps_request_misc(),
                            videoModel.getRequest_id()));
                    break;
                case SearchListAllInfo.AUDIO_TYPE:
                    AudioModel audioModel = searchListAllInfo.getAudioModels();
                    searchDataBhvs.add(new SearchDataBhv("meidaid=" + audioModel.getId(),
                            String.valueOf(System.currentTimeMillis() / 1000),
                            "stay",
                            String.valueOf(time / 1000),
                            "search_result",
                            audioModel.getSearch_id() + "",
                            audioModel.getOps_request_misc(),
                            audioModel.getRequest_id()));
                    break;
                case SearchListAllInfo.ALBUM_TYPE:
                    Album album = searchListAllInfo.getAlbumModels();
                    searchDataBhvs.add(new SearchDataBhv("meidaid=" + album.getId(),
                            String.valueOf(System.currentTimeMillis() / 1000),
                            "stay",
                            String.valueOf(time / 1000),
                            "search_result",
                            album.getSearch_id() + "",
                            album.getOps_request_misc(),
                            album.getRequest_id()));
                    break;
                case SearchListAllInfo.AUDIO_ALBUM_TYPE:
                    SearchAudioAlbumModel playlistModel = searchListAllInfo.getAudioPlaylistModel();
                    searchDataBhvs.add(new SearchDataBhv("meidaid=" + playlistModel.getId(),
                            String.valueOf(System.currentTimeMillis() / 1000),
                            "stay",
                            String.valueOf(time / 1000),
                            "search_result",
                            playlistModel.getSearch_id() + "",
                            playlistModel.getOps_request_misc(),
                            playlistModel.getRequest_id()));
                    break;
                case SearchListAllInfo.CARTOON_STAR:
                    List<SearchCartoonModel> searchCartoonModels= searchListAllInfo.getSearchCartoonModels();
                    for (int j = 0; j < searchCartoonModels.size(); j++) {
                        SearchCartoonModel model = searchCartoonModels.get(j);
                        searchDataBhvs.add(new SearchDataBhv("meidaid=" + model.getId(),
                                String.valueOf(System.currentTimeMillis() / 1000),
                                "stay",
                                String.valueOf(time / 1000),
                                "search_result",
                                model.getSearch_id() + "",
                                model.getOps_request_misc(),
                                model.getRequest_id()));

                    }
                    break;

                default:
            }
        }
        if (searchDataBhvs.size() > 0) {
            SearchReportUtil.reportData(getContext(), searchDataBhvs);
        }
        // Resetting marks the stay window as closed until setSearchContent calls startReportTime
        // again.
        startTime = 0;
    }

    /**
     * Starts a new search and replaces all current rows. The caller's track bean is kept and its
     * key_word is overwritten with key.
     */
    public void searchForKey(String key, String type, String requestId, String playSource, SearchResultTrackBean searchResultTrackBean) {
        this.requestId = requestId;
        this.keyword = key;
        mSearchResultTrackBean = searchResultTrackBean;
        mSearchResultTrackBean.key_word = key;
        // Old rows are cleared and the adapter's keyword, type and play source are set before the
        // request starts, so rows bound later see the new search.
        if (adapter != null) {
            adapter.clearData();
            adapter.setPlaySourceL2(playSource);
            adapter.setKeyWord(keyword);
            adapter.setKeyWordType(type);
        }
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // Runs the request synchronously on an io thread. A non-2xx status, an empty body or
        // success=false becomes an error; otherwise the "data" object is converted to rows.
        // convertList also writes mSearchResultType and isReachEnd on this thread, before the rows
        // are emitted.
        mDisposable = Observable.create((ObservableOnSubscribe<List<SearchListAllInfo>>) emitter -> {
            Response<ResponseBody> response = RetrofitAdapter.getInstance()
                    .create(SearchAPI.class)
                    .searchAction(key, requestId)
                    .execute();
            if (!response.isSuccessful()) {
                emitter.onError(new HttpResponseException(response.code(), response.message()));
            } else {
                String json = "";
                if (response.body() != null) {
                    json = response.body().string();
                }
                if (TextUtils.isEmpty(json)) {
                    emitter.onError(new RuntimeException());
                } else {
                    JSONObject object = new JSONObject(json);
                    boolean success = object.optBoolean("success");
                    String msg = object.optString("message");
                    JSONObject all = object.optJSONObject("data");
                    if (!success) {
                        emitter.onError(new RuntimeException(msg));
                    } else {
                        emitter.onNext(convertList(key, requestId, all.toString()));
                    }
                }
            }
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::setSearchContent)
                .doOnError(throwable -> setSearchContent(null))
                .onErrorReturn(throwable -> null)
                .doOnSubscribe(disposable -> {
                    inLoadingMore = true;
                    showLoadingView(true);
                })
                .doOnComplete(() -> {
                    inLoadingMore = false;
                    showLoadingView(false);
                }).subscribe();

    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void setOnSearchOver(SearchListContentTabView.onSearchOver onSearchOver) {
        this.onSearchOver = onSearchOver;
    }

    /**
     * Delivers first-page results. Any call restarts the stay timer, and a null or empty list is
     * replaced by a single EMPTY_TYPE placeholder row.
     */
    public void setSearchContent(List<SearchListAllInfo> list) {
        showLoadingView(false);
        startReportTime();

        if (list == null || list.size() == 0) {
            // With no results, the audio bar is hidden, the result type is forced to the no-result
            // label and the listener is told there is no content.
            AudioMediaController.getInstance().hide();
            mSearchResultType = "无结果";
            inLoadingMore = false;
            List<SearchListAllInfo> single = new ArrayList<>();
            SearchListAllInfo searchListAllInfo = new SearchListAllInfo();
            searchListAllInfo.setShowType(SearchListAllInfo.EMPTY_TYPE);
            single.add(searchListAllInfo);
            if (onSearchOver != null) {
                onSearchOver.onNoContent();
            }
            adapter.replaceAll(single);
            mSearchResultTrackBean.result_type = mSearchResultType;
            return;
        }
        // Here the result type is whatever markSearchResultType chose during conversion.
        mSearchResultTrackBean.result_type = mSearchResultType;
        adapter.replaceAll(list);

        // The audio bar appears only when at least one audio row arrived; it is not hidden here
        // when there are none.
        if (hasAudio()) {
            AudioMediaController.getInstance().show();
        }
    }

    public void startReportTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Builds the flat row list in a fixed section order: videos, video albums, cartoons,
     * playlists, audios. Each section starts with a title row, and every section after the first
     * gets a divider row before its title. Any parse failure is swallowed and returns whatever
     * rows were built so far.
     */
    private List<SearchListAllInfo> convertList(String key, String request, String result) {
        List<SearchListAllInfo> searchListAllInfos = new ArrayList<>();
        try {
            // An empty string yields no rows; isReachEnd is not updated on this path.
            if (TextUtils.isEmpty(result)) {
                mSearchResultType = "无结果";
                return searchListAllInfos;
            }

            StringBuilder sectionNames = new StringBuilder();
            JSONObject object = new JSONObject(result);
            JSONArray albums = object.optJSONArray("albums");
            JSONArray videos = object.optJSONArray("videos");
            JSONArray audios = object.optJSONArray("audios");
            JSONArray cartoons = object.optJSONArray("cartoons");
            JSONArray playlists = object.optJSONArray("playlists");

            // Becomes true after the first section is added, so that every later section title
            // gets a divider row above it.
            boolean needShowDivide = false;
            // Only albums, videos and audios decide the result type, in that priority. A result
            // with only cartoons or playlists still gets the no-result label.
            markSearchResultType(albums, videos, audios);

            if (videos != null && videos.length() > 0) {
                //视频列表标题 按钮
                sectionNames.append("video").append("_");
                videoListTitle(searchListAllInfos, videos, key, request);
                //填充视频列表
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject videoJson = videos.optJSONObject(i);
                    if (videoJson == null) {
                        continue;
                    }
                    String dataType = videoJson.optString("data_type");
                    // Entries whose data_type does not match the section name are skipped, but the
                    // title count above still uses the full array length.
                    if (TextUtils.isEmpty(dataType) || !"videos".equals(dataType)) {
                        continue;
                    }
                    SearchListAllInfo filledVideo = new SearchListAllInfo();
                    filledVideo.setShowType(SearchListAllInfo.VIDEO_TYPE);
                    VideoModel videoModel = GsonUtils.getGson().fromJson(videoJson.toString(), VideoModel.class);
                    if (videoModel != null) {
                        filledVideo.setVideoModels(videoModel);
                        searchListAllInfos.add(filledVideo);
                    }
                }
                needShowDivide = true;
            }
            if (albums != null && albums.length() > 0) {
                // 专辑列表标题 按钮
                sectionNames.append("album").append("_");
                videoAlbumListTitle(searchListAllInfos, albums, needShowDivide, key, request);
                //填充专辑列表
                for (int i = 0; i < albums.length() && i < 4; i++) {
                    JSONObject albumJson = albums.optJSONObject(i);
                    if (albumJson == null) {
                        continue;
                    }
                    String dataType = albumJson.optString("data_type");
                    if (TextUtils.isEmpty(dataType) || !"albums".equals(dataType)) {
                        continue;
                    }
                    SearchListAllInfo filledAlbums = new SearchListAllInfo();
                    filledAlbums.setShowType(SearchListAllInfo.ALBUM_TYPE);
                    Album album = GsonUtils.getGson().fromJson(albumJson.toString(), Album.class);
                    if (album != null) {
                        filledAlbums.setAlbumModels(album);
                        searchListAllInfos.add(filledAlbums);
                    }
                }

                needShowDivide = true;
            }
            if (cartoons != null && cartoons.length() > 0) {
                sectionNames.append("cartoons").append("_");
                cartoonsListTitle(searchListAllInfos, cartoons, needShowDivide, key, request);

                // All cartoons go into one CARTOON_STAR row that holds a model list, unlike other
                // sections that add one row per entry.
                List<SearchCartoonModel> searchCartoonModels = new ArrayList<>();
                //填充卡通形象列表
                SearchListAllInfo filledCartoons = new SearchListAllInfo();
                filledCartoons.setShowType(SearchListAllInfo.CARTOON_STAR);
                for (int i = 0; i < cartoons.length(); i++) {
                    JSONObject cartoonJson = cartoons.optJSONObject(i);
                    if (cartoonJson == null) {
                        continue;
                    }
                    String dataType = cartoonJson.optString("data_type");
                    if (TextUtils.isEmpty(dataType) || !"cartoons".equals(dataType)) {
                        continue;
                    }

                    SearchCartoonModel searchCartoonModel = GsonUtils.getGson().fromJson(cartoonJson.toString(), SearchCartoonModel.class);
                    if (searchCartoonModel != null) {
                        searchCartoonModels.add(searchCartoonModel);
                    }
                }
                filledCartoons.setSearchCartoonModels(searchCartoonModels);
                // The cartoon row is added even when every entry was skipped, in which case it
                // holds an empty list.
                searchListAllInfos.add(filledCartoons);
                needShowDivide = true;
            }
            if (playlists != null && playlists.length() > 0) {
                sectionNames.append("playlists").append("_");
                audioAlbumListTitle(searchListAllInfos, playlists, needShowDivide, key, request);
                //填充音频专辑列表
                for (int i = 0; i < playlists.length(); i++) {
                    JSONObject playlistJson = playlists.optJSONObject(i);
                    if (playlistJson == null) {
                        continue;
                    }
                    String dataType = playlistJson.optString("data_type");
                    if (TextUtils.isEmpty(dataType) || !"playlists".equals(dataType)) {
                        continue;
                    }
                    SearchListAllInfo filledPlaylist = new SearchListAllInfo();
                    filledPlaylist.setShowType(SearchListAllInfo.AUDIO_ALBUM_TYPE);
                    SearchAudioAlbumModel albumModel = GsonUtils.getGson().fromJson(playlistJson.toString(), SearchAudioAlbumModel.class);
                    if (albumModel != null) {
                        filledPlaylist.setAudioPlaylistModel(albumModel);
                        searchListAllInfos.add(filledPlaylist);
                    }
                }
                needShowDivide = true;
            }
            if (audios != null && audios.length() > 0) {
                sectionNames.append("audio");
                audioListTitle(searchListAllInfos, audios, needShowDivide, key, request);
                //填充音频列表
                for (int i = 0; i < audios.length(); i++) {
                    // The row object is created before the null and type checks, so skipped
                    // entries just drop it.
                    SearchListAllInfo filledAudios = new SearchListAllInfo();
                    filledAudios.setShowType(SearchListAllInfo.AUDIO_TYPE);
                    JSONObject audio = audios.optJSONObject(i);
                    if (audio == null) {
                        continue;
                    }
                    String dataType = audio.optString("data_type");
                    if (!"audios".equals(dataType)) {
                        continue;
                    }
                    AudioModel audioModel = GsonUtils.getGson().fromJson(audio.toString(), AudioModel.class);
                    if (audioModel != null) {
                        filledAudios.setAudioModels(audioModel);
                        searchListAllInfos.add(filledAudios);
                    }
                }
            }
            // Only audio rows are paged. For example, 12 audios on the first page is fewer than
            // 20, so no more pages are requested, while exactly 20 allows paging.
            isReachEnd = getAudioCount(searchListAllInfos) < pageSize;

        } catch (JSONException ignore) {

        } catch (Throwable ignore) {

        }
        return searchListAllInfos;
    }

    /**
     * Requests the next audio page using the number of audio rows already shown as the offset. For
     * example, with 20 loaded it asks for offset 20 and size 20, and a reply of 15 sets
     * isReachEnd. A failed call or an empty reply gives an empty list, which also sets isReachEnd.
     */
    private void getAudioForPage() {
        // No keyword means no search has run yet, so there is nothing to page.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        int currentAudioCount = getAudioCount(adapter.getDatas());
        mDisposable = Observable.create((ObservableOnSubscribe<List<SearchListAllInfo>>) emitter -> {
            Response<ApiResponse<List<AudioModel>>> response = RetrofitAdapter.getInstance()
                    .create(SearchAPI.class).searchMoreListAudio(keyword, requestId, currentAudioCount, pageSize, "audios").execute();
            List<SearchListAllInfo> list = new ArrayList<>();
            if (response.isSuccessful() && response.body() != null && response.body().isSuccess() && response.body().getData() != null
                    && response.body().getData().size() != 0) {
                List<AudioModel> modelList = response.body().getData();
                for (AudioModel audioModel : modelList) {
                    SearchListAllInfo filledAudios = new SearchListAllInfo();
                    filledAudios.setShowType(SearchListAllInfo.AUDIO_TYPE);
                    filledAudios.setAudioModels(audioModel);
                    list.add(filledAudios);
                }
            }
            emitter.onNext(list);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> new ArrayList<>()).doOnError(Throwable::printStackTrace)
                .doOnNext(list -> {
                    if (list == null || list.size() == 0) {
                        isReachEnd = true;
                    } else if (list.size() < pageSize) {
                        isReachEnd = true;
                    }
                    addSearchList(list);
                }).doOnSubscribe(disposable -> inLoadingMore = true)
                .doOnComplete(() -> inLoadingMore = false)
                .subscribe();
    }

    /**
     * Scans from the end because audio rows are appended last by convertList and by paging, so a
     * match is usually found right away.
     */
    private boolean hasAudio() {
        if (CollectionUtils.isEmpty(adapter.getDatas())) {
            return false;
        }
        int size = adapter.getDatas().size();
        for (int i = size - 1; i >= 0; i--) {
            SearchListAllInfo searchListAllInfo = adapter.getDatas().get(i);
            if (searchListAllInfo.getShowType() == SearchListAllInfo.AUDIO_TYPE) {
                return true;
            }
        }
        return false;
    }

    private void init() {

        // A six-span grid lets rows share a line. Span 6 fills a row, span 3 puts two items per
        // row, and span 2 puts three per row.
        gridLayoutManager = new GridLayoutManager(getContext(), 6);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    // item view types: 1 title, 2 video, 3 audio, 4 video album, 6 divider,
                    // 7 no content, 8 audio album, 9 cartoons
                    switch (adapter.getItemViewType(position)) {
                        case SearchListAllInfo.TITLE_TYPE:
                        case SearchListAllInfo.AUDIO_TYPE:
                        case SearchListAllInfo.SPACE_LINE:
                        case SearchListAllInfo.EMPTY_TYPE:
                            return 6;
                        case SearchListAllInfo.VIDEO_TYPE:
                        case SearchListAllInfo.ALBUM_TYPE:
                            return 3;
                        case SearchListAllInfo.AUDIO_ALBUM_TYPE:
                            return 2;
                        case SearchListAllInfo.CARTOON_STAR:
                            return 6;
                    }
                }
                // View types not listed above fall through to a span of 0.
                return 0;
            }
        });
        setLayoutManager(gridLayoutManager);

        // The click listener holds this view only weakly, so the adapter's reference to it does
        // not keep the view from being collected.
        adapter = new SearchContentAdapter(getContext(), new SearchResultClickListener(this));
        setAdapter(adapter);

        addItemDecoration(new SearchListItemDecoration());

        addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // An empty list gives no position to compare, so paging is skipped.
                if (adapter.getItemCount() == 0) {
                    return;
                }
                int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                int layoutItemCount = gridLayoutManager.getItemCount();
                if (!isReachEnd) {
                    if (inLoadingMore) {
                        return;
                    }
                    // Loads more when scrolling down and the last visible row is within the final
                    // two. For example, with 30 rows, last visible position 28 triggers a load and
                    // 27 does not.
                    if (lastVisibleItemPosition >= (layoutItemCount - 2) && dy > 0) {
                        getAudioForPage();
                    }
                }
            }
        });

        // The 50 dp bottom padding applies until the audio view reports its height; after that,
        // each emitted height plus 4 dp replaces it.
        setPadding(0, 0, 0, Utility.dp2px(50));
        audioHeightDisposable = AudioMediaView.heightSubject.subscribe(heightPx -> setPadding(0, 0, 0, heightPx + Utility.dp2px(4)));
    }

    private void markSearchResultType(JSONArray albums, JSONArray videos, JSONArray audios) {
        if (albums != null && albums.length() > 0) {
            mSearchResultType = "视频专辑列表";
        } else if (videos != null && videos.length() > 0) {
            mSearchResultType = "视频单集列表";
        } else if (audios != null && audios.length() > 0) {
            mSearchResultType = "音频单集列表";
        } else {
            mSearchResultType = "无结果";
        }
    }

    /**
     * Adds the video section title carrying the entry count, keyword and request id. It is always
     * the first section when present, so it never needs a divider.
     */
    private SearchListAllInfo videoListTitle(List<SearchListAllInfo> searchListAllInfos, JSONArray jsonArray, String key, String requestId) {
        //标题 按钮
        SearchListAllInfo infoVideoTitle = new SearchListAllInfo();
        infoVideoTitle.setShowType(SearchListAllInfo.TITLE_TYPE);
        infoVideoTitle.setTitle("视频");
        infoVideoTitle.setTitleType(2);
        infoVideoTitle.setTitleCount(jsonArray.length());
        infoVideoTitle.setKeyword(key);
        infoVideoTitle.setRequestId(requestId);
        searchListAllInfos.add(infoVideoTitle);
        return infoVideoTitle;
    }

    /**
     * Adds the album section title; its count is the full album array length, even though at most
     * 4 album rows follow.
     */
    private void videoAlbumListTitle(List<SearchListAllInfo> searchListAllInfos, JSONArray jsonArray, boolean needShowDivide, String key, String requestId) {
        if (needShowDivide) {
            SearchListAllInfo divide = new SearchListAllInfo();
            divide.setShowType(SearchListAllInfo.SPACE_LINE);
            searchListAllInfos.add(divide);
        }
        // 专辑列表标题 按钮
        SearchListAllInfo infoVideoAlbumTitle = new SearchListAllInfo();
        infoVideoAlbumTitle.setShowType(SearchListAllInfo.TITLE_TYPE);
        infoVideoAlbumTitle.setTitle("视频专辑");
        infoVideoAlbumTitle.setTitleType(4);
        infoVideoAlbumTitle.setTitleCount(jsonArray.length());
        infoVideoAlbumTitle.setKeyword(key);
        infoVideoAlbumTitle.setRequestId(requestId);
        searchListAllInfos.add(infoVideoAlbumTitle);
    }

    /**
     * Adds the cartoon section title, with a divider first if an earlier section was added.
     */
    private void cartoonsListTitle(List<SearchListAllInfo> searchListAllInfos, JSONArray jsonArray, boolean needShowDivide, String key, String requestId) {
        if (needShowDivide) {
            SearchListAllInfo divide = new SearchListAllInfo();
            divide.setShowType(SearchListAllInfo.SPACE_LINE);
            searchListAllInfos.add(divide);
        }
        // 猜你喜欢标题 按钮
        SearchListAllInfo infoCartoonTitle = new SearchListAllInfo();
        infoCartoonTitle.setShowType(SearchListAllInfo.TITLE_TYPE);
        infoCartoonTitle.setTitle("猜你喜欢");
        infoCartoonTitle.setTitleType(9);
        infoCartoonTitle.setTitleCount(jsonArray.length());
        infoCartoonTitle.setKeyword(key);
        infoCartoonTitle.setRequestId(requestId);
        searchListAllInfos.add(infoCartoonTitle);
    }

    /**
     * Adds the playlist section title, with a divider first if an earlier section was added.
     */
    private void audioAlbumListTitle(List<SearchListAllInfo> searchListAllInfos, JSONArray jsonArray, boolean needShowDivide, String key, String requestId) {
        if (needShowDivide) {
            SearchListAllInfo divide = new SearchListAllInfo();
            divide.setShowType(SearchListAllInfo.SPACE_LINE);
            searchListAllInfos.add(divide);
        }
        // 专辑列表标题 按钮
        SearchListAllInfo infoAudioAlbumTitle = new SearchListAllInfo();
        infoAudioAlbumTitle.setShowType(SearchListAllInfo.TITLE_TYPE);
        infoAudioAlbumTitle.setTitle("音频专辑");
        infoAudioAlbumTitle.setTitleType(8);
        infoAudioAlbumTitle.setTitleCount(jsonArray.length());
        infoAudioAlbumTitle.setKeyword(key);
        infoAudioAlbumTitle.setRequestId(requestId);
        searchListAllInfos.add(infoAudioAlbumTitle);
    }

    /**
     * Adds the audio section title, with a divider first if an earlier section was added. Unlike
     * the other titles, no title count is set, so paged audio rows don't leave a stale count.
     */
    private void audioListTitle(List<SearchListAllInfo> searchListAllInfos, JSONArray jsonArray, boolean needShowDivide, String key, String requestId) {
        if (needShowDivide) {
            SearchListAllInfo infoDivide = new SearchListAllInfo();
            infoDivide.setShowType(SearchListAllInfo.SPACE_LINE);
            searchListAllInfos.add(infoDivide);
        }
        //音频列表标题 按钮
        SearchListAllInfo infoAudioTitle = new SearchListAllInfo();
        infoAudioTitle.setTitle("音频");
        infoAudioTitle.setShowType(SearchListAllInfo.TITLE_TYPE);
        infoAudioTitle.setTitleType(3);
        infoAudioTitle.setKeyword(key);
        infoAudioTitle.setRequestId(requestId);
        searchListAllInfos.add(infoAudioTitle);
    }

    /**
     * Does nothing until setLoadingView has supplied a view; hiding uses GONE, so the view takes
     * no space.
     */
    private void showLoadingView(boolean isShow) {
        if (loadingView == null) {
            return;
        }
        if (isShow) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Notified when a search ends with no rows, either from an empty result or from a failed
     * request.
     */
    public interface onSearchOver {
        void onNoContent();
    }

    public static class SearchResultClickListener implements SearchContentAdapter.ISearchResultClickListener {

        private WeakReference<SearchListContentTabView> searchViewReference;

        public SearchResultClickListener(SearchListContentTabView searchView) {
            this.searchViewReference = new WeakReference<>(searchView);
        }

        /**
         * Returns null once the view has been collected or was never set; the click handlers then
         * fall back to the plain search source.
         */
        private SearchResultTrackBean getSearchResultTrackBean() {
            if (searchViewReference == null) {
                return null;
            }
            if (searchViewReference.get() != null) {
                return searchViewReference.get().mSearchResultTrackBean;
            }
            return null;
        }

        @Override
        public void onAudioClick(String audioId) {

        }

        @Override
        public void onVideoAlbumClick(String albumId) {
            SearchResultTrackBean trackBean = getSearchResultTrackBean();
            // Clicks on results from a hot search keyword set the global video source to
            // "hot_search"; all other clicks set it to "search".
            if (trackBean != null && "热门搜索词".equals(trackBean.keyword_type)) {
                PageSourceConstants.VIDEO_SOURCE = "hot_search";
            } else {
                PageSourceConstants.VIDEO_SOURCE =  "search";
            }
        }

        @Override
        public void onVideoClick(String videoId) {
            SearchResultTrackBean trackBean = getSearchResultTrackBean();
            // Same source choice as album clicks, written to the shared static field that later
            // playback reads.
            if (trackBean != null && "热门搜索词".equals(trackBean.keyword_type)) {
                PageSourceConstants.VIDEO_SOURCE = "hot_search";
            } else {
                PageSourceConstants.VIDEO_SOURCE =  "search";
            }
        }
    }
}
