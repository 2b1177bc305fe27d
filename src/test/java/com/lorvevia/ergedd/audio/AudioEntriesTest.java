/*
 * Opens four app entry points and checks what each shows or starts. Three are pages built from
 * their links (brand area, song channel, AI partners) and read once their adapters fill. The song
 * channel also sends a history event and expects the reload to keep one grid decoration. The
 * fourth feeds a JSON push payload straight to the push service and checks the launch intent it
 * starts.
 */
package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.data.BrandEntranceItem;
import com.lorvevia.ergedd.service.GeTuiIntentService;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.HistoryChangedEvent;
import com.lorvevia.ergedd.ui.phone.activity.AiChatActivity;
import com.lorvevia.ergedd.ui.phone.activity.AnimStarActivity;
import com.lorvevia.ergedd.ui.phone.activity.ChatStarActivity;
import com.lorvevia.ergedd.ui.phone.activity.SongAlbumActivity;
import com.lorvevia.ergedd.ui.phone.fragment.SongAlbumFragment;
import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AnimatedStarAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Song video albums, cartoon-star brands and AI partners (one opens its chat) opened by their links, and a push message. */
@RunWith(AppTestRunner.class)
public class AudioEntriesTest {
    @Before
    public void setUp() {
        AudioApp.start();
    }

    @Test
    public void brandAreaLinkListsTheBrandsMainFirst() {
        AnimStarActivity page = Robolectric.buildActivity(AnimStarActivity.class, TestKit.open("ergedd://brand_area")).setup().get();
        // Read by reflection from the page's private field.
        AnimatedStarAdapter brands = ReflectionHelpers.getField(page, "starAdapter");
        AppTestRunner.waitFor(() -> brands.getItemCount() > 0);

        List<String> titles = new ArrayList<>();
        for (BrandEntranceItem item : brands.items) titles.add(item.getTitle());
        // The main brand must come first, with its album link.
        assertEquals("经典儿歌", titles.get(0));
        assertEquals("ergedd://album/101", brands.items.get(0).getUrl());
    }

    @Test
    public void songChannelLinkShowsItsAlbumsAsTabsWithTheirVideos() {
        SongAlbumActivity page = Robolectric.buildActivity(SongAlbumActivity.class, TestKit.open("ergedd://category/channel/2")).setup().get();
        ViewPager pager = page.findViewById(R.id.viewpager);
        AppTestRunner.waitFor(() -> pager.getAdapter() != null);
        // One tab for each album of channel 2.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("经典儿歌", pager.getAdapter().getPageTitle(0).toString());

        // The pager is measured and laid out at 1080×1920 before its first page fragment is made
        // directly through the adapter.
        pager.measure(0, 0);
        pager.layout(0, 0, 1080, 1920);
        // instantiateItem returns the fragment of page 0, whose adapter then loads that album's
        // videos.
        SongAlbumFragment first = (SongAlbumFragment) pager.getAdapter().instantiateItem(pager, 0);
        AppTestRunner.waitFor(() -> first.getAdapter() != null && first.getAdapter().getDataList() != null && !first.getAdapter().getDataList().isEmpty());
        List<String> videos = new ArrayList<>();
        for (VideoModel v : first.getAdapter().getDataList()) videos.add(v.getName());
        assertEquals(List.of("小星星", "两只老虎", "小兔子乖乖"), videos);

        // A watched video reloads the page; the grid keeps its one spacing.
        EventBus.getDefault().post(new HistoryChangedEvent());
        // The test waits for the reloaded data before it counts decorations.
        AppTestRunner.waitFor(() -> first.getAdapter().getDataList() != null && !first.getAdapter().getDataList().isEmpty());
        // A reload that added its decoration again would make this count 2.
        assertEquals(1, ((RecyclerView) first.getView().findViewById(R.id.song_album_list)).getItemDecorationCount());
    }

    @Test
    public void aiPartnerLinkListsThePartnersAndOneOpensItsChat() {
        ChatStarActivity page = Robolectric.buildActivity(ChatStarActivity.class, TestKit.open("ergedd://chat/cartoons")).setup().get();
        AppTestRunner.waitFor(() -> page.adapter.getItemCount() > 0);

        // Both the chat token and the remain endpoints must have been requested while the list
        // loaded.
        assertTrue(TestKit.seen("chat/token") && TestKit.seen("chat/remain"));
        // netLay stays hidden once the partners load.
        assertEquals(View.GONE, page.netLay.getVisibility());
        assertEquals(List.of("小熊宝宝", "兔子姐姐"), List.of(page.adapter.items.get(0).name, page.adapter.items.get(1).name));
        // Row 1 is the second partner, so the chat it starts carries cartoonId 2.
        TestKit.row(page.findViewById(R.id.recyclerView), 1).performClick();
        Intent chat = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(AiChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("cartoonId"));
    }

    @Test
    public void pushMessageOpensTheAppAtItsLinkWithTheTraceTag() {
        // The payload carries a numeric type, the link to open and the message id that becomes the
        // trace tag.
        JsonObject payload = new JsonObject();
        payload.addProperty("type", 1);
        payload.addProperty("action", "ergedd://audio/playlist/201");
        payload.addProperty("messageId", "m42");

        // The push service's receive method is called directly with the payload's UTF-8 bytes.
        new GeTuiIntentService().onReceiveMessageData(AppContext.getApplication(),
                new GTTransmitMessage(payload.toString().getBytes(StandardCharsets.UTF_8)));

        Intent opened = Shadows.shadowOf(AppContext.getApplication()).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), opened.getComponent().getClassName());
        // The message id is appended to the link as trace_tag and the source is marked push; the
        // entry activity gets both as extras.
        assertEquals("ergedd://audio/playlist/201?trace_tag=m42", opened.getStringExtra("scheme"));
        assertEquals("push", opened.getStringExtra("scheme_source"));
    }
}
