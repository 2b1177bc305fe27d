/*
 * Builds each album page from its link, finds where that page keeps its album adapter, waits for
 * the first data and compares the album names in server order. A private helper turns a playlist
 * list into its names.
 */
package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.ui.phone.activity.AudioAlbumListActivity;
import com.lorvevia.ergedd.ui.phone.activity.ListenMusicActivity;
import com.lorvevia.ergedd.ui.phone.fragment.NewAudioPlayListFragment;
import com.lorvevia.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The albums of a category and of a channel, each opened by its link. */
@RunWith(AppTestRunner.class)
public class AudioCategoryTest {
    @Before
    public void setUp() {
        AudioApp.start();
    }

    @Test
    public void categoryLinkShowsTheCategorysAlbums() {
        AudioAlbumListActivity page = Robolectric.buildActivity(AudioAlbumListActivity.class,
                TestKit.open("ergedd://audio/category/11?name=儿歌")).setup().get();
        // The list fragment is found by type among the page's fragments; the last match wins.
        NewAudioPlayListFragment list = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewAudioPlayListFragment) list = (NewAudioPlayListFragment) f;
        }
        // Copied into an unchanging local because the lambda below cannot use a variable
        // reassigned in the loop.
        NewAudioPlayListFragment albums = list;
        // The adapter, its list and a first album all arrive asynchronously, so each is checked
        // for null or empty before it is read.
        AppTestRunner.waitFor(() -> albums.adapter != null && albums.adapter.getDataList() != null && !albums.adapter.getDataList().isEmpty());

        assertEquals(List.of("睡前儿歌", "英文儿歌"), names(albums.adapter.getDataList()));
        assertTrue(TestKit.seen("audio_categories/11/playlists"));
    }

    @Test
    public void channelLinkShowsTheChannelsAlbums() {
        ListenMusicActivity page = Robolectric.buildActivity(ListenMusicActivity.class,
                TestKit.open("ergedd://audio/channel/12")).setup().get();
        // The channel page holds its adapter in a field of the activity itself, not in a fragment.
        AppTestRunner.waitFor(() -> page.albumAdapter.getDataList() != null && !page.albumAdapter.getDataList().isEmpty());

        assertEquals(List.of("恐龙故事"), names(page.albumAdapter.getDataList()));
        assertTrue(BackendServer.requests().contains("GET api.kidsapp.example/api/v1/audio/category/channel/12/albums"));
    }

    /**
     * Keeps the playlists' order, so the assertions also check the order in which the albums came.
     */
    private static List<String> names(List<AudioPlaylistModel> playlists) {
        List<String> names = new ArrayList<>();
        for (AudioPlaylistModel p : playlists) names.add(p.getName());
        return names;
    }
}
