/*
 * Backs a RecyclerView of uploaded videos that can switch into a selection mode. In that mode
 * items can be checked, and the adapter reports the checked ids or the checked count. Every row is
 * a FileUpItemView created in onCreateViewHolder and filled from the shared videos list. Mode and
 * check changes rebind rows with the "update" payload, which the payload overload turns into a
 * refresh of the check display only; other changes trigger a full rebind.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.UpVideoInfo;
import com.lorvevia.ergedd.view.myvideos.FileUpItemView;

import java.util.ArrayList;
import java.util.List;

public class FileVideoUpAdapter extends RecyclerView.Adapter<FileVideoUpAdapter.FileVideoUpViewHolder> {
    public Context context;
    public List<UpVideoInfo> videos;
    /**
     * Changed only through setSelectionMode, which refuses to change it while the list is empty.
     */
    public boolean selectionMode;

    public FileVideoUpAdapter(Context context) {
        this.context = context;
        videos = new ArrayList<>();
    }

    /**
     * Does nothing outside selection mode. Otherwise it marks every video and rebinds all rows
     * with the lightweight "update" payload.
     */
    public void selectAll(boolean checked) {
        if (!isSelectionMode()) {
            return;
        }

        setAllChecked(checked);
        notifyItemRangeChanged(0, videos.size(), "update");
    }

    public final void setAllChecked(boolean checked) {
        for (UpVideoInfo video : videos) {
            video.setChecked(checked);
        }
    }

    public void clearVideos() {
        videos.clear();
        notifyDataSetChanged();
    }

    /**
     * Joins the ids of checked videos with commas. For example, checked ids 3 and 7 build "3,7,",
     * and the final comma is cut off to give "3,7". Returns null outside selection mode or when
     * nothing is checked.
     */
    public String getCheckedIds() {
        if (!isSelectionMode()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (UpVideoInfo video : videos) {
            if (video.isChecked()) {
                builder.append(video.getId()).append(",");
            }
        }
        if (builder.length() == 0) {
            return null;
        } else {
            return builder.substring(0, builder.length() - 1);
        }
    }

    /**
     * Returns -1 outside selection mode, so callers can tell that case apart from a count of 0.
     */
    public int getCheckedCount() {
        if (!isSelectionMode()) {
            return -1;
        }

        int count = 0;
        for (UpVideoInfo video : videos) {
            if (video.isChecked()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public void onBindViewHolder(@NonNull FileVideoUpViewHolder holder, int position) {
        FileUpItemView upItemView = (FileUpItemView) holder.itemView;
        upItemView.setInfo(videos.get(position));
        upItemView.showChecked(selectionMode);
    }

    @Override
    public void onBindViewHolder(@NonNull FileVideoUpViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload the row gets a full bind. A first payload equal to "update" refreshes
        // only the checked display, and any other first payload falls back to a full bind.
        if (payloads == null || payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            if ("update".equals((String) payloads.get(0))) {
                FileUpItemView upItemView = (FileUpItemView) holder.itemView;
                upItemView.showChecked(selectionMode);
            } else {
                onBindViewHolder(holder, position);
            }
        }
    }

    @NonNull
    @Override
    public FileVideoUpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileVideoUpViewHolder(new FileUpItemView(context));
    }

    /**
     * Returns false and leaves the mode unchanged when there are no videos. Otherwise it clears
     * every check before switching, so both entering and leaving the mode start with nothing
     * selected, and then returns true.
     */
    public boolean setSelectionMode(boolean selectionMode) {
        if (videos == null || videos.size() == 0) {
            return false;
        }

        for (UpVideoInfo video : videos) {
            video.setChecked(false);
        }

        this.selectionMode = selectionMode;
        notifyItemRangeChanged(0, videos.size(), "update");
        return true;
    }

    /**
     * Copies the given items into the adapter's own list instead of keeping a reference to the
     * caller's list.
     */
    public void replaceAll(List<UpVideoInfo> videos) {
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    public class FileVideoUpViewHolder extends RecyclerView.ViewHolder {

        public FileVideoUpViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
