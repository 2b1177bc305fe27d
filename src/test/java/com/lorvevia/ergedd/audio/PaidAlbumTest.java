/*
 * Opens album 204 through its deep link and checks its tabs for a user without VIP. setUp waits
 * for the sticky pager and its adapter, lays the pager out so the page fragments get created, and
 * waits for the nested IntroduceFragment. find walks the fragment managers depth first to reach
 * fragments held inside pages. One test taps the locked row and then the trial row and follows the
 * player service, and the other checks the intro page's URL, its content and the purchase bar.
 */
package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.EventActivity;
import com.lorvevia.ergedd.ui.phone.fragment.AudioPurchasePlayListFragment;
import com.lorvevia.ergedd.ui.phone.fragment.IntroduceFragment;
import com.lorvevia.ergedd.view.PayRequireDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** A VIP album (one free trial track) for the stand-in's unpaid user, and its intro page. */
@RunWith(AppTestRunner.class)
public class PaidAlbumTest {
    /**
     * Album page built in setUp for each test.
     */
    private AudioPlayListActivity album;

    @Before
    public void setUp() throws Exception {
        AudioApp.start();
        // butterknife's DebouncingOnClickListener keeps a static enabled flag that a click clears
        // until a posted reset runs. Setting it to true lets this test's clicks through even if
        // the flag was left cleared.
        ReflectionHelpers.setStaticField(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
        album = Robolectric.buildActivity(AudioPlayListActivity.class, TestKit.open("ergedd://audio/playlist/204")).setup().get();
        // The pager view and its adapter appear only after the album loads, so the test polls for
        // both.
        AppTestRunner.waitFor(() -> album.findViewById(R.id.id_stickynavlayout_viewpager) != null
                && ((ViewPager) album.findViewById(R.id.id_stickynavlayout_viewpager)).getAdapter() != null);
        // The tabs' pages are made when the pager is laid out.
        ViewPager tabs = album.findViewById(R.id.id_stickynavlayout_viewpager);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 1080, 1920);
        // IntroduceFragment sits inside a page fragment, hence the recursive find.
        AppTestRunner.waitFor(() -> find(album.getSupportFragmentManager(), IntroduceFragment.class) != null);
    }

    @Test
    public void lockedTrackAsksForVipAndDoesNotPlayWhileTheTrialTrackPlays() throws Exception {
        // The audio tab's rows: the trial track, then the locked one (the list of the old API).
        RecyclerView rows = find(album.getSupportFragmentManager(), AudioPurchasePlayListFragment.class).recyclerView;
        AppTestRunner.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // A measure spec of 0 is UNSPECIFIED with size 0. The layout that follows gives the list
        // bounds so that view holders exist for both positions.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // runServiceCommand follows each tap so the command the tap sent reaches the service
        // before the result is awaited.
        AudioApp.runServiceCommand();
        AppTestRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayRequireDialog);

        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(AudioPlayerService.isPlayingNow());
        // The dialog's open button must start EventActivity from the album page.
        ask.findViewById(R.id.pay_require_open).performClick();
        Intent vip = Shadows.shadowOf(album).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), vip.getComponent().getClassName());

        AudioApp.idle(1200);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AudioApp.runServiceCommand();
        AppTestRunner.waitFor(AudioPlayerService::isPlayingNow);
        // The trial row at position 0 is track 2005.
        assertEquals(2005, AudioPlayerService.getCurrentAudio().getId());

        // At the trial track's end the next one is locked: the album's free trial starts over.
        long asked = TestKit.count("audios/2005");
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        AppTestRunner.waitFor(() -> AudioPlayerService.isPlayingNow() && TestKit.count("audios/2005") > asked);
        assertEquals(2005, AudioPlayerService.getCurrentAudio().getId());
    }

    @Test
    public void introTabLoadsTheAlbumsBriefPage() throws Exception {
        IntroduceFragment intro = find(album.getSupportFragmentManager(), IntroduceFragment.class);
        // mWebview.mWebView is the inner WebView, and its shadow records the last URL it loaded.
        String url = Shadows.shadowOf(intro.mWebview.mWebView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("brief/album/204"));
        assertTrue(TestKit.page(url).contains("会员专享的故事"));
        View purchaseBar = album.findViewById(R.id.audio_purchase_view);
        assertEquals(View.VISIBLE, purchaseBar.getVisibility());
    }

    /**
     * Depth-first search that returns the first fragment of the given type in fm, otherwise it
     * looks inside each added fragment's child manager. Child managers of fragments that are not
     * added are not searched, and the result is null when nothing matches.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
