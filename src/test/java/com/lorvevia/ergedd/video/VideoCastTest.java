/*
 * Casts a playing episode to a TV. The test sets the system property keyed by
 * RendererSetting.PROPERTY to one device name, opens the player on 1. 小星星, taps the cast button,
 * and picks the single device listed in the popup. It then waits for the play button's selected
 * state. The property is cleared after every test so the device doesn't carry over into other
 * tests.
 */
package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.letsview.DlanPopupLayout;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.pelnemex.dlnasender.api.RendererSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class VideoCastTest {

    @After
    public void tearDown() {
        System.clearProperty(RendererSetting.PROPERTY);
    }

    /** The cast button lists the TVs on the network; picking one plays the video there and its position shows on the player. */
    @Test
    public void castPlaysOnTheChosenTv() {
        System.setProperty(RendererSetting.PROPERTY, "客厅电视");
        VideoPlayerActivityV5 player = VideoApp.play(TestKit.startHome(), "1. 小星星");
        AppTestRunner.waitFor(() -> TestKit.seen("videos/1001/sources"));
        TestKit.idle(1);

        player.findViewById(R.id.player_dlna).performClick();
        DlanPopupLayout popup = TestKit.first(player.getWindow().getDecorView(), DlanPopupLayout.class);
        RecyclerView devices = TestKit.first(popup, RecyclerView.class);
        AppTestRunner.waitFor(() -> devices.getAdapter().getItemCount() == 1);
        assertTrue(TestKit.texts(devices).contains("客厅电视"));
        devices.getChildAt(0).performClick();
        TextView position = player.findViewById(R.id.player_current_time);
        AppTestRunner.waitFor(() -> player.findViewById(R.id.player_play_pause).isSelected());
        TestKit.idle(2);
        // A shown position from 00:01 to 00:09 means playback on the TV has moved past the start
        // and the player is tracking it.
        assertTrue(position.getText().toString(), position.getText().toString().matches("00:0[1-9]"));
    }
}
