/*
 * Builds a header for a goods album list: a layered image header on top and a three-column grid of
 * album thumbnails placed below it. The constructor inflates the layout and wires the grid to an
 * inner adapter. bindHeader then loads the three header images, attaches the header click, feeds
 * the grid its items and pushes the grid down by a margin derived from screen width. A tap on the
 * header image becomes an ad-style click handled by AdClickManager. A tap on a grid cell goes to
 * the GoodsVideoListener given through setHeaderItemClickListener, whose outer field the inner
 * adapter reads at bind time.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.ads.AdConstants;
import com.lorvevia.ergedd.data.ads.UnionBean;
import com.lorvevia.ergedd.data.goods.TakeGoodsAlbumHeaderListModule;
import com.lorvevia.ergedd.data.goods.TakeGoodsAlbumHeaderModule;
import com.lorvevia.ergedd.ui.phone.adapter.listener.GoodsVideoListener;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.TakeGoodsAlbumHeaderListDecoration;
import com.lorvevia.ergedd.view.ads.AdClickManager;

import java.util.ArrayList;
import java.util.List;

public class AoFeiGoodsAlbumHeader extends ConstraintLayout {

    public Context context;
    public RecyclerView recyclerView;
    public ImageView headerImage;
    public ImageView headerBackground;
    public ImageView headerBorder;
    public HeaderAdapter adapter;
    public int screenWidth;

    public AoFeiGoodsAlbumHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AoFeiGoodsAlbumHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this as root attaches the layout's children to this view, so the
        // findViewById calls below search inside it.
        View.inflate(context, R.layout.aofei_header_layout, this);
        recyclerView = findViewById(R.id.recyclerView);
        headerImage = findViewById(R.id.headerImg);
        headerBackground = findViewById(R.id.headerBg);
        headerBorder = findViewById(R.id.headerBorder);
        adapter = new HeaderAdapter();
        // GridLayoutManager extends LinearLayoutManager, so the three-column grid can be held and
        // oriented through the broader type.
        LinearLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new TakeGoodsAlbumHeaderListDecoration());
        recyclerView.setAdapter(adapter);
        // The grid is inset by 12dp on both sides; its top stays at 0 because bindHeader positions
        // it with a margin instead.
        recyclerView.setPadding(Utility.dp2px(context, 12), 0, Utility.dp2px(context, 12), 0);
    }

    /**
     * A null or empty action link makes the tap do nothing, so a header without a link is inert.
     */
    private void onHeaderImageClick(TakeGoodsAlbumHeaderModule headerModule, View v) {
        if (!TextUtils.isEmpty(headerModule.wish_list_head_image_action_link)) {
            handleWishListClick(headerModule);
        }
    }

    /**
     * Packs the header fields into a UnionBean marked with the custom ads category and hands it to
     * AdClickManager with the source string "vlog". The target type must be a decimal integer
     * string, since Integer.parseInt throws NumberFormatException on anything else, null included.
     */
    public final void handleWishListClick(TakeGoodsAlbumHeaderModule headerModule) {
        UnionBean unionBean = new UnionBean();
        unionBean.setTarget(Integer.parseInt(headerModule.wish_list_head_image_target_type));
        unionBean.setClick_url(headerModule.wish_list_head_image_action_link);
        unionBean.setAds_category(AdConstants.AdsCategory.CUSTOME.getAdType());
        AdClickManager.getInstance().dealClick(context, unionBean, "vlog");
    }

    /**
     * Safe to call again on rebind: loadImage skips images whose URL is unchanged, and the header
     * click listener is replaced each time with one that captures the new module.
     */
    public void bindHeader(TakeGoodsAlbumHeaderModule headerModule, List<TakeGoodsAlbumHeaderListModule> headerList) {
        // 加载图片
        loadImage(headerImage, headerModule.wish_list_head_image);
        loadImage(headerBackground, headerModule.wish_list_head_background_image);
        loadImage(headerBorder, headerModule.wish_list_head_image_border);
        headerImage.setOnClickListener(v -> onHeaderImageClick(headerModule, v));

        // A null or empty list leaves the grid's current items in place rather than clearing them.
        if (headerList != null && !headerList.isEmpty()) {
            adapter.setData(headerList);
        }

        // 列表位于头图下方，上边距按屏幕宽度比例计算
        screenWidth = ScreenUtils.getScreenWidth();
        // Example: with a screen width of 1000 px, 1000 × 1.1861111 = 1186.11, and the cast
        // truncates that to a 1186 px top margin.
        int height = (int) (screenWidth * 1.1861111F);
        LayoutParams layoutParams = (LayoutParams) recyclerView.getLayoutParams();
        layoutParams.topMargin = height;
        // Writing the params back through setLayoutParams requests a new layout; changing the
        // margin field alone would not.
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * The ImageView's tag remembers the last URL requested, so a repeat bind with the same URL
     * skips the reload, while a first call or a new URL sets the tag and starts the load. A null
     * URL never matches, so it is always passed on to ImageDisplayer.
     */
    public final void loadImage(ImageView imageView, String url) {
        if (imageView.getTag() != null && imageView.getTag().equals(url)) {
            return;
        }

        imageView.setTag(url);
        ImageDisplayer.displayImage(url, imageView);
    }

    public GoodsVideoListener clickListener;

    /**
     * Both assignments write the same outer field. Holders pick the listener up in
     * onBindViewHolder, so cells that are already bound keep the earlier one until they are
     * rebound.
     */
    public void setHeaderItemClickListener(GoodsVideoListener listener) {
        clickListener = listener;
        adapter.setClickListener(listener);
    }

    /**
     * It is a non-static inner class so it can reach the outer context and clickListener.
     */
    public class HeaderAdapter extends RecyclerView.Adapter<AlbumViewHolder2> {
        public List<TakeGoodsAlbumHeaderListModule> items = new ArrayList<>();

        @NonNull
        @Override
        public AlbumViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.take_goods_header_album_list_item_layout, parent, false);
            return new AlbumViewHolder2(view);
        }

        /**
         * This writes the outer class's clickListener, because the adapter declares no field of
         * its own.
         */
        public void setClickListener(GoodsVideoListener listener) {
            clickListener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumViewHolder2 holder, int position) {
            holder.bind(items.get(position), position, clickListener);
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list
         * aren't seen until setData runs again. data must not be null, since addAll would throw on
         * it.
         */
        public final void setData(List<TakeGoodsAlbumHeaderListModule> data) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public static class AlbumViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView albumImage;
        public GoodsVideoListener listener;
        public TakeGoodsAlbumHeaderListModule module;

        public AlbumViewHolder2(@NonNull View itemView) {
            super(itemView);
            albumImage = itemView.findViewById(R.id.albumImg);
            // The holder itself handles clicks on the whole cell and reads module and listener
            // only at click time, so taps before the first bind are ignored.
            itemView.setOnClickListener(this);
        }

        public void bind(TakeGoodsAlbumHeaderListModule headerListModule, int position, GoodsVideoListener listener) {
            this.module = headerListModule;
            this.listener = listener;
            ImageDisplayer.displayImage(headerListModule.image, albumImage);
        }

        @Override
        public void onClick(View v) {
            if (listener != null && module != null) {
                listener.onGoodsHeaderClick(module);
            }
        }
    }
}
