/*
 * Shows a page of recommended video albums as tiles with an icon and a name, and routes a tap to
 * the matching screen. setAlbums replaces the list and redraws it; each bind sets the name, loads
 * the icon and installs a click handler. The handler sends a tracking event and sets a global
 * video source string. It then branches on the item: PurAlbum items dispatch on their jump type,
 * and other albums open the album page.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.router.Routers;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.PurAlbum;
import com.lorvevia.ergedd.statistics.AVSourceReport;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoCategoryActivity;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.HeaderRecommendViewHolder;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.RouterParseUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.api.source.SourceController;
import com.lorvevia.ergedd.util.track.PageSourceConstants;
import com.lorvevia.track.TrackSdk;

import java.util.ArrayList;
import java.util.List;

public class RecommendPagerAdapter extends BaseRecyclerAdapter {

    public final Activity activity;
    public int pageIndex;
    /**
     * pageIndex and sourceTag form the tracking label; pageIndex 2 with tag "home" gives "2_home".
     */
    public String sourceTag;

    public RecommendPagerAdapter(Activity activity, int pageIndex, String tag) {
        super(activity);
        this.activity = activity;
        this.pageIndex = pageIndex;
        this.sourceTag = tag;
    }

    /**
     * Starts empty so getItemCount returns 0 before setAlbums is called.
     */
    public List<Album> albums = new ArrayList<>();

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (albums.size() == 0) {
            return 0;
        } else {
            return albums.size();
        }
    }

    public final void loadIcon(ImageView iconView, int position) {
        String image = albums.get(position).getIcon_url();

        // The icon URL is stored as the view's tag, so a recycled view already showing the same
        // URL skips the reload.
        if (iconView.getTag() == null || (!iconView.getTag().equals(image))) {
            iconView.setTag(image);
            ImageDisplayer.displayImage(image,
                    Utility.dp2px(65),
                    Utility.dp2px(65),
                    "center_crop",
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? "webp" : "jpg",
                    iconView, ImageView.ScaleType.CENTER_INSIDE, true,
                    R.drawable.default_audeo_image_circle);
        }
    }

    public final void bindName(TextView titleView, int position) {
        Album data = albums.get(position);
        titleView.setText(data.getName());
    }

    public void setAlbumClick(View container, Album itemInfo, final int position, int pageIndex) {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableFor1Second(v);
                // Uses the pageIndex passed into setAlbumClick, which onBindViewHolder takes from
                // the field.
                TrackSdk.onEvent("watch", "page_click", pageIndex + "_" + sourceTag);

                // Positions are reported from 1, so the first tile gives
                // "video/-1/diamond_spot/1".
                PageSourceConstants.VIDEO_SOURCE = String.format("video/%s/diamond_spot/%s", "-1", position + 1);
                String title = itemInfo.getName();
                int count = itemInfo.getVideo_count();

                Object classify = itemInfo.getScheme_id();
                // The first scheme_data entry, or an empty string when there is none.
                String name = itemInfo.isSchemeDataEmpty() ? "" : itemInfo.getScheme_data()[0];
                if (itemInfo instanceof PurAlbum) {

                    PurAlbum albumItemInfo = (PurAlbum) itemInfo;
                    String url = albumItemInfo.getUrl();
                    // Only a non-empty URL goes through Utility.getFormatTargetUrl; an empty one
                    // stays as is and is checked again in case 1.
                    if (!TextUtils.isEmpty(url)) {
                        url = Utility.getFormatTargetUrl(url);
                    }
                    switch (albumItemInfo.getJumpType()) {

                        // Jump type 2 starts album playback directly via VideoPlayLauncher.
                        case 2:
                            String id = itemInfo.getId() + "";
                            VideoPlayLauncher.startAlbum(activity, itemInfo);
                            break;
                        // Type 3 passes the formatted URL to the custom router parser.
                        case 3:
                            //跳转路由地址
                            RouterParseUtil.parseCostomRouter(url);
                            break;
                        // Type 4 reads the raw URL, not the formatted one, as an integer category
                        // id; a non-numeric value makes Integer.parseInt throw
                        // NumberFormatException.
                        case 4:
                            //跳转分类视频页
                            VideoCategoryActivity.start(activity, itemInfo.getName(), Integer.parseInt(albumItemInfo.getUrl()), "park");
                            break;
                        // Type 1 opens the album page with source "recommend" when there is no
                        // URL, and otherwise opens the URL through Routers.
                        case 1:
                            if (TextUtils.isEmpty(url)) {
                                //跳专辑页
                                String albumId = itemInfo.getId() + "";
                                VideoAlbumActivity.startWithCategorySource(activity, itemInfo, title, count, "recommend");
                            } else {
                                Routers.open(AppContext.getApplication(), url);
                            }
                            // Only when the current report page is BBK is the source path reset to
                            // bbk, then collect_play, with size 3.
                            if (AVSourceReport.PAGE.BBK == SourceManager.getInstance().getReport().getPage()) {
                                SourceController.getInstance().clearSourcePath().addSourcePath("bbk")
                                        .addSourcePath("collect_play")
                                        .setSourceSize(3);
                            }
                            break;
                        // Other jump types do nothing beyond the tracking already sent.
                        default:
                            break;
                    }
                } else {
                    // Plain albums open the album page with their name and video count.
                    String id = itemInfo.getId() + "";
                    VideoAlbumActivity.start(activity, itemInfo, title, count);
                }
            }
        });
    }

    @Override
    public HeaderRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_remmend_album_big, null);

        HeaderRecommendViewHolder holder = new HeaderRecommendViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderRecommendViewHolder) {
            HeaderRecommendViewHolder headerViewHolder = (HeaderRecommendViewHolder) holder;
            // Rows bind nothing when the list is empty or the entry at this position is null.
            if (albums != null && albums.size() > 0) {
                //这里需要判断是否为空
                if (albums.get(position) == null) {
                    return;
                }
                headerViewHolder.titleView.setVisibility(View.VISIBLE);
                bindName(headerViewHolder.titleView, position);
                //图片
                loadIcon(headerViewHolder.iconView, position);
                //点击事件
                setAlbumClick(headerViewHolder.container, albums.get(position), position, pageIndex);
            }
        }
    }
}
