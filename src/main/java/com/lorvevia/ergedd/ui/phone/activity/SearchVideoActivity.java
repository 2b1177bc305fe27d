/*
 * Runs a search screen with two states: a home state with search history, hot keywords and a
 * category grid loaded from the server, and a results state shown in mSearchContentView. Typing
 * calls searchRecommend, which SearchHandler delays by 300 ms before suggestions are fetched for
 * text that has not changed. Submitting, tapping a history or hot keyword, or opening with an
 * intent keyword all lead to performSearch. The searchActive flag, set by showSearchContent and
 * cleared by hideSearchContent, keeps home sections hidden during results, and handleBack uses it
 * to return to the home state instead of closing.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.router.Routers;
import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.SearchAPI;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.SearchThinkRecommendInfo;
import com.lorvevia.ergedd.data.ads.AdConstants;
import com.lorvevia.ergedd.data.ads.UnionBean;
import com.lorvevia.ergedd.data.search.HotClassifyModel;
import com.lorvevia.ergedd.data.search.SearchHotModel;
import com.lorvevia.ergedd.event.DownloadProgressEvent2;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.statistics.AVSourceReport;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.RandomListUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.api.source.SourceController;
import com.lorvevia.ergedd.util.track.SearchResultTrackBean;
import com.lorvevia.ergedd.view.CustomScrollView;
import com.lorvevia.ergedd.view.ReflowContainerView;
import com.lorvevia.ergedd.view.ads.AdClickManager;
import com.lorvevia.ergedd.view.search.CommonSearchBarView;
import com.lorvevia.ergedd.view.search.RecommendContentView;
import com.lorvevia.ergedd.view.search.SearchListContentTabView;
import com.lorvevia.ergedd.view.search.adapter.SearchContentAdapter;
import com.lorvevia.ergedd.view.search.adapter.SearchRecommendClassifyAdapter;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class SearchVideoActivity extends UIBaseActivity implements CommonSearchBarView.ISearchListener {
    /**
     * True from showSearchContent until hideSearchContent. While it is set, refreshLocalHistory,
     * refreshRecommendVisibility, setupHotSearchViews and setupCategoryList keep their sections
     * gone, and handleBack goes back to the home state instead of leaving the screen.
     */
    public Boolean searchActive = Boolean.FALSE;
    /**
     * One reusable task: each previewAudioClick replaces its holder, so only the holder from the
     * latest tap is clicked when the task finally runs.
     */
    public final AudioClickTask mPreviewAudioClickTask = new AudioClickTask();

    public final String searchPageKey = "video.search";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_phone_video_search_new);
        // A router launch with a raw URL carries the query in "keyword". A launch through start()
        // carries it in "intent_keyword", which is also the fallback when the first extra is
        // empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(Routers.KEY_RAW_URL))) {
            keyword = getIntent().getStringExtra("keyword");
        }
        if (TextUtils.isEmpty(keyword)) {
            keyword = getIntent().getStringExtra("intent_keyword");
        }
        // haveKeyword stops the search bar from getting its default text and focus, keeps the
        // progress bar up while home data loads, and makes initSearchPage run the search at once.
        if (!TextUtils.isEmpty(keyword)) {
            haveKeyword = true;
        }
        // bindViews must come first because initSearchPage and the scroll listener use the views
        // it finds. updateNetworkViews runs last so an offline start hides the content container.
        bindViews();
        initSearchPage();
        bindScrollListener();
        updateNetworkViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Audio state and report timing are refreshed only while results are visible. post defers
        // the work until after pending layout on the results view.
        if (mSearchContentLayout.getVisibility() == View.VISIBLE) {
            mSearchContentView.post(new Runnable() {
                @Override
                public void run() {
                    mSearchContentView.refreshAudio();
                    mSearchContentView.startReportTime();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stay data is reported only when results were on screen. The null check covers an onStop
        // before bindViews has assigned the layout.
        if (mSearchContentLayout != null && mSearchContentLayout.getVisibility() == View.VISIBLE) {
            mSearchContentView.reportStayData();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 删除键把输入框清空时恢复首页内容
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            // onSearchTextCleared checks for empty text itself, so a delete that leaves characters
            // behind changes nothing.
            onSearchTextCleared();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNetworkChanged(boolean connected, int type) {
        super.onNetworkChanged(connected, type);
        // Only the flag changes here and no views are updated. performSearch, onCleanClick and
        // onSearchTextCleared read it to refuse searching or to skip restoring home sections.
        isNetworkError = !connected;
    }

    @Override
    public int audioDefaultVisibility() {
        // The four audio* methods defer to the results view once it is bound. Until then they
        // report invisible, zero margin, enabled and not all shown.
        if (mSearchContentView != null) {
            return mSearchContentView.audioDefaultVisibility();
        }
        return View.INVISIBLE;
    }

    @Override
    public int audioMarginBottom() {
        if (mSearchContentView != null) {
            return mSearchContentView.audioMarginBottom();
        }
        return 0;
    }

    @Override
    public boolean audioMediaEnable() {
        if (mSearchContentView != null) {
            return mSearchContentView.audioMediaEnable();
        }
        return true;
    }

    @Override
    public boolean audioMediaHasAllShow() {
        if (mSearchContentView != null) {
            return mSearchContentView.audioMediaHasAllShow();
        }
        return false;
    }

    public void onEventMainThread(Message message) {
        // A message whose what is 314 carries an AudioViewHolder in obj. A null obj is ignored.
        if (message.what == 314) {
            SearchContentAdapter.AudioViewHolder holder = (SearchContentAdapter.AudioViewHolder) message.obj;
            if (holder == null) return;
            previewAudioClick(holder);
        }
    }

    public final void previewAudioClick(SearchContentAdapter.AudioViewHolder holder) {
        // Clearing everything pending on the app-wide handler cancels any earlier scheduled
        // preview click. Rapid taps therefore collapse into a single click 500 ms after the last
        // one.
        App.getInstance().getHandler().removeCallbacksAndMessages(null);
        mPreviewAudioClickTask.setHolder(holder);
        App.getInstance().getHandler().postDelayed(mPreviewAudioClickTask, 500L);
    }

    public void onEventMainThread(AudioChangeEvent audioChangeEvent) {
        // The event handlers drop events that arrive before mSearchContentView is bound.
        if (mSearchContentView == null) return;
        mSearchContentView.notifyAudioInfo(audioChangeEvent);
    }

    public void onEventMainThread(AudioChangeEvent2 audioChangeEvent2) {
        if (mSearchContentView == null) return;
        mSearchContentView.notifyAudioInfo();
    }

    public void onEventMainThread(DownloadProgressEvent2 downloadProgressEvent) {
        if (mSearchContentView == null) return;
        mSearchContentView.notifyItemDownloadInfo(downloadProgressEvent);
    }

    /**
     * Starts with no keyword, so the screen opens in the home state with default text and focus.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SearchVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String pageName() {
        return "搜索-首页";
    }

    public EditText mSearchEditText;
    public CommonSearchBarView mSearchBar;
    public RelativeLayout mSearchContentLayout;

    public View searchHistoryView;
    public View hotSearchView;

    public ImageView mLocalSearchDelButton;

    public ReflowContainerView mLocalHistoryRecord;
    public TextView mLocalSearchText;
    public TextView mHotSearchText;
    public Drawable historyDrawable;
    public Drawable hotSearchDrawable;
    public Drawable recommendClassifyDrawable;
    public View mSearchNotFoundView;
    /**
     * Starts as an empty array and is replaced by the split saved history each time
     * refreshLocalHistory finds some.
     */
    public String[] mHistoryKeywords = {};
    /**
     * Filled from the hot field of the home-data response. Null or empty means the hot section
     * stays hidden.
     */
    public List<HotClassifyModel.HotSearchModel> mHotSearchList;
    public View mSearchEmptyView;

    public ReflowContainerView mHotHistoryRecord;
    public RecommendContentView mRecommendContentView;
    //搜索推荐 首页
    public View recommendClassifyView;
    public RecyclerView recommendClassifyRecycler;
    public SearchRecommendClassifyAdapter recommendClassifyAdapter;
    public View containerView;
    public ImageView mImgNetworkError;
    public TextView mTvNetworkErrorTitle;
    public CustomScrollView mScroll;
    /**
     * Set by updateNetworkViews and onNetworkChanged. showNetworkError does not change it.
     */
    public boolean isNetworkError;
    public SearchListContentTabView mSearchContentView;
    public LayoutInflater mInflater;
    /**
     * Set only by setupHotSearchViews, so the hot section stays hidden in
     * refreshRecommendVisibility until home data with hot keywords has arrived.
     */
    public boolean hasHotSearchData;
    /**
     * Static, so the value is shared by every instance and outlives the activity. performSearch
     * writes it only after a search passes every check.
     */
    public static SearchType lastSearchType = SearchType.RECOMMEND;
    /**
     * Marks the delayed suggestion request messages so searchRecommend can remove a pending one
     * before queuing the next.
     */
    private static final int THINK_RECOMMEND_MSG = 200;
    public ProgressBar mProgressBar;
    public String keyword;                                     //带入搜索结果 关键字
    public boolean haveKeyword;
    /**
     * Created in bindViews and set to null in onDestroy, which is why every use checks for null
     * first.
     */
    public SearchHandler searchhander;


    /**
     * Holds the activity only weakly, so a queued delayed message does not keep a destroyed
     * activity reachable.
     */
    public static class SearchHandler extends Handler{
        public final WeakReference<SearchVideoActivity> searchVideoActivityWeakReference;

        public SearchHandler(SearchVideoActivity searchVideoActivity) {
            this.searchVideoActivityWeakReference = new WeakReference<SearchVideoActivity>(searchVideoActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchVideoActivity searchVideoActivity = searchVideoActivityWeakReference.get();
            // Once the activity is gone or finishing, everything still queued is dropped instead
            // of being handled.
            if (searchVideoActivity == null || searchVideoActivity.isFinishing()) {
                removeCallbacksAndMessages(null);
                return;
            }
            // obj carries the typed text. Empty text is ignored, and
            // requestThinkRecommendIfCurrent drops text the user has since changed.
            if(msg.what == THINK_RECOMMEND_MSG){
                String _keyword = (String) msg.obj;
                if (TextUtils.isEmpty(_keyword)){
                    return;
                }
                searchVideoActivity.requestThinkRecommendIfCurrent(_keyword);
                return;
            }
        }
    }

    public RelativeLayout mContainer;


    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, SearchVideoActivity.class);
        // An empty keyword adds no extra, so the launch behaves like launch().
        if(!TextUtils.isEmpty(keyword)){
            intent.putExtra("intent_keyword", keyword);
        }
        context.startActivity(intent);
    }

    public final void bindViews() {
        // Created before anything else binds, so searchRecommend can use it as soon as the search
        // bar has a listener.
        searchhander = new SearchHandler(this);
        mContainer = findViewById(R.id.container);
        mSearchNotFoundView = findViewById(R.id.search_not_found);
        searchHistoryView = findViewById(R.id.search_histotry);
        hotSearchView = findViewById(R.id.search_hot_search);
        mLocalHistoryRecord = findViewById(R.id.local_history_record);
        mHotHistoryRecord = findViewById(R.id.hot_history_record);
        mSearchEditText = findViewById(R.id.search_song_name);
        mSearchContentLayout = findViewById(R.id.search_content_layout);
        mSearchContentView = findViewById(R.id.search_content_view);
        mSearchEmptyView = findViewById(R.id.search_empty_view);
        mImgNetworkError = findViewById(R.id.img_network_error_default);
        mTvNetworkErrorTitle = findViewById(R.id.network_error_title);
        mProgressBar = findViewById(R.id.pbar_network_error_loading);
        // The results view shows this progress bar while loading. The home-data callbacks hide it
        // only when no initial keyword search is running.
        mSearchContentView.setLoadingView(mProgressBar);
        mScroll = findViewById(R.id.scroll);
        mLocalSearchDelButton = findViewById(R.id.local_search_del_button);
        mSearchBar = findViewById(R.id.mCommonSearch);
        mSearchBar.setContainerView(mContainer);
        mLocalSearchText = findViewById(R.id.local_search_text);
        ImageView localSearchIcon = findViewById(R.id.local_search_icon);
        mHotSearchText = findViewById(R.id.hot_search_text);
        ImageView hotSearchIcon = findViewById(R.id.hot_search_icon);
        ImageView recommendClassifyIcon = findViewById(R.id.search_recommend_classify_icon);
        TextView recommendClassifyText = findViewById(R.id.search_recommend_classify_text);
        SourceManager.getInstance().getReport().getPage();
        historyDrawable = getResources().getDrawable(R.drawable.icon_search_history);
        hotSearchDrawable = getResources().getDrawable(R.drawable.icon_search_hot);
        recommendClassifyDrawable = getResources().getDrawable(R.drawable.icon_search_recommend);
        mLocalSearchDelButton.setBackgroundResource(R.drawable.icon_search_delete);
        int titleColor = getResources().getColor(R.color.color_363F56);
        localSearchIcon.setImageDrawable(historyDrawable);
        mLocalSearchText.setTextColor(titleColor);
        hotSearchIcon.setImageDrawable(hotSearchDrawable);
        mHotSearchText.setTextColor(titleColor);
        recommendClassifyIcon.setImageDrawable(recommendClassifyDrawable);
        recommendClassifyText.setTextColor(titleColor);
        mRecommendContentView = findViewById(R.id.search_recommend_content_view);

        recommendClassifyView = findViewById(R.id.search_recommend_classify);
        recommendClassifyRecycler = findViewById(R.id.search_recommend_classify_rv);
        containerView = findViewById(R.id.container_view);

        setSearchListener();
        initRecommendAdapter();
        // Deferred until the bar is attached. It gets default text and focus only when the screen
        // was not opened with a keyword.
        mSearchBar.post(new Runnable() {
            @Override
            public void run() {
                if (!haveKeyword) {//如果intent带有数据(deeplink keyword) 不设置默认text与焦点
                    mSearchBar.initText();
                    mSearchBar.editFocus();
                }
            }
        });
    }

    public final void bindScrollListener() {
        // Any scroll change hides the soft keyboard.
        mScroll.setOnScrollChangedListener((l, t, oldl, oldt) -> onScrollChanged(l, t, oldl, oldt));
    }

    private void onScrollChanged(int l, int t, int oldl, int oldt) {
        hideKeyboard();
    }


    private void onClearHistoryClick(View v) {
        // Storing an empty string counts as no history: refreshLocalHistory and saveSearchHistory
        // both treat it as empty.
        AppPreferences.getInstance(mActivity).setLocalSearchHistory("");
        searchHistoryView.setVisibility(View.GONE);
    }

        // 功能关键词跳转配置
        public List<HotClassifyModel.FunctionModel> functionList;
        /**
         * Trims the keyword and looks for an exact match in each model's keyword list, in list
         * order. The first model with a non-empty url wins. For example, with keywords ["abc"] and
         * a url, input " abc " matches and opens that url through AdClickManager. A true return
         * stops performSearch before any tracking, history or search. An empty keyword or an empty
         * list returns false.
         */
        public final boolean tryOpenFunctionKeyword(String keyword) {
            if (!TextUtils.isEmpty(keyword)) {
                if(functionList == null || functionList.size()==0){
                    return false;
                }
                for (HotClassifyModel.FunctionModel model :functionList) {
                    if(model!=null && model.keywords!=null && model.keywords.size()>0 && !TextUtils.isEmpty(model.url) && model.keywords.contains(keyword.trim())){
                        UnionBean unionBean = new UnionBean();
                        unionBean.setTarget(1);
                        unionBean.setClick_url(model.url);
                        unionBean.setAds_category(AdConstants.AdsCategory.CUSTOME.getAdType());
                        AdClickManager.getInstance().dealClick(mActivity,unionBean,"");
                        return true;
                    }
                }
            }
            return false;
        }


@Override
public void onSearchClick(String keyword, SearchType searchType) {
    if(searchhander!= null){
        searchhander.removeCallbacksAndMessages(null);
    }
    performSearch(keyword, searchType);
    mSearchBar.showClearBtn(View.GONE);
}


   /**
    * Static accessor used by the suggestion callbacks to read the current text.
    */
   public static EditText getSearchEditText(SearchVideoActivity searchVideoActivity) {
       return searchVideoActivity.mSearchEditText;

   }

    @Override
    public void onCleanClick() {
        mSearchNotFoundView.setVisibility(View.GONE);
        hideSearchContent();
        if (isNetworkError) {

            return;

        }
        refreshLocalHistory();
        refreshRecommendVisibility();
    }

    @Override
    public void searchRecommend(String keyword) {
        if(searchhander == null){
            return;
        }
        searchhander.removeMessages(THINK_RECOMMEND_MSG);
        Message msg = Message.obtain();
        msg.obj = keyword;
        msg.what = THINK_RECOMMEND_MSG;
        searchhander.sendMessageDelayed(msg, mSearchDelayMillis);
    }

    /**
     * Debounce delay in milliseconds for suggestion requests.
     */
    public final int mSearchDelayMillis = 300;
    /**
     * Maximum number of suggestions requested from getSearchThinkRecommend.
     */
    public final int thimkRecommendCount = 10;

    // 输入框内容未变时才请求联想词
    public final void requestThinkRecommendIfCurrent(String keyword) {
        // The text may have changed while the message waited, so a keyword that no longer matches
        // is not requested.
        if (!keyword.equals(mSearchEditText.getText().toString())) {
            return;
        }
        requestThinkRecommend(keyword);
    }

    /**
     * Sends the request asynchronously. Both callbacks check the current text again, so a reply
     * for outdated text is discarded. A failure passes null data to the search bar instead of
     * leaving the previous list in place.
     */
    public final void requestThinkRecommend(final String keyword) {
            RetrofitAdapter.getInstance().create(SearchAPI.class).getSearchThinkRecommend(keyword, thimkRecommendCount)
                    .enqueue(new BaseApiListener<SearchThinkRecommendInfo>() {
                @Override
                public void onApiSuccess(SearchThinkRecommendInfo data) {
                    String nowSearchStr = getSearchEditText(SearchVideoActivity.this).getText().toString();
                    if (!keyword.equals(nowSearchStr)) {
                        return;
                    }
                    // post runs the list update on the UI thread, whatever thread delivers the
                    // callback.
                    mSearchBar.post(() -> setRecommendLists(keyword, data));
                }

                @Override
                public void onApiFailure(ApiErrorMessage error) {
                    String nowSearchStr = getSearchEditText(SearchVideoActivity.this).getText().toString();
                    if (!keyword.equals(nowSearchStr)) {
                        return;
                    }
                    mSearchBar.post(() -> setRecommendLists(keyword));
                }
            });


    }

    private void setRecommendLists(String keyword) {
        mSearchBar.setSearchRecommendLists(keyword, null);
    }

    private void setRecommendLists(String keyword, SearchThinkRecommendInfo data) {
        mSearchBar.setSearchRecommendLists(keyword, data);
    }

    @Override
    public void onBackClick() {
        setBackByDeeplink(false);
        handleBack();
    }


    @Override
    public void onBackPressed() {
        setBackByDeeplink(true);
        handleBack();
    }

    /**
     * The search key and source path in SourceController are cleared on every back. From results,
     * the screen resets to the home state and stays open. Otherwise the default back behaviour
     * closes it.
     */
    public final void handleBack(){
        SourceController.getInstance().clearSearchKey();
        SourceController.getInstance().clearSourcePath();
        if (searchActive) {
            hideSearchContent();
            mSearchNotFoundView.setVisibility(View.GONE);
            refreshLocalHistory();
            refreshRecommendVisibility();
            // A gone content container means home data never loaded or the device went offline, so
            // the error image and title are shown again.
            if (containerView.getVisibility() == View.GONE) {
                mImgNetworkError.setVisibility(View.VISIBLE);
                mTvNetworkErrorTitle.setVisibility(View.VISIBLE);
            }
            mSearchEditText.setText("");
            if (mSearchContentView != null) {
                mSearchContentView.onBackAction();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Registered with the results view in performSearch. When the view reports that the search has
     * finished, this shows the recommendation block scrolled to its result position, plus the
     * empty view.
     */
    private void onSearchOver() {
        mRecommendContentView.setVisibility(View.VISIBLE);
        mRecommendContentView.scrollToResult();
        mSearchEmptyView.setVisibility(View.VISIBLE);
    }

    // 判断输入框内容
    public final void onSearchTextCleared() {
        // Only empty text restores the home sections, and never while offline.
        if (TextUtils.isEmpty(mSearchEditText.getText().toString())) {
            mSearchNotFoundView.setVisibility(View.GONE);
            if (isNetworkError) {
                return;
            }
            refreshRecommendVisibility();
            refreshLocalHistory();
        }
    }

    /**
     * Going online only hides the error views. The content container becomes visible again only
     * when home data loads successfully.
     */
    public final void updateNetworkViews() {
        if (Utility.isNetWorkError(mActivity)) {
            mImgNetworkError.setVisibility(View.VISIBLE);
            mTvNetworkErrorTitle.setVisibility(View.VISIBLE);
            isNetworkError = true;
            containerView.setVisibility(View.GONE);
        } else {
            mImgNetworkError.setVisibility(View.GONE);
            mTvNetworkErrorTitle.setVisibility(View.GONE);
            isNetworkError = false;
        }
    }
    /**
     * Leaves isNetworkError unchanged, so a failed home-data load alone does not block searching.
     */
    public final void showNetworkError() {
        containerView.setVisibility(View.GONE);
        mImgNetworkError.setVisibility(View.VISIBLE);
        mTvNetworkErrorTitle.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending debounce messages are removed before the handler reference is dropped.
        // SearchHandler also ignores messages once the activity is finishing.
        if (searchhander!= null){
            searchhander.removeCallbacksAndMessages(null);
        }
        searchhander = null;
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the edit text's window token, so it works whichever view currently has focus in
        // that window.
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    /**
     * History is stored as one string, newest first, with each keyword followed by "--" and at
     * most five entries. With "a--b--c--d--e--" stored, saving "f" gives "f--a--b--c--d--". Saving
     * "c" again leaves the order unchanged because exact duplicates are skipped. With nothing
     * stored, saving "f" gives "f--". split drops the trailing empty piece after the last
     * separator.
     */
    public final void saveSearchHistory(String keyWord) {
        String curHistory = AppPreferences.getInstance(mActivity)
                .getLocalSearchHistory();
        if (!TextUtils.isEmpty(curHistory)) {
            boolean flag = false;
            String[] history = curHistory.split("--");
            for (String his : history) {
                if (his.equals(keyWord)) {
                    flag = true;
                    break;
                }
            }
            // 如果keyword已经存在，不重复保存
            if (!flag) {
                if (history.length >= 5) {
                    // The four newest stay, so with the new keyword five are kept.
                    curHistory = TextUtils.join("--", Arrays.copyOf(history, 4)) + "--";
                }
                curHistory = keyWord + "--" + curHistory;
            }
        } else {
            curHistory = keyWord + "--";
        }
        AppPreferences.getInstance(mActivity).setLocalSearchHistory(
                curHistory);
    }

    /**
     * Home data loads asynchronously while history and the hint are set up. hideSearchContent
     * clears searchActive before any initial keyword search, so that search ends with results
     * showing.
     */
    public final void initSearchPage() {
        mInflater = LayoutInflater.from(this);
        loadInitialData();
        //历史搜索
        refreshLocalHistory();
        loadRecommendKeyHint();
        hideSearchContent();
        if(haveKeyword){
            showInitialKeyword(keyword);
        }
        mLocalSearchDelButton.setOnClickListener(v -> onClearHistoryClick(v));
    }


    /**
     * Rebuilds every history chip from the stored string on each call. The section stays gone
     * while results are active or nothing is stored.
     */
    public final void refreshLocalHistory() {
        String curHistory = AppPreferences.getInstance(mActivity)
                .getLocalSearchHistory();
        if (!TextUtils.isEmpty(curHistory)) {
            searchHistoryView.setVisibility(searchActive ? View.GONE : View.VISIBLE);
            mHistoryKeywords = curHistory.split("--");
            mLocalHistoryRecord.removeAllViews();
            for (int i = 0; i < mHistoryKeywords.length; i++) {
                String keyword = mHistoryKeywords[i];
                View view = createKeywordView(keyword,
                        "latest.keyword.click", true,false,i);
                mLocalHistoryRecord.addView(view);
            }
        } else {
            searchHistoryView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the edit text hint to the title of the first item RandomListUtil.randomList returns for
     * a count of 1. performSearch uses that hint as the query when the text is empty. On failure
     * the default hint stays.
     */
    public final void loadRecommendKeyHint(){
        RetrofitAdapter.getInstance().create(SearchAPI.class).getRecommendKeyData()
                .enqueue(new BaseApiListener<List<SearchHotModel>>() {
            @Override
            public void onApiSuccess(List<SearchHotModel> data) {
                List<SearchHotModel> list = RandomListUtil.randomList(data,1);
                if (list.size()>0){
                    mSearchEditText.setHint(list.get(0).getTitle());
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {

            }
        });
    }

    public final void loadInitialData() {
        // 加载首页显示的控件，如热点搜索\搜索推荐功能块
        loadHotClassifyData();
    }

    public final void initRecommendAdapter() {
        recommendClassifyAdapter = new SearchRecommendClassifyAdapter(mActivity);
        // Category items are laid out five per row, with 6, 4 and 7 dp of padding on the left, top
        // and right and none at the bottom.
        recommendClassifyRecycler.setLayoutManager(new GridLayoutManager(mActivity, 5));
        recommendClassifyRecycler.setPadding(Utility.dp2px(SearchVideoActivity.this, 6),
                Utility.dp2px(SearchVideoActivity.this, 4),
                Utility.dp2px(SearchVideoActivity.this, 7), 0);
        recommendClassifyRecycler.setAdapter(recommendClassifyAdapter);
    }
    /**
     * 与搜索框关联 点击搜索触发
     */
    public final void setSearchListener() {
        mSearchBar.setmSearchListener(this);

    }

    /**
     * Builds one keyword chip. The background depends on the current report page. Tapping it hides
     * suggestions, puts the keyword in the edit text and places the cursor at its end, capped at
     * 20: a 25-character keyword puts the cursor at 20. It then searches as HISTORY for history
     * chips or HOT otherwise, with performSearch reading the keyword back from the edit text.
     */
    public final View createKeywordView(final String keyword, final String event,
                                   final boolean isRecord, boolean isHot,final int position) {
        View tv = mInflater.inflate(R.layout.item_search_textview, null);
        LinearLayout item_container = tv.findViewById(R.id.item_container);
        View item_search_hot = tv.findViewById(R.id.item_search_hot);
        TextView textView = tv.findViewById(R.id.item_search_content);
        if(SourceManager.getInstance().getReport().getPage() == AVSourceReport.PAGE.BBK){
            item_container.setBackgroundResource(R.drawable.search_text_yellow_backgroud);
        }else if(SourceManager.getInstance().getReport().getPage() == AVSourceReport.PAGE.BBT){
            item_container.setBackgroundResource(R.drawable.search_text_blue_backgroud);
        }
        item_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchBar.searchRecommendHide();
                mSearchEditText.setText(keyword);
                if (TextUtils.isEmpty(keyword)) {
                } else {
                    int keywordLength = keyword.length();
                    if (keywordLength > 20 ) {
                        mSearchEditText.setSelection(20);
                    } else {
                        mSearchEditText.setSelection(keywordLength);
                    }
                }
                SearchType searchType = SearchType.SEARCH;
                // 记录
                if(isRecord){
                    searchType = SearchType.HISTORY;

                }else {
                    searchType = SearchType.HOT;

                }

                performSearch(null,searchType);
                mSearchBar.showClearBtn(View.GONE);
            }
        });

        textView.setText(keyword);
        // The hot marker appears only on non-history chips flagged as hot.
        if (isRecord) {
            item_search_hot.setVisibility(View.GONE);
        } else if (isHot) {
            item_search_hot.setVisibility(View.VISIBLE);
        } else {
            item_search_hot.setVisibility(View.GONE);
        }
        return tv;
    }

    /**
     * performSearch maps each type to a keyword_type label on trackBean and a source string for
     * SourceController and the search call.
     */
    public enum SearchType {
        THINK,
        HISTORY,
        HOT,
        SEARCH,
        RECOMMEND,
        DEF,
    }

    /**
     * Gets the query from the edit text, or from the hint when the text is empty and the hint is
     * not the default hint resource. In order, it rejects queries containing "%", blank queries
     * and offline searches, each with a toast, and lets a function keyword open its link instead.
     * Only after those checks does it record tracking data, save history, start the search and
     * switch to the results layout.
     */
    public final void performSearch(String _kw,SearchType searchType) {
        hideKeyboard();
        String keyword = mSearchEditText.getText().toString();

        String hintStr = mSearchEditText.getHint().toString();
        if(!TextUtils.isEmpty(keyword)){

        }else if (!getResources().getString(R.string.search_video_input_hint).equals(hintStr)){
            keyword = hintStr;
        }
        mSearchEditText.clearFocus();

        if (keyword.contains("%")) {
            ToastUtils.showShort("请勿输入特殊字符");
            return;
        }
        if (TextUtils.isEmpty(keyword.trim())) {
            ToastUtils.showShort("请输入正确内容");
            return;
        }

        if (isNetworkError) {
            ToastUtils.showShort(R.string.check_network);
            return;
        }

        if (tryOpenFunctionKeyword(keyword)) {    // 功能关键词跳转
            return;
        }
        // Written only after every early return, so a rejected or diverted search leaves the
        // previous type in place.
        lastSearchType = searchType;
        StringBuilder source = new StringBuilder();
        switch (searchType) {
            case THINK:
                trackBean.keyword_type = "联想词";
                source.append(StatisBusiness.Level2.think.toString());
                break;
            case HOT:
                trackBean.keyword_type = "热门搜索词";
                source.append(StatisBusiness.Level2.hot.toString());

                break;
            case SEARCH:
                trackBean.keyword_type = "用户词搜索";

                source.append(StatisBusiness.Level2.manual.toString());
                break;
            case HISTORY:
                trackBean.keyword_type = "历史词";

                source.append(StatisBusiness.Level2.recent.toString());
                break;
            case RECOMMEND:
                trackBean.keyword_type = "推荐词";

                source.append(StatisBusiness.Level2.recommend.toString());
                break;
            case DEF:
                trackBean.keyword_type = "默认词";
                source.append("default");
                break;
            default:
                source.append("default");
                break;
        }

        // SourceController holds the type and key until handleBack clears them.
        SourceController.getInstance().setSearchType(source.toString());
        SourceController.getInstance().setSearchKey(keyword);


        if (!TextUtils.isEmpty(keyword) && !isNetworkError) {
            saveSearchHistory(keyword);
            // The fourth argument is the source, an underscore, then the keyword. _kw is passed
            // through as the caller gave it.
            mSearchContentView.searchForKey(keyword,source.toString(),_kw,source.toString()+ "_" + keyword,trackBean);
            mSearchContentView.setOnSearchOver(() -> onSearchOver());
            showResultLayout();
        }
    }

    /**
     * Hides every home section and the network error views, then shows results, which also sets
     * searchActive.
     */
    public final void showResultLayout() {
        searchHistoryView.setVisibility(View.GONE);
        hotSearchView.setVisibility(View.GONE);
        recommendClassifyView.setVisibility(View.GONE);
        mRecommendContentView.setVisibility(View.GONE);
        mSearchEmptyView.setVisibility(View.GONE);
        showSearchContent();
        mImgNetworkError.setVisibility(View.GONE);
        mTvNetworkErrorTitle.setVisibility(View.GONE);
    }

    /**
     * Each home section is shown only when it has data and no results are showing. Categories and
     * recommendations also check whether the results layout itself is visible. A shown
     * recommendation block is scrolled back to its home position.
     */
    public final void refreshRecommendVisibility() {
        if (hasHotSearchData) {
            hotSearchView.setVisibility(searchActive ? View.GONE : View.VISIBLE);
        } else {
            hotSearchView.setVisibility(View.GONE);
        }

        if (recommendClassifyAdapter.getItemCount() > 0) {
            if(mSearchContentLayout.getVisibility() == View.VISIBLE){
                recommendClassifyView.setVisibility(View.GONE);
            }else {
                recommendClassifyView.setVisibility(searchActive ? View.GONE : View.VISIBLE);
            }
        } else {
            recommendClassifyView.setVisibility(View.GONE);
        }

        if (mRecommendContentView.getAdapterCount() > 0) {
            if(mSearchContentLayout.getVisibility() == View.VISIBLE){
                mRecommendContentView.setVisibility(View.GONE);

            }else {
                mRecommendContentView.setVisibility(searchActive ? View.GONE : View.VISIBLE);
                mRecommendContentView.scrollToHome();
            }
        } else {
            mRecommendContentView.setVisibility(View.GONE);
        }
    }


// 隐藏搜索内容
    public final void hideSearchContent() {
        // The flag is cleared before the early return, so it resets even when the layout is
        // already invisible.
        searchActive = false;
        if (mSearchContentLayout.getVisibility() == View.INVISIBLE) {
            return;
        }
        // The results layout becomes INVISIBLE, not GONE. Old results are cleared only on the
        // visible-to-hidden change.
        mSearchContentLayout.setVisibility(View.INVISIBLE);
        mSearchContentView.clearHistoryContent();
        mSearchEmptyView.setVisibility(View.GONE);
    }

    // 展示搜索内容
    public final void showSearchContent() {
        // Sets the flag even when the layout is already visible.
        searchActive = true;
        if (mSearchContentLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        mSearchContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Run after the 500 ms delay from previewAudioClick. It clears the shared handler again, then
     * clicks the holder it was last given. A null holder does nothing.
     */
    public static class AudioClickTask implements Runnable {
        public SearchContentAdapter.AudioViewHolder holder;

        public void setHolder(SearchContentAdapter.AudioViewHolder holder){
            this.holder = holder;
        }

        @Override
        public void run() {
            App.getInstance().getHandler().removeCallbacksAndMessages(null);
            if (holder == null) return;
            holder.audioItemClick();
        }
    }

    /**
     * Runs the search for an intent keyword the same way a chip tap does, with the cursor capped
     * at 20 and type SEARCH. Empty input does nothing.
     */
    public final void showInitialKeyword(String keyword){
        if (!TextUtils.isEmpty(keyword)) {
            mSearchBar.searchRecommendHide();
            mSearchEditText.setText(keyword);
            int keywordLength = keyword.length();
            if (keywordLength > 20 ) {
                mSearchEditText.setSelection(20);
            } else {
                mSearchEditText.setSelection(keywordLength);
            }
            performSearch(null,SearchType.SEARCH);
            mSearchBar.showClearBtn(View.GONE);
        }
    }


    /**
     * One instance serves every search. performSearch overwrites keyword_type each time before
     * passing the bean to the results view.
     */
    public final SearchResultTrackBean trackBean = new SearchResultTrackBean();


    /**
     * On success with data, this shows the content container, stores the hot and function-keyword
     * lists, and fills categories and hot chips. It then calls updateNetworkViews, which hides the
     * container again if the device is offline. Null data or a failure shows the network error.
     * Either way the progress bar is hidden unless an initial keyword search is running.
     */
    public final void loadHotClassifyData() {
        RetrofitAdapter.getInstance().create(SearchAPI.class).getHotClassifyData()
                .enqueue(new BaseApiListener<HotClassifyModel>() {
            @Override
            public void onApiSuccess(HotClassifyModel data) {
                if(!haveKeyword) {
                    mProgressBar.setVisibility(View.GONE);
                }
                if (data != null) {
                    containerView.setVisibility(View.VISIBLE);
                    mHotSearchList = data.hot;
                    functionList = data.keywords_link;
                    List<HotClassifyModel.RecommendClassifyModel> recommonds = data.category;
                    // 首页分类data 放入adapter中
                    setupCategoryList(recommonds);
                    setupHotSearchViews();

                    updateNetworkViews();
                } else {
                    showNetworkError();
                }

            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                if(!haveKeyword) {
                    mProgressBar.setVisibility(View.GONE);
                }
                showNetworkError();
            }
        });
    }


    public final void setupHotSearchViews() {

        // Old chips are always removed first, so repeated loads do not stack duplicates.
        mHotHistoryRecord.removeAllViews();
        if (mHotSearchList == null || mHotSearchList.size() == 0) {
            hasHotSearchData = false;
            hotSearchView.setVisibility(View.GONE);
        } else {
            hotSearchView.setVisibility(searchActive ? View.GONE : View.VISIBLE);
            hasHotSearchData = true;
            for (int i = 0; i < mHotSearchList.size(); i++) {
                HotClassifyModel.HotSearchModel mHotSearchModel = mHotSearchList.get(i);
                // is_hot equal to "1" turns on the hot marker for that chip.
                View view = createKeywordView(mHotSearchModel.title,
                        "popular.keyword.click",
                        false,
                        "1".equals(mHotSearchModel.is_hot),i);
                mHotHistoryRecord.addView(view);
            }
        }

    }




    /**
     * The adapter receives the list even when it is null or empty. Later calls to
     * refreshRecommendVisibility decide visibility from the adapter's item count.
     */
    public final void setupCategoryList(List<HotClassifyModel.RecommendClassifyModel> categoryList) {

        if (categoryList == null || categoryList.isEmpty()) {
            recommendClassifyView.setVisibility(View.GONE);
        } else {
            recommendClassifyView.setVisibility(searchActive ? View.GONE : View.VISIBLE);
        }

        recommendClassifyAdapter.setData(categoryList);
    }



}
