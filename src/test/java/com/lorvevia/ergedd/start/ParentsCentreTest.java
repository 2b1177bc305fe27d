package com.lorvevia.ergedd.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.databinding.ActivitySettingBinding;
import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.EventActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.setting.SettingActivity;
import com.lorvevia.ergedd.ui.phone.fragment.ProfileFragment;
import com.lorvevia.ergedd.view.PlayOnBackSettingView;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.ergedd.view.switchbutton.SwitchButton;
import com.lorvevia.stub.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The parents' centre tab (A1-A3) and Settings behind the parental question (A4-A6). */
@RunWith(AppTestRunner.class)
public class ParentsCentreTest {

    @After
    public void endProcess() throws ReflectiveOperationException {
        StartTest.newProcess();
    }

    /** Home after the privacy agreement, with the parents' centre tab tapped. */
    static MainNewActivity parentsCentre() {
        MainNewActivity main = StartTest.home();
        main.findViewById(R.id.btn_phone_main_profile).performClick();
        idle(1);
        return main;
    }

    static ProfileFragment profile(MainNewActivity main) {
        return (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag("mine");
    }

    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    static User login(String mobile) throws Exception {
        UserAPI api = RetrofitUserAdapter.getInstance().create(UserAPI.class);
        api.requestVerifyCode(mobile, "r", "s").execute();
        User user = api.phoneNumLogin(mobile, BackendServer.issuedCode(mobile)).execute().body().getData();
        User.setCurrent(user);
        User.setTokens(user.getSid());
        return user;
    }

    /** Answers the parental question shown: the product's tens digit, then its ones digit. */
    static void answer(UnlockDialog dialog, boolean right) {
        int product = Integer.parseInt(dialog.questionFirst.getText().toString())
                * Integer.parseInt(dialog.questionSecond.getText().toString());
        int tens = right ? product / 10 : (product / 10 + 1) % 10;
        dialog.ivNums[tens].performClick();
        idle(1);
        if (right) {
            dialog.ivNums[product % 10].performClick();
            idle(1);
        }
    }

    /** Parents' centre row 5, the parental question answered: Settings. */
    static SettingActivity openSettings(MainNewActivity main) {
        ((com.lorvevia.ergedd.databinding.FragmentSettingBinding) DataBindingUtil.getBinding(profile(main).settingFragment.getView()))
                .layoutItemFifth.performClick();
        answer((UnlockDialog) ShadowDialog.getLatestDialog(), true);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        idle(1);
        return settings;
    }

    static ActivitySettingBinding binding(SettingActivity settings) {
        return DataBindingUtil.getBinding(((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** A1: the top card shows the logged-in user and that they are not VIP; the VIP card opens the pay page. */
    @Test
    public void topCardShowsLoginAndVipStatus() throws Exception {
        MainNewActivity main = parentsCentre();
        ProfileFragment profile = profile(main);
        assertEquals(main.getString(R.string.please_login), profile.userName.getText().toString());
        User user = login("13800000031");
        profile.onResume();
        AppTestRunner.waitFor(() -> BackendServer.requests().stream().anyMatch(r -> r.contains("user/center/set")));
        idle(1);
        assertEquals(user.getNewNickName(), profile.userName.getText().toString());
        assertEquals(main.getString(R.string.you_are_not_vip), profile.loginNotify.getText().toString());
        assertEquals(main.getString(R.string.open_vip), profile.vipText.getText().toString());
        profile.vipBg.performClick();
        assertEquals(EventActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A2: background play is VIP only: the unpaid user's switch springs back and the VIP offer shows. */
    @Test
    public void backgroundPlayStaysLockedForTheUnpaidUser() throws Exception {
        login("13800000032");
        MainNewActivity main = parentsCentre();
        PlayOnBackSettingView view = first(profile(main).getView(), PlayOnBackSettingView.class);
        SwitchButton toggle = view.findViewById(R.id.toggle_btn);
        toggle.setChecked(true);
        idle(1);
        assertFalse(toggle.isChecked());
        assertFalse(AppPreferences.getInstance(main).isPlayBackConfig());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("PlayOnBackSettingView") != null);
    }

    /** A3: the quick rows: "about" opens its page, "rate" opens the app's market page and records the review. */
    @Test
    public void quickRowsOpenAboutAndRate() {
        MainNewActivity main = parentsCentre();
        com.lorvevia.ergedd.databinding.FragmentSettingBinding rows = DataBindingUtil.getBinding(profile(main).settingFragment.getView());
        rows.layoutItemFirst.performClick();
        assertEquals("https://inner.example/about", PrivacyTest.next(main).getStringExtra("LAUNCH_URL"));
        rows.layoutItemFourth.performClick();
        assertEquals("market://details?id=com.lorvevia.ergeddlite", PrivacyTest.next(main).getDataString());
        assertEquals(10108, AppPreferences.getInstance(main).getLastReviewedVersionCode());
    }

    /** A3/A4: Settings open only after the parental question is answered right. */
    @Test
    public void settingsOpenOnlyAfterTheRightAnswer() {
        MainNewActivity main = parentsCentre();
        ((com.lorvevia.ergedd.databinding.FragmentSettingBinding) DataBindingUtil.getBinding(profile(main).settingFragment.getView()))
                .layoutItemFifth.performClick();
        UnlockDialog dialog = (UnlockDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        answer(dialog, false);
        assertTrue(dialog.isShowing());
        assertEquals("", dialog.input.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        answer(dialog, true);
        assertFalse(dialog.isShowing());
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A5: a preset play-time limit is stored (ms, type 1) and shown; "none" clears it. */
    @Test
    public void playTimeLimitIsStoredAndShown() {
        SettingActivity settings = openSettings(parentsCentre());
        ActivitySettingBinding binding = binding(settings);
        AppPreferences prefs = AppPreferences.getInstance(settings);
        String[] labels = new String[2];
        int[] rows = {2, 0};
        for (int i = 0; i < rows.length; i++) {
            binding.tvPlayLimit.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView grid = dialog.findViewById(R.id.playtime_time_box);
            boundRow(grid, rows[i]).performClick();
            idle(1);
            assertFalse(dialog.isShowing());
            labels[i] = binding.tvPlayLimit.getText().toString();
            if (i == 0) {
                assertEquals(20 * 60 * 1000L, prefs.getRestDuration());
                assertEquals(1, prefs.getRestDurationType());
            }
        }
        assertEquals("20分钟", labels[0]);
        assertEquals("不限制", labels[1]);
        assertEquals(0L, prefs.getRestDuration());
    }

    /** A6: the bedtime switch and the chosen sleep and wake-up times are stored (ms after midnight) and shown. */
    @Test
    public void bedtimeIsStoredAndShown() {
        SettingActivity settings = openSettings(parentsCentre());
        ActivitySettingBinding binding = binding(settings);
        AppPreferences prefs = AppPreferences.getInstance(settings);
        boolean before = prefs.isSleepControl();
        binding.switchReminder.performClick();
        idle(1);
        assertEquals(!before, prefs.isSleepControl());
        pick(binding.tvSleepTime, "21:30");
        pick(binding.tvWakeTime, "07:00");
        assertEquals(21 * 3600000L + 1800000L, prefs.getSleepTime());
        assertEquals(7 * 3600000L, prefs.getGetupTime());
        assertEquals("21:30", binding.tvSleepTime.getText().toString());
        assertEquals("07:00", binding.tvWakeTime.getText().toString());
    }

    private static void pick(TextView row, String choice) {
        row.performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        View item = withText(list.getWindow().getDecorView(), choice);
        item.performClick();
        idle(1);
    }

    static void withTextClick(View view, String text) {
        withText(view, text).performClick();
        idle(1);
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row at the position, bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View boundRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
