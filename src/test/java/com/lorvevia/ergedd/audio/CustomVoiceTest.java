/*
 * Opens the personal settings page with no current user and taps the last item of its sound list,
 * the one for recording a new voice. The tap must show PersonalVipDialog and start no activity.
 */
package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.PersonalActivity;
import com.lorvevia.ergedd.view.PersonalSettingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The custom start-up voice, which stays locked for the stand-in's unpaid user. */
@RunWith(AppTestRunner.class)
public class CustomVoiceTest {
    @Before
    public void setUp() {
        AudioApp.start();
        // Leaves no current user for the pages to read.
        User.setCurrent(null);
    }

    @Test
    public void recordNewAsksForVipInsteadOfOpeningTheRecorder() {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // A PersonalSettingView inside a bare activity is clicked only to capture the intent it
        // starts. That intent then opens PersonalActivity.
        new PersonalSettingView(profile).performClick();
        Intent opened = Shadows.shadowOf(profile).getNextStartedActivity();
        PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class, opened).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.ll_save).getVisibility());

        RecyclerView sounds = page.findViewById(R.id.rlv_app_sound);
        // The record-new item is the adapter's last position.
        int recordNew = sounds.getAdapter().getItemCount() - 1;
        sounds.scrollToPosition(recordNew);
        // A RecyclerView only creates view holders for laid-out positions, so after scrolling it
        // is measured and laid out at 1080 x 1920 before the holder is looked up.
        sounds.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        sounds.layout(0, 0, 1080, 1920);
        sounds.findViewHolderForAdapterPosition(recordNew).itemView.performClick();
        AudioApp.idle(200);

        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("PersonalVipDialog"));
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
    }
}
