/*
 * Checks that the vlog web page plays its background music through the shared player from
 * PlayerManager and resets that player when the page is destroyed. The music URL is the resource
 * the audio API returns for track 2001. It is passed to the page through its audio launcher and
 * the recorded intent.
 */
package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.api.AudioAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.media.PlayerManager;
import com.lorvevia.ergedd.media.player.BasePlayer;
import com.lorvevia.ergedd.media.player.IMediaPlayer;
import com.lorvevia.ergedd.ui.phone.activity.VlogWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The vlog page's background music, played by the shared player of media/*. */
@RunWith(AppTestRunner.class)
public class VlogMusicTest {
    @Before
    public void setUp() {
        AudioApp.start();
    }

    @Test
    public void vlogPagePlaysItsMusicAndStopsItOnLeaving() throws Exception {
        String music = RetrofitAdapter.getInstance().create(AudioAPI.class).audio(2001).execute().body().getData().getResource();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VlogWebActivity.launchWithAudio(caller, HostSetting.url("https://vendor.example/vlog/"), music);
        ActivityController<VlogWebActivity> vlog = Robolectric.buildActivity(VlogWebActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup();

        // The player is taken before playback and cast to BasePlayer so its state field can be
        // read; the same instance is checked after destroy.
        BasePlayer player = (BasePlayer) PlayerManager.getInstance().getPlayer();
        AppTestRunner.waitFor(() -> player.state == IMediaPlayer.MEDIA_TYPE.STATE_PLAYING);

        // The state is asserted straight after destroy with no waiting, so the reset must happen
        // within these lifecycle calls.
        vlog.pause().stop().destroy();
        assertEquals(IMediaPlayer.MEDIA_TYPE.STATE_RESET, player.state);
    }
}
