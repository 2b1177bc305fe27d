/*
 * Robolectric tests drive the settings screen and the screens reached around it, then check
 * preferences, started intents, files and server-side block lists. Each test starts from a fresh
 * process in setUp. Most tests reach settings through TestKit.parentsCentre and
 * TestKit.openSettings and read its rows through the generated binding. Effects that land later,
 * such as redraws, requests and file deletion, are awaited with AppTestRunner.waitFor or
 * TestKit.idle rather than asserted at once. Tests that need an account each log in with a
 * different number.
 */
package com.lorvevia.ergedd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.MediaAPI;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.databinding.ActivitySettingBinding;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.activity.ConsoleActivity;
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.MyShieldActivity;
import com.lorvevia.ergedd.ui.phone.activity.PersonalActivity;
import com.lorvevia.ergedd.ui.phone.activity.RouterActivity;
import com.lorvevia.ergedd.ui.phone.activity.setting.SettingActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.EventActivity;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.IconSwitcher;
import com.lorvevia.ergedd.view.PersonalSettingView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Settings, behind the parental question from the parents' centre: tools (the cache size
 * shown, cleared after the dialog's OK), blocked
 * content (login first); the document rows open their pages; personal icon (VIP only) from
 * the parents' centre; the console.
 */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        TestKit.newProcess();
        Glide.tearDown(); // a new process: Glide's singleton would keep the last test's app and cache folder
        AppPreferences.instance = null; // and the preferences are read again (the last test's icon is not kept)
    }

    /**
     * Idles one frame so the binding's pending text is applied, then parses the cache label as
     * megabytes by removing every "M", so "2.0M" gives 2.0; any other text in the label makes
     * parseDouble throw.
     */
    private static double shown(ActivitySettingBinding rows) {
        TestKit.idle(1);
        return Double.parseDouble(rows.tvCacheSize.getText().toString().replace("M", ""));
    }

    @Test
    public void toolsSwitchesAndClearCache() throws Exception {
        MainNewActivity main = TestKit.parentsCentre();
        // The file is written into Glide's photo cache folder before settings opens, so the cache
        // size the screen computes is above zero.
        File cached = new File(Glide.getPhotoCacheDir(main), "picture.0");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2 << 20 is 2,097,152 bytes, that is 2 MiB.
            out.write(new byte[2 << 20]);
        }
        SettingActivity settings = TestKit.openSettings(main);
        ActivitySettingBinding rows = TestKit.settingRows(settings);
        AppPreferences prefs = AppPreferences.getInstance(settings);

        // Each switch is checked against its own starting value, so the test holds whatever
        // defaults the preferences start with.
        boolean eye = EyeModeUtil.getInstance().isOpenState();
        rows.switchEyeMode.performClick();
        assertEquals(!eye, EyeModeUtil.getInstance().isOpenState());
        boolean wifiOnly = prefs.isWifiOnly();
        rows.switchAudio.performClick();
        assertEquals(!wifiOnly, prefs.isWifiOnly());
        // The audio switch shows the inverse of isWifiOnly: after the click the preference is
        // !wifiOnly while the switch reads wifiOnly.
        assertEquals(wifiOnly, rows.switchAudio.isChecked());
        boolean sound = prefs.isEnableSplashSound();
        rows.switchNotification.performClick();
        assertEquals(!sound, prefs.isEnableSplashSound());

        AppTestRunner.waitFor(() -> shown(rows) > 0); // data binding redraws on the next frame
        rows.tvCacheSize.performClick();
        TestKit.idle(1);
        // The idle above lets the dialog's fragment transaction commit; without it
        // findFragmentByTag would return null and requireView would fail.
        androidx.fragment.app.DialogFragment clear = (androidx.fragment.app.DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("CacheClearDialogFragment");
        TestKit.tap(clear.requireView().findViewById(R.id.tvOk));
        // Both conditions are awaited together: the cached file is gone and the label has redrawn
        // to exactly 0.0.
        AppTestRunner.waitFor(() -> !cached.exists() && shown(rows) == 0.0);
    }

    @Test
    public void blockedContentAfterLogin() throws Exception {
        MainNewActivity main = TestKit.parentsCentre();
        SettingActivity settings = TestKit.openSettings(main);
        TestKit.settingRows(settings).tvForbidden.performClick();
        // With no logged-in user, the row opens the login dialog instead of the blocked-content
        // screen.
        assertEquals(LoginDialogActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        TestKit.login("13900000731");
        MediaAPI media = RetrofitAdapter.getInstance().create(MediaAPI.class);
        // Two blocks of different types are added directly through the API, so the delete below
        // can be shown to touch only type "2".
        media.addBlockId("1", "[101]").execute();
        media.addBlockId("2", "[1001]").execute();
        TestKit.idle(2);
        TestKit.tap(TestKit.settingRows(settings).tvForbidden);
        MyShieldActivity shield = TestKit.follow(settings, MyShieldActivity.class);
        AppTestRunner.waitFor(() -> shield.findViewById(R.id.tv_profile_edit).getVisibility() == View.VISIBLE);
        // the second tab, the blocked videos: edit, select all, delete
        TestKit.tap(((SmartTabLayout) shield.findViewById(R.id.smart_top_bar)).getTabAt(1));
        // After switching tabs, the edit control is awaited again before it is tapped.
        AppTestRunner.waitFor(() -> shield.findViewById(R.id.tv_profile_edit).getVisibility() == View.VISIBLE);
        TestKit.tap(shield.findViewById(R.id.tv_profile_edit));
        TestKit.tap(shield.findViewById(R.id.selected_all_ly));
        TestKit.tap(shield.findViewById(R.id.delete_all_ly));
        // Waits until a request to block/revoke has been made, then for the server list of type
        // "2" to be empty.
        AppTestRunner.waitFor(() -> TestKit.seen("block/revoke"));
        AppTestRunner.waitFor(() -> blocks(media, "2").isEmpty());
        // The type "1" block remains, so delete-all on the second tab revoked only that tab's
        // type.
        assertEquals(1, blocks(media, "1").size());
    }

    /** Each document row opens its page (the screen, the URL), and the stand-in serves that page with the row's title. */
    @Test
    public void documentRowsOpenTheirPages() throws Exception {
        SettingActivity settings = TestKit.openSettings(TestKit.parentsCentre());
        ActivitySettingBinding rows = TestKit.settingRows(settings);
        // Each row holds the view to tap, the expected activity class, the expected LAUNCH_URL
        // extra, and the page title, which also labels the failure message.
        Object[][] documents = {
                {rows.tvServiceAgreement, WebActivity.class, AppUrls.serviceAgreementUrl, "用户服务协议"},
                {rows.tvPrivacyAgreement, WebActivity.class, AppUrls.privacyUrl, "隐私政策"},
                {rows.tvInfo, WebActivity.class, AppUrls.infoUrl, "第三方信息共享清单"},
                {rows.tvHelp, WebActivity.class, AppUrls.serviceUrl, "用户协议"},
                {rows.tvEvent, EventActivity.class, AppUrls.buildCollectionListUrl(), "个人信息收集清单"},
        };
        for (Object[] document : documents) {
            TestKit.tap((View) document[0]);
            // getNextStartedActivity consumes the intent, so each pass sees only the one its own
            // tap started.
            Intent opened = shadowOf(settings).getNextStartedActivity();
            assertNotNull(document[3] + ": nothing opened", opened);
            assertEquals(((Class<?>) document[1]).getName(), opened.getComponent().getClassName());
            String url = opened.getStringExtra("LAUNCH_URL");
            assertEquals(document[2], url);
            // The URL is the assertion message, so a failure names the page that lacked the title.
            assertTrue(url, TestKit.page(url).contains("<title>" + document[3] + "</title>"));
        }
    }

    /**
     * Lists the current blocks of one type through the API and turns an IOException into an
     * AssertionError, so callers, the waitFor lambdas among them, need no checked-exception
     * handling.
     */
    private static java.util.List<?> blocks(MediaAPI media, String type) {
        try {
            return media.queryAllBlocks(type).execute().body().getData();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The server's icons and splash pictures are offered (each after the app's own); the unpaid
     * user may not pick a VIP icon: the VIP dialog shows and only "open VIP" is offered.
     */
    @Test
    public void personalIconLockedForUnpaidUser() throws Exception {
        TestKit.login("13900000732");
        MainNewActivity main = TestKit.parentsCentre();
        TestKit.first(main.getWindow().getDecorView(), PersonalSettingView.class).performClick();
        PersonalActivity personal = TestKit.follow(main, PersonalActivity.class);
        RecyclerView icons = personal.findViewById(R.id.rlv_app_icon);
        // Both lists must hold three entries before the tap at position 1, which is past the app's
        // own entry at position 0.
        AppTestRunner.waitFor(() -> icons.getAdapter().getItemCount() == 3);
        RecyclerView splashes = personal.findViewById(R.id.rlv_app_splash);
        AppTestRunner.waitFor(() -> splashes.getAdapter().getItemCount() == 3);
        TestKit.idle(1);
        // The idle lets the RecyclerView lay out; before that, findViewHolderForAdapterPosition
        // can return null.
        TestKit.tap(icons.findViewHolderForAdapterPosition(1).itemView);
        TestKit.idle(1);
        assertNotNull(personal.getSupportFragmentManager().findFragmentByTag("PersonalVipDialog"));
        assertEquals(View.GONE, personal.findViewById(R.id.ll_save).getVisibility());
        assertEquals(View.VISIBLE, personal.findViewById(R.id.ll_open_Vip).getVisibility());
        // The preference still holds "icon_ergedd", so the locked pick was not saved.
        assertEquals("icon_ergedd", AppPreferences.getInstance(personal).getPersonalStartIcon());
    }

    /** The personal icon for a VIP: the picked icon is saved and becomes the launcher entry once home stops. */
    @Test
    public void vipsPersonalIconBecomesTheLauncherEntry() throws Exception {
        TestKit.login("13900000733");
        MainNewActivity main = TestKit.parentsCentre();
        User paid = User.getCurrent();
        // The changed user is stored again with setCurrent so the personal screen opened below
        // sees a VIP.
        paid.is_vip = "1"; // only a test makes a user paid
        User.setCurrent(paid);
        TestKit.first(main.getWindow().getDecorView(), PersonalSettingView.class).performClick();
        PersonalActivity personal = TestKit.follow(main, PersonalActivity.class);
        RecyclerView icons = personal.findViewById(R.id.rlv_app_icon);
        AppTestRunner.waitFor(() -> icons.getAdapter().getItemCount() == 3);
        TestKit.idle(1);
        TestKit.tap(icons.findViewHolderForAdapterPosition(1).itemView);
        TestKit.tap(personal.findViewById(R.id.ll_save));
        // Saving writes the preference at once; the launcher entry is checked only after onStop.
        assertEquals("icon_yll", AppPreferences.getInstance(personal).getPersonalStartIcon());
        // onStop is called by reflection on the existing activity instead of moving it through the
        // lifecycle.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(main, "onStop"); // home goes to the background
        // The expected entry is the package name joined to the saved icon name.
        assertEquals(main.getPackageName() + ".icon_yll", IconSwitcher.getCurrentIcon(main));
    }

    @Test
    public void consoleAddsPlayCounts() throws Exception {
        TestKit.parentsCentre();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ergedd://console"));
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, link).setup().get();
        ConsoleActivity console = TestKit.follow(router, ConsoleActivity.class);
        long before = AppPreferences.getInstance(console).getLocalVideoPlayCount();
        TestKit.tap(console.findViewById(R.id.add_play_counts));
        // One tap adds exactly 100 to the local play count.
        assertEquals(before + 100, AppPreferences.getInstance(console).getLocalVideoPlayCount());
        File junk = new File(console.getCacheDir(), "junk.tmp");
        // Passes whether the file is created now or is already there.
        assertTrue(junk.createNewFile() || junk.exists());
        TestKit.idle(2);
        TestKit.tap(console.findViewById(R.id.clean_cache));
        AppTestRunner.waitFor(() -> !junk.exists());
        assertFalse(junk.exists());
    }
}
