/*
 * Drives the privacy screens through Robolectric: each test reaches a page by tapping through the
 * real activities. At each step, follow takes the matching intent off the previous activity's
 * queue of started intents and builds the next screen from that intent. Assertions then read
 * stored preferences, switch states, button texts and the LAUNCH_URL extra of the web screen that
 * each link asks for.
 */
package com.lorvevia.ergedd.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.ui.phone.activity.PravicyActivity;
import com.lorvevia.ergedd.ui.phone.activity.PravicyMiddleSettingActivity;
import com.lorvevia.ergedd.ui.phone.activity.PravicyNotificationSettingActivity;
import com.lorvevia.ergedd.ui.phone.activity.PravicySettingActivity;
import com.lorvevia.ergedd.ui.phone.activity.PravicySettingDetailActivity;
import com.lorvevia.ergedd.ui.phone.activity.RouterActivity;
import com.lorvevia.ergedd.ui.phone.activity.setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The privacy pages, the push and recommendation switches and the permission status. */
@RunWith(AppTestRunner.class)
public class PrivacyTest {

    @After
    public void endProcess() throws ReflectiveOperationException {
        // Clears the per-process singletons that StartTest.newProcess resets, so the next test
        // begins like a new app process.
        StartTest.newProcess();
    }

    /** Starts the activity of the type that the app last asked for. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Intents queued before the wanted one are taken off and dropped. The loop stops at the
        // first intent whose component class is the requested type, or at null when the queue runs
        // out.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) next = shadowOf(from).getNextStartedActivity();
        // Fails with the wanted class's simple name when no queued intent targets it.
        assertNotNull(type.getSimpleName(), next);
        // The activity is built from the app's own intent so its extras reach onCreate; setup
        // takes it through create, start and resume.
        T started = Robolectric.buildActivity(type, next).setup().get();
        TestKit.idle(1);
        return started;
    }

    /** The last activity the app asked for. */
    static Intent next(Activity from) {
        // Drains the whole queue and keeps only the last intent. It returns null when nothing was
        // started and leaves the queue empty either way.
        Intent last = null;
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) last = next;
        return last;
    }

    /** Settings' privacy row: the screen that leads on to the notification and permission pages. */
    private static PravicyMiddleSettingActivity privacySettings() {
        // Settings is opened by way of the parents' centre before its privacy row is clicked.
        SettingActivity settings = TestKit.openSettings(TestKit.parentsCentre());
        TestKit.settingRows(settings).tvPrivacySetting.performClick();
        return follow(settings, PravicyMiddleSettingActivity.class);
    }

    /** The privacy page (its link) opens the privacy policy and the service terms on the web screen, each page titled. */
    @Test
    public void privacyPageOpensPolicyAndTerms() throws Exception {
        // The launched main activity is not kept; only the router's route is followed.
        TestKit.launch(false).get();
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ergedd://privacy"))).setup().get();
        PravicyActivity page = follow(router, PravicyActivity.class);
        TestKit.tap(page.findViewById(R.id.phone_setting_pravicy));
        // Each row asks for a screen whose LAUNCH_URL extra is the matching AppUrls address, and
        // the page fetched from that address must carry the matching title.
        assertEquals(AppUrls.getPrivacyUrl(), shadowOf(page).getNextStartedActivity().getStringExtra("LAUNCH_URL"));
        assertTrue(TestKit.page(AppUrls.getPrivacyUrl()).contains("<title>隐私政策</title>"));
        // Idles before the second tap, as the consent test in StartTest does between taps.
        TestKit.idle(1);
        TestKit.tap(page.findViewById(R.id.phone_setting_service));
        assertEquals(AppUrls.getServiceUrl(), shadowOf(page).getNextStartedActivity().getStringExtra("LAUNCH_URL"));
        assertTrue(TestKit.page(AppUrls.getServiceUrl()).contains("<title>用户协议</title>"));
    }

    /** Both switches are stored; push off stays off when the page is opened again. */
    @Test
    public void pushAndRecommendSwitchesAreStored() {
        PravicyMiddleSettingActivity middle = privacySettings();
        TestKit.tap(middle.findViewById(R.id.notification_setting));
        PravicyNotificationSettingActivity page = follow(middle, PravicyNotificationSettingActivity.class);
        AppPreferences prefs = AppPreferences.getInstance(page);
        // The stored values are read before any change, so the test holds whatever state the
        // preferences start in. For example, push stored true means the switch starts checked, and
        // after the toggle both the switch and the preference read false.
        boolean push = prefs.isEnablePush(), recommend = prefs.isEnableRecommend();
        assertEquals(push, page.mPushBtn.isChecked());
        // Setting the switches directly, without a tap, must be enough to write the preferences,
        // as the next two asserts check at once.
        page.mPushBtn.setChecked(!push);
        page.settingRecommendEnable.setChecked(!recommend);
        assertEquals(!push, prefs.isEnablePush());
        assertEquals(!recommend, prefs.isEnableRecommend());
        TestKit.idle(1);
        // Reopening from the same middle screen builds a new page, so its switches can only take
        // their state from the stored values.
        TestKit.tap(middle.findViewById(R.id.notification_setting));
        PravicyNotificationSettingActivity again = follow(middle, PravicyNotificationSettingActivity.class);
        assertEquals(!push, again.mPushBtn.isChecked());
        assertEquals(!recommend, again.settingRecommendEnable.isChecked());
    }

    /** Each permission row shows its own grant (the microphone granted, the camera not); its detail explains it. */
    @Test
    public void permissionRowsShowTheirOwnStatus() {
        // Only the microphone is granted, so the two rows must differ: the record button offers to
        // go to settings and the camera button offers to open it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PravicyMiddleSettingActivity middle = privacySettings();
        TestKit.tap(middle.findViewById(R.id.privage_setting));
        PravicySettingActivity page = follow(middle, PravicySettingActivity.class);
        assertEquals(page.getString(R.string.go_setting_btn), page.mGoRecord.getText().toString());
        assertEquals(page.getString(R.string.go_open_btn), page.mGoCamera.getText().toString());
        TestKit.tap(page.findViewById(R.id.tv_record_detail));
        PravicySettingDetailActivity detail = follow(page, PravicySettingDetailActivity.class);
        assertTrue(((TextView) detail.findViewById(R.id.topbar_title)).getText().toString().contains(page.getString(R.string.record_title)));
        // its link names the page it opens
        TextView redirect = detail.findViewById(R.id.redirect);
        assertTrue(redirect.getText().toString().endsWith("《隐私政策》"));
        ((android.text.Spanned) redirect.getText()).getSpans(0, redirect.length(), android.text.style.ClickableSpan.class)[0].onClick(redirect);
        assertEquals(AppUrls.getPrivacyUrl(), shadowOf(detail).getNextStartedActivity().getStringExtra("LAUNCH_URL"));
        // The permission page stays open behind the detail page and the web screen it started.
        assertFalse(page.isFinishing());
    }
}
