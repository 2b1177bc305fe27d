/*
 * Checks the home screen's audio tab: the titles of its pager pages and the rows of its third
 * page, the pocket, whose adapter holds PocketAudioBean rows of numbered types. Each test opens
 * home with AudioApp.startHome and clicks the audio button. To reach the pocket, the helpers drive
 * the ViewPager's adapter by hand so the pocket fragment is created and made primary. Rows are
 * picked by type number and by whether they carry an AudioModel. One test writes favourites
 * straight into the local database and adds an id to ShieldManager's list by reflection.
 */
package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.PagerAdapter;

import com.blankj.utilcode.util.GsonUtils;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.AudioAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.data.PocketAudioBean;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AudioPocketAdapter;
import com.lorvevia.ergedd.ui.phone.fragment.AudioPocketFragment;
import com.lorvevia.ergedd.ui.phone.fragment.NewAudioFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The audio tab of home with the server's tabs, and its pocket tab. */
@RunWith(AppTestRunner.class)
public class AudioTabTest {
    /**
     * Clearing the static instance makes the next AppPreferences.getInstance build a fresh one.
     */
    @Before
    public void newProcess() {
        // Each test starts the app in a new process, without the preferences of the one before
        // (the privacy agreement there would skip the init that opens the database).
        AppPreferences.instance = null;
    }


    @Test
    public void audioTabShowsTheServersTabs() {
        NewAudioFragment audio = openAudioTab(AudioApp.startHome());
        PagerAdapter pages = audio.pagerAdapter;
        List<String> titles = new ArrayList<>();
        // getPageTitle returns a CharSequence, so each title is turned into a String for the list
        // compare.
        for (int i = 0; i < pages.getCount(); i++) titles.add(String.valueOf(pages.getPageTitle(i)));
        assertEquals(List.of("儿歌", "故事", "我的"), titles);
    }

    @Test
    public void pocketTabShowsTheAlbumJustListenedTo() {
        MainNewActivity main = AudioApp.startHome();
        // The track is played after home is up. The first history row must then be 2001, the first
        // track of album 201.
        AudioApp.playFromAlbum(201, 0);
        AudioPocketAdapter rows = openPocket(main);
        AppTestRunner.waitFor(() -> history(rows).size() > 0);

        assertEquals(2001, history(rows).get(0).getAudioModel().getId());
    }

    @Test
    public void pocketSectionsShowTheNewestEightWithoutShieldedTracks() throws Exception {
        MainNewActivity main = AudioApp.startHome();
        // Track 2001 is fetched synchronously through the API and serves as the template for every
        // favourite.
        AudioModel track = RetrofitAdapter.getInstance().create(AudioAPI.class).audio(2001).execute().body().getData();
        for (int id = 3001; id <= 3010; id++) {
            // A JSON round trip gives each favourite its own copy, so setting its id and update
            // time does not change the template or the rows saved before it.
            AudioModel favourite = GsonUtils.fromJson(GsonUtils.toJson(track), AudioModel.class);
            favourite.setId(id);
            // The update time equals the id, so a larger id is newer and 3010 is the newest.
            favourite.setUpdateTime(id);
            LocalDatabaseHelper.getHelper().getFavoriteAudioDao().createOrUpdate(favourite);
        }
        // The private shield list is read by reflection and changed in place, which hides 3010
        // from the pocket.
        List<String> shieldedAudios = ReflectionHelpers.getField(ShieldManager.sharedInstance(), "audioAlbumIds");
        shieldedAudios.add("3010");

        AudioPocketAdapter rows = openPocket(main);
        AppTestRunner.waitFor(() -> rows.getDatas().stream().anyMatch(b -> b.getType() == 39 && b.getAudioModel() != null));
        List<Integer> favourites = new ArrayList<>();
        for (PocketAudioBean bean : rows.getDatas()) {
            if (bean.getType() == 39 && bean.getAudioModel() != null) favourites.add(bean.getAudioModel().getId());
        }
        // Worked out: ten favourites, 3001 to 3010, minus the shielded 3010 leave nine. Shown
        // newest first and capped at eight, that gives 3009 down to 3002, so 3001 drops off.
        assertEquals(List.of(3009, 3008, 3007, 3006, 3005, 3004, 3003, 3002), favourites);
        // An empty section shows its empty row (item type 19).
        assertTrue(rows.getDatas().stream().anyMatch(b -> b.getType() == 41 && b.getViewType() == 19));
    }

    /** Opens the audio tab's pocket page (the third tab) and returns its rows. */
    private static AudioPocketAdapter openPocket(MainNewActivity main) {
        NewAudioFragment audio = openAudioTab(main);
        // After switching to the third page without animation, instantiateItem, setPrimaryItem and
        // finishUpdate are called by hand. This makes the pocket fragment exist and be primary
        // without a layout pass.
        audio.viewPager.setCurrentItem(2, false);
        AudioApp.idle(300);
        AudioPocketFragment pocket = (AudioPocketFragment) audio.pagerAdapter.instantiateItem(audio.viewPager, 2);
        audio.pagerAdapter.setPrimaryItem(audio.viewPager, 2, pocket);
        audio.pagerAdapter.finishUpdate(audio.viewPager);
        AudioApp.idle(300);
        // The pocket's adapter is reached through its getAdapter by reflection.
        return ReflectionHelpers.callInstanceMethod(pocket, "getAdapter");
    }

    private static NewAudioFragment openAudioTab(MainNewActivity main) {
        main.findViewById(R.id.btn_phone_main_audio).performClick();
        AudioApp.idle(300);
        // The audio fragment is looked up by its tag, audio. Its pagerAdapter is set later, so the
        // helper waits until it is non-null.
        NewAudioFragment audio = (NewAudioFragment) main.getSupportFragmentManager().findFragmentByTag("audio");
        AppTestRunner.waitFor(() -> audio.pagerAdapter != null);
        return audio;
    }

    /** The rows of the history section (type 38) that carry a track. */
    private static List<PocketAudioBean> history(AudioPocketAdapter rows) {
        List<PocketAudioBean> items = new ArrayList<>();
        for (PocketAudioBean bean : rows.getDatas()) {
            if (bean.getType() == 38 && bean.getAudioModel() != null) items.add(bean);
        }
        return items;
    }
}
