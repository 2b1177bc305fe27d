/*
 * Backs the player's "more" menu: a fixed master list of four actions is built once, and a
 * separate display list holds the actions currently shown, which is what the RecyclerView draws.
 * Callers hide and bring back actions by id with removeItemById and restoreItemById, and refresh
 * the two favorite rows' checked icons from the favorites store. A tap hands the action's id to
 * the ActionClickListener.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.MoreActionItem;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.util.FavoriteActionUtil;
import com.lorvevia.ergedd.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoMoreActionAdapter extends RecyclerView.Adapter<VideoMoreActionAdapter.ViewoMoreHolder> {

    public final Context context;
    /**
     * Copy-on-write so removeItemById can remove while its for-each walks the list: the iterator
     * reads a snapshot and does not throw ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<MoreActionItem> displayItems;
    /**
     * Master list in fixed order; restoreItemById uses an item's index here as its preferred
     * display slot.
     */
    public List<MoreActionItem> items;
    public final ActionClickListener clickListener;

    public VideoMoreActionAdapter(Activity activity, ActionClickListener listener) {
        super();
        context = activity;
        clickListener = listener;
        // Must run before the copy below, which reads items.
        initItems();
        displayItems = new CopyOnWriteArrayList<>();
        displayItems.addAll(items);
    }

    public final void initItems() {
        items = new ArrayList<>();
        //various item 添加收藏、内容举报
        items.add(new MoreActionItem(R.id.add_favorite_video, R.drawable.video_playset_single_n, "收藏-本集", R.drawable.video_playset_single_h));
        items.add(new MoreActionItem(R.id.add_favorite_album, R.drawable.video_playset_album_n, "收藏-专辑", R.drawable.video_playset_album_h));
        items.add(new MoreActionItem(R.id.shield_video, R.drawable.icon_shield, "内容禁播"));
        items.add(new MoreActionItem(R.id.palyer_more_report, R.drawable.icon_player_report, "举报"));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewoMoreHolder holder, int position) {
        if (displayItems == null || displayItems.size() <= 0) {
            return;
        }
        final MoreActionItem item = displayItems.get(position);
        if (item == null) {
            return;
        }
        // The checked icon is used only when the item is checked and has a nonzero checked
        // resource, so an item without one keeps its normal icon.
        if (item.isChecked() && item.getCheckedSourceId() != 0) {
            holder.imageView.setImageResource(item.getCheckedSourceId());
        } else {
            holder.imageView.setImageResource(item.getResourceId());
        }
        holder.title.setText(item.getTitle());
        holder.mItemBtn.setId(item.getId());
        // The click handler reads the id back from this tag at tap time, so after a rebind the
        // listener reports the row's current action.
        holder.mItemBtn.setTag(item.getId());
        holder.mItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableFor2Seconds(v);
                if (clickListener != null) {
                    int id = (int) holder.mItemBtn.getTag();
                    clickListener.onClick(id);
                }
            }
        });
    }

    @Override
    public ViewoMoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_more_item, parent, false);
        return new ViewoMoreHolder(view);
    }

    public void removeItemById(int id) {
        for (MoreActionItem item : displayItems) {
            if (item.getId() == id) {
                // Stops at the first match, so only one entry with that id is removed.
                displayItems.remove(item);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    public void restoreItemById(int id) {
        boolean shouldRestore = true;
        // An id already in the display list is not added a second time.
        for (int i = 0; i < displayItems.size(); i++) {
            MoreActionItem item = displayItems.get(i);
            if (item.getId() == id) {
                //displayItems中已有当前项
                shouldRestore = false;
                break;
            }
        }
        if (shouldRestore) {
            for (int i = 0; i < items.size(); i++) {
                MoreActionItem item = items.get(i);
                if (item.getId() == id) {
                    // Reinserts at the item's master index when the display list is long enough to
                    // hold that slot, else appends. Example: master [A,B,C,D], display [A,C,D];
                    // restoring B finds i=1 and size-1=2>=1, so B goes to index 1 giving
                    // [A,B,C,D]; with display [A], restoring D (i=3) appends.
                    if (displayItems.size() == 0) {
                        displayItems.add(item);
                    } else if ((displayItems.size() - 1) >= i) {
                        displayItems.add(i, item);
                    } else {
                        displayItems.add(item);
                    }
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void updateAlbumFavoriteState(Album album) {
        if (album == null) {
            return;
        }
        // Expects the album favorite row at display position 1; notifyItemChanged(1) rebinds it so
        // the icon switches between the normal and checked drawables.
        if (FavoriteActionUtil.queryFavoriteAlbumState(album.getId())) {
            displayItems.get(1).setChecked(true);
        } else {
            displayItems.get(1).setChecked(false);
        }
        notifyItemChanged(1);
    }

    public void updateVideoFavoriteState(VideoModel videoModel) {
        if (videoModel == null) {
            return;
        }
        // Same as the album case, but for the video favorite row at position 0.
        if (FavoriteActionUtil.queryFavoriteVideoState(videoModel.getId())) {
            displayItems.get(0).setChecked(true);
        } else {
            displayItems.get(0).setChecked(false);
        }
        notifyItemChanged(0);
    }

    public class ViewoMoreHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        public ImageView imageView;

        @BindView(R.id.title)
        public TextView title;

        @BindView(R.id.more_item_btn)
        public RelativeLayout mItemBtn;

        public ViewoMoreHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the R.id constant of the tapped action, such as R.id.shield_video.
     */
    public interface ActionClickListener {
        void onClick(int key);
    }

}
