/*
 * Builds the search screen's recommendation grid, with a video block followed by an audio block,
 * each under a title row. At construction it requests both lists once and caches them. Pages of
 * four videos or six audio items are then cut locally from the cached lists. Two cursor pairs,
 * chosen by tabIndex, let the home and result tabs page through the same data separately. A title
 * row's refresh tap, or a tab switch, rebuilds only the affected block inside the shared mListData
 * and notifies the adapter; these are the only paths into the page builders.
 */
package com.lorvevia.ergedd.view.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ApiResponse;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.SearchAPI;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.search.SearchRecommendAudioModel;
import com.lorvevia.ergedd.data.search.SearchRecommendModel;
import com.lorvevia.ergedd.data.search.SearchRecommendTitleModel;
import com.lorvevia.ergedd.data.search.SearchRecommendVideoModel;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.SearchRecommendDecoration;
import com.lorvevia.ergedd.view.audio.AudioMediaView;
import com.lorvevia.ergedd.view.search.adapter.RecommendContentAdapter;

import io.reactivex.disposables.Disposable;
import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

public class RecommendContentView extends RecyclerView implements RecommendContentAdapter.OnRefreshClickListener {

    /**
     * Page sizes fit the six-span grid: six audio cells of span 2 make two rows of three, and four
     * video cells of span 3 make two rows of two.
     */
    private static final int mAudioCount = 6;
    private static final int mVideoCount = 4;
    /**
     * These values are stored in tabIndex and pick which cursor pair the page builders read.
     */
    public static final int TAB_HOME = 1;
    public static final int TAB_RESULT = 2;

    /**
     * Tokens taken from the last successful response and sent back with the next request for that
     * list.
     */
    private String mVideoLatest = "";
    private String mAudioLatest = "";

    /**
     * Full lists from the latest non-empty response; every page shown is a copied slice of one of
     * these.
     */
    private List<Album> mVideoDataAll = new ArrayList<>();
    private List<AudioPlaylistModel> mAudioDataAll = new ArrayList<>();

    /**
     * Home-tab cursors (StartIndex) and result-tab cursors (Index) each point at the first item of
     * the next page, so the two tabs advance independently over the same lists.
     */
    private int mVideoStartIndex = 0;
    private int mAudioStartIndex = 0;
    private int mVideoIndex = 0;
    private int mAudioIndex = 0;

    private RecommendContentAdapter adapter;

    /**
     * mListData is what the adapter shows; mVideoData and mAudioData hold the entries of each
     * block currently inside it, so one block can be removed and rebuilt without disturbing the
     * other.
     */
    private final List<SearchRecommendModel> mListData = new ArrayList<>();
    private final List<SearchRecommendModel> mVideoData = new ArrayList<>();
    private final List<SearchRecommendModel> mAudioData = new ArrayList<>();

    /**
     * Read on every page build, so it must be set before processAudioData or processVideoData run;
     * scrollToHome and scrollToResult set it first.
     */
    public int tabIndex = TAB_HOME;
    /**
     * Kept so the height subscription can be disposed when the view leaves the window.
     */
    private Disposable audioHeightDisposable;

    private GridLayoutManager manager;
    private final Context context;

    public RecommendContentView(Context context) {
        this(context, null);
    }

    public RecommendContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Returns the next six home-tab audio items and advances the cursor. With 14 items, calls
     * return 0–5, then 6–11; on the third call 14 <= 12+5, so the cursor resets and 0–5 comes
     * back, leaving items 12–13 unshown.
     */
    private List<AudioPlaylistModel> getAudioListFromIndex() {
        try {
            if (mAudioDataAll == null || mAudioDataAll.isEmpty()) {
                return null;
            } else {
                // Resets when a full page starting at the cursor would run past the end.
                if (mAudioDataAll.size() <= mAudioStartIndex + mAudioCount - 1)
                    mAudioStartIndex = 0;

                // With fewer than six items, subList(0, 6) throws after the reset, and the catch
                // returns null, so the audio block is left as it was.
                List<AudioPlaylistModel> list = new ArrayList<>(mAudioDataAll.subList(mAudioStartIndex, mAudioStartIndex + mAudioCount));
                mAudioStartIndex = mAudioStartIndex + mAudioCount;
                return list;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same paging as getAudioListFromIndex, but over the result-tab cursor mAudioIndex.
     */
    private List<AudioPlaylistModel> getAudioResultListFromIndex() {
        try {
            if (mAudioDataAll == null || mAudioDataAll.isEmpty()) {
                return null;
            } else {
                if (mAudioDataAll.size() <= mAudioIndex + mAudioCount - 1) mAudioIndex = 0;
                List<AudioPlaylistModel> list = new ArrayList<>(mAudioDataAll.subList(mAudioIndex, mAudioIndex + mAudioCount));
                mAudioIndex = mAudioIndex + mAudioCount;
                return list;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Video counterpart of getAudioListFromIndex: pages of four on the home-tab cursor
     * mVideoStartIndex.
     */
    private List<Album> getVideoListFromIndex() {
        try {
            if (mVideoDataAll == null || mVideoDataAll.isEmpty()) {
                return null;
            } else {
                if (mVideoDataAll.size() <= mVideoStartIndex + mVideoCount - 1) mVideoStartIndex = 0;
                List<Album> list = new ArrayList<>(mVideoDataAll.subList(mVideoStartIndex, mVideoStartIndex + mVideoCount));
                mVideoStartIndex = mVideoStartIndex + mVideoCount;
                return list;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Video pages of four on the result-tab cursor mVideoIndex.
     */
    private List<Album> getVideoResultListFromIndex() {
        try {
            if (mVideoDataAll == null || mVideoDataAll.isEmpty()) {
                return null;
            } else {
                if (mVideoDataAll.size() <= mVideoIndex + mVideoCount - 1) mVideoIndex = 0;
                List<Album> list = new ArrayList<>(mVideoDataAll.subList(mVideoIndex, mVideoIndex + mVideoCount));
                mVideoIndex = mVideoIndex + mVideoCount;
                return list;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void initView() {
        setNestedScrollingEnabled(false);
        // Starting bottom padding, replaced once the audio bar reports its height.
        setPadding(0, 0, 0, Utility.dp2px(50));
        // Keeps the grid's last rows clear of the audio bar: each height emitted sets the bottom
        // padding to that height plus 4dp.
        audioHeightDisposable = AudioMediaView.heightSubject.subscribe(height -> setPadding(0, 0, 0, height + Utility.dp2px(4)));

        manager = new GridLayoutManager(getContext(), 6);
        // Title rows take all 6 spans, videos 3 (two per row) and audio items 2 (three per row).
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    int type = adapter.getItemViewType(position);
                    if (type == SearchRecommendModel.VIDEO_TYPE) {
                        return 3;
                    } else if (type == SearchRecommendModel.AUDIO_TYPE) {
                        return 2;
                    } else if (type == SearchRecommendModel.TITLE_TYPE) {
                        return 6;
                    }
                }
                return 0;
            }
        });
        manager.setOrientation(RecyclerView.VERTICAL);
        addItemDecoration(new SearchRecommendDecoration());
        setLayoutManager(manager);
        adapter = new RecommendContentAdapter();
        adapter.setListener(this);
        setAdapter(adapter);
        // Later blocks are written into mListData and followed by notifyDataSetChanged, not by
        // another setData call.
        adapter.setData(mListData);
        // Starts both requests. Their replies can arrive in either order, but the video block is
        // always inserted at index 0, so it ends up above the audio block.
        loadData();
    }

    private void loadData() {
        refreshVideoData();
        refreshAudioData();
    }

    private void processAudioData() {
        List<AudioPlaylistModel> infoList;
        if (tabIndex == TAB_HOME) {
            infoList = getAudioListFromIndex();
        } else {
            infoList = getAudioResultListFromIndex();
        }
        // A null or empty page leaves the current audio block on screen.
        if (infoList != null && !infoList.isEmpty()) {
            // Removes the previous audio block before rebuilding, so repeated refreshes do not
            // stack blocks.
            mListData.removeAll(mAudioData);
            mAudioData.clear();

            SearchRecommendModel model = new SearchRecommendModel();
            model.type = SearchRecommendModel.TITLE_TYPE;
            SearchRecommendTitleModel titleModel = new SearchRecommendTitleModel();
            titleModel.name = context.getString(R.string.everyone_is_listening);
            titleModel.type = SearchRecommendTitleModel.TYPE_AUDIO;
            model.titleModel = titleModel;
            mAudioData.add(model);

            int position = 0;
            for (AudioPlaylistModel info : infoList) {
                SearchRecommendModel recommendModel = new SearchRecommendModel();
                recommendModel.type = SearchRecommendModel.AUDIO_TYPE;
                recommendModel.audioInfo = info;
                // Position counts from 0 within this block only; the title row has none.
                recommendModel.position = position++;
                mAudioData.add(recommendModel);
            }
            // Audio goes at the end, below any video block.
            mListData.addAll(mAudioData);
            adapter.notifyDataSetChanged();
        }
    }

    private void processVideoData() {
        List<Album> infoList;
        if (tabIndex == TAB_HOME) {
            infoList = getVideoListFromIndex();
        } else {
            infoList = getVideoResultListFromIndex();
        }

        if (infoList != null && !infoList.isEmpty()) {
            mListData.removeAll(mVideoData);
            mVideoData.clear();

            SearchRecommendModel model = new SearchRecommendModel();
            model.type = SearchRecommendModel.TITLE_TYPE;
            SearchRecommendTitleModel titleModel = new SearchRecommendTitleModel();
            titleModel.name = context.getString(R.string.everyone_is_watching);
            titleModel.type = SearchRecommendTitleModel.TYPE_VIDEO;
            model.titleModel = titleModel;
            mVideoData.add(model);

            int position = 0;
            for (Album info : infoList) {
                SearchRecommendModel recommendModel = new SearchRecommendModel();
                recommendModel.type = SearchRecommendModel.VIDEO_TYPE;
                recommendModel.videoInfo = info;
                recommendModel.position = position++;
                mVideoData.add(recommendModel);
            }

            // Video goes at the front, above any audio block.
            mListData.addAll(0, mVideoData);
            adapter.notifyDataSetChanged();
        }
    }

    // 刷新Audio数据,根据latest
    private void refreshAudioData() {
        Call<ApiResponse<SearchRecommendAudioModel>> audioListCall = RetrofitAdapter.getInstance().create(SearchAPI.class)
                .getRecommendAudioAlbumData(mAudioLatest);
        audioListCall.enqueue(new BaseApiListener<SearchRecommendAudioModel>() {
            @Override
            public void onApiSuccess(SearchRecommendAudioModel data) {
                if (data != null) {
                    // The token is stored even when the list is empty, so the next request moves
                    // on from it.
                    mAudioLatest = data.latest;
                    if (data.list != null && data.list.size() > 0) {
                        // The cursors are not reset here; if the new list is shorter, the fit
                        // check in the page getter sends them back to 0.
                        mAudioDataAll = data.list;
                        processAudioData();
                    }
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });
    }

    // 刷新Video数据,根据latest
    private void refreshVideoData() {
        Call<ApiResponse<SearchRecommendVideoModel>> videoListCall = RetrofitAdapter.getInstance().create(SearchAPI.class)
                .getRecommendVideoAlbumData(mVideoLatest);
        videoListCall.enqueue(new BaseApiListener<SearchRecommendVideoModel>() {
            @Override
            public void onApiSuccess(SearchRecommendVideoModel data) {
                if (data != null) {
                    mVideoLatest = data.latest;
                    if (data.list != null && data.list.size() > 0) {
                        mVideoDataAll = data.list;
                        processVideoData();
                    }
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });
    }

    /**
     * A refresh tap on a title row shows the next page from the cached list without a network
     * request; the title type decides which block is rebuilt.
     */
    @Override
    public void clickItem(int type) {
        if (type == SearchRecommendTitleModel.TYPE_VIDEO) {
            processVideoData();
        } else if (type == SearchRecommendTitleModel.TYPE_AUDIO) {
            processAudioData();
        }
    }

    public int getAdapterCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (audioHeightDisposable != null)
            audioHeightDisposable.dispose();
    }

    /**
     * Steps each home cursor back one page so the rebuild shows the page last seen on the home
     * tab. Example: the audio cursor at 12 becomes 6, and processAudioData shows 6–11 and returns
     * the cursor to 12.
     */
    public void scrollToHome() {
        tabIndex = TAB_HOME;

        if (mVideoStartIndex > 0)
            mVideoStartIndex = mVideoStartIndex - mVideoCount;

        if (mAudioStartIndex > 0)
            mAudioStartIndex = mAudioStartIndex - mAudioCount;

        processAudioData();
        processVideoData();
    }

    /**
     * The result tab always reopens on the first page of each list.
     */
    public void scrollToResult() {
        tabIndex = TAB_RESULT;

        mVideoIndex = 0;
        mAudioIndex = 0;

        processAudioData();
        processVideoData();
    }
}
