/*
 * Robolectric tests of episode downloads. tapDownload opens album 101's episode list from the home
 * activity and clicks a row's download icon, and the download then runs through DownloadHelper and
 * DownloadQueue against the stub backend. Tests check the local database record through stored,
 * the file on disk, and the downloads pages reached through VideoPocketMoreActivity. Download
 * state outlives a test, so endProcess clears DownloadHelper's current task, and tests that leave
 * a finished record for video 1001 delete it. The Wi-Fi-only preference and the shadow
 * ConnectivityManager's active network drive the mobile-data prompt and the offline play. Deletion
 * is confirmed through an UnlockDialog whose product question the test works out.
 */
package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.download.HttpDownloadTool;
import com.lorvevia.ergedd.ui.phone.activity.DownloadVideoActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.MyVideoAudioActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoPocketMoreActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumNormalFragment;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.util.DownloadHelper;
import com.lorvevia.ergedd.view.UnlockDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(AppTestRunner.class)
public class VideoDownloadTest {

    /** A new process has no current download; DownloadHelper keeps the last one past a test here. */
    @After
    public void endProcess() {
        // Resets the private static by reflection; without it, the next test would start with this
        // test's task still set.
        ReflectionHelpers.setStaticField(DownloadHelper.class, "currentDownloadTask", null);
    }

    /** Taps the download icon of episode 1 of album 101 and returns the album's episode list. */
    private static VideoAlbumNormalFragment tapDownload(MainNewActivity main) {
        return tapDownload(main, "1. 小星星");
    }

    /**
     * Waits until the episode adapter holds all three videos, so the named row is bound before its
     * download icon is clicked.
     */
    private static VideoAlbumNormalFragment tapDownload(MainNewActivity main, String episode) {
        VideoAlbumActivity page = VideoApp.openAlbum(main, 1, 0);
        VideoAlbumNormalFragment episodes = (VideoAlbumNormalFragment) page.currentFragment;
        AppTestRunner.waitFor(() -> episodes.adapter != null && episodes.adapter.getVideoCount() == 3);
        episodeRow(episodes, episode).findViewById(R.id.img_item_video_download).performClick();
        return episodes;
    }

    /** The row of episode 1 as the list lays it out now. */
    private static View episodeRow(VideoAlbumNormalFragment episodes) {
        return episodeRow(episodes, "1. 小星星");
    }

    /**
     * Keeps the last name label whose text equals the episode. If none matches, row stays null and
     * the climb below throws, failing the test.
     */
    private static View episodeRow(VideoAlbumNormalFragment episodes, String episode) {
        View row = null;
        for (View name : VideoApp.find(episodes.recyclerView, R.id.tv_item_video_name)) {
            if (episode.contentEquals(((TextView) name).getText())) row = name;
        }
        while (row.getParent() != episodes.recyclerView) row = (View) row.getParent();
        return row;
    }

    /**
     * Looks up the download record by video id; null means no record, which is why the waits below
     * test it before calling is_finished.
     */
    private static VideoDownloadInfo stored(int id) {
        return LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(id);
    }

    /**
     * An episode's download icon fetches its play source and the queue downloads the
     * file; the album is then listed among the downloads with the episode, which plays offline from
     * its file, and deleting it (behind the parent's question) removes the file and its record.
     */
    @Test
    public void downloadedEpisodeIsListedAndDeleted() {
        MainNewActivity main = TestKit.startHome();
        VideoAlbumNormalFragment episodes = tapDownload(main);
        // Waits until the record is finished and, as a separate condition, until the local album
        // download list is non-empty.
        AppTestRunner.waitFor(() -> stored(1001) != null && stored(1001).is_finished());
        AppTestRunner.waitFor(() -> !CacheHelper.getLocalAlbumDownloadData().isEmpty());
        ImageView icon = episodeRow(episodes).findViewById(R.id.img_item_video_download);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The icon must have been created from the downloaded drawable resource, read from the
        // shadow's recorded resource id.
        assertEquals(R.drawable.phone_downloaded, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(TestKit.seen("videos/1001/sources") && TestKit.seen("media/video/1001.mp4"));
        File file = new File(stored(1001).getVideo_local_path());
        // The downloaded file must be exactly as long as the app's raw ergedd.mp4, which is what
        // the media request returns.
        assertEquals(new File("src/main/res/raw/ergedd.mp4").length(), file.length());

        VideoPocketMoreActivity.Companion.launch(main, 36, false);
        VideoPocketMoreActivity downloads = TestKit.follow(main, VideoPocketMoreActivity.class);
        RecyclerView list = downloads.findViewById(R.id.video_pocket_more_rv);
        AppTestRunner.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Clicks the row labelled with the album name "经典儿歌", which opens the album's cached
        // episodes.
        VideoApp.clickRow(list, R.id.pocket_video_tv, "经典儿歌");
        DownloadVideoActivity cached = TestKit.follow(downloads, DownloadVideoActivity.class);
        AppTestRunner.waitFor(() -> cached.adapter.getDataCount() == 1);
        RecyclerView cachedRows = cached.findViewById(R.id.rv_profile_download_list);
        assertTrue(String.join(" ", VideoApp.rows(cachedRows)).contains("小星星"));

        // Offline, the cached episode plays from its file, asking the backend for nothing.
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Records the sources request count so the offline play can be shown to add no request.
        long asked = TestKit.count("videos/1001/sources");
        TestKit.texts(cachedRows);
        cachedRows.getChildAt(0).performClick();
        VideoPlayerActivityV5 player = TestKit.follow(cached, VideoPlayerActivityV5.class);
        assertEquals("file://" + file.getPath(), ReflectionHelpers.getField(player, "mCurrentUrl"));
        assertEquals(asked, TestKit.count("videos/1001/sources"));
        shadowOf(network).setActiveNetworkInfo(online);

        // Edit mode makes rows selectable; the album row is then selected and deleted.
        downloads.findViewById(R.id.tv_profile_edit).performClick();
        VideoApp.clickRow(list, R.id.pocket_video_tv, "经典儿歌");
        downloads.findViewById(R.id.tv_profile_delete).performClick();
        UnlockDialog question = (UnlockDialog) ShadowDialog.getLatestDialog();
        // The dialog shows two numbers and wants their product tapped as two digits, tens then
        // units. For example, 3 and 7 give 21, so the test taps ivNums[2] and then ivNums[1]. A
        // product below 10 would tap ivNums[0] first.
        int answer = Integer.parseInt(question.questionFirst.getText().toString()) * Integer.parseInt(question.questionSecond.getText().toString());
        question.ivNums[answer / 10].performClick();
        question.ivNums[answer % 10].performClick();
        TestKit.idle(1);
        // The record's removal is awaited, and only then must the file be gone too.
        AppTestRunner.waitFor(() -> stored(1001) == null);
        assertFalse(file.exists());
    }

    /** The cached album's page, rebuilt as after a rotation, still shows its title and episode. */
    @Test
    public void cachedAlbumPageKeepsItsEpisodesWhenRebuilt() {
        MainNewActivity main = TestKit.startHome();
        tapDownload(main);
        AppTestRunner.waitFor(() -> !CacheHelper.getLocalAlbumDownloadData().isEmpty());
        VideoPocketMoreActivity.Companion.launch(main, 36, false);
        RecyclerView list = TestKit.follow(main, VideoPocketMoreActivity.class).findViewById(R.id.video_pocket_more_rv);
        AppTestRunner.waitFor(() -> list.getAdapter().getItemCount() == 1);
        VideoApp.clickRow(list, R.id.pocket_video_tv, "经典儿歌");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds the activity from the intent the album row started, and recreate() destroys and
        // rebuilds it as a configuration change would. The title and rows must therefore come back
        // from the intent and saved state.
        DownloadVideoActivity page = Robolectric.buildActivity(DownloadVideoActivity.class, open).setup().recreate().get();
        TestKit.idle(1);
        assertEquals("经典儿歌", page.topTitle.getText().toString());
        assertTrue(String.join(" ", VideoApp.rows(page.findViewById(R.id.rv_profile_download_list))).contains("小星星"));
        LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(1001); // the next test finds episode 1 not downloaded
    }

    /** My downloads opened with nothing downloaded says so; after a download, back on its video page from the audio one, the album shows instead. */
    @Test
    public void emptyDownloadsPageShowsTheDownloadOnReturn() {
        MainNewActivity main = TestKit.startHome();
        MyVideoAudioActivity.start(main, 36, MyVideoAudioActivity.PAGE_FORM_MINE_VALUE);
        View root = TestKit.follow(main, MyVideoAudioActivity.class).getWindow().getDecorView();
        String empty = main.getString(R.string.empty_video_download);
        // Both checks are needed, because the empty text can be in the view tree while hidden.
        AppTestRunner.waitFor(() -> TestKit.texts(root).contains(empty) && TestKit.withText(root, empty).isShown());
        tapDownload(main);
        AppTestRunner.waitFor(() -> stored(1001) != null && stored(1001).is_finished());
        // The video page must show the new download after switching to "音频" and back to "视频".
        TestKit.tap(TestKit.withText(root, "音频"));
        TestKit.tap(TestKit.withText(root, "视频"));
        AppTestRunner.waitFor(() -> TestKit.texts(root).contains("经典儿歌"));
        assertFalse(TestKit.withText(root, empty).isShown());
        LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(1001); // the next test finds episode 1 not downloaded
    }

    /**
     * With "Wi-Fi only" on and only mobile data, a download asks first: "否" fetches nothing, "是"
     * turns the setting off and downloads.
     */
    @Test
    public void mobileDataAsksBeforeDownloading() {
        MainNewActivity main = TestKit.startHome();
        AppPreferences prefs = AppPreferences.getInstance(main);
        // Wi-Fi only is turned on while the network is mobile data, so the download asks first
        // with a dialog.
        prefs.setWifiOnly(true);
        long asked = TestKit.count("videos/1001/sources");
        tapDownload(main);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dataman_dialog_tv), ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
        // Cancelling must not fetch the play sources, so the request count stays as recorded
        // before the tap.
        ask.findViewById(R.id.button_cancel).performClick();
        TestKit.idle(1);
        assertEquals(asked, TestKit.count("videos/1001/sources"));

        tapDownload(main);
        // Accepting downloads the episode and also turns Wi-Fi only off, which is asserted below.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        AppTestRunner.waitFor(() -> stored(1001) != null && stored(1001).is_finished());
        assertFalse(prefs.isWifiOnly());
    }

    /**
     * A download that waits (Wi-Fi only, on mobile data) after an earlier one finished shows
     * its own title and state in the downloads list and is listed on the downloading page, reached
     * from that row; deleting it there (behind the parent's question) drops the task.
     */
    @Test
    public void waitingDownloadIsListedAndCancelled() {
        MainNewActivity main = TestKit.startHome();
        // A first download, of episode 1003, runs to the end so the queue has already finished one
        // task.
        tapDownload(main, "3. 小兔子乖乖");
        AppTestRunner.waitFor(() -> stored(1003) != null && stored(1003).is_finished());
        VideoAlbumNormalFragment episodes = tapDownload(main);
        // Wi-Fi only is turned on after episode 1's tap, so no dialog appears. Its task is queued
        // but does not start: the queue is non-empty while current stays null.
        AppPreferences.getInstance(main).setWifiOnly(true);
        AppTestRunner.waitFor(() -> !DownloadQueue.getDefault().isEmpty());
        assertNull(DownloadQueue.getDefault().current);
        // The episode's row shows its progress bar while the task waits.
        assertEquals(View.VISIBLE, episodeRow(episodes).findViewById(R.id.pbar_item_video_download).getVisibility());

        VideoPocketMoreActivity.Companion.launch(main, 36, false);
        VideoPocketMoreActivity downloads = TestKit.follow(main, VideoPocketMoreActivity.class);
        RecyclerView list = downloads.findViewById(R.id.video_pocket_more_rv);
        // There are two rows, the finished album and the waiting download, and the waiting one
        // comes first with the wait string.
        AppTestRunner.waitFor(() -> list.getAdapter().getItemCount() == 2);
        String row = VideoApp.rows(list).get(0);
        assertTrue(row, row.contains("小星星") && row.contains(main.getString(R.string.download_wait)));
        list.getChildAt(0).performClick();
        DownloadVideoActivity downloading = TestKit.follow(downloads, DownloadVideoActivity.class);
        AppTestRunner.waitFor(() -> downloading.adapter.getDataCount() == 1);
        assertTrue(TestKit.texts(downloading.findViewById(R.id.rv_profile_download_list)).contains("小星星"));

        downloading.findViewById(R.id.tv_profile_edit).performClick();
        // Select all marks the single waiting task, and delete then asks the same product question
        // as the first test.
        downloading.findViewById(R.id.tv_profile_select_all).performClick();
        TestKit.idle(1);
        downloading.findViewById(R.id.tv_profile_delete).performClick();
        UnlockDialog question = (UnlockDialog) ShadowDialog.getLatestDialog();
        int answer = Integer.parseInt(question.questionFirst.getText().toString()) * Integer.parseInt(question.questionSecond.getText().toString());
        question.ivNums[answer / 10].performClick();
        question.ivNums[answer % 10].performClick();
        TestKit.idle(1);
        // Both the per-video download map and the queue must be empty, so the task is dropped
        // rather than just hidden.
        assertTrue(DownloadHelper.getDownloadBeanVideoMap().isEmpty() && DownloadQueue.getDefault().isEmpty());
    }

    /**
     * A download on mobile data stops with an error when "Wi-Fi only" is turned on while it
     * runs; the downloading page shows it failed, and tapping it (accepting mobile data again)
     * resumes it to a finished file.
     */
    @Test
    public void failedDownloadIsRetriedToTheEnd() {
        MainNewActivity main = TestKit.startHome();
        AppPreferences prefs = AppPreferences.getInstance(main);
        // Wi-Fi only makes the tap ask first. Accepting turns it off and starts episode 1002, and
        // turning it on again while the download runs stops the download with Error.
        prefs.setWifiOnly(true);
        tapDownload(main, "2. 两只老虎");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        prefs.setWifiOnly(true);
        AppTestRunner.waitFor(() -> DownloadHelper.getDownloadBeanVideoMap().containsKey(1002)
                && DownloadHelper.getDownloadBeanVideoMap().get(1002).getState() == HttpDownloadTool.Download_State.Error);
        // Passes when there is either no record or an unfinished one.
        assertFalse(stored(1002) != null && stored(1002).is_finished());

        VideoPocketMoreActivity.Companion.launch(main, 36, false);
        VideoPocketMoreActivity downloads = TestKit.follow(main, VideoPocketMoreActivity.class);
        RecyclerView list = downloads.findViewById(R.id.video_pocket_more_rv);
        AppTestRunner.waitFor(() -> list.getAdapter().getItemCount() > 0);
        VideoApp.find(list, R.id.pocket_video_tv);
        list.getChildAt(0).performClick();
        DownloadVideoActivity downloading = TestKit.follow(downloads, DownloadVideoActivity.class);
        RecyclerView rows = downloading.findViewById(R.id.rv_profile_download_list);
        AppTestRunner.waitFor(() -> downloading.adapter.getDataCount() == 1);
        // The failed task's row shows the failure string.
        assertTrue(TestKit.texts(rows).contains(main.getString(R.string.download_failure)));

        // Wi-Fi only is on again, so tapping the failed row asks about mobile data once more, and
        // accepting resumes the download.
        rows.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        AppTestRunner.waitFor(() -> stored(1002) != null && stored(1002).is_finished());
        // The resumed file must reach the full length of the raw video.
        assertEquals(new File("src/main/res/raw/ergedd.mp4").length(), new File(stored(1002).getVideo_local_path()).length());
    }
}
