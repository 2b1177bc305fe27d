package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.MyAccountActivity;
import com.lorvevia.ergedd.ui.phone.activity.MyVideoActivity;
import com.lorvevia.ergedd.ui.phone.activity.MyVideoUpLoadActivity;
import com.zhihu.matisse.MatisseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class VideoUploadTest {

    @After
    public void endProcess() throws ReflectiveOperationException {
        VideoApp.endProcess();
    }

    /**
     * J24: "my videos" from the account page lists the user's uploads (none yet: the empty view),
     * and its upload action, with the media permission granted, opens the upload page on the video picker.
     */
    @Test
    public void myVideosListsUploadsAndUploadOpensTheVideoPicker() throws Exception {
        MainNewActivity main = VideoApp.startHome();
        VideoApp.login("13800000024");
        MyAccountActivity.launch(main);
        MyAccountActivity account = VideoApp.follow(main, MyAccountActivity.class);
        account.findViewById(R.id.account_video_layout).performClick();
        MyVideoActivity mine = VideoApp.follow(account, MyVideoActivity.class);
        AppTestRunner.waitFor(() -> VideoApp.seen("user/medias"));
        VideoApp.idle(1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.data_container_empty_layout).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        mine.findViewById(R.id.topbar_right_action_text).performClick();
        MyVideoUpLoadActivity upload = VideoApp.follow(mine, MyVideoUpLoadActivity.class);
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
    }
}
