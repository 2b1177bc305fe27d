/*
 * Exercises the player page's favourite, download and shield buttons against the stub backend.
 * setUp starts the test app, clears the user and tokens, and re-enables ButterKnife's click flag.
 * It then opens the player page on album 201, track 0, and idles briefly. Each test taps a button
 * and checks the result in the local database, in the stub server's request log, in the player
 * service or in the shield manager.
 */
package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;
import com.lorvevia.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Favourite, download and shield the playing track from the player page. */
@RunWith(AppTestRunner.class)
public class TrackActionsTest {
    /**
     * Built anew for each test from the intent that playFromAlbum(201, 0) returns; every test taps
     * views on this page.
     */
    private LrcActivity page;

    @Before
    public void setUp() throws Exception {
        AudioApp.start();
        // With the user and tokens cleared, the tests start logged out; the shield test logs in on
        // its own.
        User.setCurrent(null);
        User.setTokens(null);
        // ButterKnife takes clicks only while its static flag is set; the post that sets it again
        // after a click is dropped when Robolectric clears the main looper between tests.
        ReflectionHelpers.setStaticField(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
        page = Robolectric.buildActivity(LrcActivity.class, AudioApp.playFromAlbum(201, 0)).setup().get();
        // Lets the page's startup work run for 300 ms before the first tap.
        AudioApp.idle(300);
    }

    @Test
    public void heartAddsThePlayingTrackToFavouritesAndASecondTapRemovesIt() {
        // The heart toggles: the first tap stores track 2001 as a favourite, and a second tap on
        // the same view removes it.
        page.findViewById(R.id.add_favorite_iv).performClick();
        assertTrue(LocalDatabaseHelper.getHelper().getFavoriteAudioDao().idExists(2001));

        page.findViewById(R.id.add_favorite_iv).performClick();
        assertFalse(LocalDatabaseHelper.getHelper().getFavoriteAudioDao().idExists(2001));
    }

    /** Leaving the album's page before its details arrive keeps the favourites of the album. */
    @Test
    public void leavingTheAlbumPageBeforeItLoadsKeepsItsFavourites() {
        page.findViewById(R.id.add_favorite_iv).performClick();
        // The request count for album 201's details is taken before the album page opens. A larger
        // count later shows that the request was sent even though the page was left first.
        long asked = TestKit.count("audio_playlists/201");
        AudioPlayListActivity album = Robolectric.buildActivity(AudioPlayListActivity.class, TestKit.open("ergedd://audio/playlist/201")).create().get();
        album.onBackPressed(); // before the page's details arrive
        AppTestRunner.waitFor(() -> TestKit.count("audio_playlists/201") > asked);
        // Gives the late details response 600 ms to be handled before checking that the favourite
        // made on the player page is still stored.
        AudioApp.idle(600);
        assertTrue(LocalDatabaseHelper.getHelper().getFavoriteAudioDao().idExists(2001));
    }

    @Test
    public void downloadIconStoresTheTrackForOfflineListening() {
        page.findViewById(R.id.ivDownload).performClick();
        // The download ends only when its row is marked finished and has a local path; the file
        // size is checked after that.
        AppTestRunner.waitFor(() -> {
            AudioDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(2001);
            return info != null && info.is_finished() && info.getAudio_local_path() != null;
        });

        AudioDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(2001);
        assertTrue(new File(info.getAudio_local_path()).length() > 0);
        // Requires a GET mentioning 2001 other than the audios/2001 details call, so that a
        // separate fetch for the track was made.
        assertTrue(BackendServer.requests().stream().anyMatch(r -> r.startsWith("GET") && r.contains("2001") && !r.contains("audios/2001")));
    }

    @Test
    public void shieldingTheTrackTellsTheServerAndPlaysOn() throws Exception {
        UserAPI users = RetrofitUserAdapter.getInstance().create(UserAPI.class);
        // Logs in through the stub backend: it asks for a code, then logs in with the code the
        // stub issued. The user's sid becomes the token, so the shield request is sent as this
        // user.
        users.requestVerifyCode("13800000000", "r", "s").execute();
        User user = users.phoneNumLogin("13800000000", BackendServer.issuedCode("13800000000")).execute().body().getData();
        User.setCurrent(user);
        User.setTokens(user.getSid());

        page.findViewById(R.id.audio_player_shield).performClick();
        AudioApp.idle(200);
        // The shield dialog is found by its fragment tag, and its add button is tapped from the
        // dialog's own view.
        page.getSupportFragmentManager().findFragmentByTag("ShieldAlbumDialog").getView()
                .findViewById(R.id.shield_add_video).performClick();
        AppTestRunner.waitFor(() -> TestKit.seen("block/resume"));
        // After the block request, 1200 ms of idling and the service's pending command let
        // playback move on. The test then expects track 2002 to be playing and the page to stay
        // open.
        AudioApp.idle(1200);
        AudioApp.runServiceCommand();

        AppTestRunner.waitFor(() -> AudioPlayerService.isPlayingNow() && AudioPlayerService.getCurrentAudio().getId() == 2002);
        assertFalse(page.isFinishing());

        // The next start reads the shields back from the server: the track stays out of the queues.
        ShieldManager.sharedInstance().clearShields();
        // A one-element array holds the flag because the callback lambda can only capture
        // effectively final variables. The local shields are cleared first, so a true result must
        // come from the fetch.
        boolean[] loaded = {false};
        ShieldManager.sharedInstance().fetchShields(page, () -> loaded[0] = true);
        AppTestRunner.waitFor(() -> loaded[0]);
        assertTrue(ShieldManager.sharedInstance().isAudioAlbumShielded(2001));
    }
}
