package com.lorvevia.ergedd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.PagerAdapter;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.ui.phone.activity.KaLaActivityNew;
import com.lorvevia.ergedd.ui.phone.activity.LrcSleepActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.RouterActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.VipExchangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Utility.parseTargetUrl, the link router that banners, lists and pushes hand their targets to:
 * an app link or a portal link opens the screen of its route with the route's parameters; links
 * outside the route table go where the router's own cases send them, or nowhere. The karaoke
 * link's screen shows the song tabs of its config. RouterParseUtil's links open their route too.
 */
@RunWith(AppTestRunner.class)
public class LinkRouterTest {

    @Test
    public void appAndPortalLinksOpenTheScreenOfTheirRoute() {
        Intent album = TestKit.open(RouterActivity.portalUrl + "album/1001?from=banner");
        assertEquals(VideoAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("1001", album.getStringExtra("albumId"));
        assertEquals("banner", album.getStringExtra("from"));

        Intent playlist = TestKit.open("ergedd://ergedd/audio/playlist/7");
        assertEquals(AudioPlayListActivity.class.getName(), playlist.getComponent().getClassName());
        assertEquals("7", playlist.getStringExtra("playlistId"));
    }

    @Test
    public void linksOutsideTheRouteTable() {
        assertNull(TestKit.open("ergedd://nowhere/1"));
        assertNull(TestKit.open("ergedd://album/1001/videos"));

        Intent home = TestKit.open("ergedd://home_page/bbx/3");
        assertEquals(MainNewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ergedd://home_page/bbx/3", AppUrls.targetUrl);

        assertEquals(WebActivity.class.getName(), TestKit.open("https://songs.example/app-h5/help.html").getComponent().getClassName());

        Intent scene = TestKit.open("ergedd://audio/scene/7?extra_show_lrc=true");
        assertEquals(LrcSleepActivity.class.getName(), scene.getComponent().getClassName());
        assertTrue(scene.getBooleanExtra("extra_show_lrc", false));
    }

    /** RouterParseUtil, which the coin entries and type-3 banners hand their links to: an empty query keeps the link. */
    @Test
    public void customRouterLinkWithAnEmptyQueryOpensItsScreen() {
        RouterParseUtil.parseCostomRouter("ergedd://vip/exchange?");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipExchangeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void karaokeLinkShowsItsSongTabs() {
        Intent link = TestKit.open("ergedd://karaoke");
        assertEquals(KaLaActivityNew.class.getName(), link.getComponent().getClassName());
        KaLaActivityNew karaoke = Robolectric.buildActivity(KaLaActivityNew.class, link).setup().get();
        AppTestRunner.waitFor(() -> karaoke.mViewPager.getAdapter() != null);
        PagerAdapter tabs = karaoke.mViewPager.getAdapter();
        assertEquals("热门作品", String.valueOf(tabs.getPageTitle(tabs.getCount() - 1)));
        assertTrue(tabs.getCount() > 1);
        assertTrue(karaoke.mTabLayout.isShown());
    }
}
