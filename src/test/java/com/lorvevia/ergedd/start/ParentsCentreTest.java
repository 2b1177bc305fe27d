/*
 * Tests the parents' centre tab and the Settings page behind the parental question. Each test
 * reaches the tab through TestKit.parentsCentre() and finds the profile fragment by its "mine"
 * tag. It then taps rows, switches or dialogs and checks the text shown, the next started activity
 * or the values stored in AppPreferences. The play-limit and bedtime tests open Settings first and
 * read its rows through a data binding. StartTest.newProcess() runs after each test.
 */
package com.lorvevia.ergedd.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.databinding.ActivitySettingBinding;
import com.lorvevia.ergedd.ui.phone.activity.web.EventActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.setting.SettingActivity;
import com.lorvevia.ergedd.ui.phone.fragment.ProfileFragment;
import com.lorvevia.ergedd.view.PlayOnBackSettingView;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.ergedd.view.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The parents' centre tab and Settings behind the parental question. */
@RunWith(AppTestRunner.class)
public class ParentsCentreTest {

    /**
     * JUnit runs this after every test, including a failed one.
     */
    @After
    public void endProcess() throws ReflectiveOperationException {
        StartTest.newProcess();
    }

    /**
     * Returns null if no fragment with the "mine" tag has been added; other tests in the package
     * can use it because it is package-private.
     */
    static ProfileFragment profile(MainNewActivity main) {
        return (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag("mine");
    }

    /** The top card shows the logged-in user and that they are not VIP; the VIP card opens the pay page. */
    @Test
    public void topCardShowsLoginAndVipStatus() throws Exception {
        MainNewActivity main = TestKit.parentsCentre();
        ProfileFragment profile = profile(main);
        assertEquals(main.getString(R.string.please_login), profile.userName.getText().toString());
        User user = TestKit.login("13800000031");
        // onResume is called by hand so the card refreshes for the user who has just logged in.
        // The test waits for the user/center/set request and a one-second idle before reading the
        // name.
        profile.onResume();
        AppTestRunner.waitFor(() -> TestKit.seen("user/center/set"));
        TestKit.idle(1);
        assertEquals(user.getNewNickName(), profile.userName.getText().toString());
        assertEquals(main.getString(R.string.you_are_not_vip), profile.loginNotify.getText().toString());
        assertEquals(main.getString(R.string.open_vip), profile.vipText.getText().toString());
        TestKit.tap(profile.vipBg);
        assertEquals(EventActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Background play is VIP only: the unpaid user's switch springs back and the VIP offer shows. */
    @Test
    public void backgroundPlayStaysLockedForTheUnpaidUser() throws Exception {
        TestKit.login("13800000032");
        MainNewActivity main = TestKit.parentsCentre();
        PlayOnBackSettingView view = TestKit.first(profile(main).getView(), PlayOnBackSettingView.class);
        SwitchButton toggle = view.findViewById(R.id.toggle_btn);
        // Setting the switch to on stands in for a user's tap. After a second, the switch is off
        // again, the preference is still unset and a fragment tagged PlayOnBackSettingView has
        // been added.
        toggle.setChecked(true);
        TestKit.idle(1);
        assertFalse(toggle.isChecked());
        assertFalse(AppPreferences.getInstance(main).isPlayBackConfig());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("PlayOnBackSettingView") != null);
    }

    /** The quick rows: "about" opens its page, "rate" opens the app's market page and records the review. */
    @Test
    public void quickRowsOpenAboutAndRate() {
        MainNewActivity main = TestKit.parentsCentre();
        // The settings fragment's binding is taken back from its root view with DataBindingUtil;
        // its numbered rows are the quick rows.
        com.lorvevia.ergedd.databinding.FragmentSettingBinding rows = DataBindingUtil.getBinding(profile(main).settingFragment.getView());
        TestKit.tap(rows.layoutItemFirst);
        assertEquals("https://inner.example/about", PrivacyTest.next(main).getStringExtra("LAUNCH_URL"));
        TestKit.tap(rows.layoutItemFourth);
        assertEquals("market://details?id=com.lorvevia.ergeddlite", PrivacyTest.next(main).getDataString());
        // Tapping "rate" stores 10108 as the last reviewed version code, as well as opening the
        // market link.
        assertEquals(10108, AppPreferences.getInstance(main).getLastReviewedVersionCode());
    }

    /** Settings open only after the parental question is answered right. */
    @Test
    public void settingsOpenOnlyAfterTheRightAnswer() {
        MainNewActivity main = TestKit.parentsCentre();
        TestKit.tap(((com.lorvevia.ergedd.databinding.FragmentSettingBinding) DataBindingUtil.getBinding(profile(main).settingFragment.getView()))
                .layoutItemFifth);
        UnlockDialog dialog = (UnlockDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A wrong answer keeps the dialog open, empties its input and starts nothing. Only the
        // right answer closes it and starts SettingActivity.
        TestKit.answer(dialog, false);
        assertTrue(dialog.isShowing());
        assertEquals("", dialog.input.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        TestKit.answer(dialog, true);
        assertFalse(dialog.isShowing());
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A preset play-time limit is stored (ms, type 1) and shown; "none" clears it. */
    @Test
    public void playTimeLimitIsStoredAndShown() {
        SettingActivity settings = TestKit.openSettings(TestKit.parentsCentre());
        ActivitySettingBinding binding = TestKit.settingRows(settings);
        AppPreferences prefs = AppPreferences.getInstance(settings);
        String[] labels = new String[2];
        // The grid's row 2 is picked first, then row 0. Row 2 gives 20 × 60 × 1000 = 1,200,000 ms,
        // with type 1 and the label "20分钟". Row 0 gives the "不限制" label and a duration of 0.
        int[] rows = {2, 0};
        for (int i = 0; i < rows.length; i++) {
            binding.tvPlayLimit.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView grid = dialog.findViewById(R.id.playtime_time_box);
            TestKit.row(grid, rows[i]).performClick();
            TestKit.idle(1);
            assertFalse(dialog.isShowing());
            labels[i] = binding.tvPlayLimit.getText().toString();
            // Duration and type are checked only after the first pick; the second pick's result is
            // checked after the loop.
            if (i == 0) {
                assertEquals(20 * 60 * 1000L, prefs.getRestDuration());
                assertEquals(1, prefs.getRestDurationType());
            }
        }
        assertEquals("20分钟", labels[0]);
        assertEquals("不限制", labels[1]);
        assertEquals(0L, prefs.getRestDuration());
    }

    /** The bedtime switch and the chosen sleep and wake-up times are stored (ms after midnight) and shown. */
    @Test
    public void bedtimeIsStoredAndShown() {
        SettingActivity settings = TestKit.openSettings(TestKit.parentsCentre());
        ActivitySettingBinding binding = TestKit.settingRows(settings);
        AppPreferences prefs = AppPreferences.getInstance(settings);
        // The switch is checked against its value before the tap, so the test holds whatever the
        // default is.
        boolean before = prefs.isSleepControl();
        binding.switchReminder.performClick();
        TestKit.idle(1);
        assertEquals(!before, prefs.isSleepControl());
        pick(binding.tvSleepTime, "21:30");
        pick(binding.tvWakeTime, "07:00");
        // 21:30 is 21 × 3,600,000 + 1,800,000 = 77,400,000 ms after midnight, and 07:00 is 7 ×
        // 3,600,000 = 25,200,000 ms.
        assertEquals(21 * 3600000L + 1800000L, prefs.getSleepTime());
        assertEquals(7 * 3600000L, prefs.getGetupTime());
        assertEquals("21:30", binding.tvSleepTime.getText().toString());
        assertEquals("07:00", binding.tvWakeTime.getText().toString());
    }

    /**
     * Taps the row to open its chooser, finds the item with exactly this text in the latest dialog
     * and taps it. It then idles a second, so the stored value and the row's label are updated
     * before the caller reads them.
     */
    private static void pick(TextView row, String choice) {
        row.performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        View item = TestKit.withText(list.getWindow().getDecorView(), choice);
        item.performClick();
        TestKit.idle(1);
    }

    /**
     * Taps the view inside the given view that shows this text, then idles one second so the work
     * posted by the tap runs.
     */
    static void withTextClick(View view, String text) {
        TestKit.withText(view, text).performClick();
        TestKit.idle(1);
    }
}
