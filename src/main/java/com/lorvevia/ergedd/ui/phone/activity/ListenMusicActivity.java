/*
 * Shows a paged list of audio albums for one category, with tag groups that narrow the list.
 * onCreate sets up the views and starts the first request. loadAlbums sends the category id, page,
 * a page size of 20 and the selected tag ids, and bindCategory turns each reply into the title,
 * the tags, the list contents and the noMoreData flag. Scrolling near the end advances page and
 * loads again, and a tag click resets paging and reloads; the loading, noMoreData, page and
 * requestSeq fields are shared between these paths, and requestSeq lets only the latest request's
 * reply take effect.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.AudioAPI;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.audio.AudioCategoryBean;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AlbumTagsAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.AudioCategoryListAdapter;
import com.lorvevia.ergedd.util.log.api.listener.LogOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ListenMusicActivity extends UIBaseActivity implements View.OnClickListener {
    /**
     * Read from the "categoryId" intent extra; stays null when there is no intent or no such
     * extra.
     */
    public String categoryId;
    public ImageView errorImageView;
    public TextView errorTextView;
    public ProgressBar loadingBar;

    public AlbumTagsAdapter tagsAdapter;
    public RecyclerView tagsRecyclerView;
    public AudioCategoryListAdapter albumAdapter;
    public RecyclerView albumListView;
    public LinearLayoutManager albumLayoutManager;

    public final String categoryIdKey = "categoryId";
    /**
     * True from the start of a request until the reply to the latest request arrives; it blocks
     * scroll-triggered loads in between.
     */
    public boolean loading;
    /**
     * Set once a reply carries fewer than pageSize playlist entries; only a tag selection clears
     * it.
     */
    public boolean noMoreData;
    /**
     * Page index starting at 1; the scroll listener increases it and a tag selection resets it to
     * 1.
     */
    public int page = 1;
    public final int pageSize = 20;
    public boolean firstTagLoad;
    public boolean dataLoaded;
    /**
     * Taken from the first non-null reply; later replies only replace its playlist, so its tags
     * and their selected flags persist across requests.
     */
    public AudioCategoryBean categoryBean;
    /**
     * Incremented for each request; a reply whose captured number no longer matches this value is
     * dropped.
     */
    private int requestSeq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_listen_music_layout);
        this.initViews();
        this.loadFirstPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the adapter's current list goes through ShieldManager's filter and is
        // redrawn, so any change the filter makes to that list shows when the screen returns.
        if (albumAdapter != null && albumAdapter.getDataList() != null) {
            ShieldManager.sharedInstance().filterShieldedAudioPlaylists(albumAdapter.getDataList());
            albumAdapter.notifyDataSetChanged();
        }
    }

    public final void initViews() {
        Intent intent = this.getIntent();
        if (intent != null) {
            this.categoryId = intent.getStringExtra("categoryId");
        }
        this.setTopbarLeftAction(R.drawable.icon_arrow_left_gray, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenMusicActivity.this.finish();
            }
        });
        this.setActivityTitleColor(ContextCompat.getColor(this, R.color.color_363F56));

        this.tagsRecyclerView = findViewById(R.id.rlv_tags);
        // The tag list refuses vertical scrolling, so a vertical drag over it does not scroll it.
        LinearLayoutManager tagsLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        this.tagsRecyclerView.setLayoutManager(tagsLayoutManager);
        tagsAdapter = new AlbumTagsAdapter(this);
        this.tagsRecyclerView.setAdapter(tagsAdapter);
        tagsAdapter.setOnTagsClickListener((position, data) -> onTagSelected(position, data));

        this.albumListView = findViewById(R.id.rlv_album);
        this.albumLayoutManager = new LinearLayoutManager(this);
        this.albumListView.setLayoutManager(albumLayoutManager);
        this.albumAdapter = new AudioCategoryListAdapter(mActivity, false, mAudioPathModel);
        this.albumAdapter.setSource2(true, this.categoryId);
        this.albumListView.setAdapter(albumAdapter);

        this.loadingBar = findViewById(R.id.pbar_network_error_loading);
        this.errorImageView = findViewById(R.id.img_network_error_default);
        this.errorImageView.setOnClickListener(this);
        this.errorTextView = findViewById(R.id.network_error_title);
        this.albumListView.addOnScrollListener(new LogOnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // There is nothing to page while the adapter is empty, for example before the
                // first reply or after the empty state.
                if (albumAdapter.getItemCount() == 0) {
                    return;
                }
                int lastVisibleItemPosition = albumLayoutManager.findLastVisibleItemPosition();
                final int allItemCount = albumLayoutManager.getItemCount();
                // Load the next page when scrolling down near the end of the list
                if (!loading && !noMoreData) {
                    // Example: with 20 items (positions 0 to 19), a downward scroll that shows
                    // position 18 or later loads page 2; dy > 0 keeps upward scrolls from
                    // triggering, and the guard above stops duplicate or pointless requests.
                    if (lastVisibleItemPosition >= allItemCount - 2 && dy > 0) {
                        page++;
                        loadAlbums();
                    }
                }
            }
        });
    }

    public final void loadFirstPage() {
        this.showProgress();
        this.loadAlbums();
    }


    public void loadAlbums() {
        // Tag ids are read from categoryBean before the request; on the first load there is no
        // categoryBean yet, so the request carries "0".
        final String[] strings = this.getSelectedTagIds();
        // Each call captures its own number; if a tag change starts a new request before an older
        // page returns, the older reply fails the check below and is ignored.
        final int seq = ++this.requestSeq;
        this.loading = true;
        // Paging starts at page 1. A null categoryId is sent as the text "null".
        RetrofitAdapter.getInstance().create(AudioAPI.class)
                .getCategoryAlbums(String.valueOf(this.categoryId), this.page == 0 ? 1 : this.page,
                        pageSize, strings)
                .enqueue(new BaseApiListener<AudioCategoryBean>() {
                    @Override
                    public void onApiSuccess(AudioCategoryBean response) {
                        // A stale reply leaves loading untouched, because the newer request set it
                        // and its own reply clears it.
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        // The existing bean keeps its tags and title and gets only the new
                        // playlist; a null response clears the playlist, and bindCategory then
                        // treats the result as an empty page.
                        if (categoryBean != null) {
                            categoryBean.setPlaylist(response != null ? response.getPlaylist() : null);
                        } else {
                            categoryBean = response;
                        }
                        ListenMusicActivity.this.bindCategory();
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        ListenMusicActivity.this.showNetworkError();
                    }
                });
    }

    /**
     * Reloads from page 1 with noMoreData and loading cleared, so the reply replaces the list
     * instead of appending and paging can start again. Clearing loading lets this load start even
     * while another is in flight, and requestSeq then discards the older reply.
     */
    private void onTagSelected(int selIndex, AudioCategoryBean.TagsBean.TagsInnerBean tag) {
        this.page = 1;
        this.noMoreData = false;
        this.loading = false;
        this.firstTagLoad = true;
        this.loadAlbums();
    }

    /**
     * Builds one "groupId_tagId" entry per tag group from that group's first selected tag; the
     * break stops a group from adding two. Example: group 3 with tag 7 selected and group 5 with
     * tag 2 selected give {"3_7", "5_2"}, and with nothing selected the result is {"0"}.
     */
    public final String[] getSelectedTagIds() {
        StringBuilder builder = new StringBuilder();
        List<String> tagIdList = new ArrayList<>();
        if (this.categoryBean != null && this.categoryBean.getTags() != null) {
            for (AudioCategoryBean.TagsBean ob : this.categoryBean.getTags()) {
                if (ob != null && ob.getTags() != null) {
                    for (AudioCategoryBean.TagsBean.TagsInnerBean tag : ob.getTags()) {
                        if (tag != null && tag.isSelected()) {
                            tagIdList.add(ob.getId() + "_" + tag.getId());
                            if (TextUtils.isEmpty(builder.toString())) {
                                builder.append(tag.getName());
                            } else {
                                builder.append("_").append(tag.getName());
                            }
                            break;
                        }
                    }
                }
            }
        }
        if (tagIdList.size() == 0) {
            tagIdList.add("0");
        }
        if (TextUtils.isEmpty(builder.toString())) {
            builder.append("全部_全部");
        }
        if (this.firstTagLoad) {
            this.firstTagLoad = false;
        }
        return tagIdList.toArray(new String[0]);
    }

    /**
     * Applies categoryBean to the screen; a null bean, meaning no usable reply has arrived yet, is
     * shown as a network error.
     */
    public final void bindCategory() {
        if (this.categoryBean != null) {
            this.setActivityTitle(this.categoryBean.getTitle());
            if (this.categoryBean.getTags() != null && this.categoryBean.getTags().size() > 0) {
                // The tag adapter is filled only once, while it is still empty; before the groups
                // are handed over, the first tag of each group is marked selected, so later
                // requests send those defaults.
                if (this.tagsAdapter != null && this.tagsAdapter.getItemCount() <= 0) {
                    for (AudioCategoryBean.TagsBean ob : this.categoryBean.getTags()) {
                        if (ob != null && ob.getTags() != null && ob.getTags().size() > 0
                                && ob.getTags().get(0) != null) {
                            ob.getTags().get(0).setSelected(true);
                        }
                    }
                    this.tagsAdapter.setDataList(this.categoryBean.getTags());
                }
            }
            if (this.categoryBean.getPlaylist() != null && this.categoryBean.getPlaylist().size() > 0) {
                List<AudioPlaylistModel> playlist = ShieldManager.sharedInstance().filterShieldedAudioPlaylists(this.categoryBean.getPlaylist());

                // Page 1 or an empty adapter replaces the list, and a later page appends to it; an
                // empty reply for a later page leaves the list as it is but still ends paging
                // below.
                if (this.albumAdapter.getItemCount() == 0 || this.page <= 1) {
                    this.showAlbums(playlist);
                } else {
                    this.appendAlbums(playlist);
                }
            } else if (this.page <= 1) {
                this.showEmptyState();
            }

            // Decided from categoryBean's playlist: a null list or fewer than pageSize (20)
            // entries means there is no further page, and with exactly 20 scrolling may request
            // one more.
            if (this.categoryBean.getPlaylist() == null
                    || this.categoryBean.getPlaylist().size() < pageSize) {
                this.noMoreData = true;
            }

            if (!this.dataLoaded && this.categoryBean != null) {
                this.dataLoaded = true;
            }

        } else {
            this.showNetworkError();
        }
    }

    /**
     * Hides the album list and shows the error image with the network error text; tapping that
     * image retries through onClick.
     */
    public final void showNetworkError() {
        albumListView.setVisibility(View.GONE);
        this.errorImageView.setVisibility(View.VISIBLE);
        this.errorTextView.setVisibility(View.VISIBLE);
        this.errorTextView.setText(getResources().getString(R.string.net_work_error_desc));
        this.loadingBar.setVisibility(View.GONE);
        ((View) this.loadingBar.getParent()).setVisibility(View.GONE);
    }

    public final void showEmptyState() {
        albumAdapter.setDataList(new ArrayList<>());
        this.errorImageView.setVisibility(View.VISIBLE);
        this.errorTextView.setVisibility(View.VISIBLE);
        this.errorTextView.setText("暂时没有你要找的内容哦～");
        this.loadingBar.setVisibility(View.GONE);
        ((View) this.loadingBar.getParent()).setVisibility(View.GONE);
    }

    /**
     * Replaces the adapter contents with the filtered first page and makes the list visible again
     * after an error.
     */
    public final void showAlbums(List<AudioPlaylistModel> dataList) {
        this.albumAdapter.setDataList(dataList);

        this.albumListView.setVisibility(View.VISIBLE);
        this.hideProgress();
    }

    /**
     * Adds a later page after the items already shown.
     */
    public final void appendAlbums(List<AudioPlaylistModel> dataList) {
        this.albumListView.setVisibility(View.VISIBLE);
        this.albumAdapter.addDataList(dataList);
        this.hideProgress();
    }


    /**
     * Shows the spinner and its parent and hides the error image and text; hideProgress hides all
     * of them.
     */
    public final void showProgress() {
        this.loadingBar.setVisibility(View.VISIBLE);
        this.errorImageView.setVisibility(View.GONE);
        this.errorTextView.setVisibility(View.GONE);
        ((ViewGroup) this.loadingBar.getParent()).setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        this.loadingBar.setVisibility(View.GONE);
        this.errorImageView.setVisibility(View.GONE);
        this.errorTextView.setVisibility(View.GONE);
        ((ViewGroup) this.loadingBar.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A tap on the error image reloads the current page with the current tag selection.
        if (v.getId() == R.id.img_network_error_default) {
            this.loadAlbums();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
