/*
 * Drives the karaoke screens under Robolectric from the home activity, following each started
 * activity with TestKit.follow and waiting with AppTestRunner.waitFor until asynchronous loads
 * arrive. Helpers open the karaoke screen from its link, publish a work through KaLaApi as the
 * preview screen does, and check that a rules control launches CommonActivity with its URL. Media
 * runs on Robolectric's shadows. Surface callbacks are fed by hand, a pass-through AAC encoder is
 * registered with ShadowMediaCodec, and ShadowMediaPlayer is given the take's duration.
 * Server-side effects are checked through BackendServer's request log and posted params, and by
 * reading state back through the API. Logins switch the current user between publishes, so works
 * belong to different singers.
 */
package com.lorvevia.ergedd.aichat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.KaLaApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.kala.KaLaWorkModel;
import com.lorvevia.ergedd.ui.phone.activity.KaLaActivityNew;
import com.lorvevia.ergedd.ui.phone.activity.KaLaComActivity;
import com.lorvevia.ergedd.ui.phone.activity.KaLaCreateActivity;
import com.lorvevia.ergedd.data.kala.KaLaModel;
import com.lorvevia.ergedd.data.kala.KaLaPreviewModel;
import com.lorvevia.ergedd.ui.phone.activity.KaLaHotWorkActivity;
import com.lorvevia.ergedd.ui.phone.activity.KaLaPreviewActivity;
import com.lorvevia.ergedd.ui.phone.activity.KaLaResultActivity;
import com.lorvevia.ergedd.ui.phone.activity.KaLaWorkActivity;
import com.lorvevia.ergedd.ui.phone.activity.KaLaWorkDetailActivity;
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.fragment.KaLaRecWorkFragment;
import com.lorvevia.ergedd.ui.phone.fragment.KaLaResWorkFragment;
import com.lorvevia.ergedd.ui.phone.fragment.KalaFragment;
import com.lorvevia.ergedd.ui.phone.activity.web.CommonActivity;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.kala.AudioRecorder;
import com.lorvevia.ergedd.view.kala.AudioStatus;
import com.lorvevia.ergedd.view.kala.IAudioCallback;
import com.lorvevia.ergedd.view.kala.KalaUtil;
import com.lorvevia.library.player.VideoViewProxy;
import com.lorvevia.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import okhttp3.FormBody;

/**
 * Karaoke from its link (a banner opens "ergedd://karaoke"): the song tabs and songs, the header's float, a song
 * opening the recorder (start, a take under 10 s refused, pause, reset); a take merged, uploaded, published and saved to the gallery; the works tab and the singers of a song, each under their own nickname; my works; a work
 * that plays and is saved, with like, preset comments up to the daily limit, and delete; the contest and its results.
 */
@RunWith(AppTestRunner.class)
public class KaraokeTest {

    /**
     * Waiting until the pager has an adapter matters because page and title lookups before then
     * have nothing to index.
     */
    private static KaLaActivityNew openKaraoke(MainNewActivity main) {
        Utility.parseTargetUrl(main, "ergedd://karaoke");
        KaLaActivityNew karaoke = TestKit.follow(main, KaLaActivityNew.class);
        AppTestRunner.waitFor(() -> karaoke.mViewPager.getAdapter() != null);
        return karaoke;
    }

    /** A work sung to the song by the logged-in user, published as the preview screen publishes it. */
    private static KaLaWorkModel publish(int musicId) throws Exception {
        // The music id goes in as a string. The audio key and mode are fixed values, the same for
        // every published work.
        FormBody body = new FormBody.Builder().add("music_id", "" + musicId).add("audio", "kala/a.aac").add("audio_mode", "1").build();
        // execute() runs synchronously on the test thread, so the returned work already exists on
        // the server when the method returns.
        return RetrofitAdapter.getInstance().create(KaLaApi.class).publishWork(body).execute().body().getData();
    }

    /** The screen's rules control tapped: CommonActivity opens the page, which the stand-in serves under its title. */
    private static void rulesOpen(Activity screen, int control, String url, String title) throws Exception {
        TestKit.tap(screen.findViewById(control));
        // getNextStartedActivity also removes the intent from the queue, so a second check would
        // not see the same launch.
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The null check turns a control that launched nothing into a failed assertion instead of
        // a NullPointerException.
        assertEquals(CommonActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("LAUNCH_URL"));
        // The page is fetched directly, which checks that the URL itself serves the expected
        // title, not only that it was passed on.
        assertTrue(TestKit.page(url).contains("<title>" + title + "</title>"));
        TestKit.idle(1); // the control's 200 ms debounce over
    }

    @Test
    public void songTabsListTheSongsAndASongIsRecorded() throws Exception {
        MainNewActivity main = AiApp.startHome();
        // OkDownload's provider is set up under the app's authority before any screen starts a
        // download through that library.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.lorvevia.ergeddlite.com.liulishuo.okdownload");
        KaLaActivityNew karaoke = openKaraoke(main);
        // Three pages, of which page 1 holds the songs checked below.
        assertEquals(3, karaoke.mViewPager.getAdapter().getCount());
        assertEquals("数字儿歌", String.valueOf(karaoke.mViewPager.getAdapter().getPageTitle(1)));
        KalaFragment songs = AiApp.page(karaoke.mViewPager, 1);
        // Both conditions are needed: the adapter is created before its data arrives, so waiting
        // for the adapter alone could read a count of 0.
        AppTestRunner.waitFor(() -> songs.adapter != null && songs.adapter.getDataCount() > 0);
        assertEquals(2, songs.adapter.getDataCount());
        assertEquals("数鸭子", AiApp.rowText(songs.mRecyclerView, 0, R.id.kala_item_name));
        TestKit.tap(karaoke.findViewById(R.id.kala_header_img)); // the header's float: the contest
        // Following the contest activity takes its intent off the queue, so the song tap below is
        // followed on its own.
        TestKit.follow(karaoke, KaLaComActivity.class);

        // Row 1, the second song, is the one whose title and description are checked in the
        // recorder.
        TestKit.row(songs.mRecyclerView, 1).performClick();
        KaLaCreateActivity create = TestKit.follow(karaoke, KaLaCreateActivity.class);
        assertEquals("一二三四五", create.titleView.getText().toString());
        assertEquals("正在唱《一二三四五》", create.userDescView.getText().toString());

        // Both players, given their surface, show the song's first frame; start asks for a login,
        // then (microphone allowed) records.
        AppTestRunner.waitFor(() -> create.kaLaModel.getLocal_path() != null);
        // No surface is ever created under Robolectric, so each player's listener is called
        // directly with a square 1080 size.
        for (VideoViewProxy player : new VideoViewProxy[]{create.originalPlayer, create.vocalPlayer}) {
            player.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1080);
        }
        // Each poll idles the main looper so queued loading work can run until dataLoading clears.
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            return !create.dataLoading;
        });
        TestKit.tap(create.findViewById(R.id.kalacreate_start_svgaimage));
        // While logged out, start opens the login activity; it is closed at once, and the login
        // below happens directly.
        TestKit.follow(create, LoginDialogActivity.class).finish();
        TestKit.login("13800000005");
        AiApp.microphone();
        // The permission is granted on the shadow application, so the next permission check passes
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestKit.idle(1);
        TestKit.tap(create.findViewById(R.id.kalacreate_start_svgaimage));
        AppTestRunner.waitFor(() -> create.audioRecorder.getStatus() == AudioStatus.STATUS_START);
        TestKit.idle(1);
        // The latest dialog is recorded so it can be compared after the early tap.
        Dialog before = ShadowDialog.getLatestDialog();
        TestKit.tap(create.findViewById(R.id.kalacreate_complete_lay));
        TestKit.idle(1);
        // The same dialog object still being latest shows that the early complete tap opened no
        // new dialog.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(AudioStatus.STATUS_START, create.audioRecorder.getStatus());
        TestKit.tap(create.findViewById(R.id.kalacreate_play));
        // The play control pauses a running take.
        assertEquals(AudioStatus.STATUS_PAUSE, create.audioRecorder.getStatus());
        TestKit.idle(1);
        TestKit.tap(create.findViewById(R.id.kalacreate_reset_lay));
        TestKit.idle(1);
        // Reset asks for confirmation first; OK is pressed on that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        TestKit.idle(1);
        // After the confirmed reset the recorder starts again rather than staying paused.
        AppTestRunner.waitFor(() -> create.audioRecorder.getStatus() == AudioStatus.STATUS_START);

        // The song's end (its 70 s, the stand-in's video) hands the take to its preview.
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            // peekNextStartedActivity leaves the intent queued, so follow can still take it on the
            // next line.
            return shadowOf(create).peekNextStartedActivity() != null;
        });
        KaLaPreviewActivity preview = TestKit.follow(create, KaLaPreviewActivity.class);
        // The preview receives the same local video path the recorder used, and the recorded PCM
        // parts.
        assertEquals(create.kaLaModel.getLocal_path(), preview.previewModel.getVideo_local_path());
        assertFalse(preview.previewModel.getPcmPathList().isEmpty());
    }

    @Test
    public void aTakeIsMergedUploadedPublishedAndSaved() throws Exception {
        MainNewActivity main = AiApp.startHome();
        TestKit.login("13800000004");
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.lorvevia.ergeddlite.com.liulishuo.okdownload");
        AiApp.microphone();
        List<String> parts = new java.util.ArrayList<>();
        // The callback collects the PCM parts; onRecordFail does nothing, so a failed recording
        // would show up later as an empty take.
        AudioRecorder recorder = new AudioRecorder(new IAudioCallback() {
            @Override
            public void onPcmPaths(List<String> pcmPaths) {
                parts.addAll(pcmPaths);
            }

            @Override
            public void onRecordFail() {
            }
        });
        // The recorder writes its parts under the name given to createDefaultAudio.
        recorder.createDefaultAudio("take");
        recorder.startRecord();
        AppTestRunner.waitFor(() -> recorder.getStatus() == AudioStatus.STATUS_START);
        // Recording only until the status reaches STATUS_START keeps the take short; stopRecord is
        // what hands the parts to the callback.
        recorder.stopRecord();
        // The recorder hands its take on at the song's end, with the song's video as it downloaded it; the
        // parts are merged to AAC by Robolectric's codec, uploaded with the stand-in's token, and
        // the uploaded key is published.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(16 * 1024, 16 * 1024, (in, out) -> out.put(in)));
        // Song 1003 is fetched through the API so its video URL matches what the app would
        // download.
        KaLaModel song = RetrofitAdapter.getInstance().create(KaLaApi.class).getKaLaInfo("1003").execute().body().getData();
        File songVideo = new File(main.getCacheDir(), "song.mp4");
        try (InputStream in = new URL(song.getVideo()).openStream()) {
            Files.copy(in, songVideo.toPath());
        }
        song.setLocal_path(songVideo.getPath());
        KaLaPreviewModel take = new KaLaPreviewModel();
        take.setPcmPathList(parts);
        take.setVideo_local_path(songVideo.getPath());
        // The count is taken before the preview starts, so the wait below detects this publish and
        // not one from earlier.
        long published = TestKit.count("karaoke/publish");
        // Every media source reports a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the take's sound
        KaLaPreviewActivity.start2(main, song, take, "");
        KaLaPreviewActivity preview = TestKit.follow(main, KaLaPreviewActivity.class);
        AppTestRunner.waitFor(() -> TestKit.count("karaoke/publish") > published);
        // The key posted to the server's root path, the upload, must come back as the audio field
        // of the publish request.
        assertEquals(BackendServer.params("").get("key"), BackendServer.params("karaoke/publish").get("audio"));
        // The song's video, given its surface, plays with the take.
        preview.videoPlayer.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1080);
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            return preview.videoPlayer.isPlaying() && preview.loadingView.getVisibility() == View.GONE;
        });
        // The preview stays open after publishing instead of closing.
        assertFalse(preview.isFinishing());

        // Save, once the work's video is known: it is downloaded and stored as a new video of the
        // gallery (DCIM) through the media store (Robolectric's).
        AppTestRunner.waitFor(() -> preview.saveLay.isEnabled());
        // A baseline count lets the wait detect the save's toast, not an earlier one.
        int toasts = ShadowToast.shownToastCount();
        TestKit.tap(preview.saveLay);
        AppTestRunner.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(List.of("作品保存成功"), TestKit.texts(ShadowToast.getLatestToast().getView()));
        ContentResolver resolver = preview.getContentResolver();
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.RELATIVE_PATH};
        // The query has no filter, so the single expected row shows this save added exactly one
        // video.
        try (Cursor row = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
             InputStream video = new URL(preview.workModel.reel_url).openStream()) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            // Column 1 is the relative path, which places the video under DCIM.
            assertEquals(Environment.DIRECTORY_DCIM, row.getString(1));
            try (InputStream stored = resolver.openInputStream(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getLong(0)))) {
                // Comparing every byte with a fresh download of reel_url shows the stored video is
                // the work's reel.
                assertArrayEquals(video.readAllBytes(), stored.readAllBytes());
            }
        }
    }

    /** A video saved to the gallery is dated in seconds, as the media store counts its dates. */
    @Test
    public void aVideoSavedToTheGalleryIsDatedInSeconds() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        File work = new File(RuntimeEnvironment.getApplication().getCacheDir(), "work.mp4");
        // Four bytes are enough, since only the media store's date columns are read back.
        Files.write(work.toPath(), new byte[]{0, 0, 0, 24});
        // Now in seconds; a date written in milliseconds would be about 1000 times larger and miss
        // the 60 s tolerance.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(KalaUtil.saveVideoToAlbum(RuntimeEnvironment.getApplication(), work.getPath()));
        String[] columns = {MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATE_MODIFIED};
        try (Cursor row = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            assertTrue(row.moveToFirst());
            // A 60-second delta allows for time passing between taking now and the insert.
            assertEquals(now, row.getLong(0), 60);
            assertEquals(now, row.getLong(1), 60);
        }
    }

    @Test
    public void worksTabOpensTheSingersOfASongAndTheirWork() throws Exception {
        MainNewActivity main = AiApp.startHome();
        TestKit.login("13800000001");
        // Two users publish to song 1002, so its singers list has at least two entries with
        // different nicknames.
        publish(1002);
        TestKit.login("13800000006");
        publish(1002);
        KaLaActivityNew karaoke = openKaraoke(main);
        KaLaRecWorkFragment works = AiApp.page(karaoke.mViewPager, 2);
        // More than one row is needed because row 1 is read next.
        AppTestRunner.waitFor(() -> works.adapter != null && works.adapter.getItemCount() > 1);
        assertEquals("两只老虎", AiApp.rowText(works.mRecyclerView, 1, R.id.kala_rec_work_item_name));

        TestKit.row(works.mRecyclerView, 1).performClick();
        KaLaHotWorkActivity singers = TestKit.follow(karaoke, KaLaHotWorkActivity.class);
        AppTestRunner.waitFor(() -> TestKit.seen("karaoke/act/reel_singer"));
        androidx.recyclerview.widget.RecyclerView ranks = singers.findViewById(R.id.kalahotwork_recyclerView);
        // More than three rows, with row 3 of view type 3, means rows 2 and 3 are both bound
        // before their text is read.
        AppTestRunner.waitFor(() -> ranks.getAdapter().getItemCount() > 3 && ranks.getAdapter().getItemViewType(3) == 3);
        List<String> shown = TestKit.texts(TestKit.row(ranks, 2));
        // The singers may appear in either order, so the texts of both rows are pooled before the
        // check.
        List<String> both = new java.util.ArrayList<>(shown);
        both.addAll(TestKit.texts(TestKit.row(ranks, 3)));
        assertTrue(both.toString(), both.contains("小明0001") && both.contains("小明0006")); // each singer's own nickname

        TestKit.row(ranks, 2).performClick();
        KaLaWorkDetailActivity detail = TestKit.follow(singers, KaLaWorkDetailActivity.class);
        AppTestRunner.waitFor(() -> "两只老虎".equals(detail.titleView.getText().toString()));
        String singer = detail.userNameView.getText().toString();
        // The detail's singer must be one of the names shown in row 2, the row that was tapped.
        assertTrue(singer, singer.startsWith("小明000") && shown.contains(singer));
    }

    @Test
    public void myWorkIsLikedCommentedUpToTheDailyLimitAndDeleted() throws Exception {
        MainNewActivity main = AiApp.startHome();
        TestKit.login("13800000002");
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.lorvevia.ergeddlite.com.liulishuo.okdownload");
        // The work is published before the karaoke screen opens, so my works lists it on first
        // load.
        KaLaWorkModel work = publish(1001);
        KaLaActivityNew karaoke = openKaraoke(main);
        TestKit.tap(karaoke.myWorkView);
        KaLaWorkActivity mine = TestKit.follow(karaoke, KaLaWorkActivity.class);
        AppTestRunner.waitFor(() -> mine.adapter.getItemCount() > 0);
        assertEquals("小星星", AiApp.rowText(mine.mRecyclerView, 0, R.id.kalawork_item_title));

        TestKit.row(mine.mRecyclerView, 0).performClick();
        KaLaWorkDetailActivity detail = TestKit.follow(mine, KaLaWorkDetailActivity.class);
        AppTestRunner.waitFor(() -> "小星星".equals(detail.titleView.getText().toString()));
        // The work passed review with its reel made (the stand-in's video), so it plays here and 保存 saves its reel.
        assertEquals(View.VISIBLE, detail.playStatusLay.getVisibility());
        // The detail screen adds its player inside videoLay, so it is found by type, not by id.
        VideoViewProxy video = TestKit.first(detail.videoLay, VideoViewProxy.class);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1080);
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            return video.isPlaying() && detail.videoCoverView.getVisibility() == View.GONE; // its first frame shown
        });
        // Save sits in the more menu's dialog, so the menu is opened first.
        TestKit.tap(detail.findViewById(R.id.kaladetail_more));
        TestKit.idle(1);
        int toasts = ShadowToast.shownToastCount();
        TestKit.tap(ShadowDialog.getLatestDialog().findViewById(R.id.workdetail_save_lay));
        AppTestRunner.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(List.of("作品保存成功"), TestKit.texts(ShadowToast.getLatestToast().getView()));
        detail.findViewById(R.id.kaladetail_rec_lay).performClick();
        // The like request's path carries the work's id.
        AppTestRunner.waitFor(() -> TestKit.seen("karaoke/reel/" + work.id + "/like"));
        TestKit.idle(1);

        KaLaApi api = RetrofitAdapter.getInstance().create(KaLaApi.class);
        // Ten comments alternate two presets, 7 on odd turns and 2 on even; each turn waits until
        // exactly i comment requests have been seen, so none overlaps the next.
        for (int i = 1; i <= 10; i++) {
            detail.findViewById(R.id.kaladetail_discuss_lay).performClick();
            TestKit.idle(1);
            Dialog pop = ShadowDialog.getLatestDialog();
            assertTrue(pop.isShowing());
            TestKit.tap(pop.findViewById(i % 2 == 0 ? R.id.kala_discuss_danmu_2 : R.id.kala_discuss_danmu_7));
            TestKit.idle(1);
            int sent = i;
            AppTestRunner.waitFor(() -> BackendServer.requests().stream().filter(r -> r.endsWith("karaoke/reel/" + work.id + "/comment")).count() == sent);
        }
        // Turn 1 sent preset 7 and turn 10 sent preset 2, so index 0 holding "7" and index 9
        // holding "2" show the list keeps send order.
        assertEquals("7", api.getKaLaDanMu("" + work.id).execute().body().getData().get(0));
        assertEquals("2", api.getKaLaDanMu("" + work.id).execute().body().getData().get(9));
        Dialog last = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.kaladetail_discuss_lay).performClick();
        TestKit.idle(1);
        // At the daily limit the eleventh tap opens no dialog, and the comment count stays at 10.
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertEquals(10, BackendServer.requests().stream().filter(r -> r.endsWith("karaoke/reel/" + work.id + "/comment")).count());
        // The single like tapped earlier is the only one counted.
        assertEquals(1, api.getKaLaWorkInfo("" + work.id).execute().body().getData().like_total);

        TestKit.idle(1);
        TestKit.tap(detail.findViewById(R.id.kaladetail_more));
        TestKit.idle(1);
        TestKit.tap(ShadowDialog.getLatestDialog().findViewById(R.id.workdetail_delete_lay));
        TestKit.idle(1);
        // Delete asks for confirmation; OK is pressed on that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        AppTestRunner.waitFor(() -> TestKit.seen("karaoke/delete/reel"));
        // The detail screen closes only after the delete request has been sent.
        AppTestRunner.waitFor(detail::isFinishing);
        // Page 1 with 20 items holds no work once the only published work has been deleted.
        assertTrue(api.getKaLaWorkList(1, 20).execute().body().getData().isEmpty());
    }

    @Test
    public void contestListsSongsAndSingersAndItsResultsTheBestWorks() throws Exception {
        MainNewActivity main = AiApp.startHome();
        TestKit.login("13800000003");
        // A work published to song 1004 gives the contest a work to list.
        publish(1004);
        Utility.parseTargetUrl(main, "ergedd://karaoke/act/9");
        KaLaComActivity contest = TestKit.follow(main, KaLaComActivity.class);
        AppTestRunner.waitFor(() -> contest.mViewPager.getAdapter() != null);
        // The act id 9 from the link reaches the contest's main request.
        assertTrue(TestKit.seen("karaoke/act/9/main"));
        assertEquals("歌王榜", String.valueOf(contest.mViewPager.getAdapter().getPageTitle(2)));
        // Visiting pages 0 and 2 is what makes each send its own request, which the waits below
        // check.
        AiApp.page(contest.mViewPager, 0);
        AppTestRunner.waitFor(() -> TestKit.seen("karaoke/act/9/musics"));
        AiApp.page(contest.mViewPager, 2);
        AppTestRunner.waitFor(() -> TestKit.seen("karaoke/act/top_singer"));
        rulesOpen(contest, R.id.kalacom_rule_img, AppUrls.KARAOKE_RULES_URL, "活动规则");

        // The prize info control opens the results screen.
        TestKit.tap(contest.findViewById(R.id.kalacom_header_prize_info));
        KaLaResultActivity results = TestKit.follow(contest, KaLaResultActivity.class);
        KaLaResWorkFragment best = AiApp.page(results.mViewPager, 0);
        // The adapter may exist before rows arrive, so both conditions are waited on.
        AppTestRunner.waitFor(() -> best.adapter != null && best.adapter.getItemCount() > 0);
        assertTrue(TestKit.seen("karaoke/act/9/awards"));
        List<String> titles = new java.util.ArrayList<>();
        // Every row title is gathered, since the expected song need not be first.
        for (int i = 0; i < best.adapter.getItemCount(); i++) titles.add(AiApp.rowText(best.mRecyclerView, i, R.id.kala_res_work_item_name));
        assertTrue(titles.toString(), titles.contains("数鸭子"));
        rulesOpen(results, R.id.kalares_rule, AppUrls.karaokeAwardRulesUrl, "获奖规则");
        // No request path had an empty id between karaoke/act/ and the next segment, which shows
        // the id 9 reached every screen that builds such paths.
        assertFalse(TestKit.seen("karaoke/act//"));
    }
}
