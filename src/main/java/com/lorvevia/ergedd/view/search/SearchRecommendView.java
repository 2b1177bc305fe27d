/*
 * Shows search suggestions below the search box. The first row always offers a search for the
 * typed key itself, and the server's suggestions follow it, capped at eleven rows in total. Every
 * part of a suggestion that matches the key is colored with the theme color through
 * case-insensitive regex matching. When a reply has no suggestions, the rows already shown are
 * kept and re-highlighted for the new key. A touch-down anywhere on the list asks the listener to
 * hide the keyboard.
 */
package com.lorvevia.ergedd.view.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.SearchThinkRecommendInfo;
import com.lorvevia.ergedd.data.SearchThinkRecommendItemInfo;
import com.lorvevia.ergedd.ui.phone.adapter.SearchRecommendAdapter;
import com.lorvevia.ergedd.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索联想
 */
public class SearchRecommendView extends RecyclerView {
    private SearchRecommendAdapter adapter;
    /**
     * Notified on each touch-down, before the list handles the touch.
     */
    private HideKeyBordListener mListener;

    public SearchRecommendView(@NonNull Context context) {
        this(context, null);
    }

    public SearchRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRecommendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        setLayoutManager(layoutManager);
        adapter = new SearchRecommendAdapter(getContext());
        setAdapter(adapter);
    }

    /**
     * Eleven rows means the key row plus up to ten suggestions, since the key row is already at
     * index 0 when this runs.
     */
    private void setDates(List<SearchThinkRecommendItemInfo> infos) {
        if (infos.size() > 11) {
            infos = infos.subList(0, 11);
        }
        adapter.replaceAll(infos);
    }

    public void clearAll() {
        if (adapter == null) {
            return;
        }
        adapter.clearData();
    }

    /**
     * Builds the row that searches for the typed key. searchType 1 marks it apart from server
     * suggestions, which get 2.
     */
    private SearchThinkRecommendItemInfo getEmptyTipsInfo(String key) {
        SpannableString ss = getHtmlSearchTitle(key);

        SearchThinkRecommendItemInfo info = new SearchThinkRecommendItemInfo();
        info.setRequestId("");
        info.setSearchType(1);
        info.setSuggestion(key);
        info.setSpannStr(ss);
        return info;
    }

    private SpannableString getHtmlSearchTitle(String key) {
        int color = getStyleThemeColors();
        String format = String.format(getContext().getString(R.string.search_recommend_span_name), key);
        SpannableString ss = new SpannableString(format);
        // The fixed bounds color all but the first three characters and the last one. They cover
        // the key only when the formatted resource text has exactly three characters before the
        // key and one after it.
        int startIndex = 3;
        int endIndex = ss.length() - 1;
        ss.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private SpannableString getItemForHtmlStyle(String title, String key) {
        int color = getStyleThemeColors();
        // The title is displayed as given. Only the key passes through escapeExprSpecialWord,
        // before being split into patterns.
        String escapedKey = StringUtils.escapeExprSpecialWord(key);

        // The pieces are applied one at a time in matcherSearchTitle.
        List<String> searchList = StringUtils.getSearchList(escapedKey);
        return matcherSearchTitle(color, title, searchList);
    }

    private int getStyleThemeColors() {
        return getContext().getResources().getColor(R.color.color_FF6F2B);
    }

    /**
     * Colors every case-insensitive match of one regex in the title. Any failure, such as a
     * pattern that will not compile, is swallowed, so that piece just goes unhighlighted.
     */
    private void matcherSearch(int color, final SpannableString title, String text, String key) {
        try {
            // An empty pattern would match a zero-length string at every position, so it is
            // skipped.
            if (TextUtils.isEmpty(key)) {
                return;
            }
            Pattern p = Pattern.compile(key, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(title);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                title.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 匹配搜索内容
     */
    public SpannableString matcherSearchTitle(int color, String text, List<String> keys) {
        // Each key adds its own spans, so text matched by more than one key carries stacked spans
        // of the same color.
        SpannableString ss = new SpannableString(text);
        for (String key : keys) {
            matcherSearch(color, ss, text, key);
        }
        return ss;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only the first event of a gesture hides the keyboard; returning super's result leaves
        // scrolling and item clicks working as usual.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (mListener != null) {
                mListener.hideKeyBoard();
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    public void setOnItemClickListener(SearchRecommendAdapter.SearchClickListener listener) {
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    /**
     * Three cases: no suggestions and no rows shows only the key row; no suggestions with rows
     * already present updates them in place for the new key; otherwise the new suggestions replace
     * every row.
     */
    public void setRecommendList(final SearchThinkRecommendInfo recommendInfo, final String key) {
        if (recommendInfo == null
                || recommendInfo.getSuggestions() == null
                || recommendInfo.getSuggestions().size() == 0) {

            if (adapter.getDatas() == null || adapter.getDatas().size() == 0) {
                List<SearchThinkRecommendItemInfo> infoList = new ArrayList<>();
                infoList.add(getEmptyTipsInfo(key));
                adapter.replaceAll(infoList);
                return;
            }

            // Row 0 is always the key row here, because every replaceAll path puts a key row
            // first.
            List<SearchThinkRecommendItemInfo> infoList = adapter.getDatas();
            SearchThinkRecommendItemInfo info = infoList.get(0);
            info.setSpannStr(getHtmlSearchTitle(key));
            info.setSuggestion(key);
            // The remaining rows keep their suggestion text but are highlighted again for the new
            // key.
            for (int i = 0; i < infoList.size(); i++) {
                if (i == 0) {
                    continue;
                } else {
                    info = infoList.get(i);
                    if (info != null) {
                        info.setSpannStr(getItemForHtmlStyle(info.getSuggestion(), key));
                    }
                }
            }

            adapter.notifyDataSetChanged();
        } else {
            // Each suggestion is tagged with the reply's request id and type 2 before being shown.
            List<SearchThinkRecommendItemInfo> infos = recommendInfo.getSuggestions();
            for (SearchThinkRecommendItemInfo infoItem : infos) {
                infoItem.setRequestId(recommendInfo.getRequestId());
                infoItem.setSearchType(2);
                infoItem.setSpannStr(getItemForHtmlStyle(infoItem.getSuggestion(), key));
            }
            // This inserts into the reply's own suggestion list.
            infos.add(0, getEmptyTipsInfo(key));

            // The replacement is posted to the view's message queue, so it runs after the current
            // call returns.
            post(() -> {
                setDates(infos);
            });
        }
    }

    /**
     * True when the adapter holds any row, including a lone key row.
     */
    public boolean isContentSearchBody() {
        return adapter != null && adapter.getDatas() != null && adapter.getDatas().size() != 0;
    }

    public void setListener(HideKeyBordListener mListener) {
        this.mListener = mListener;
    }

    public interface HideKeyBordListener {
        void hideKeyBoard();
    }

}
