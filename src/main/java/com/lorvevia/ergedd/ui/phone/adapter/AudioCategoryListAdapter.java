/*
 * Builds a mixed list for audio playlists: an optional top category row, then an optional float
 * banner row, then one row per entry in mDataList. getItemCount, getItemViewType and
 * onBindViewHolder all work out that layout from hasTopCategory and hasFloatBanner. A playlist row
 * is found by subtracting those header counts from the adapter position. The category tab, float
 * key and category label are set from outside and read during binding and taps. A playlist tap
 * rebuilds the source path, may replace pathModel, then opens the playlist page.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.CategoryTabBean;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AudioBannerActivityHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.CategoryViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.TagUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.api.source.SourceChainConfig;
import com.lorvevia.ergedd.util.log.api.source.SourceController;
import com.lorvevia.ergedd.view.pop.FloatManager;
import com.lorvevia.track.TrackSdk;

/**
 * 有声故事列表的适配器
 */

public class AudioCategoryListAdapter extends BaseRecyclerAdapter<AudioPlaylistModel> {

    /**
     * When false, a playlist tap sends a page_click event and builds a fresh path model holding
     * its row number. When true, the top adapter shows its title.
     */
    public boolean tracking;
    public int categoryIndex;
    public String categoryName;

    public Context context;

    public String floatKey;
    public boolean enabled;
    public String pageTitle;
    public AudioTopCategoryAdapter topAdapter;
    public CategoryTabBean categoryTab;
    public AudioPathModel pathModel;

    /**
     * The top adapter gets the same tracking flag and path model here, and setCategoryTab later
     * forwards the tab to it.
     */
    public AudioCategoryListAdapter(Activity activity, boolean tracking, AudioPathModel audioPathModel) {
        super(activity);
        topAdapter = new AudioTopCategoryAdapter();
        topAdapter.setShowTitle(tracking);
        topAdapter.setPathModel(audioPathModel);
        this.tracking = tracking;
        this.pathModel = audioPathModel;
    }

    @Override
    public int getItemCount() {
        // Example: with top categories and a valid banner, 10 playlists give 12 rows.
        return mDataList.size() + hasTopCategory() + hasFloatBanner();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the top category row, type 3 the banner and type 0 a playlist. The banner
        // takes position 1 when the top row exists and position 0 otherwise.
        if (topAdapter != null && topAdapter.getItemCount() > 0) {
            if (position == 0) {
                return 2;
            } else if (position == 1 && hasFloatBanner() > 0) {
                return 3;
            } else {
                return 0;
            }
        } else {
            if (position == 0 && hasFloatBanner() > 0) {
                return 3;
            } else {
                return 0;
            }
        }
    }

    public int getPlaylistCount() {
        return mDataList.size();
    }

    /**
     * FloatManager is asked again on every call, so the row count and view types follow its
     * current answer. A null or empty floatKey counts as no banner.
     */
    public final int hasFloatBanner() {
        return !TextUtils.isEmpty(floatKey) && FloatManager.INSTANCE.checkValid(floatKey) ? 1 : 0;
    }

    public int hasTopCategory() {
        return topAdapter.getItemCount() > 0 ? 1 : 0;
    }

    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;

        AudioPlaylistModel audioPlaylistModel = mDataList.get(position);

        String name = audioPlaylistModel.getName();
        String description = audioPlaylistModel.getDescription();

        // The new image URL wins when it is non-empty.
        String imgUrl = TextUtils.isEmpty(audioPlaylistModel.getNewImageUrl()) ? audioPlaylistModel.getImage() : audioPlaylistModel.getNewImageUrl();
        final int audiosCount = audioPlaylistModel.getCount();

        // The ad area is hidden on each bind, so a reused holder shows none on a playlist row.
        viewHolder.adLayout.setVisibility(View.GONE);
        TagUtil.setTag(viewHolder.leftTopImage,
                viewHolder.rightTopRightImage,
                viewHolder.rightTopLeftImage,
                viewHolder.leftBottomImage,
                audioPlaylistModel.getSquare_image_url_corner());
        bindCategoryItem(position, viewHolder,
                imgUrl, name,
                description, audiosCount);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableFor1Second(v);

                if (!tracking) {
                    TrackSdk.onEvent("listen", "page_click", categoryIndex + "_" + categoryName);
                }

                // Uses the playlist index captured at bind time, so the tap opens whatever sits at
                // that index when tapped.
                AudioPlaylistModel audioPlaylistModel = mDataList.get(position);
                if (categoryTab != null) {
                    // Each tap clears the source path and rebuilds it as "bbt" followed by
                    // "bbt_<tab name>_list".
                    String sourceName = "bbt_" + SourceChainConfig.getBbtTabName(categoryTab.getCategory_id()) + "_list";
                    SourceController.getInstance().clearSourcePath()
                            .addSourcePath("bbt")
                            .addSourcePath(sourceName)
                            .setSourceSize(3);

                    if (!tracking && categoryTab != null) {
                        // Replaces the pathModel field, and p1 holds the 1-based row: playlist
                        // index 0 gives "1". The top adapter keeps the path model it got in the
                        // constructor.
                        pathModel = new AudioPathModel();
                        pathModel.p1 = String.valueOf(position + 1);
                    }
                }

                AudioPlayListActivity.startWithPlaylist(mActivity, mDataList.get(position), pathModel);
            }
        });
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == 2) {
            // The top row is at adapter position 0, so its position passes through unchanged.
            topAdapter.onBindViewHolder(holder, position);
        } else if (viewType == 3) {
            if (holder instanceof AudioBannerActivityHolder) {
                AudioBannerActivityHolder audioBannerActivityHolder = (AudioBannerActivityHolder) holder;
                audioBannerActivityHolder.bindBanner(floatKey, categoryTab);
            }
        } else {
            // Example: with both header rows, adapter position 2 becomes playlist index 0.
            position -= (hasTopCategory() + hasFloatBanner());
            bindItemViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        if (viewType == 2) {
            // The top adapter creates this holder, so its own onBindViewHolder can bind it.
            return topAdapter.onCreateViewHolder(viewGroup, viewType);
        } else if (viewType == 3) {
            return new AudioBannerActivityHolder(mActivity, viewGroup);
        } else {
            return new CategoryViewHolder(mActivity, viewGroup);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public final void bindCategoryItem(final int position, CategoryViewHolder holder,
                                  String imgUrl, String name,
                                  String description, final int audiosCount) {

        holder.nameView.setText(name);
        holder.countsView.setText(audiosCount + "首");
        if (TextUtils.isEmpty(description)) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(description);
        }

        loadImage(imgUrl, holder.coverImage);

        // The five background colours repeat by playlist index: index 7 picks 7 % 5 = 2, the third
        // colour.
        int[] imgBg = {
                R.color.color_90EDE1, R.color.color_FEE882,
                R.color.color_C7F582, R.color.color_FFC1A4,
                R.color.color_96EFFF
        };
        RoundedImageView imageBgView = holder.imageBgView;
        imageBgView.setImageResource(imgBg[position % 5]);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(mActivity, imgBg[position % 5]));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // The binary literal is 76 on the 0 to 255 alpha scale, so the circle is drawn at about
        // 30% opacity.
        gradientDrawable.setAlpha(0B1001100);
        gradientDrawable.setSize(ScreenUtils.dp2px(80.0F), ScreenUtils.dp2px(80.0F));
        holder.colorTagView.setBackground(gradientDrawable);
    }

    public final void loadImage(String url, ImageView imageView) {
        // The view's tag holds the URL last requested for it, so rebinding with the same URL skips
        // a new load. A null url always reloads, because equals(null) is false.
        if (imageView.getTag() != null && imageView.getTag().equals(url)) {
            return;
        }
        imageView.setTag(url);
        ImageDisplayer.displayImage(url, Utility.dp2px(80), Utility.dp2px(80), imageView);
    }

    public void setCategoryTab(CategoryTabBean categoryTab) {
        this.categoryTab = categoryTab;
        if (topAdapter != null) {
            topAdapter.setCategoryTab(categoryTab);
        }
    }

    public void setSource2(boolean enabled, String pageTitle) {
        this.enabled = enabled;
        this.pageTitle = pageTitle;
    }

    /**
     * The tap event label is these two values joined by an underscore: index 2 and name "x" give
     * "2_x".
     */
    public void setCategory(int categoryIndex, String categoryName) {
        this.categoryIndex = categoryIndex;
        this.categoryName = categoryName;
    }
}
