package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.service.PlayService;
import com.lorvevia.ergedd.ui.phone.activity.LockActivity;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.view.audio.AudioMediaController;
import com.lorvevia.ergedd.view.audio.AudioMediaView;
import com.lorvevia.ergedd.view.audio.dialog.AudioListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The notification's and the lock screen's controls, and the mini player with its list. */
@RunWith(AppTestRunner.class)
public class PlayerControlsTest {
    @Test
    public void miniPlayerShowsTheTrackTheServicePlays() {
        AudioApp.start();
        AudioApp.playFromAlbum(201, 1);
        // A resumed screen takes the mini player 200 ms after it resumes.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        AudioApp.idle(300);

        // The album screen the track was picked on carries the mini player.
        Activity album = ReflectionHelpers.getField(AudioMediaController.getInstance(), "targetActivity");
        AudioMediaView mini = ReflectionHelpers.getField(AudioMediaController.getInstance(), "mAudioMediaView");
        assertEquals(AudioPlayListActivity.class, album.getClass());
        assertSame(album.findViewById(android.R.id.content), mini.getParent());
        TextView title = ReflectionHelpers.getField(mini, "audioMediaTitle");
        assertEquals("摇篮曲", title.getText().toString());

        // Made while the track plays, it shows pause: the first tap pauses.
        mini.findViewById(R.id.audio_media_controller).performClick();
        AppTestRunner.waitFor(() -> !AudioPlayerService.isPlayingNow());

        // A track picked in its list plays (the list takes the last pick of half a second).
        mini.findViewById(R.id.audio_media_list).performClick();
        AudioApp.idle(300);
        AudioListDialog list = (AudioListDialog) ((FragmentActivity) album).getSupportFragmentManager().findFragmentByTag("AudioListDialog");
        RecyclerView rows = list.getDialog().findViewById(R.id.audio_media_recycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        AudioApp.runServiceCommand();
        AppTestRunner.waitFor(() -> AudioPlayerService.isPlayingNow() && AudioPlayerService.getCurrentAudio().getId() == 2001);
    }

    /** After a restart with a paused track saved, the audio tab shows the mini player, and its play tap plays. */
    @Test
    public void afterARestartTheAudioTabShowsThePausedTrack() {
        AudioApp.start();
        AudioApp.playFromAlbum(201, 1);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        AudioApp.idle(300);
        AudioMediaView before = ReflectionHelpers.getField(AudioMediaController.getInstance(), "mAudioMediaView");
        before.findViewById(R.id.audio_media_controller).performClick();
        AppTestRunner.waitFor(() -> !AudioPlayerService.isPlayingNow());
        ReflectionHelpers.setStaticField(AudioPlayerState.class, "current", null); // a new process reads the saved state

        MainNewActivity main = AudioApp.startHome();
        TestKit.tap(main.findViewById(R.id.btn_phone_main_audio));
        AudioApp.idle(300);
        AudioMediaView mini = ReflectionHelpers.getField(AudioMediaController.getInstance(), "mAudioMediaView");
        assertTrue(mini.isShown());
        assertEquals("摇篮曲", ((TextView) ReflectionHelpers.getField(mini, "audioMediaTitle")).getText().toString());
        TestKit.tap(mini.findViewById(R.id.audio_media_controller));
        AudioApp.runServiceCommand();
        AppTestRunner.waitFor(() -> AudioPlayerService.isPlayingNow() && AudioPlayerService.getCurrentAudio().getId() == 2002);
    }

    @Test
    public void notificationButtonsSetTheModeAndSkipEvenInSingleMode() {
        AudioApp.start();
        AudioApp.playFromAlbum(201, 0);

        clickInNotification(R.id.media_notification_mode);
        assertEquals(13, AudioPlayerService.getPlayMode());
        assertEquals(13, AppPreferences.getInstance(AppContext.getApplication()).getAudioPlayModeOption());

        // Single mode repeats a track at its end, but "next" moves on.
        clickInNotification(R.id.media_notification_next);
        AppTestRunner.waitFor(AudioPlayerService::isPlayingNow);
        assertEquals(2002, AudioPlayerService.getCurrentAudio().getId());
    }

    @Test
    public void lockScreenOpensWhenTheScreenGoesOffAndSkipsAroundTheQueue() {
        AudioApp.start();
        AudioApp.playFromAlbum(201, 0);
        Robolectric.buildService(PlayService.class).create();
        AppContext.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AudioApp.idle(200);
        Intent lock = Shadows.shadowOf(AppContext.getApplication()).getNextStartedActivity();
        LockActivity page = Robolectric.buildActivity(LockActivity.class, lock).setup().get();
        assertEquals("小星星", page.mAudioPlayerName.getText().toString());

        page.findViewById(R.id.audio_player_next).performClick();
        AudioApp.idle(200);
        AppTestRunner.waitFor(AudioPlayerService::isPlayingNow);
        assertEquals(2002, AudioPlayerService.getCurrentAudio().getId());
        assertEquals("摇篮曲", page.mAudioPlayerName.getText().toString());

        // At the ends of the queue next and previous wrap around.
        page.findViewById(R.id.audio_player_next).performClick();
        AppTestRunner.waitFor(() -> AudioPlayerService.isPlayingNow() && AudioPlayerService.getCurrentAudio().getId() == 2001);
        page.findViewById(R.id.audio_player_prev).performClick();
        AppTestRunner.waitFor(() -> AudioPlayerService.isPlayingNow() && AudioPlayerService.getCurrentAudio().getId() == 2002);
    }

    /** Taps a button of the service's notification as the system shows it, and runs the command it sends. */
    private static void clickInNotification(int button) {
        // The service drops commands that come within a second (of the wall clock) of the last one.
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Context app = AppContext.getApplication();
        Notification shown = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12);
        View views = shown.contentView.apply(app, new FrameLayout(app));
        views.findViewById(button).performClick();
        AudioApp.runServiceCommand();
        AudioApp.idle(200);
    }
}
