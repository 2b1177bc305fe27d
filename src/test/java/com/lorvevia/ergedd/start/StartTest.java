package com.lorvevia.ergedd.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.RouterActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The start chain (jobs S1, S2, S4, S5): launcher -> EntryActivity -> MainNewActivity. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private static MainNewActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, launcher).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainNewActivity.class, next).setup().get();
    }

    @Test
    public void firstStartAgreeStoresConsentAndShowsHome() throws Exception {
        MainNewActivity main = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppPreferences.getInstance(main).isPrivacyStatus());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        AppTestRunner.waitFor(() -> BackendServer.requests().stream().anyMatch(r -> r.contains("app_configs")));
        assertEquals(View.GONE, main.findViewById(R.id.splash_container).getVisibility());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("video"));
        main.findViewById(R.id.btn_phone_main_audio).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, main.currentTabIndex);
        screenshot(main, "home.png");
    }

    @Test
    public void disagreeEndsTheProcess() {
        MainNewActivity main = launch();
        SecurityManager before = System.getSecurityManager();
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.close_btn).performClick();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
            ShadowLooper.idleMainLooper(); // lets ButterKnife's click debouncing re-enable clicks
        }
        assertEquals(0, status[0]);
        assertFalse(AppPreferences.getInstance(main).isPrivacyStatus());
        assertTrue(main.isFinishing());
    }

    @Test
    public void deepLinkOpensTheAlbum() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setPrivacyStatus(true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ergedd://album/1001"));
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, link).setup().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(VideoAlbumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("albumId"));
    }


    static void screenshot(MainNewActivity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        int w = 1080, h = 1920;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
