package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** An ad item of an audio album shows its paster ad over the player page while it plays. */
@RunWith(AppTestRunner.class)
public class PasterAdTest {
    @Test
    public void adItemShowsThePasterAdWhoseCloseGoesOnToTheNextTrack() {
        AudioApp.start();
        LrcActivity page = Robolectric.buildActivity(LrcActivity.class, AudioApp.playFromAlbum(202, 0)).setup().get();
        page.findViewById(R.id.audio_player_next).performClick();
        AppTestRunner.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("paster_ad") != null);
        Fragment ad = page.getSupportFragmentManager().findFragmentByTag("paster_ad");
        assertEquals(2007, AudioPlayerService.getCurrentAudio().getId());

        // A tap within half a second (of the wall clock) of the one before is dropped as a double tap.
        AudioApp.idle(600);
        ad.getView().findViewById(R.id.iv_audio_disc).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.kidsapp.example/promo/english", opened.getStringExtra("LAUNCH_URL"));

        AudioApp.idle(600);
        ad.getView().findViewById(R.id.paster_close_btn).performClick();
        AppTestRunner.waitFor(() -> AudioPlayerService.isPlayingNow() && AudioPlayerService.getCurrentAudio().getId() == 2008);
        AudioApp.idle(200);
        assertEquals(null, page.getSupportFragmentManager().findFragmentByTag("paster_ad"));
    }
}
