/*
 * Drives two shared widgets through real input. A helper fakes a vertical drag as a run of touch
 * events, and the first test lays out the brand page at a fixed size before dragging. The second
 * test goes from a plain activity through the settings page into the notification page. After each
 * toggle it reads the switch state back from AppPreferences.
 */
package com.lorvevia.ergedd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.databinding.ActivitySettingBinding;
import com.lorvevia.ergedd.ui.phone.activity.AnimStarActivity;
import com.lorvevia.ergedd.ui.phone.activity.PravicyMiddleSettingActivity;
import com.lorvevia.ergedd.ui.phone.activity.PravicyNotificationSettingActivity;
import com.lorvevia.ergedd.ui.phone.activity.setting.SettingActivity;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The shared views as screens use them: a list pulled down past its header asks for its items
 * again and shows them (a short pull springs back), and the settings switches store what they are toggled to,
 * through the settings page's click handlers and the notification page's change listeners.
 */
@RunWith(AppTestRunner.class)
public class PullAndSwitchTest {

    /**
     * Sends one down event at y=100, then a move every 20 pixels up to y=100+distance, then an up
     * at the end. For a distance of 40 the moves land at 100, 120 and 140. Every event shares one
     * timestamp and x=500.
     */
    private static void pull(View view, int distance) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 100; y <= 100 + distance; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 100 + distance, 0));
    }

    @Test
    public void pullingTheBrandListPastItsHeaderReloadsIt() {
        AnimStarActivity page = Robolectric.buildActivity(AnimStarActivity.class, TestKit.open("ergedd://brand_area")).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        AppTestRunner.waitFor(() -> list.getAdapter().getItemCount() > 0);
        View root = page.getWindow().getDecorView();
        // Measures and lays out the window at 1080x1920 so the list and its pull frame have real
        // sizes before any touch events are dispatched.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        PtrFrameLayout ptr = page.findViewById(R.id.layout_ptr);
        // A one-element array lets the anonymous observer raise a count that the test reads
        // afterwards.
        int[] reloads = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });

        // A 40-pixel drag must not start a refresh, while a 600-pixel drag must. After the refresh
        // ends, exactly one onChanged notification is expected.
        pull(ptr, 40);
        assertFalse(ptr.isRefreshing());
        pull(ptr, 600);
        assertTrue(ptr.isRefreshing());
        AppTestRunner.waitFor(() -> !ptr.isRefreshing());
        assertEquals(1, reloads[0]);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void settingsSwitchesStoreWhatTheyAreToggledTo() {
        AppPreferences prefs = AppPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // Sleep control is turned on first, so the reminder switch starts checked and the click
        // can be seen turning it off.
        prefs.setSleepControl(true);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SettingActivity.Companion.start(from);
        SettingActivity settings = TestKit.follow(from, SettingActivity.class);
        ShadowLooper.idleMainLooper();
        // The binding is private to the activity, so it is read by reflection under the field name
        // binding.
        ActivitySettingBinding binding = ReflectionHelpers.getField(settings, "binding");
        assertTrue(binding.switchReminder.isChecked());

        binding.switchReminder.performClick();
        assertFalse(binding.switchReminder.isChecked());
        assertFalse(prefs.isSleepControl());

        binding.tvPrivacySetting.performClick();
        PravicyMiddleSettingActivity privacy = TestKit.follow(settings, PravicyMiddleSettingActivity.class);
        privacy.findViewById(R.id.notification_setting).performClick();
        PravicyNotificationSettingActivity notification = TestKit.follow(privacy, PravicyNotificationSettingActivity.class);
        SwitchButton recommend = notification.findViewById(R.id.setting_recommend_enable);
        // The recommend setting's starting value isn't fixed here, so it is recorded and each
        // toggle is checked against it. Both performClick and a direct setChecked must reach the
        // stored value, and the second toggle restores the starting value.
        boolean was = prefs.isEnableRecommend();
        assertEquals(was, recommend.isChecked());
        recommend.performClick();
        assertEquals(!was, prefs.isEnableRecommend());
        recommend.setChecked(was);
        assertEquals(was, prefs.isEnableRecommend());
    }
}
