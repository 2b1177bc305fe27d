/*
 * Turns a list of TakeGoodsModel items into a mixed feed where each item's integer type selects
 * one of eight row kinds, and createHolder and bindHolder switch on the same codes. The holder
 * built for a code must therefore match the cast applied to it in bindHolder. aoFeiMode is fixed
 * at construction and decides which header holder type 1 gets and whether binding that header
 * records headerHeight, which getHeaderHeight returns. Types 6 and 7 are nested RecyclerViews
 * built in code, each with its own inner adapter filled from the item's
 * takeGoodsAlbumHeaderListModule list. Taps on those inner cells go to the shared
 * GoodsVideoListener after the tapped module is marked with a "from" label and its position.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.goods.TakeGoodsAlbumHeaderListModule;
import com.lorvevia.ergedd.data.goods.TakeGoodsModel;
import com.lorvevia.ergedd.ui.phone.adapter.listener.GoodsVideoListener;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AoFeiGoodsAlbumHeader;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AoFeiGoodsViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.TakeGoodsAlbumEmptyViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.TakeGoodsAlbumListViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.TakeGoodsAoFeiAlbumListViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class TakeGoodsAlbumAdapter extends BaseAdapter<TakeGoodsModel, BaseViewHolder> {
    /**
     * Passed to the holders for types 1 (AoFei mode only), 2, 5, 6, 7 and 8; the guess-like and
     * empty holders get no listener.
     */
    public final GoodsVideoListener listener;
    /**
     * Copied from the bound item only when a type 1 row binds with aoFeiMode false, so in AoFei
     * mode it stays at 0.
     */
    public int headerHeight;
    public boolean aoFeiMode;

    /**
     * Leaves aoFeiMode false, so type 1 rows use the plain bitmap header.
     */
    public TakeGoodsAlbumAdapter(Context context, GoodsVideoListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Assigned in `TakeGoodsAlbumGuessLikeViewHolder.initView`; it is null until the first such
     * holder is created. This is one field for the whole adapter; each guess-like card draws with
     * its own drawable made in `updateCard`.
     */
    public GradientDrawable cornerDrawable;

    public TakeGoodsAlbumAdapter(Context context, GoodsVideoListener listener, boolean aoFeiMode) {
        super(context);
        this.listener = listener;
        this.aoFeiMode = aoFeiMode;
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Stays null for any code that no case matches, and that null is what gets returned.
        BaseViewHolder itemViewHolder = null;
        switch (viewType) {
            case 1:
                // The AoFei header is inflated from a layout against the parent, while the plain
                // header inflates its own layout with no parent.
                itemViewHolder = aoFeiMode ? new AoFeiTakeGoodsAlbumHeaderViewHolder(this.mContext, R.layout.aofei_header, parent, listener) :
                        new TakeGoodsAlbumHeaderViewHolder(mContext);
                break;
            case 2:
                itemViewHolder = new TakeGoodsAoFeiAlbumListViewHolder(this.mContext,
                        R.layout.take_goods_header_list_aofei_item_layout, parent, listener);
                break;
            case 3:
                itemViewHolder = new TakeGoodsAlbumGuessLikeViewHolder(this.mContext,
                        R.layout.take_goods_header_guess_like_layout, parent);
                break;
            case 4:
                itemViewHolder = new TakeGoodsAlbumEmptyViewHolder(mContext, R.layout.layout_take_goods_album_empty_view, parent);
                break;
            case 5:
                itemViewHolder = new AoFeiGoodsViewHolder(this.mContext,
                        R.layout.aofei_take_goods_header_list_item, parent, listener);
                break;
            case 6:
                // Type 6 builds a 4-column grid in code, and nested scrolling is off so the outer
                // list does all the scrolling. The 10dp side padding frames the cells' own 6dp
                // margins.
                RecyclerView iconList = new RecyclerView(mContext);
                iconList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                iconList.setLayoutManager(new GridLayoutManager(mContext, 4));
                iconList.setNestedScrollingEnabled(false);
                iconList.setPadding(SizeUtils.dp2px(10), 0, SizeUtils.dp2px(10), 0);
                itemViewHolder = new TakeGoods8IconViewHolder(iconList, listener);
                break;
            case 7:
                // Type 7 builds a 3-column grid with 24dp top padding; unlike type 6 it leaves
                // nested scrolling on.
                RecyclerView posterList = new RecyclerView(mContext);
                posterList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                posterList.setLayoutManager(new GridLayoutManager(mContext, 3));
                posterList.setPadding(SizeUtils.dp2px(12), SizeUtils.dp2px(24), SizeUtils.dp2px(12), 0);
                itemViewHolder = new TakeGoods3PosterViewHolder(posterList, listener);
                break;
            case 8:
                itemViewHolder = new TakeGoodsAlbumListViewHolder(this.mContext,
                        R.layout.take_goods_header_list_item_layout, parent, listener);
                break;
            default:
                break;
        }
        return itemViewHolder;
    }

    /**
     * Returns the shorter screen edge, so cell and header sizes stay the same when the device
     * rotates; on a 1080x2340 screen it returns 1080.
     */
    public static int getScreenSide() {
        return getMinScreenSize();
    }

    public static int getMinScreenSize() {
        return Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }

    @Override
    public void bindHolder(TakeGoodsModel item, @NonNull BaseViewHolder holder, int position) {
        // Dispatches on the view type of the position, not on the item parameter, and each case
        // reads getDatas().get(position) again.
        switch (getItemViewType(position)) {
            case 4:
                ((TakeGoodsAlbumEmptyViewHolder) holder).bindData(getDatas().get(position), position);
                break;
            case 1:
                // Returns before headerHeight is assigned, so the AoFei header never changes it.
                if (aoFeiMode) {
                    ((AoFeiTakeGoodsAlbumHeaderViewHolder) holder).updateAoFeiHeader(getDatas().get(position), position);
                    break;
                }
                headerHeight = getDatas().get(position).headerHeight;
                ((TakeGoodsAlbumHeaderViewHolder) holder).updateHeader(getDatas().get(position), position);
                break;
            case 3:
                ((TakeGoodsAlbumGuessLikeViewHolder) holder).updateCard(getDatas().get(position), position);
                break;
            case 5:
                ((AoFeiGoodsViewHolder) holder).bind(getDatas().get(position));
                break;
            case 6:
                ((TakeGoods8IconViewHolder) holder).updateItems(getDatas().get(position), position);
                break;
            case 7:
                ((TakeGoods3PosterViewHolder) holder).updateItems(getDatas().get(position), position);
                break;
            case 8:
                ((TakeGoodsAlbumListViewHolder) holder).bindData(getDatas().get(position), position);
                break;
            case 2:
                ((TakeGoodsAoFeiAlbumListViewHolder)holder).bindData(getDatas().get(position), position);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null instead of throwing for an out-of-range position; with 3 items, position 3 or
     * -1 both give null.
     */
    public TakeGoodsModel getItemAt(int position){
        List<TakeGoodsModel> data=getDatas();
        if(position >= 0 && position < data.size()){
            return data.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type field is the view type; a null entry gives 0, which none of the
        // createHolder cases handle.
        List<TakeGoodsModel> data = getDatas();
        if (data.get(position) != null) {
            return data.get(position).type;
        }
        return 0;
    }

    public int getHeaderHeight() {
        // Clamps a negative stored height to 0; positive values pass through unchanged.
        return headerHeight <= 0 ? 0 : headerHeight;
    }

    /**
     * Declared as an inner, non-static class so that initView can assign the adapter's
     * cornerDrawable field.
     */
    public class TakeGoodsAlbumGuessLikeViewHolder extends BaseViewHolder {

        public ImageView guessLikeImage;
        public float[] cornerRadii;

        public TakeGoodsAlbumGuessLikeViewHolder(@NonNull Context context, int resId, ViewGroup parent) {
            super(context, resId, parent);
        }

        @Override
        public void initView(View recyclerView) {
            guessLikeImage = recyclerView.findViewById(R.id.iv_guess_like);
            int round = ScreenUtils.dp2px(12.0f);
            // GradientDrawable takes eight radii as x/y pairs for the top-left, top-right,
            // bottom-right and bottom-left corners. The four leading zeros leave the top corners
            // square and round only the bottom two by 12dp.
            cornerRadii = new float[]{0f, 0f, 0f, 0f, round, round, round, round};
            cornerDrawable = new GradientDrawable();
        }

        public void updateCard(TakeGoodsModel item, int position) {
            // The resource colour is the fallback. A malformed cardBgColor makes Color.parseColor
            // throw, the catch swallows it, and the fallback is kept.
            int color = context.getResources().getColor(R.color.color_F5F3F3);
            try {
                if (item.cardBgColor != null) {
                    color = Color.parseColor(item.cardBgColor);
                }
            } catch (Exception e) {
            }
            // A fresh drawable on each bind keeps cards from sharing one colour when different
            // items set different colours.
            GradientDrawable cardDrawable = new GradientDrawable();
            cardDrawable.setCornerRadii(cornerRadii);
            cardDrawable.setColor(color);
            this.guessLikeImage.setBackground(cardDrawable);
        }
    }

    /**
     * Inflated with a null parent, so itemView has no layout params until RecyclerView supplies
     * them; updateHeader copes with either case.
     */
    public static class TakeGoodsAlbumHeaderViewHolder extends BaseViewHolder {

        public ImageView headerImage;

        public TakeGoodsAlbumHeaderViewHolder(@NonNull Context context) {
            super(LayoutInflater.from(context).inflate(R.layout.item_take_goods_header, null, false));
            headerImage = itemView.findViewById(R.id.ivHeader);
        }

        @Override
        public void initView(View recyclerView) {
        }

        public void updateHeader(TakeGoodsModel item, int position) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (marginLayoutParams == null) {
                marginLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
            // The row height is set in pixels directly from the item, independent of the header
            // bitmap's size.
            marginLayoutParams.height = item.headerHeight;
            itemView.setLayoutParams(marginLayoutParams);

            if (item.headerBg != null) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) headerImage.getLayoutParams();
                if (layoutParams == null) {
                    // This fallback is used only when headerImage has no params: 0x0, anchored to
                    // the parent's top; its height is overwritten just below.
                    layoutParams = new ConstraintLayout.LayoutParams(0, 0);
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                }
                // Scales the bitmap's aspect ratio to the screen side. For a 750x400 bitmap and a
                // side of 1080 this gives 400 / 750 * 1080 = 576. Multiplying by 1f first makes
                // the division floating-point; otherwise 400 / 750 would be 0.
                int height = (int) (item.headerBg.getHeight() * 1f /
                        item.headerBg.getWidth() * getScreenSide());
                layoutParams.height = height;
                headerImage.setLayoutParams(layoutParams);
                headerImage.setImageBitmap(item.headerBg);
            }
        }
    }

    /**
     * Hands the item's header module and list module to the AoFeiGoodsAlbumHeader view and paints
     * its background from headerBgColor, using a resource colour as the fallback.
     */
    public class AoFeiTakeGoodsAlbumHeaderViewHolder extends BaseViewHolder {

        public AoFeiGoodsAlbumHeader header;
        public GoodsVideoListener listener;

        public AoFeiTakeGoodsAlbumHeaderViewHolder(@NonNull Context context, int resId, ViewGroup parent, GoodsVideoListener listener) {
            super(context, resId, parent);
            this.listener = listener;
        }

        @Override
        public void initView(View recyclerView) {
            header = recyclerView.findViewById(R.id.alum_header_view);
        }

        public void updateAoFeiHeader(TakeGoodsModel item, int position) {
            // The click listener is set again on every bind, before the header data is bound.
            header.setHeaderItemClickListener(this.listener);
            header.bindHeader(item.takeGoodsAlbumHeaderModule, item.takeGoodsAlbumHeaderListModule);
            int color = context.getResources().getColor(R.color.color_E5E5DF);
            try {
                if (item.headerBgColor != null) {
                    color = Color.parseColor(item.headerBgColor);
                }
            } catch (Exception e) {
            }
            header.setBackgroundColor(color);
        }
    }

    /**
     * The inner adapter is created once per holder in the constructor; each bind only swaps its
     * contents.
     */
    public class TakeGoods8IconViewHolder extends BaseViewHolder {

        public IconGoodsAdapter adapter;

        public TakeGoods8IconViewHolder(RecyclerView rv, GoodsVideoListener listener) {
            super(rv);
            adapter = new IconGoodsAdapter();
            adapter.listener = listener;
            rv.setAdapter(adapter);
        }

        @Override
        public void initView(View recyclerView) {

        }

        public void updateItems(TakeGoodsModel item, int position) {
            // Copies the item's list into the adapter's own list rather than keeping a reference
            // to it, then rebinds every cell.
            adapter.items.clear();
            adapter.items.addAll(item.takeGoodsAlbumHeaderListModule);
            adapter.notifyDataSetChanged();
        }

        public class IconGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            public List<TakeGoodsAlbumHeaderListModule> items = new ArrayList<>();
            public GoodsVideoListener listener;

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView iv = new ImageView(parent.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // All terms are ints, so the division by 4 truncates before the float factor
                // applies. Example: a side of 1080 at density 3 gives 1080 - 108 - 96 = 876, then
                // 876 / 4 = 219, then 219 * 1.2602739 ≈ 275.99, which the int cast truncates to
                // 275.
                int height = (int) ((getScreenSide() - SizeUtils.dp2px(12) * 3 - SizeUtils.dp2px(16) * 2) / 4 * 1.2602739f);
                ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
                // These 6dp start/end margins and 16dp top margin add to the 10dp padding set on
                // the grid in createHolder.
                params.setMarginStart(ScreenUtils.dp2px(6.0f));
                params.setMarginEnd(ScreenUtils.dp2px(6.0f));
                params.topMargin = ScreenUtils.dp2px(16.0f);
                // The click handler finds its cell through the view tag, not through a captured
                // position.
                iv.setOnClickListener(this::onItemClick);
                iv.setLayoutParams(params);
                return new RecyclerView.ViewHolder(iv) {
                };
            }

            private void onItemClick(View view) {
                if (listener != null){
                    // The tag is the boxed adapter position set in onBindViewHolder. The list
                    // module itself is mutated with from and position before it goes to the
                    // listener.
                    TakeGoodsAlbumHeaderListModule item = items.get((int) view.getTag());
                    item.from = "icon";
                    item.position = (int)view.getTag();
                    listener.onGoodsHeaderClick(item);
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageDisplayer.displayImage(items.get(position).image, (ImageView) holder.itemView);
                // The tag is reset on every bind, so a recycled view always reports the position
                // it currently shows.
                holder.itemView.setTag(position);

            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        }
    }

    /**
     * Works like TakeGoods8IconViewHolder, but with rounded poster cells in a 3-column grid and a
     * "poster" label on clicks.
     */
    public class TakeGoods3PosterViewHolder extends BaseViewHolder {

        public PosterGoodsAdapter adapter;

        public TakeGoods3PosterViewHolder(RecyclerView rv, GoodsVideoListener listener) {
            super(rv);
            adapter = new PosterGoodsAdapter();
            adapter.listener = listener;
            rv.setAdapter(adapter);
        }

        @Override
        public void initView(View recyclerView) {

        }

        public void updateItems(TakeGoodsModel item, int position) {
            adapter.items.clear();
            adapter.items.addAll(item.takeGoodsAlbumHeaderListModule);
            adapter.notifyDataSetChanged();
        }

        public class PosterGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            public List<TakeGoodsAlbumHeaderListModule> items = new ArrayList<>();
            public GoodsVideoListener listener;

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                RoundedImageView riv = new RoundedImageView(parent.getContext());
                riv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                riv.setCornerRadius(ScreenUtils.dp2px(12.0f));
                // Integer division happens before the float factor. Example: a side of 1080 at
                // density 3 gives 1080 - 48 - 96 = 936, then 936 / 3 = 312, then 312 * 1.5145631 ≈
                // 472.54, which truncates to 472.
                int height = (int) ((getScreenSide() - SizeUtils.dp2px(8) * 2 - SizeUtils.dp2px(16) * 2) / 3 * 1.5145631f);
                ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
                // setMargins supplies the 8dp top margin; the relative start/end calls that follow
                // then set the 4dp horizontal margins.
                params.setMargins(0, ScreenUtils.dp2px(8.0f), 0, 0);
                params.setMarginStart(ScreenUtils.dp2px(4.0f));
                params.setMarginEnd(ScreenUtils.dp2px(4.0f));
                riv.setOnClickListener(this::onItemClick);
                riv.setLayoutParams(params);
                return new RecyclerView.ViewHolder(riv) {
                };
            }

            /**
             * When no listener is set, taps do nothing.
             */
            private void onItemClick(View view) {
                if (listener != null){
                    TakeGoodsAlbumHeaderListModule item = items.get((int) view.getTag());
                    item.from = "poster";
                    item.position = (int)view.getTag();
                    listener.onGoodsHeaderClick(item);
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageDisplayer.displayImage(items.get(position).image, (ImageView) holder.itemView);
                holder.itemView.setTag(position);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        }
    }
}
