/*
 * Launches AoFeiGoodsAlbumActivity directly and waits for more than two rows with a type-1 row
 * first, then checks the partner videos request. The test finds the first type-5 row, forces a
 * layout so its view holder exists, clicks it and compares the video id in the
 * VideoPlayerActivityV5 launch with that row's model. It then lays out row 0 and its nested album
 * list and waits for the header image and first cover to load. Finally it clicks that cover and
 * builds the AoFeiGoodsListAlbumActivity it launches, checking that the page loads and requests
 * album 101's videos.
 */
package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.goods.TakeGoodsModel;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.phone.activity.aofei.AoFeiGoodsAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.aofei.AoFeiGoodsListAlbumActivity;
import com.lorvevia.ergedd.ui.phone.adapter.TakeGoodsAlbumAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AoFeiGoodsAlbumHeader;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Partner goods: the page the video list's partner icon opens lists the partner's goods videos
 * from the partner API, and a tapped video plays; a tapped album of its header opens that album's
 * goods videos.
 */
@RunWith(AppTestRunner.class)
public class PartnerGoodsTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    /**
     * An explicit measure and layout at a fixed 1080 by 1920 size makes the RecyclerView bind the
     * rows at the current scroll position, so findViewHolderForAdapterPosition can return them.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void partnerGoodsVideoPlaysAndAnAlbumOpens() {
        Intent icon = new Intent(RuntimeEnvironment.getApplication(), AoFeiGoodsAlbumActivity.class);
        AoFeiGoodsAlbumActivity page = Robolectric.buildActivity(AoFeiGoodsAlbumActivity.class, icon).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        TakeGoodsAlbumAdapter adapter = (TakeGoodsAlbumAdapter) list.getAdapter();
        // Position 0 must be the type-1 header row, which holds the album list used later.
        AppTestRunner.waitFor(() -> adapter.getItemCount() > 2 && adapter.getItemViewType(0) == 1);
        assertTrue(TestKit.seen("partner-api.service-b.example/api/partner/albums/0/videos"));
        // The position of the first row of view type 5, the goods video rows; the scan below stops
        // at the first one it finds.
        int first = 0;
        while (adapter.getItemViewType(first) != 5) first++;
        TakeGoodsModel goods = adapter.getDatas().get(first);
        // Scrolling only requests a layout; the layOut call that follows is what creates the view
        // holder.
        list.scrollToPosition(first);
        layOut(list);
        list.findViewHolderForAdapterPosition(first).itemView.performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayerActivityV5.class.getName(), play.getComponent().getClassName());
        // The player receives the whole VideoModel as a Serializable extra under "video"; only its
        // id is compared.
        assertEquals(goods.videoModel.getId(), ((VideoModel) play.getSerializableExtra("video")).getId());

        // Back to the top for the header row, whose view holder may have been recycled after the
        // earlier scroll.
        list.scrollToPosition(0);
        layOut(list);
        RecyclerView albums = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView);
        // The header's inner album list needs its own layout before its first cell's holder
        // exists.
        layOut(albums);
        AoFeiGoodsAlbumHeader header = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.alum_header_view);
        AoFeiGoodsAlbumHeader.AlbumViewHolder2 cell = (AoFeiGoodsAlbumHeader.AlbumViewHolder2) albums.findViewHolderForAdapterPosition(0);
        // Images load asynchronously, so the click waits until both drawables are set.
        AppTestRunner.waitFor(() -> header.headerImage.getDrawable() != null && cell.albumImage.getDrawable() != null); // the head image and the cell's cover
        cell.itemView.performClick();
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(AoFeiGoodsListAlbumActivity.class.getName(), album.getComponent().getClassName());
        AoFeiGoodsListAlbumActivity albumPage = Robolectric.buildActivity(AoFeiGoodsListAlbumActivity.class, album).setup().get();
        RecyclerView videos = albumPage.findViewById(R.id.recyclerView);
        AppTestRunner.waitFor(() -> videos.getAdapter().getItemCount() > 0);
        // The album behind the header's first cover is requested by id as 101.
        assertTrue(TestKit.seen("partner/albums/101/videos"));
    }
}
