/*
 * One Robolectric test of the player's share sheet. It plays "2. 两只老虎", waits until that video's
 * sources are requested, then opens the share popup and taps its single row. It then reads the
 * clipboard and expects a link that starts with AppUrls.shareUrl and ends with the id of the
 * playing video.
 */
package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class VideoShareTest {

    /** The player's share sheet offers the link, and copying puts the playing video's share link on the clipboard. */
    @Test
    public void shareCopiesThePlayingVideosLink() {
        VideoPlayerActivityV5 player = VideoApp.play(TestKit.startHome(), "2. 两只老虎");
        // Waiting for the request for video 1002 ensures it is the loaded video before sharing, so
        // the id expected in the link is known.
        AppTestRunner.waitFor(() -> TestKit.seen("videos/1002/sources"));

        player.onShare();
        // Robolectric's shadow application returns the most recent popup, which is the sheet just
        // opened.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        RecyclerView items = sheet.getContentView().findViewById(R.id.videoshare_recyclerview);
        // Exactly one item is offered, so the list prints as "[复制链接]".
        assertEquals("[复制链接]", VideoApp.rows(items).toString());
        TestKit.row(items, 0).findViewById(R.id.shareitem_lay).performClick();
        ClipboardManager clipboard = (ClipboardManager) player.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = String.valueOf(clipboard.getText());
        // The link itself is the message, so a failure shows what was copied.
        assertTrue(link, link.startsWith(AppUrls.shareUrl) && link.endsWith("&video_id=1002"));
    }
}
