package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.PagerAdapter;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.PocketAudioBean;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AudioPocketAdapter;
import com.lorvevia.ergedd.ui.phone.fragment.AudioPocketFragment;
import com.lorvevia.ergedd.ui.phone.fragment.NewAudioFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Audio J1/J19: the audio tab of home with the server's tabs, and its pocket tab. */
@RunWith(AppTestRunner.class)
public class AudioTabTest {
    @After
    public void endProcess() {
        TestKit.endProcess();
    }


    @Test
    public void audioTabShowsTheServersTabs() {
        NewAudioFragment audio = openAudioTab(AudioApp.startHome());
        PagerAdapter pages = audio.pagerAdapter;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) titles.add(String.valueOf(pages.getPageTitle(i)));
        assertEquals(List.of("儿歌", "故事", "我的"), titles);
    }

    @Test
    public void pocketTabShowsTheAlbumJustListenedTo() {
        MainNewActivity main = AudioApp.startHome();
        AudioApp.playFromAlbum(201, 0);
        NewAudioFragment audio = openAudioTab(main);
        audio.viewPager.setCurrentItem(2, false);
        AudioApp.idle(300);
        AudioPocketFragment pocket = (AudioPocketFragment) audio.pagerAdapter.instantiateItem(audio.viewPager, 2);
        audio.pagerAdapter.setPrimaryItem(audio.viewPager, 2, pocket);
        audio.pagerAdapter.finishUpdate(audio.viewPager);
        AudioApp.idle(300);
        AudioPocketAdapter rows = ReflectionHelpers.callInstanceMethod(pocket, "getAdapter");
        AppTestRunner.waitFor(() -> history(rows).size() > 0);

        assertEquals(2001, history(rows).get(0).getAudioModel().getId());
    }

    private static NewAudioFragment openAudioTab(MainNewActivity main) {
        main.findViewById(R.id.btn_phone_main_audio).performClick();
        AudioApp.idle(300);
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
