/*
 * One test walks a logged-in user through "my videos". From the account page it builds
 * MyVideoActivity from the started intent and checks the empty view once user/medias is requested.
 * With the media permission granted it opens the upload page, answers the picker request with a
 * local file, sets a title and submits. The store request must carry the title, a resource ending
 * with the uploaded key and a .jpg image. Pausing and resuming my videos must then show one row
 * under review and a count of one.
 */
package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.MyAccountActivity;
import com.lorvevia.ergedd.ui.phone.activity.MyVideoActivity;
import com.lorvevia.ergedd.ui.phone.activity.MyVideoUpLoadActivity;
import com.lorvevia.stub.BackendServer;
import com.zhihu.matisse.MatisseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class VideoUploadTest {

    /**
     * "My videos" from the account page lists the user's uploads (none yet: the empty view),
     * and its upload action, with the media permission granted, opens the upload page on the video picker;
     * a picked video with a title goes up (cover, then video) and is stored with both addresses;
     * back on my videos, it is listed.
     */
    @Test
    public void myVideosListsUploadsAndAPickedVideoIsUploadedAndStored() throws Exception {
        MainNewActivity main = TestKit.startHome();
        TestKit.login("13800000024");
        MyAccountActivity.launch(main);
        MyAccountActivity account = TestKit.follow(main, MyAccountActivity.class);
        account.findViewById(R.id.account_video_layout).performClick();
        // The controller is kept so the screen can later be paused and resumed, which makes it
        // load its list again.
        ActivityController<MyVideoActivity> screen = Robolectric.buildActivity(MyVideoActivity.class, shadowOf(account).getNextStartedActivity()).setup();
        MyVideoActivity mine = screen.get();
        AppTestRunner.waitFor(() -> TestKit.seen("user/medias"));
        // One more idle step after the request lets the empty state be drawn.
        TestKit.idle(1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.data_container_empty_layout).getVisibility());

        // The permission is granted before tapping upload, so the upload page can go on to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        mine.findViewById(R.id.topbar_right_action_text).performClick();
        MyVideoUpLoadActivity upload = TestKit.follow(mine, MyVideoUpLoadActivity.class);
        // The upload page starts the picker for a result; that intent is kept so it can be
        // answered below.
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());

        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file's bytes are an 8×8 PNG written under an .mp4 name; only its path and URI
            // are handed to the page.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result uses Matisse's keys for the selected URIs and paths, with one entry each,
        // both pointing at the file.
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("extra_result_selection", new ArrayList<>(List.of(Uri.fromFile(video))))
                .putStringArrayListExtra("extra_result_selection_path", new ArrayList<>(List.of(video.getPath()))));
        // The title field is reached by its field name through reflection.
        ReflectionHelpers.<EditText>getField(upload, "titleInput").setText("我的视频");
        upload.findViewById(R.id.topbar_right_action_text).performClick();
        // The store request comes after the cover and video uploads, so waiting for it waits for
        // the whole upload.
        AppTestRunner.waitFor(() -> TestKit.seen("user/medias/store"));
        Map<String, List<String>> stored = BackendServer.params("user/medias/store");
        assertEquals(List.of("我的视频"), stored.get("name"));
        // The resource address must end with a slash and the key parameter of the upload request
        // that BackendServer recorded, which ties the stored video to the uploaded file.
        assertTrue(stored.get("resource").get(0).endsWith("/" + BackendServer.params("").get("key").get(0)));
        // The cover is stored as a .jpg address.
        assertTrue(stored.get("image").get(0).endsWith(".jpg"));

        // Back on my videos: the upload is counted and drawn as a row under review, the empty view gone.
        screen.pause().resume();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        // After resume the list is reloaded; one item means the new upload is counted.
        AppTestRunner.waitFor(() -> list.getAdapter().getItemCount() == 1);
        TestKit.texts(mine.getWindow().getDecorView());
        View row = TestKit.withText(list, "我的视频");
        // The row must be laid out and visible with a positive height, not merely present in the
        // adapter.
        assertTrue(row != null && row.isShown() && row.getHeight() > 0);
        assertTrue(TestKit.withText(list, "审核中").isShown());
        // The header shows the title with the count in parentheses.
        assertTrue(TestKit.withText(mine.getWindow().getDecorView(), "我的视频 (1)").isShown());
        assertFalse(TestKit.withText(mine.getWindow().getDecorView(), mine.getString(R.string.empty_container)).isShown());
    }
}
