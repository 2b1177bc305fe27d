package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.goods.TakeGoodsModel;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.phone.activity.aofei.AoFeiGoodsAlbumActivity;
import com.lorvevia.ergedd.ui.phone.adapter.TakeGoodsAlbumAdapter;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * V11 partner goods: the page the video list's partner icon opens lists the partner's goods videos
 * from the partner API, and a tapped video plays.
 */
@RunWith(AppTestRunner.class)
public class PartnerGoodsTest {

    @After
    public void endProcess() throws ReflectiveOperationException {
        Session.end();
    }

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    @Test
    public void partnerGoodsVideoPlays() {
        Intent icon = new Intent(RuntimeEnvironment.getApplication(), AoFeiGoodsAlbumActivity.class);
        AoFeiGoodsAlbumActivity page = Robolectric.buildActivity(AoFeiGoodsAlbumActivity.class, icon).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        TakeGoodsAlbumAdapter adapter = (TakeGoodsAlbumAdapter) list.getAdapter();
        AppTestRunner.waitFor(() -> adapter.getItemCount() > 1);
        assertTrue(Session.requested("partner-api.service-b.example/api/partner/albums/0/videos"));
        int first = 0;
        while (adapter.getItemViewType(first) != 5) first++;
        TakeGoodsModel goods = adapter.getDatas().get(first);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(first).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayerActivityV5.class.getName(), play.getComponent().getClassName());
        assertEquals(goods.videoModel.getId(), ((VideoModel) play.getSerializableExtra("video")).getId());
    }
}
