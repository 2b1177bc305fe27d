/*
 * Checks that the full listening-history page lists an album played in the test app and deletes it
 * once the parents' multiplication question is answered. The test plays album 201, then opens the
 * page through its launcher from a bare activity. It reads the page's adapter by reflection and
 * taps edit, select-all and delete. It then answers the dialog and polls the history table until
 * album 201 is gone.
 */
package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.ui.phone.activity.AudioPocketMoreActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AudioPocketAdapter;
import com.lorvevia.ergedd.view.UnlockDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** All of the pocket's history, and deleting from it behind the parents' sum. */
@RunWith(AppTestRunner.class)
public class PocketMoreTest {
    @Before
    public void setUp() {
        AudioApp.start();
    }

    @Test
    public void historyPageListsTheListenedAlbumAndDeletesItAfterTheParentsSum() {
        AudioApp.playFromAlbum(201, 0);
        Activity pocket = Robolectric.buildActivity(Activity.class).setup().get();
        AudioPocketMoreActivity.PageLauncher.start(pocket, 38);
        // The launcher only records the intent on the bare activity, so the page is built from
        // that recorded intent, with whatever extras the launcher put in it.
        AudioPocketMoreActivity page = Robolectric.buildActivity(AudioPocketMoreActivity.class,
                Shadows.shadowOf(pocket).getNextStartedActivity()).setup().get();
        AudioPocketAdapter rows = ReflectionHelpers.getField(page, "adapter");
        // The rows arrive after the page is set up, so the test polls until the list is non-null
        // and non-empty before looking for track 2001.
        AppTestRunner.waitFor(() -> rows.getDatas() != null && !rows.getDatas().isEmpty());
        assertTrue(rows.getDatas().stream().anyMatch(bean -> bean.getAudioModel() != null && bean.getAudioModel().getId() == 2001));

        page.findViewById(R.id.tv_profile_edit).performClick();
        page.findViewById(R.id.tv_profile_select_all).performClick();
        page.findViewById(R.id.tv_profile_delete).performClick();
        UnlockDialog sum = (UnlockDialog) ShadowDialog.getLatestDialog();
        // The answer is the product of the two shown numbers, and its digits are tapped tens
        // first, then units. For example, 6 and 7 give 42, which taps ivNums[4] and then
        // ivNums[2]. A product below 10 taps 0 first: 2 × 3 = 6 taps ivNums[0], then ivNums[6].
        int answer = Integer.parseInt(sum.questionFirst.getText().toString()) * Integer.parseInt(sum.questionSecond.getText().toString());
        sum.ivNums[answer / 10].performClick();
        sum.ivNums[answer % 10].performClick();
        // Runs the main-looper tasks queued in the next 200 ms, so any work posted after the
        // second digit has run before the database is polled.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        // History rows are looked up by album id, so a null for 201 means the album's entry was
        // removed.
        AppTestRunner.waitFor(() -> LocalDatabaseHelper.getHelper().getAudioHistoryDAO().queryForId(201) == null);
        assertNull(LocalDatabaseHelper.getHelper().getAudioHistoryDAO().queryForId(201));
    }
}
