package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.data.BrandEntranceItem;
import com.lorvevia.ergedd.service.GeTuiIntentService;
import com.lorvevia.ergedd.ui.phone.activity.AnimStarActivity;
import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AnimatedStarAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Audio J25/J28: the cartoon-star brands opened by their link, and a push message. */
@RunWith(AppTestRunner.class)
public class AudioEntriesTest {
    @Before
    public void setUp() {
        AudioApp.start();
    }

    @After
    public void endProcess() {
        AudioApp.endProcess();
    }

    @Test
    public void brandAreaLinkListsTheBrandsMainFirst() {
        AnimStarActivity page = Robolectric.buildActivity(AnimStarActivity.class, AudioApp.open("ergedd://brand_area")).setup().get();
        AnimatedStarAdapter brands = ReflectionHelpers.getField(page, "starAdapter");
        AppTestRunner.waitFor(() -> brands.getItemCount() > 0);

        List<String> titles = new ArrayList<>();
        for (BrandEntranceItem item : brands.items) titles.add(item.getTitle());
        assertEquals("经典儿歌", titles.get(0));
        assertEquals("ergedd://album/101", brands.items.get(0).getUrl());
    }

    @Test
    public void pushMessageOpensTheAppAtItsLinkWithTheTraceTag() {
        JsonObject payload = new JsonObject();
        payload.addProperty("type", 1);
        payload.addProperty("action", "ergedd://audio/playlist/201");
        payload.addProperty("messageId", "m42");

        new GeTuiIntentService().onReceiveMessageData(AppContext.getApplication(),
                new GTTransmitMessage(payload.toString().getBytes(StandardCharsets.UTF_8)));

        Intent opened = Shadows.shadowOf(AppContext.getApplication()).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ergedd://audio/playlist/201?trace_tag=m42", opened.getStringExtra("scheme"));
        assertEquals("push", opened.getStringExtra("scheme_source"));
    }
}
