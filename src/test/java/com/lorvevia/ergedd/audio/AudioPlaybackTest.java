/*
 * Plays tracks through the real player service under Robolectric, with AudioApp delivering the
 * service intents the app starts. One test taps an album row and checks the playing id, the detail
 * request and the history row. One reads the track through the cache proxy until the download info
 * points at a kept file, then replays the track and expects that file as its source. One shields
 * the first of three tracks and plays the second.
 */
package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.api.AudioAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.util.AudioPlayUtil;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.util.ProxyCacheUtils;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;
import com.lorvevia.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** An album's track list, a tapped track playing in the background service, and the auto cache. */
@RunWith(AppTestRunner.class)
public class AudioPlaybackTest {
    @Before
    public void setUp() {
        AudioApp.start();
    }

    @Test
    public void tappedTrackPlaysInTheServiceAndGoesIntoHistory() {
        // Row 1 of album 201 is the track with id 2002.
        Intent player = AudioApp.playFromAlbum(201, 1);

        assertEquals(LrcActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(2002, AudioPlayerService.getCurrentAudio().getId());
        assertTrue(BackendServer.requests().contains("GET api.kidsapp.example/api/v1/audios/2002"));
        // History is stored by album id, with the last played track kept as JSON text.
        AudioPlaylistModel history = LocalDatabaseHelper.getHelper().getAudioHistoryDAO().queryForId(201);
        assertNotNull(history);
        assertTrue(history.getLast_audio().contains("\"id\":2002"));
    }

    @Test
    public void playedTrackIsKeptInMusicsAndPlaysFromThereNextTime() throws Exception {
        AudioApp.playFromAlbum(201, 0);
        // The device's media player reads the track through the cache proxy the service handed it.
        String resource = AudioPlayerService.getCurrentAudio().getResource();
        try (InputStream read = new URL(ProxyCacheUtils.getProxy(AppContext.getApplication(), null).getProxyUrl(resource)).openStream()) {
            // Reading to the end drains the whole track through the proxy.
            read.readAllBytes();
        }
        AppTestRunner.waitFor(() -> CacheHelper.getDownloadInfo(AudioPlayerService.getCurrentAudio()) != null);
        String kept = CacheHelper.getDownloadInfo(AudioPlayerService.getCurrentAudio()).getAudio_local_path();
        // The path doubles as the failure message; the file must be under a Musics folder and must
        // not be empty.
        assertTrue(kept, kept.contains("Musics") && new File(kept).length() > 0);

        // Played again, the track comes from that file.
        List<String> sources = new ArrayList<>();
        // Logs each data source handed to the media player while keeping the one-minute length
        // that AudioApp sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        // Copied from the service's queue so that the list passed to play is separate from it.
        List<AudioModel> album = new ArrayList<>(AudioPlayerService.playQueue);
        // Playing index 1 first makes the next play of index 0 a change of track, so its source is
        // logged second.
        AudioPlayUtil.play(AppContext.getApplication(), album, 1, "", 0, 0, false, null);
        AppTestRunner.waitFor(() -> sources.size() == 1);
        AudioPlayUtil.play(AppContext.getApplication(), album, 0, "", 0, 0, false, null);
        AppTestRunner.waitFor(() -> sources.size() == 2);
        // The second logged source, track 0's, must end with the kept file's path.
        assertTrue(sources.get(1), sources.get(1).endsWith(kept));
    }

    @Test
    public void tappedTrackPlaysWhenEarlierTracksOfTheListAreShielded() throws Exception {
        List<AudioModel> list = new ArrayList<>();
        for (int id : new int[]{2001, 2002, 2003}) {
            list.add(RetrofitAdapter.getInstance().create(AudioAPI.class).audio(id).execute().body().getData());
        }
        // The shield manager's private id list, reached by reflection and written in place.
        List<String> shieldedAudios = ReflectionHelpers.getField(ShieldManager.sharedInstance(), "audioAlbumIds");
        shieldedAudios.add("2001");

        AudioPlayUtil.play(AppContext.getApplication(), list, 1, "", 0, 0, false, null);
        // runServiceCommand delivers the command that play started to the service.
        AudioApp.runServiceCommand();

        AppTestRunner.waitFor(AudioPlayerService::isPlayingNow);
        // Shielding the earlier track must not stop the tapped one, 2002, from playing.
        assertEquals(2002, AudioPlayerService.getCurrentAudio().getId());
    }
}
