/*
 * Shows up to ten Album or Poster items as a grid of cover images with an IP name under each. A
 * tap records a tracking event, may set global source fields and the SourceController path, and
 * then opens one of three targets. These are the album page, the album player, or a routed URL,
 * chosen by the item's type, the adapter's sourceType and a poster's jump type. The items come
 * from the base adapter's mDataList, which is read again at click time.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.RouterParseUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.api.source.SourceChainConfig;
import com.lorvevia.ergedd.util.log.api.source.SourceController;
import com.lorvevia.ergedd.util.track.PageSourceConstants;
import com.lorvevia.track.TrackSdk;

import java.util.List;

public class VideoGridAdapter extends BaseRecyclerAdapter {
    public Activity activity;
    /**
     * The pageId goes into AppUrls.textU and the tracking label on each tap.
     */
    public int pageId;
    public String categoryName;
    /**
     * The sourceType picks the source-path scheme (0 for "bbk", 1 for "bbx") and is passed to the
     * album page.
     */
    public int sourceType;
    /**
     * The tabIndex selects the tab name for the source path and is written into the VIDEO_SOURCE
     * string.
     */
    public int tabIndex;
    public String pageTag;

    public VideoGridAdapter(Activity activity, int sourceType, String categoryName,
                            int pageId, int tabIndex, String pageTag) {
        super(activity);
        this.activity = activity;
        this.pageId = pageId;
        this.categoryName = categoryName;
        this.sourceType = sourceType;
        this.tabIndex = tabIndex;
        this.pageTag = pageTag;
    }

    public class VideoGridViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public TextView nameText;

        public VideoGridViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView != null) {
                coverImage = itemView.findViewById(R.id.iv_image);
                nameText = itemView.findViewById(R.id.tv_video_name);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the item's root view are not applied against
        // the parent.
        View view = LayoutInflater.from(activity).inflate(R.layout.bbk_grid_item_layout, null);
        return new VideoGridViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (mDataList != null && mDataList.size() > 0) {
            // The count is capped at ten, so 14 items show 10 and 3 items show 3.
            return Math.min(mDataList.size(), 10);
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // A position beyond the list leaves the holder as it was.
            if (mDataList == null || mDataList.size() <= position) return;
            if (holder instanceof VideoGridViewHolder) {
                Object data = mDataList.get(position);
                String imageUrl = "";
                String name = "";
                // An Album shows its icon URL and takes the name from its ext IP name when ext is
                // present.
                if (data instanceof Album) {
                    imageUrl = ((Album) data).getIcon_url();
                    ImageDisplayer.displayImage(imageUrl, ((VideoGridViewHolder) holder).coverImage);
                    if (((Album) data).getExt() != null) {
                        name = ((Album) data).getExt().getIp_name();
                    }
                } else if (data instanceof Poster) {
                    imageUrl = ((Poster) data).getImage_ver();
                    Album album = ((Poster) data).getAlbum();
                    // A poster's vertical image wins. Only when that is empty does the album's
                    // image get used, and the name is filled only in that fallback. So a poster
                    // with its own image shows an empty name.
                    if (TextUtils.isEmpty(imageUrl) && album != null) {
                        imageUrl = album.getNewImageUrl();
                        if (album.getExt() != null) {
                            name = album.getExt().getIp_name();
                        }
                    }
                    ImageDisplayer.displayImage(imageUrl, ((VideoGridViewHolder) holder).coverImage);
                }
                ((VideoGridViewHolder) holder).nameText.setText(name);
                ((VideoGridViewHolder) holder).coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUrls.textU = "" + pageId;

                        // The item is read again from the list when the tap happens, at the
                        // position captured during the bind.
                        Object item = mDataList.get(position);

                        if ("宝宝看".equals(categoryName)) {
                            // For tabIndex 2 and position 2 this gives "video/2/six_spot/3",
                            // because the spot number counts from 1.
                            PageSourceConstants.VIDEO_SOURCE = String.format("video/%s/six_spot/%s", tabIndex, (position + 1));
                        }
                        // This blocks repeat taps on the cover for one second.
                        Utility.disableFor1Second(v);

                        // The event category is "learn" when categoryName matches that literal and
                        // "watch" otherwise.
                        TrackSdk.onEvent(TextUtils.equals(categoryName, "宝宝学") ? "learn" : "watch", "page_click", pageId + "_" + pageTag);
                        if (item instanceof Album) {
                            Album album = (Album) item;
                            String albumName = album.getName();
                            int videoCount = album.getVideo_count();
                            String bbxTabName = "";
                            String scheme = "";
                            String scheme_data = "";
                            // A sourceType other than 0 or 1 leaves the scheme empty, so the
                            // source path below is not touched.
                            switch (sourceType) {
                                case 0:
                                    scheme = "bbk";
                                    bbxTabName = SourceChainConfig.getBbkTabName(tabIndex, true);
                                    if (!TextUtils.isEmpty(bbxTabName)) {
                                        scheme_data = bbxTabName + "_banner_album";
                                        String modelPage = scheme + "." + bbxTabName + "_banner_click";
                                    }
                                    break;
                                case 1:
                                    scheme = "bbx";
                                    bbxTabName = SourceChainConfig.getBbxTabName(tabIndex, true);
                                    if (!TextUtils.isEmpty(bbxTabName)) {
                                        scheme_data = bbxTabName + "_banner_album";
                                        String modelPage = scheme + "." + bbxTabName + "_banner_click";
                                    }
                                    break;
                            }
                            // The path is reset only when the tab lookup returned a name. For
                            // example, tab name "t" with scheme "bbk" gives the path bbk,
                            // t_banner_album with size 3.
                            if (!TextUtils.isEmpty(scheme) &&
                                    !TextUtils.isEmpty(bbxTabName) &&
                                    !TextUtils.isEmpty(scheme_data)) {
                                SourceController.getInstance().clearSourcePath().addSourcePath(scheme).addSourcePath(scheme_data).setSourceSize(3);
                            }
                            String schemeId = album.getScheme_id();
                            if (!album.isSchemeDataEmpty()) {
                                schemeId = album.getScheme_data()[0];
                            }
                            // An album with a URI is opened by parsing that URI against mActivity.
                            // Without one, the album page opens with this adapter's sourceType.
                            if (!TextUtils.isEmpty(album.getUri())) {
                                Utility.parseTargetUrl(mActivity, album.getUri());
                            } else {
                                String albumId = "" + album.getId();
                                VideoAlbumActivity.startWithPageType(activity, album, albumName, videoCount, sourceType);
                            }
                        } else if (item instanceof Poster) {
                            Poster poster = (Poster) item;
                            Album album = poster.getAlbum();
                            // A poster without an album does nothing on tap, after the tracking
                            // above has already been recorded.
                            if (album == null) return;
                            int videoCount = album.getVideo_count();
                            String albumName = album.getName();
                            String albumId = "" + album.getId();
                            String targetUrl = poster.getUrl();
                            // Only a non-empty URL is passed through the formatter, so an empty
                            // one stays empty for the checks below.
                            if (!TextUtils.isEmpty(targetUrl)) {
                                targetUrl = Utility.getFormatTargetUrl(targetUrl);
                            }
                            String schemeId = poster.getScheme_id();
                            if (!poster.isSchemeDataEmpty()) {
                                schemeId = poster.getScheme_data()[0];
                            }
                            int jumpType = poster.getJumpType();
                            switch (jumpType) {
                                // Jump type 1 opens the album page when there is no URL, otherwise
                                // it routes to the URL.
                                case 1:
                                    if (TextUtils.isEmpty(targetUrl)) {
                                        albumId = "" + album.getId();
                                        VideoAlbumActivity.start(activity, album, albumName, videoCount);
                                    } else {
                                        Routers.open(AppContext.getApplication(), targetUrl);
                                    }
                                    // The "bbk" / "collect_ver_album" source path is set only when
                                    // the current report page is BBK, and only after the
                                    // navigation above.
                                    switch (SourceManager.getInstance().getReport().getPage()) {
                                        case BBK:
                                            SourceController.getInstance().clearSourcePath().addSourcePath("bbk").
                                                    addSourcePath("collect_ver_album").setSourceSize(3);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                // Jump type 2 plays the poster's album directly.
                                case 2:
                                    albumId = "" + album.getId();
                                    VideoPlayLauncher.startAlbum(activity, album);
                                    break;
                                // Jump type 3 passes the formatted URL to the custom router.
                                case 3:
                                    RouterParseUtil.parseCostomRouter(targetUrl);
                                    break;
                                // Any other jump type navigates as type 1 does but leaves the
                                // source path unchanged.
                                default:
                                    if (TextUtils.isEmpty(targetUrl)) {
                                        albumId = "" + album.getId();
                                        VideoAlbumActivity.start(activity, album, albumName, videoCount);
                                    } else {
                                        Routers.open(AppContext.getApplication(), targetUrl);
                                    }
                                    break;
                            }
                        }
                    }
                });
            }
        } catch (Throwable t) {

        }
    }

}
