package com.lorvevia.ergedd.audio;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.ui.phone.fragment.AudioPlayListActivityFragment;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.util.SdkInitManagerUtil;
import com.lorvevia.ergedd.view.audio.AudioMediaController;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the audio tests share: the app after the privacy consent (the init MainNewActivity runs
 * then), media that Robolectric's player "plays" for a minute, and links opened through the app's
 * router from a plain launcher screen.
 */
final class AudioApp {
    private AudioApp() {
    }

    private static ServiceController<AudioPlayerService> service;

    static void start() {
        reset();
        SdkInitManagerUtil.getInstance().afterPrivacyInit(AppContext.getApplication());
    }

    /** The app from its launcher entry to home, with the privacy agreement accepted. */
    static MainNewActivity startHome() {
        reset();
        MainNewActivity main = TestKit.startHome();
        runServiceCommand();
        return main;
    }

    private static void reset() {
        // The service of an earlier test ends with that test, as the app's process would.
        if (service != null) {
            service.destroy();
            service = null;
        }
        AudioPlayerService.serviceRunning = false;
        AudioPlayerService.audioActive = false;
        AudioPlayerService.videoPlayer = null;
        AudioPlayerService.playQueue.clear();
        AudioPlayerService.currentIndex = -1;
        AudioPlayerService.playMode = 12;
        AudioPlayerService.playStep = 1;
        AudioPlayerService.playReporter = null;
        AudioPlayerService.resumePosition = 0;
        AudioPlayerService.interceptCallback = null;
        ShieldManager.sharedInstance().clearShields();
        // The mini player's controller is subscribed once per process.
        ReflectionHelpers.setStaticField(AudioMediaController.class, "instance", null);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Each test is a new process for the app, but library statics live on in the test JVM.
        TestKit.endProcess();
        // The app's database helper is made once per process, on that process's files.
        ReflectionHelpers.setStaticField(LocalDatabaseHelper.class, "_instance", null);
    }

    /** Runs the commands the app sent to the player service (play, pause, ...), in order. */
    static void runServiceCommand() {
        Intent command;
        while ((command = Shadows.shadowOf(AppContext.getApplication()).getNextStartedService()) != null) {
            if (!AudioPlayerService.class.getName().equals(command.getComponent().getClassName())) continue;
            if (service == null) {
                service = Robolectric.buildService(AudioPlayerService.class, command).create();
            }
            service.withIntent(command).startCommand(0, 1);
        }
    }

    /**
     * Opens an album by its link, taps a track row and runs the play command the row sent; returns
     * the intent of the player page the row opened.
     */
    static Intent playFromAlbum(int playlistId, int row) {
        AudioPlayListActivity album = Robolectric.buildActivity(AudioPlayListActivity.class,
                TestKit.open("ergedd://audio/playlist/" + playlistId)).setup().get();
        AppTestRunner.waitFor(() -> trackList(album) != null && trackList(album).getAdapter().getItemCount() > row);
        RecyclerView list = trackList(album);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle(200);
        Intent player = Shadows.shadowOf(album).getNextStartedActivity();
        runServiceCommand();
        AppTestRunner.waitFor(AudioPlayerService::isPlayingNow);
        return player;
    }

    static RecyclerView trackList(AudioPlayListActivity album) {
        for (Fragment f : album.getSupportFragmentManager().getFragments()) {
            if (f instanceof AudioPlayListActivityFragment) return ((AudioPlayListActivityFragment) f).recyclerView;
        }
        return null;
    }

    static void idle(int millis) {
        for (int i = 0; i < millis / 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
