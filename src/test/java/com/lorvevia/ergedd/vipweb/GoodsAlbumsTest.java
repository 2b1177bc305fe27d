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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * V10 goods-linked videos: the app link "goods/albums" opens the goods page, which takes its header
 * and colours from the shop's settings and asks for the goods albums (none at the stand-in).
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
        assertEquals(TakeGoodsAlbumActivity.class.getName(), next.getComponent().getClassName());
        TakeGoodsAlbumActivity goods = Robolectric.buildActivity(TakeGoodsAlbumActivity.class, next).setup().get();
        RecyclerView list = goods.findViewById(R.id.recyclerView);
        AppTestRunner.waitFor(() -> TestKit.seen("goods/setting") && list.getAdapter().getItemCount() > 0);
        assertTrue(TestKit.seen("goods/albums3") && TestKit.seen("goods/icon_albums"));
        assertEquals(Color.parseColor("#FFF3D6"), ((ColorDrawable) goods.findViewById(R.id.container).getBackground()).getColor());
    }
}
