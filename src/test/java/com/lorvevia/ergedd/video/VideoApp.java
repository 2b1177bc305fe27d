package com.lorvevia.ergedd.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumNormalFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumPurchaseFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;

import java.util.ArrayList;
import java.util.List;

/** What the video tests share beyond TestKit: the video tab, its lists and albums. */
public final class VideoApp {
    private VideoApp() {
    }

    static VideoFragmentV3 videoTab(MainNewActivity main) {
        return (VideoFragmentV3) main.getSupportFragmentManager().findFragmentByTag("video");
    }

    /** Every view with the id under the view, laid out first, in drawing order. */
    static List<View> find(View view, int id) {
        TestKit.texts(view);
        List<View> out = new ArrayList<>();
        findInto(view, id, out);
        return out;
    }

    private static void findInto(View view, int id, List<View> out) {
        if (view.getId() == id) out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) findInto(group.getChildAt(i), id, out);
        }
    }

    /** What each row of the list shows: every row bound in turn, its texts joined. */
    static List<String> rows(androidx.recyclerview.widget.RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = TestKit.row(list, i);
            List<String> shown = TestKit.texts(row);
            List<View> nested = new ArrayList<>();
            collectLists(row, nested);
            for (View inner : nested) shown.addAll(rows((androidx.recyclerview.widget.RecyclerView) inner));
            out.add(String.join(" ", shown).trim());
        }
        return out;
    }

    private static void collectLists(View view, List<View> out) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof androidx.recyclerview.widget.RecyclerView) {
                    if (((androidx.recyclerview.widget.RecyclerView) child).getAdapter() != null) out.add(child);
                } else {
                    collectLists(child, out);
                }
            }
        }
    }

    /** Clicks the row of the list whose text view (by id) shows the text. */
    static void clickRow(androidx.recyclerview.widget.RecyclerView list, int textId, String text) {
        for (View v : find(list, textId)) {
            if (text.equals(String.valueOf(((TextView) v).getText()))) {
                View row = v;
                while (row.getParent() != list) row = (View) row.getParent();
                row.performClick();
                TestKit.idle(1);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + TestKit.texts(list));
    }

    /** The name shown on the row that bears the last-watched mark (上次观看), or null. */
    static String marked(androidx.recyclerview.widget.RecyclerView list) {
        for (View mark : find(list, R.id.item_history_ly)) {
            if (mark.isShown()) {
                View row = mark;
                while (row.getParent() != list) row = (View) row.getParent();
                return String.valueOf(((TextView) row.findViewById(R.id.tv_item_video_name)).getText());
            }
        }
        return null;
    }

    /** Opens the video tab's page at the index and the album at the grid position on it. */
    static com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity openAlbum(MainNewActivity main, int tab, int gridIndex) {
        VideoFragmentV3 video = videoTab(main);
        video.viewPager.setCurrentItem(tab, false);
        TestKit.idle(1);
        com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumFragment page = (com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumFragment)
                video.viewPager.getAdapter().instantiateItem(video.viewPager, tab);
        AppTestRunner.waitFor(() -> page.adapter.getRealAlbumCount() > 0);
        find(page.recyclerView, R.id.iv_image).get(gridIndex).performClick();
        com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity album = TestKit.follow(main, com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity.class);
        AppTestRunner.waitFor(() -> album.currentFragment != null && album.currentFragment.getView() != null);
        return album;
    }

    /** A paid album's page turned to its episode tab, once the given number of episodes is listed. */
    public static VideoAlbumNormalFragment paidEpisodes(VideoAlbumActivity page, int count) {
        AppTestRunner.waitFor(() -> page.currentFragment instanceof VideoAlbumPurchaseFragment);
        VideoAlbumPurchaseFragment purchase = (VideoAlbumPurchaseFragment) page.currentFragment;
        purchase.mPager.setCurrentItem(1, false);
        TestKit.texts(page.getWindow().getDecorView());
        VideoAlbumNormalFragment episodes = (VideoAlbumNormalFragment) purchase.pagerAdapter.instantiateItem(purchase.mPager, 1);
        purchase.pagerAdapter.finishUpdate(purchase.mPager);
        AppTestRunner.waitFor(() -> episodes.adapter != null && episodes.adapter.getVideoCount() == count);
        return episodes;
    }

    /** Plays the tapped episode of album 101 and returns the player. */
    static VideoPlayerActivityV5 play(MainNewActivity main, String row) {
        VideoAlbumActivity page = VideoApp.openAlbum(main, 1, 0);
        VideoAlbumNormalFragment episodes = (VideoAlbumNormalFragment) page.currentFragment;
        AppTestRunner.waitFor(() -> episodes.adapter.getVideoCount() == 3);
        VideoApp.clickRow(episodes.recyclerView, R.id.tv_item_video_name, row);
        return TestKit.follow(page, VideoPlayerActivityV5.class);
    }
}
