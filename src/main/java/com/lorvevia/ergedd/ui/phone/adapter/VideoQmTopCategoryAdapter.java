/*
 * Shows a capped list of album or poster cover images and routes taps on them to the right screen.
 * Items are copied into the adapter's own list by setItems, and getItemCount shows at most
 * maxCount of them. Binding loads a rounded cover for each item and attaches a click listener to
 * it. Each tap sends a tracking event and writes shared static fields (AppUrls.textU and, for one
 * category, PageSourceConstants.VIDEO_SOURCE). It may reset the SourceController source chain,
 * then opens an album page, a player, a router URL or a parsed target URI. setTabIndex should be
 * called before taps so the tab name and video source use the current tab.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.router.Routers;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.Poster;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoQmTopViewHolder;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.RouterParseUtil;
import com.lorvevia.ergedd.util.TagUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.api.source.SourceChainConfig;
import com.lorvevia.ergedd.util.log.api.source.SourceController;
import com.lorvevia.ergedd.util.track.PageSourceConstants;
import com.lorvevia.track.TrackSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Only Album and Poster items get a cover and a navigation route; for any other item type the tap
 * only sends the tracking event and updates the static fields.
 */
public class VideoQmTopCategoryAdapter<T> extends BaseRecyclerAdapter {
    private final Context context;
    private List<T> items;

    /**
     * Upper bound on rows shown regardless of how many items were supplied.
     */
    private final int maxCount;
    private final String sourceName;
    private String pv;

    /**
     * 0 means the "bbk" source prefix and 1 means "bbx"; any other value leaves the source chain
     * untouched but is still passed to VideoAlbumActivity.startWithPageType.
     */
    private int pageType = 0;
    private int categoryId;
    private final String moduleName;
    private final String categoryTitle;
    /**
     * Read inside the click handler, so a later setTabIndex call affects taps on rows that are
     * already bound.
     */
    private int tabIndex = 0;
    private final int sourceType;

    public VideoQmTopCategoryAdapter(Activity activity, int maxCount, String sourceName, int pageType, int sourceType, String moduleName, String categoryTitle, int categoryId) {
        super(activity);
        this.context = activity;
        this.maxCount = maxCount;
        this.sourceName = sourceName;
        this.pageType = pageType;
        this.sourceType = sourceType;
        this.categoryId = categoryId;
        this.moduleName = moduleName;
        this.categoryTitle = categoryTitle;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        // With maxCount 6 and 10 items this returns 6, so positions 6 to 9 are never bound; with 4
        // items it returns 4.
        if (items.size() >= maxCount) {
            return maxCount;
        }
        return items.size();
    }

    public void setItems(List<T> items) {
        // The list is created lazily on first use, so getItemCount returns 0 until items have been
        // set.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setTabIndex(int index) {
        tabIndex = index;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        VideoQmTopViewHolder nameViewHolder = (VideoQmTopViewHolder) viewHolder;
        // The listener below captures this bind-time position and reads the item from items again
        // when tapped.
        T item = items.get(position);

        if (item instanceof Album) {
            Album album = ((Album) item);
            // The vertical image is preferred; the plain album image is used only when the
            // vertical URL is empty.
            String image_ver = album.getNewImageVerUrl();
            ImageDisplayer.loadRoundImage(
                    TextUtils.isEmpty(image_ver) ? album.getNewImageUrl() : image_ver,
                    nameViewHolder.qmTopIcon, 12.0F);

            TagUtil.setTag(nameViewHolder.leftTopIcon, nameViewHolder.rightTopRightIcon, nameViewHolder.rightTopLeftIcon, nameViewHolder.leftBottomIcon, album.getImage_ver_corner());
        } else if (item instanceof Poster) {
            Poster poster = ((Poster) item);
            String image_ver = poster.getImage_ver();
            Album album = poster.getAlbum();
            // The condition is (image_ver empty AND album present), so a poster with no album
            // passes its own possibly empty image_ver on to the loader.
            ImageDisplayer.loadRoundImage(
                    TextUtils.isEmpty(image_ver) && album != null ? album.getNewImageUrl() : image_ver,
                    nameViewHolder.qmTopIcon, 12.0F);
        }
        // Only the cover image is clickable, not the whole row.
        nameViewHolder.qmTopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUrls.textU = categoryId + "";
                TrackSdk.onEvent("watch", "page_click", categoryId + "_" + moduleName);
                Object item = items.get(position);
                // For this category title, position 0 on tab 2 produces "video/2/six_spot/1",
                // because the spot number is one-based.
                if ("宝宝看".equals(categoryTitle)) {
                    PageSourceConstants.VIDEO_SOURCE = String.format("video/%s/six_spot/%s", tabIndex, position + 1);
                }
                Utility.disableFor1Second(view);
                if (item instanceof Album) {
                    Album album = (Album) item;
                    String name = album.getName();
                    int video_count = album.getVideo_count();
                    String sourceName = "";
                    String path = null;
                    String pathName = "";
                    // Example: pageType 0 with a tab name of "song" gives pathName
                    // "song_banner_album" and path "bbk.song_banner_click".
                    switch (pageType) {
                        case 0:
                            sourceName = "bbk";
                            path = SourceChainConfig.getBbkTabName(tabIndex, true);
                            if (!TextUtils.isEmpty(path)) {
                                pathName = path + "_banner_album";
                                path = "bbk." + path + "_banner_click";
                            }
                            break;
                        case 1:
                            sourceName = "bbx";
                            path = SourceChainConfig.getBbxTabName(tabIndex, true);
                            if (!TextUtils.isEmpty(path)) {
                                pathName = path + "_banner_album";
                                path = "bbx." + path + "_banner_click";
                            }
                            break;
                    }
                    // The chain is rebuilt only when a prefix and a tab name were both found;
                    // otherwise the previous source chain stays as it was.
                    if (!TextUtils.isEmpty(sourceName) && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(pathName)) {
                        SourceController.getInstance().clearSourcePath()
                                .addSourcePath(sourceName).addSourcePath(pathName)
                                .setSourceSize(3);
                    }
                    String schemeId = album.getScheme_id();
                    String path1 = album.isSchemeDataEmpty() ? "" : album.getScheme_data()[0];
                    // Albums without a URI open the album list page with pageType; albums with a
                    // URI are routed through Utility.parseTargetUrl instead.
                    if (TextUtils.isEmpty(album.getUri())) {
                        VideoAlbumActivity.startWithPageType(context, album, name, video_count, pageType);
                    } else {
                        Utility.parseTargetUrl(mActivity, album.getUri());
                    }
                } else if (item instanceof Poster) {
                    Poster poster = (Poster) item;
                    Album album = poster.getAlbum();
                    // A poster with no album does nothing on tap beyond the tracking and
                    // static-field updates above.
                    if (album != null) {
                        int videoCount = album.getVideo_count();
                        String albumName = album.getName();
                        album.getId();
                        String url = poster.getUrl();
                        // Formatting is skipped for an empty URL, so later checks still see it as
                        // empty.
                        if (!TextUtils.isEmpty(url)) {
                            url = Utility.getFormatTargetUrl(url);
                        }
                        String schemeId = poster.getScheme_id();
                        String path1 = poster.isSchemeDataEmpty() ? "" : poster.getScheme_data()[0];
                        // Jump type 2 plays the album directly and 3 hands the URL to the custom
                        // router. Type 1 and any other value open the album page, or the URL when
                        // one is set. Only type 1 also resets the source chain.
                        switch (poster.getJumpType()) {
                            /*原sdk播放*/
                            case 2:
                                VideoPlayLauncher.startAlbum(context, album);
                                break;
                            /*转自定义路由*/
                            case 3:
                                RouterParseUtil.parseCostomRouter(url);
                                break;
                            /*列表页*/
                            case 1:
                                if (TextUtils.isEmpty(url)) {
                                    VideoAlbumActivity.start(context, album, albumName, videoCount);
                                } else {
                                    Routers.open(AppContext.getApplication(), url);
                                }

                                // The chain is reset only when the current report page is BBK, and
                                // only after the navigation call above.
                                switch (SourceManager.getInstance().getReport().getPage()) {
                                    case BBK:
                                        SourceController.getInstance().clearSourcePath().
                                                addSourcePath("bbk").
                                                addSourcePath("collect_ver_album").
                                                setSourceSize(3);
                                        break;
                                    default:
                                        break;
                                }

                                break;
                            default:
                                if (TextUtils.isEmpty(url)) {
                                    VideoAlbumActivity.start(context, album, albumName, videoCount);
                                } else {
                                    Routers.open(AppContext.getApplication(), url);
                                }
                                break;
                        }
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_qm_top_list, null);
        return new VideoQmTopViewHolder(view);
    }


    @Override
    public void setPv(String pv) {
        this.pv = pv;
    }
}
