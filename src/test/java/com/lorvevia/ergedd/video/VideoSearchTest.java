/*
 * Robolectric tests of video search against BackendServer. They cover the result rows for a
 * keyword, the stay report sent when the box is cleared, how a suggestion is rendered, the
 * five-entry history and a section's "more" page. Most tests start home and open
 * SearchVideoActivity with start (with a keyword) or launch (without one). They then build the
 * started activity with follow and poll with waitFor, since responses arrive asynchronously. Row
 * text is compared as VideoApp.rows returns it.
 */
package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoMoreListActivity;
import com.lorvevia.ergedd.data.SearchThinkRecommendInfo;
import com.lorvevia.ergedd.view.search.SearchListContentTabView;
import com.lorvevia.ergedd.view.search.SearchRecommendView;
import com.lorvevia.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class VideoSearchTest {


    /** Searching a keyword shows the matching albums and videos the backend found. */
    @Test
    public void keywordSearchShowsMatchingAlbumsAndVideos() {
        MainNewActivity main = TestKit.startHome();
        // Passing the keyword to start makes the search run as the activity opens, with no typing
        // needed.
        SearchVideoActivity.start(main, "恐龙");
        SearchVideoActivity search = TestKit.follow(main, SearchVideoActivity.class);
        SearchListContentTabView results = TestKit.first(search.getWindow().getDecorView(), SearchListContentTabView.class);
        // Any nonzero count means the first response has been drawn.
        AppTestRunner.waitFor(() -> results.getAdapter().getItemCount() > 0);
        List<String> shown = VideoApp.rows(results);
        // Expected: the video section header, four videos, a blank separator row, then the album
        // header and two albums. Only the first nine rows are compared, so later rows don't affect
        // the result.
        assertEquals(List.of("视频 更多", "小恐龙出发了", "恐龙蛋的秘密", "恐龙吃什么", "恐龙怎么睡觉", "",
                "视频专辑 更多", "小恐龙探险", "恐龙百科"), shown.subList(0, 9));
    }

    /** Emptying the box after a search reports a stay for every result shown, albums too. */
    @Test
    public void clearingTheBoxReportsTheStayOfTheShownResults() {
        MainNewActivity main = TestKit.startHome();
        SearchVideoActivity.start(main, "恐龙");
        SearchVideoActivity search = TestKit.follow(main, SearchVideoActivity.class);
        SearchListContentTabView results = TestKit.first(search.getWindow().getDecorView(), SearchListContentTabView.class);
        AppTestRunner.waitFor(() -> results.getAdapter().getItemCount() > 0);
        TestKit.texts(search.getWindow().getDecorView());
        // Emptying the box is what sends the search/report request awaited next.
        search.mSearchEditText.setText("");
        AppTestRunner.waitFor(() -> BackendServer.params("search/report") != null);
        List<String> types = new ArrayList<>();
        // The data parameter's first value is a JSON array held as a string; each element's
        // bhv_type is collected.
        for (JsonElement stay : JsonParser.parseString(BackendServer.params("search/report").get("data").get(0)).getAsJsonArray()) {
            types.add(stay.getAsJsonObject().get("bhv_type").getAsString());
        }
        // Six is the four videos plus the two albums shown above, and every entry must be "stay".
        assertTrue(types.toString(), types.size() >= 6 && types.stream().allMatch("stay"::equals));
    }

    /** A suggestion with a bracket or a plus in it is shown as the backend sent it. */
    @Test
    public void suggestionIsShownAsSent() {
        MainNewActivity main = TestKit.startHome();
        // launch opens search with no keyword, so the text typed next drives the suggestion list.
        SearchVideoActivity.launch(main);
        SearchVideoActivity search = TestKit.follow(main, SearchVideoActivity.class);
        search.mSearchEditText.setText("恐龙");
        TestKit.idle(1);
        // Polls until the fixed "search for" entry for the typed word is drawn, which means the
        // suggestion list is on screen.
        AppTestRunner.waitFor(() -> TestKit.texts(search.getWindow().getDecorView()).contains("搜索“恐龙”"));
        SearchRecommendView list = TestKit.first(search.getWindow().getDecorView(), SearchRecommendView.class);
        // The suggestion is fed straight to the search bar, so the bracket and plus come from this
        // JSON rather than from BackendServer.
        search.mSearchBar.setSearchRecommendLists("恐龙", new Gson().fromJson(
                "{\"request_id\":\"r\",\"suggestions\":[{\"suggestion\":\"恐龙(上)+\"}]}", SearchThinkRecommendInfo.class));
        TestKit.idle(1);
        // The fixed entry comes first, then the suggestion exactly as given.
        assertEquals(List.of("搜索“恐龙”", "恐龙(上)+"), VideoApp.rows(list));
    }

    /** The search history lists the five newest keywords, newest first. */
    @Test
    public void historyKeepsTheFiveNewestKeywords() {
        MainNewActivity main = TestKit.startHome();
        // Six keywords are searched in order, and each search activity is finished before the next
        // starts.
        for (String word : new String[]{"一", "二", "三", "四", "五", "六"}) {
            SearchVideoActivity.start(main, word);
            TestKit.follow(main, SearchVideoActivity.class).finish();
        }
        SearchVideoActivity.launch(main);
        SearchVideoActivity search = TestKit.follow(main, SearchVideoActivity.class);
        // Only five remain: 一, the oldest, is dropped, and the rest are listed newest first.
        assertEquals(List.of("六", "五", "四", "三", "二"), TestKit.texts(search.mLocalHistoryRecord));
    }

    /** A result section's "more" pages through all results of that type. */
    @Test
    public void moreOpensAllVideosOfTheKeyword() {
        MainNewActivity main = TestKit.startHome();
        SearchVideoActivity.start(main, "恐龙");
        SearchVideoActivity search = TestKit.follow(main, SearchVideoActivity.class);
        SearchListContentTabView results = TestKit.first(search.getWindow().getDecorView(), SearchListContentTabView.class);
        AppTestRunner.waitFor(() -> results.getAdapter().getItemCount() > 0);
        // Row 0 is the video section header; searchTitleMenu is its "更多" control.
        TestKit.row(results, 0).findViewById(R.id.searchTitleMenu).performClick();
        SearchVideoMoreListActivity more = TestKit.follow(search, SearchVideoMoreListActivity.class);
        RecyclerView list = more.findViewById(R.id.recycler_view);
        // The first four rows must be the same four videos that the video section showed.
        AppTestRunner.waitFor(() -> list.getAdapter().getItemCount() >= 4);
        assertEquals(List.of("小恐龙出发了", "恐龙蛋的秘密", "恐龙吃什么", "恐龙怎么睡觉"), VideoApp.rows(list).subList(0, 4));
    }
}
