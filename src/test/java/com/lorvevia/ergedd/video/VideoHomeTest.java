/*
 * Tests of the video tab's top level. The pager's tab titles come from the top/nav request. The
 * title bar's age control picks an age group that rebuilds those tabs with an age_limit parameter.
 * A category page that fails offline shows an error and loads again on a tap. titles reads the tab
 * names from the pager adapter, and tearDown resets the chosen age on the shared preferences
 * instance.
 */
package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;
import com.lorvevia.stub.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class VideoHomeTest {

    /** The preferences' instance outlives a test here: the next start has no age chosen. */
    @After
    public void tearDown() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setLastSelectAgeLevelId(0);
    }


    /**
     * Reads each page's title from the adapter. A pager with no adapter yields an empty list
     * instead of throwing.
     */
    private static List<String> titles(VideoFragmentV3 video) {
        PagerAdapter pages = video.viewPager.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; pages != null && i < pages.getCount(); i++) titles.add(String.valueOf(pages.getPageTitle(i)));
        return titles;
    }

    /** The video tab shows the server's categories as tabs, in its order. */
    @Test
    public void videoTabShowsTheServersCategories() {
        MainNewActivity main = TestKit.startHome();
        // Four tabs: the featured page followed by the server's three categories in its order.
        assertEquals(List.of("精选", "儿歌", "动画", "识字"), titles(VideoApp.videoTab(main)));
        assertTrue(TestKit.seen("top/nav"));
    }

    /** The title bar's age control lists the server's age groups; a picked age is shown and the tabs become that age's. */
    @Test
    public void pickedAgeRebuildsTheTabsForThatAge() {
        MainNewActivity main = TestKit.startHome();
        VideoFragmentV3 video = VideoApp.videoTab(main);
        TextView age = main.findViewById(R.id.tv_age_level);
        AppTestRunner.waitFor(age::isShown);
        ViewGroup label = (ViewGroup) age.getParent(); // its picture ends before the text's room, its arrow lies in the end padding
        assertTrue(label.getChildAt(2).getRight() <= age.getLeft() + age.getPaddingLeft() && main.findViewById(R.id.iv_age_arrow).getLeft() >= age.getRight() - age.getPaddingRight());
        label.performClick();
        TestKit.idle(1);
        // The picker is a DialogFragment found by its tag, and the idle after the click lets it be
        // shown first.
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ageLevelSelectListDialog");
        View rows = picker.getDialog().findViewById(R.id.ll_age_level_container);
        // The rows pair each age label with its caption, three groups in all.
        assertEquals(List.of("0-3岁", "儿歌启蒙", "3-6岁", "动画识字", "全部年龄", "全阶段内容"), TestKit.texts(rows));

        View row = TestKit.withText(rows, "3-6岁");
        while (row.getParent() != rows) row = (View) row.getParent();
        row.performClick();
        // Picking "3-6岁" must reload top/nav with age_limit 2 and leave three tabs without "儿歌".
        AppTestRunner.waitFor(() -> titles(video).equals(List.of("精选", "动画", "识字")));
        assertEquals("3-6岁", age.getText().toString());
        assertEquals(List.of("2"), BackendServer.params("top/nav").get("age_limit"));
    }

    /** Offline: a tab's page that can't load shows the network-error picture and text; a tap on the picture, online again, loads it. */
    @Test
    public void offlineTabPageShowsTheErrorAndRetries() {
        MainNewActivity main = TestKit.startHome();
        VideoFragmentV3 video = VideoApp.videoTab(main);
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The network goes offline before the last tab is opened, so that tab's first load fails.
        shadowOf(network).setActiveNetworkInfo(null);
        int last = video.viewPager.getAdapter().getCount() - 1;
        video.viewPager.setCurrentItem(last, false);
        TestKit.idle(1);
        VideoAlbumFragment words = (VideoAlbumFragment) video.viewPager.getAdapter().instantiateItem(video.viewPager, last);
        AppTestRunner.waitFor(() -> words.errorTitleView.getVisibility() == View.VISIBLE);
        TestKit.texts(main.getWindow().getDecorView());
        assertTrue(words.errorTitleView.isShown() && words.errorImage.getDrawable() != null);
        assertEquals(main.getString(R.string.message_network_error), words.errorTitleView.getText().toString());

        shadowOf(network).setActiveNetworkInfo(online);
        // Back online, a tap on the error picture must load the albums.
        TestKit.tap(words.errorImage);
        AppTestRunner.waitFor(() -> words.adapter.getRealAlbumCount() > 0);
    }
}
