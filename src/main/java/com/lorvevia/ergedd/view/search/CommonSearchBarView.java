/*
 * Runs a search bar with an input field, clear button, back button and search button, and reports
 * user actions to an ISearchListener. Typing drives the flow: each non-empty text change asks the
 * listener for recommendations, and the listener answers through setSearchRecommendLists. Matching
 * results are shown in a SearchRecommendView placed in the container set by setContainerView. The
 * searchResult flag is shared between the text watcher, the field click and item clicks, so text
 * set after a pick does not request new recommendations. Emptying the text, a search with a
 * listener set, or picking an item removes the recommendation view from the container.
 */
package com.lorvevia.ergedd.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.SearchThinkRecommendInfo;
import com.lorvevia.ergedd.data.SearchThinkRecommendItemInfo;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.ui.phone.adapter.SearchRecommendAdapter;
import com.lorvevia.ergedd.util.ToastUtils;

public class CommonSearchBarView extends RelativeLayout implements SearchRecommendAdapter.SearchClickListener, View.OnClickListener, SearchRecommendView.HideKeyBordListener {
    @BindView(R.id.search_song_name)
    public EditText mSearchName;
    @BindView(R.id.search_clean_all)
    public ImageView mCleanBtn;
    @BindView(R.id.topbar_left_action_image)
    public ImageView mBackBtn;
    @BindView(R.id.search_title_tv)
    public TextView searchButton;
    /**
     * Parent that receives the recommendation view. It is null until setContainerView, and while
     * it is null the list is never shown or removed.
     */
    private RelativeLayout mContainer;
    public ISearchListener mSearchListener;
    /**
     * Created on first use by showRecommendList and then reused; it is removed from and re-added
     * to mContainer rather than recreated.
     */
    private SearchRecommendView mSearchRecommendView;
    /**
     * One-shot flag set by searchRecommendHide. The next non-empty text change or field click
     * consumes it and skips the recommendation request.
     */
    private boolean searchResult = false;


    public void setmSearchListener(ISearchListener mSearchListener) {
        this.mSearchListener = mSearchListener;
    }

    public CommonSearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonSearchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout is inflated into this view before ButterKnife.bind so the four bound ids can
        // be found.
        LayoutInflater.from(getContext()).inflate(R.layout.search_common_video_layout, this);


        ButterKnife.bind(this);

        if (mCleanBtn != null) {
            mCleanBtn.setImageResource(R.drawable.icon_search_clear);
        }

        if (mBackBtn != null) {
            mBackBtn.setImageResource(R.drawable.icon_arrow_left_gray);
        }
        if (searchButton != null) {
            searchButton.setTextColor(getResources().getColor(R.color.color_363F56));
        }
        mSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                // Empty text hides the clear button, tells the listener and removes any shown
                // list. Non-empty text shows the clear button and, unless the flag is set, asks
                // the listener for recommendations with the new text.
                if (TextUtils.isEmpty(editable.toString())) {
                    mCleanBtn.setVisibility(View.GONE);
                    if (mSearchListener != null) {
                        mSearchListener.onCleanClick();// 文本框为空 相同逻辑 如果有列表展示 则清空所有列表并隐藏
                    }
                    hideRecommendList();
                } else {
                    mCleanBtn.setVisibility(View.VISIBLE);
                    // Resetting here makes the skip apply to one change only. Example: picking
                    // "abc" sets the flag, setText fires this with "abc", the flag is cleared and
                    // no request is made; typing "abcd" afterwards requests normally.
                    if (searchResult) {
                        searchResult = false;
                        return;
                    }

                    if (mSearchListener != null) {
                        mSearchListener.searchRecommend(editable.toString());
                    }

                }
            }
        });
        mSearchName.setOnClickListener(this);
        mSearchName.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch to the EditText, so focus, cursor placement and
                // the click listener still work; this only shows the clear button when there is
                // text.
                if (!TextUtils.isEmpty(mSearchName.getText().toString())) {
                    showClearBtn(View.VISIBLE);
                }
                return false;
            }
        });
    }

    public enum Page {
        BBK, BBT, BBX
    }

    public enum Color {
        YELLOW,BLUE,GREEN,RED
    }

    @OnClick(R.id.topbar_left_action_image)
    public void clickBack(View view) {
        if (mSearchListener != null) {
            mSearchListener.onBackClick();
        }
    }

    @OnClick(R.id.search_clean_all)
    public void onClean(View view) {
        // setText("") runs the text watcher's empty branch first, which hides the clear button and
        // list and already calls onCleanClick, so the listener hears the clear from both places.
        mSearchName.setText("");
        if (mSearchListener != null) {
            mSearchListener.onCleanClick();
        }
    }

    @OnEditorAction(R.id.search_song_name)
    public boolean onSearch(TextView view, int id, KeyEvent keyEvent) {
        // Every editor action is consumed by returning true, but only the search action starts a
        // search.
        if (id == EditorInfo.IME_ACTION_SEARCH) {
            searchContent();
        }
        return true;
    }

    @OnClick(R.id.search_title_tv)
    public void searchClick() {
        searchContent();
    }

    private void searchContent() {
        // With empty text, the hint is used as the query unless it is still the default input
        // hint, in which case a prompt toast is shown. The hint case reports DEF and typed text
        // reports SEARCH, both with a null request id, and the list is hidden only when a listener
        // is set.
        if (TextUtils.isEmpty(mSearchName.getText())) {
            String hitName = mSearchName.getHint().toString();
            if (!getResources().getString(R.string.search_video_input_hint).equals(hitName)) {
                // Setting the hint as text runs the text watcher's non-empty branch before
                // onSearchClick is called.
                mSearchName.setText(hitName);
                if (mSearchListener != null) {
                    mSearchListener.onSearchClick(null, SearchVideoActivity.SearchType.DEF);
                    hideRecommendList(); // 如果存在推荐列表，则隐藏列表
                }

            } else {
                ToastUtils.show(getContext(), getResources().getString(R.string.input_keyword), Toast.LENGTH_SHORT);
            }
        } else {

            if (mSearchListener != null) {
                mSearchListener.onSearchClick(null, SearchVideoActivity.SearchType.SEARCH);
                hideRecommendList();// 如果存在推荐列表，则隐藏列表
            }

        }

    }

    public void initText() {
        // Posted so the text is cleared on the UI thread in a later pass of the field's queue
        // rather than inside the current call.
        mSearchName.post(new Runnable() {
            @Override
            public void run() {
                mSearchName.setText("");
            }
        });

    }

    public void showClearBtn(int visible) {
        if (null != mCleanBtn) {
            mCleanBtn.setVisibility(visible);
        }
    }


    public void editFocus() {
        // Posted to the field's queue so the keyboard request runs after the current work on the
        // UI thread.
        mSearchName.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(mSearchName);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_song_name:
                searchNameClick();
                break;
        }
    }

    private void searchNameClick() {

        // A click on non-empty text reopens recommendations for it, unless the one-shot flag is
        // set, in which case the flag is consumed instead.
        if (!TextUtils.isEmpty(mSearchName.getText())) {

            if (searchResult) {
                searchResult = false;
                return;
            }

            if (mSearchListener != null)
                mSearchListener.searchRecommend(
                        mSearchName.getText().toString());

        }

    }

    /**
     * 隐藏推荐列表
     */
    private void hideRecommendList() {

        // Returns early because removeAllRecommendViews throws when there is no container.
        if (mContainer == null) {
            return;
        }
        removeAllRecommendViews();
    }

    /**
     * 删除所有的推荐试图
     */
    private void removeAllRecommendViews() {
        if (mContainer == null) {
            throw new IllegalStateException("非法的状态 -> searchRecommendView is null .");
        }
        int childCount = mContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mContainer.getChildAt(i);
            // Only SearchRecommendView children are cleared and removed; other children of the
            // container stay.
            if (childAt instanceof SearchRecommendView) {
                ((SearchRecommendView) childAt).clearAll();
                mContainer.removeView(childAt);
            }
        }
    }

    /**
     * 推荐试图是否已经映射到父亲控件上
     */
    private boolean searchRecommendHasParent(SearchRecommendView searchRecommendView) {

        // Identity check: true only when this exact instance is a direct child of mContainer.
        // Throws when either the view or the container is null, so callers check the container
        // first.
        if (searchRecommendView == null || mContainer == null) {
            throw new IllegalStateException("非法的状态 -> searchRecommendView is null .");
        }
        int childCount = mContainer.getChildCount();
        boolean has = false;
        for (int i = 0; i < childCount; i++) {
            View childAt = mContainer.getChildAt(i);
            if (childAt instanceof SearchRecommendView) {
                if (searchRecommendView == childAt) {
                    return true;
                }
            }
        }
        return has;

    }

    @Override
    public void onClick(SearchThinkRecommendItemInfo info) {
        // Maps the item's search type: 2 becomes THINK, while 0, 1 and any other value become
        // SEARCH. Example: a type of 5 is sent as SEARCH.
        SearchVideoActivity.SearchType searchType = SearchVideoActivity.SearchType.SEARCH;
        switch (info.getSearchType()) {
            case 0:
                searchType = SearchVideoActivity.SearchType.SEARCH;
                break;
            case 1:
                searchType = SearchVideoActivity.SearchType.SEARCH;
                break;
            case 2:
                searchType = SearchVideoActivity.SearchType.THINK;
                break;
            default:
                searchType = SearchVideoActivity.SearchType.SEARCH;
                break;
        }
        // The flag must be set before setText; otherwise the text watcher would request
        // recommendations for the picked suggestion.
        searchRecommendHide();
        mSearchName.setText(info.getSuggestion());
        // Puts the cursor after the last character of the new text.
        mSearchName.setSelection(mSearchName.getText().toString().length());
        hideRecommendList();
        if (mSearchListener != null) {
            mSearchListener.onSearchClick(info.getRequestId(), searchType);
        }
    }


    /**
     * 标记下一次文本变化不再请求推荐列表
     */
    public void searchRecommendHide() {
        searchResult = true;
    }

    /**
     * 设置模糊搜索 --> 推荐试图的集合控件
     */
    public void setContainerView(RelativeLayout containerView) {
        // Null is ignored, so once set the container cannot be cleared through this method.
        if (containerView != null) {
            mContainer = containerView;
        }

    }

    public interface ISearchListener {

        void onBackClick();

        void onSearchClick(String requestId, SearchVideoActivity.SearchType searchType);

        void onCleanClick();

        void searchRecommend(String editable);
    }


    /**
     * 设置模糊搜索列表
     *
     * @param editString           请求的关键词
     * @param searchRecommendLists 模糊搜索列表
     */
    public void setSearchRecommendLists(String editString, SearchThinkRecommendInfo searchRecommendLists) {

        // Stale answers are dropped: results are shown only if their keyword equals the current
        // text. Example: results for "ab" arriving after the user typed "abc" are ignored. A
        // container must already be set, since mSearchRecommendView is only created when one
        // exists.
        if (!TextUtils.isEmpty(editString) && editString.equals(mSearchName.getText().toString())) {
            showRecommendList();
            mSearchRecommendView.setRecommendList(searchRecommendLists, editString);
        }
    }

    /**
     * 展示推荐列表
     */
    private void showRecommendList() {

        if (mContainer == null) {
            return;
        }
        // The listeners are set once at creation: this view handles item clicks and the list's
        // hide-keyboard requests.
        if (mSearchRecommendView == null) {
            mSearchRecommendView = new SearchRecommendView(getContext());
            mSearchRecommendView.setOnItemClickListener(this);
            mSearchRecommendView.setListener(this);
        }

        if (!searchRecommendHasParent(mSearchRecommendView)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The list is offset from the container's top by this bar's measured height, which is
            // 0 if the bar has not been measured yet.
            params.topMargin = getMeasuredHeight();
            mContainer.addView(mSearchRecommendView, params);
        }

    }

    @Override
    public void hideKeyBoard() {
        hideKeyBoardAction();
    }

    private void hideKeyBoardAction() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // Hides the keyboard only when the input method reports the search field as active.
        if (imm.isActive(mSearchName)) {
            imm.hideSoftInputFromWindow(mSearchName.getWindowToken(), 0);
        }
    }


}
