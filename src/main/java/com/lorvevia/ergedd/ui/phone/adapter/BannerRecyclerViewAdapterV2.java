/*
 * Shows up to three promotional banners in one row, in left, right-top and right-bottom slots, and
 * routes a tap to the right screen. getItemCount reports one item when bannerList has entries. The
 * holder copies the list, matches each banner's position string to a slot, and calls bind for it.
 * bind loads a rounded image and sets a click handler. The handler records tracking and source
 * data, then picks a destination from the banner type and URL.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.github.mzule.activityrouter.router.Routers;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.Banner;
import com.lorvevia.ergedd.statistics.AVSourceReport;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.RouterParseUtil;
import com.lorvevia.ergedd.util.UpgradeUtility;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.api.source.SourceController;
import com.lorvevia.ergedd.util.track.PageSourceConstants;
import com.lorvevia.track.TrackSdk;

import java.util.ArrayList;
import java.util.List;

public class BannerRecyclerViewAdapterV2 extends BannerAdapter {
    public final Activity activity;
    public int style;
    public List<Banner> bannerList = new ArrayList<>();
    public String pageSource;

    public BannerRecyclerViewAdapterV2(Activity activity, int style, String pageSource) {
        super(activity);
        this.activity = activity;
        this.style = style;
        this.pageSource = pageSource;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

    }

    @Override
    public int getItemCount() {
        // All banners share one row, so the count is 0 or 1 regardless of how many banners there
        // are.
        if (bannerList.size() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only creates BannerViewHolder.
        BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
        bannerViewHolder.bindBanners(bannerList, style);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BannerViewHolder(activity, parent);
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        @BindViews({R.id.banner1, R.id.banner2, R.id.banner3})
        public ImageView[] banners;

        public BannerViewHolder(Context context, ViewGroup parent) {
            this(LayoutInflater.from(context).inflate(R.layout.view_banner_v2, parent, false));
        }

        public BannerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindBanners(List<Banner> list, int style) {
            // A null list leaves every slot exactly as it was.
            if (list == null) {
                return;
            }
            // Replaces the adapter's bannerList with a fresh copy of the given list. When called
            // from onBindViewHolder, the given list is that same field, so its contents stay the
            // same.
            bannerList = new ArrayList<>();
            for (Banner b : list) {
                bannerList.add(b);
            }
            // Every slot is made visible first, which undoes a hide left by an earlier failed
            // bind. A slot that no banner matches stays visible with its old content.
            for (ImageView imageView : banners) {
                imageView.setVisibility(View.VISIBLE);
            }
            try {
                for (int i = 0; i < bannerList.size(); i++) {
                    final Banner b = bannerList.get(i);
                    String position = bannerList.get(i).getPosition();
                    // A String switch throws NullPointerException when position is null, which the
                    // catch below handles. Unknown position strings are skipped. Two banners with
                    // the same position bind the same slot, and the later one wins.
                    switch (position) {
                        case "left":
                            bind(b, banners[0], i, style);
                            break;
                        case "right-top":
                            bind(b, banners[1], i, style);
                            break;
                        case "right-bottom":
                            bind(b, banners[2], i, style);
                            break;
                    }
                }
            } catch (Exception e) {
                // Any failure while binding hides all three slots, including slots already bound
                // earlier in the loop.
                for (ImageView imageView : banners) {
                    imageView.setVisibility(View.GONE);
                }
            }
        }


        /**
         * Loads the banner's image into the slot and sets its click handler. index is the banner's
         * place in bannerList; style is echoed into tracking.
         */
        public final void bind(final Banner b, ImageView banner, int index, int style) {

            String imageUrl = b.getImage_url();
            String url = Utility.getFormatTargetUrl(b.getUrl());
            String title = b.getTitle();

            // This is the 1-based place in the list, so the third banner gives 3.
            int position = index + 1;
            // The URL goes through the view tag before loading. A null image URL makes toString
            // throw, which bindBanners catches by hiding every slot.
            banner.setTag(imageUrl);
            ImageDisplayer.loadRoundImage(banner.getTag().toString(), banner, 12.0F);
            banner.setOnClickListener(v -> {
                // Repeated taps are throttled before any tracking or navigation runs.
                Utility.disableFor1Second(v);
                // The event label joins style and pageSource, so style 2 on page "home" gives
                // "2_home".
                TrackSdk.onEvent("watch", "page_click", style + "_" + pageSource);

                // Sets the shared VIDEO_SOURCE from a fixed "-1" and the 1-based position, so the
                // second banner gives "video/-1/head_spot/2".
                PageSourceConstants.VIDEO_SOURCE = String.format("video/%s/head_spot/%s", "-1", position);

                Album album = new Album();
                // A non-numeric banner id makes Integer.valueOf throw inside the click handler,
                // before any navigation.
                album.setId(Integer.valueOf(b.getId()));
                album.setName(b.getTitle());

                // bannerUrl is formatted only when non-empty, so an empty value still reaches the
                // type 1 test below. url was formatted unconditionally in bind.
                String bannerUrl = b.getUrl();
                if (!TextUtils.isEmpty(bannerUrl)) {
                    bannerUrl = Utility.getFormatTargetUrl(bannerUrl);
                }

                b.getScheme_id();
                String schemeUrl = "";
                if (!b.isSchemeDataEmpty()) {
                    schemeUrl = b.getScheme_data()[0];
                }

                // Type 2 starts album playback directly.
                if (b.getType() == 2) {

                    VideoPlayLauncher.startAlbum(activity, album);
                } else if (b.getType() == 1) {
                    if (TextUtils.isEmpty(bannerUrl)) {

                        VideoAlbumActivity.start(activity, album, title, 0);
                    } else {
                        Routers.open(AppContext.getApplication(), bannerUrl);
                    }
                    // On the BBK page, the source path is rebuilt as "bbk" then "collect_banner"
                    // for later reporting.
                    if (AVSourceReport.PAGE.BBK == SourceManager.getInstance().getReport().getPage()) {
                        SourceController.getInstance().clearSourcePath().addSourcePath("bbk").addSourcePath("collect_banner").setSourceSize(3);
                    }
                } else if (b.getType() == 3) {
                    // Type 3 hands the formatted URL to the custom route parser.
                    RouterParseUtil.parseCostomRouter(bannerUrl);
                } else {
                    // For any other type, a parseBannerUrl result of 25 selects the deep-link
                    // handling below. Every other result goes to parseTargetUrl, which casts the
                    // banner's context to Activity.
                    if (Utility.parseBannerUrl(url) != 25) {
                        Utility.parseTargetUrl((Activity) banner.getContext(), url);
                    } else {
                        // The resolved intent only decides the branch; the album and playlist
                        // branches resolve the URL again.
                        Intent intent = Routers.resolve(AppContext.getApplication(), url);
                        if (intent == null) {
                            //带参数的深链 跳转到APP详情页
                            UpgradeUtility.requestIsUpdateAPP(activity);
                        } else if (url.startsWith(Utility.getRouterHead() + "album/")) {
                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity starts from
                            // the application context, not an Activity.
                            Intent intent_handle = Routers.resolve(AppContext.getApplication(), url);
                            intent_handle.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContext.getApplication().startActivity(intent_handle);
                        } else if (url.startsWith(Utility.getRouterHead() + "audio/playlist")) {
                            // A playlist deep link passes its resolved intent to
                            // AudioPlayListActivity with no path model.
                            Intent intent_handle = Routers.resolve(AppContext.getApplication(), url);
                            AudioPlayListActivity.startWithPath(activity, intent_handle, null);
                        } else {
                            Routers.open(AppContext.getApplication(), url);
                        }
                    }
                }
            });
        }
    }
}
