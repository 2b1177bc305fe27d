/*
 * Shows a brand page as a six-column grid made of a header, a description, the brand's albums and
 * a block of past topics. loadPastTopics starts two requests, one for the brand home and one for
 * past topics, and both replies go through applyFriendModelOf. That method keeps friendModels (the
 * full adapter list) and topicModels (the topic rows) consistent whichever reply arrives first.
 * Picking a past topic reloads the brand home for that topic's id. Tapping an album or friend
 * entry first checks the network, and for one default-area value also checks the album's video
 * list, before playback starts.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.AlbumAPI;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.friend.FriendColorMode;
import com.lorvevia.ergedd.data.friend.FriendModel;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.event.RefreshEvent2;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.NewFriendV2Adapter;
import com.lorvevia.ergedd.ui.phone.adapter.listener.FriendItemListener;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.PlayerListHelper;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.track.PageSourceConstants;
import com.lorvevia.ergedd.view.CopyRightDialog;
import com.lorvevia.ergedd.view.NewFriendV2ItemDecoration;
import com.lorvevia.ergedd.view.placeholder.PlaceholderView;
import com.lorvevia.ergedd.view.pop.FloatView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivityV2 extends UIBaseActivity {


    private ConstraintLayout container;
    private RecyclerView recyclerView;
    private PlaceholderView loadingView;
    private NewFriendV2Adapter adapter;
    private View backButton;
    /**
     * Brand currently shown. It is replaced when a past topic is picked, so later retries and
     * refresh events load that brand.
     */
    private String brandId;
    /**
     * Rows handed to the adapter. Each brand-home reply rebuilds this list, and the topic rows go
     * at its end.
     */
    private List<FriendModel> friendModels;
    /**
     * Rows for the past-topics block: one type 4 header, then one type 5 row per topic. They are
     * kept separately so they can be removed from and re-added to friendModels.
     */
    private List<FriendModel> topicModels;
    private FloatView floatView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_activity_v2);
        // The brand id comes from the "id" extra or, failing that, "brandId". With neither, the
        // activity finishes and returns before any view is looked up.
        brandId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(brandId)) {
            brandId = getIntent().getStringExtra("brandId");
        }
        if (TextUtils.isEmpty(brandId)) {
            finish();
            return;
        }
        initViews();
        // Starts with a white navigation bar; applyFriendModelOf calls this again with the brand's
        // background color.
        applyStatusBarColor(null);
        loadPastTopics();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the search source that openAlbumVideo copies into VIDEO_SOURCE, so it does not
        // carry past this screen's lifetime.
        PageSourceConstants.VIDEO_SEARCH_SOURCE = "";
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * 接口刷新数据
     */

    public void onEventMainThread(RefreshEvent2 event2) {
        try {
            loadPastTopics();
        } catch (Exception e) {

        }
    }

    private void applyStatusBarColor(String color) {
        if (TextUtils.isEmpty(color)) {
            ImmersionBar.with(this).autoDarkModeEnable(true).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white).titleBar(backButton).init();
        } else {
            ImmersionBar.with(this).autoDarkModeEnable(true).statusBarDarkFont(true, 0.2f).navigationBarColor(color).titleBar(backButton).init();
        }

    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    private void loadPastTopics() {
        // Shows the loading state first. With no network it switches to the error state, shows a
        // toast and sends no request.
        loadingView.show(PlaceholderView.LOADING);
        if (Utility.isNetWorkError(this)) {
            loadingView.show(PlaceholderView.ERROR);
            ToastUtils.showShort(getString(R.string.check_network));

            return;
        }

        // The placeholder cannot be tapped while the requests are in flight. The brand-home
        // failure handler makes it tappable again, so a tap retries through onRetryClick.
        loadingView.setClickable(false);
        loadingView.setEnabled(false);
        loadBrandHome();


        // The topic list is wrapped in a FriendModel with only topicsList set and passed with
        // isTopics true, which routes it to applyPastTopics.
        RetrofitAdapter.getInstance().create(AlbumAPI.class).getPastTopics().enqueue(new BaseApiListener<List<FriendModel.PastTopicsModule>>() {
            @Override
            public void onApiSuccess(List<FriendModel.PastTopicsModule> friendModels) {
                FriendModel friendModel = new FriendModel();
                friendModel.topicsList = friendModels;
                applyFriendModelOf(friendModel, true);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {

            }
        });
        floatView.requestConfig("subject");
    }

    private void initViews() {
        container = findViewById(R.id.newfriendv2_container);
        backButton = findViewById(R.id.newfriendv2_back);
        loadingView = findViewById(R.id.newfriendv2_loadingView);
        recyclerView = findViewById(R.id.newfriendv2_recyclerView);

        recyclerView.addItemDecoration(new NewFriendV2ItemDecoration());

        floatView = findViewById(R.id.ivActivity);

        // Six spans let the span lookup below fit three topic rows or two album rows on one line.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewFriendV2Adapter(this, new FriendItemListener() {
            @Override
            public void onPastTopicsClick(FriendModel.PastTopicsModule topicsModule) {
                onPastTopicSelected(topicsModule);
            }

            @Override
            public void onAlbumClick(Album album, int position) {
                checkAndPlayAlbum(album);
            }

            @Override
            public void onFriendClick(FriendModel friendModel) {
                // Builds an Album holding only the friend model's album id and sends it down the
                // same play path as album taps.
                if (friendModel != null) {
                    Album album = new Album();
                    album.setId(friendModel.getAlbum_id());
                    checkAndPlayAlbum(album);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadingView.setOnClickListener(this::onRetryClick);

        // Span sizes per adapter view type, out of 6: type 5 takes 2 (three per row), type 3 takes
        // 3 (two per row), and types 1, 2 and 4 take the full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 5:
                        return 2;
                    case 3:
                        return 3;
                    case 1:
                    case 2:
                    case 4:
                        return 6;
                    default:
                        return 0;
                }
            }

        });
        backButton.setOnClickListener(NewFriendActivityV2.this::onBackClick);
    }

    private void loadBrandHome() {
        RetrofitAdapter.getInstance().create(AlbumAPI.class).getHomeBrands(brandId).enqueue(new BaseApiListener<FriendModel>() {
            @Override
            public void onApiSuccess(FriendModel friendModel) {
                // Hides the placeholder before applying the reply; if the reply is incomplete,
                // applyFriendModelOf shows the empty state instead.
                loadingView.show(PlaceholderView.NONE);
                applyFriendModelOf(friendModel, false);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                loadingView.show(PlaceholderView.ERROR);
                loadingView.setClickable(true);
                loadingView.setEnabled(true);
                ToastUtils.showShort(R.string.not_found_content);
            }
        });
    }


    private void onBackClick(View view) {
        finish();
    }

    private void onRetryClick(View view) {
        loadPastTopics();
    }

    /**
     * Builds or updates the adapter list. It is synchronized on the activity, so the brand and
     * topic reply paths never edit the lists at the same time.
     */
    private synchronized void applyFriendModelOf(FriendModel friendModel, boolean isTopics) {
        if (isTopics) {
            applyPastTopics(friendModel);
            return;
        }

        // A brand reply missing any of image, background image, color or logo shows the empty
        // placeholder and leaves the current list as it is.
        if (friendModel == null || friendModel.getImage() == null || friendModel.getBg_image() == null || friendModel.getColor() == null || friendModel.getLogo() == null) {
            loadingView.show(PlaceholderView.EMPTY);
            return;
        }

        FriendColorMode color = friendModel.getColor();
        container.setBackgroundColor(Color.parseColor(color.getGlobal_bg_color()));
        applyStatusBarColor(color.getGlobal_bg_color());
        // friendModels is reused and cleared rather than replaced, so applyPastTopics keeps
        // working on the same list object.
        if (friendModels == null) {
            friendModels = new ArrayList<>();
        } else {
            friendModels.clear();
        }
        // Without albums, the list stays empty after the clear and the adapter receives it empty.
        if (friendModel.getAlbums() != null) {
            FriendModel headModel = new FriendModel();
            headModel.setBg_image(friendModel.getBg_image());
            headModel.setImage(friendModel.getImage());
            headModel.setAlbum_id(friendModel.getAlbum_id());
            headModel.setColor(friendModel.getColor());
            headModel.setLogo(friendModel.getLogo());
            headModel.type = 1;
            friendModels.add(headModel);
            FriendModel descModel = new FriendModel();
            descModel.setColor(friendModel.getColor());
            descModel.setLogo(friendModel.getLogo());
            descModel.setDescription(friendModel.getDescription());
            descModel.type = 2;
            friendModels.add(descModel);
            // Shielded albums are filtered out first, so the offset and the one-based indexes
            // cover only the albums that are shown. Example: five albums with one shielded give
            // offset 4 and indexes 1 to 4.
            List albums = ShieldManager.sharedInstance().filterShieldedItems(friendModel.getAlbums());
            adapter.setOffset(albums.size());
            for (int i = 0; i < albums.size(); i++) {
                Album album = (Album) albums.get(i);
                FriendModel albumFriend = new FriendModel();
                albumFriend.type = 3;
                albumFriend.album = album;
                albumFriend.setImage(friendModel.getImage());
                albumFriend.setBg_image(friendModel.getBg_image());
                albumFriend.setColor(friendModel.getColor());
                albumFriend.setIndex(i + 1);

                friendModels.add(albumFriend);
            }

            // Topic rows that arrived earlier are appended here. With two topics, the list ends
            // with one type 4 header and two type 5 rows after the header, description and album
            // rows.
            if (topicModels != null && topicModels.size() > 0) {
                friendModels.addAll(topicModels);
            }
        }

        adapter.setItems(friendModels);
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Handles the topics reply. Old topic rows are removed from friendModels before topicModels is
     * rebuilt. If the brand list already has rows, the new topics are appended and the adapter
     * refreshed; otherwise they wait in topicModels for applyFriendModelOf to append them.
     */
    private void applyPastTopics(FriendModel friendModel) {
        if (topicModels == null) {
            topicModels = new ArrayList<>();
        } else {
            if (friendModels != null) {
                friendModels.removeAll(topicModels);
            }
            topicModels.clear();
        }
        addTopicItems(friendModel, topicModels);

        if (friendModels != null && !friendModels.isEmpty()) {
            friendModels.addAll(topicModels);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds nothing for a null or empty topic list, so no header appears without topics; three
     * topics give four rows.
     */
    private void addTopicItems(FriendModel friendModel, List<FriendModel> topics) {
        if (friendModel.topicsList != null && friendModel.topicsList.size() > 0) {
            FriendModel header = new FriendModel();
            header.type = 4;
            topics.add(header);
            for (FriendModel.PastTopicsModule p : friendModel.topicsList) {
                FriendModel tp = new FriendModel();
                tp.type = 5;
                tp.topics = p;
                topics.add(tp);

            }
        }
    }

    /**
     * Ignores a missing topic or one with an empty id.
     */
    private void onPastTopicSelected(FriendModel.PastTopicsModule topicsModule) {
        if (topicsModule == null || TextUtils.isEmpty(topicsModule.id)) {
            return;
        }
        loadBrandByTopic(topicsModule);
    }

    private void loadBrandByTopic(FriendModel.PastTopicsModule topicsModule) {
        this.brandId = topicsModule.id;
        // Only the brand home is reloaded; the existing past-topic rows are appended again by
        // applyFriendModelOf.
        loadBrandHome();
    }

    private void openAlbumVideo(Album album) {
        if (album == null) {
            return;
        }
        // A non-empty search source overrides VIDEO_SOURCE for the playback that follows.
        if (!TextUtils.isEmpty(PageSourceConstants.VIDEO_SEARCH_SOURCE)) {
            PageSourceConstants.VIDEO_SOURCE = PageSourceConstants.VIDEO_SEARCH_SOURCE;
        }
        // Without network, an OfflineEvent is posted instead of starting playback.
        if (Utility.isNetWorkOk(AppContext.getApplication())) {
            VideoPlayLauncher.startAlbum(this, album);
        } else {
            EventBus.getDefault().post(new OfflineEvent("视频"));
        }
    }


    /**
     * 播放某一专辑
     */
    public void checkAndPlayAlbum(final Album album) {
        // Checks the network before anything else, showing a toast and stopping if it is down.
        if (Utility.isNetWorkError(NewFriendActivityV2.this)) {
            ToastUtils.showShort(getString(R.string.check_network));
            return;
        }
        if (album != null) {
            if (AppUrls.defaultArea.equals("30")) {
                PlayerListHelper.getInstance().loadVideoDatas(0, 20, album.getId(), new PlayerListHelper.VideoCallbackWithMessage() {
                    @Override
                    public void callback(List<VideoModel> files) {
                        if (files != null && files.size() > 0) {
                            openAlbumVideo(album);
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        try {
                            if (message.equals("sensitive")) {
                                new CopyRightDialog(mActivity).show();
                            }
                        } catch (Exception e) {

                        }

                    }
                });
            } else {
                openAlbumVideo(album);
            }
        }
    }

}
