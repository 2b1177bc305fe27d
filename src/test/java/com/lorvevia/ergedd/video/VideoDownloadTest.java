package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.ui.phone.activity.DownloadVideoActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoPocketMoreActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumNormalFragment;
import com.lorvevia.ergedd.view.UnlockDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(AppTestRunner.class)
public class VideoDownloadTest {

    @After
    public void endProcess() throws ReflectiveOperationException {
        VideoApp.endProcess();
    }

    private static VideoDownloadInfo stored(int id) {
        return LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(id);
    }

    /**
     * J10 + J12 + J14: an episode's download icon fetches its play source and the queue downloads the
     * file; the album is then listed among the downloads with the episode, and deleting it (behind
     * the parent's question) removes the file and its record.
     */
    @Test
    public void downloadedEpisodeIsListedAndDeleted() {
        MainNewActivity main = VideoApp.startHome();
        VideoAlbumActivity page = VideoApp.openAlbum(main, 1, 0);
        VideoAlbumNormalFragment episodes = (VideoAlbumNormalFragment) page.currentFragment;
        AppTestRunner.waitFor(() -> episodes.adapter != null && episodes.adapter.getVideoCount() == 3);
        View row = null;
        for (View name : VideoApp.find(episodes.recyclerView, R.id.tv_item_video_name)) {
            if ("1. 小星星".contentEquals(((TextView) name).getText())) row = name;
        }
        while (row.getParent() != episodes.recyclerView) row = (View) row.getParent();
        row.findViewById(R.id.img_item_video_download).performClick();
        AppTestRunner.waitFor(() -> stored(1001) != null && stored(1001).is_finished());
        AppTestRunner.waitFor(() -> !CacheHelper.getLocalAlbumDownloadData().isEmpty());
        assertTrue(VideoApp.seen("videos/1001/sources") && VideoApp.seen("media/video/1001.mp4"));
        File file = new File(stored(1001).getVideo_local_path());
        assertEquals("stand-in video".length(), file.length());

        VideoPocketMoreActivity.Companion.launch(main, 36, false);
        VideoPocketMoreActivity downloads = VideoApp.follow(main, VideoPocketMoreActivity.class);
        RecyclerView list = downloads.findViewById(R.id.video_pocket_more_rv);
        AppTestRunner.waitFor(() -> list.getAdapter().getItemCount() == 1);
        VideoApp.clickRow(list, R.id.pocket_video_tv, "经典儿歌");
        DownloadVideoActivity cached = VideoApp.follow(downloads, DownloadVideoActivity.class);
        AppTestRunner.waitFor(() -> cached.adapter.getDataCount() == 1);
        assertTrue(String.join(" ", VideoApp.rows(cached.findViewById(R.id.rv_profile_download_list))).contains("小星星"));

        downloads.findViewById(R.id.tv_profile_edit).performClick();
        VideoApp.clickRow(list, R.id.pocket_video_tv, "经典儿歌");
        downloads.findViewById(R.id.tv_profile_delete).performClick();
        UnlockDialog question = (UnlockDialog) ShadowDialog.getLatestDialog();
        int answer = Integer.parseInt(question.questionFirst.getText().toString()) * Integer.parseInt(question.questionSecond.getText().toString());
        question.ivNums[answer / 10].performClick();
        question.ivNums[answer % 10].performClick();
        VideoApp.idle(1);
        AppTestRunner.waitFor(() -> stored(1001) == null);
        assertFalse(file.exists());
    }
}
