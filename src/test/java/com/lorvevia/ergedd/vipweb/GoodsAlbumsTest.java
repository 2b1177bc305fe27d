/*
 * Follows the goods deep link into TakeGoodsAlbumActivity, waits for the goods/setting request and
 * for the list to have rows, then checks the module requests and the container's background
 * colour. It next waits for exactly two module rows of types 6 and 7. The type-7 row's item view
 * is itself a RecyclerView of posters; the test lays it out, taps its first poster and follows the
 * launch into TakeGoodsAlbumListActivity, where it checks the album title and the first video's
 * text.
 */
package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.TakeGoodsAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.TakeGoodsAlbumListActivity;
import com.lorvevia.ergedd.ui.phone.adapter.TakeGoodsAlbumAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Goods-linked videos: the app link "goods/albums" opens the goods page, which takes its header
 * and colours from the shop's settings and shows the goods modules (icons and posters); a poster
 * opens its album's videos.
 */
@RunWith(AppTestRunner.class)
public class GoodsAlbumsTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    @Test
    public void goodsLinkOpensThePageInTheShopsColours() {
        Intent next = TestKit.open("ergedd://goods/albums");
        // The intent the link resolves to must name TakeGoodsAlbumActivity before it is built into
        // that activity.
        assertEquals(TakeGoodsAlbumActivity.class.getName(), next.getComponent().getClassName());
        TakeGoodsAlbumActivity goods = Robolectric.buildActivity(TakeGoodsAlbumActivity.class, next).setup().get();
        RecyclerView list = goods.findViewById(R.id.recyclerView);
        AppTestRunner.waitFor(() -> TestKit.seen("goods/setting") && list.getAdapter().getItemCount() > 0);
        assertTrue(TestKit.seen("goods/albums3") && TestKit.seen("goods/icon_albums"));
        // The background must be a ColorDrawable whose colour equals the shop setting the backend
        // returns.
        assertEquals(Color.parseColor("#FFF3D6"), ((ColorDrawable) goods.findViewById(R.id.container).getBackground()).getColor());

        TakeGoodsAlbumAdapter rows = (TakeGoodsAlbumAdapter) list.getAdapter();
        // Both module rows must be present before searching, so the type-7 lookup below cannot
        // miss a row that is still loading.
        AppTestRunner.waitFor(() -> rows.getDatas().stream().filter(m -> m.type == 6 || m.type == 7).count() == 2);
        // The type-7 module's index in the data list is used as its adapter position.
        int posterRow = rows.getDatas().indexOf(rows.getDatas().stream().filter(m -> m.type == 7).findFirst().get());
        // One idle second lets the list lay out, so a view holder exists at that position.
        TestKit.idle(1);
        RecyclerView posters = (RecyclerView) list.findViewHolderForAdapterPosition(posterRow).itemView;
        assertEquals(3, posters.getAdapter().getItemCount());
        // The first poster child opens its album's video list.
        TestKit.tap(posters.getChildAt(0));
        TakeGoodsAlbumListActivity album = TestKit.follow(goods, TakeGoodsAlbumListActivity.class);
        RecyclerView videos = album.findViewById(R.id.recyclerView);
        // its two videos, then the end row (the list asks page 2 once shown, and it is empty)
        AppTestRunner.waitFor(() -> videos.getAdapter().getItemCount() == 3);
        assertTrue(TestKit.texts(album.getWindow().getDecorView()).contains("小恐龙探险"));
        assertTrue(TestKit.texts(TestKit.row(videos, 0)).contains("小恐龙出发了"));
    }
}
