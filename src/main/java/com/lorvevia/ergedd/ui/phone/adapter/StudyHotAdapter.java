/*
 * Shows up to four hot albums for one learning column and opens the one tapped. StudyHotItemHolder
 * draws each album. A tap is tracked under the column's id and name and then either starts
 * VideoAlbumActivity or passes the album's URI to Utility.parseTargetUrl.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.StudyHotItemHolder;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.VideoStepUtil;
import com.lorvevia.track.TrackSdk;

public class StudyHotAdapter extends BaseRecyclerAdapter {
    /**
     * Used for inflating rows and for starting VideoAlbumActivity; URI targets go through the base
     * class's mActivity instead.
     */
    public Activity activity;
    public int columnId;
    public String columnName;

    public StudyHotAdapter(Activity activity, int columnId, String columnName) {
        super(activity);
        this.activity = activity;
        this.columnId = columnId;
        this.columnName = columnName;
    }

    public static int getColumnId(StudyHotAdapter adapter) {
        return adapter.columnId;
    }

    public static Activity getStudyActivity(StudyHotAdapter adapter) {
        return adapter.activity;
    }

    public static Activity getHostActivity(StudyHotAdapter adapter) {
        return adapter.mActivity;
    }

    @Override
    public int getItemCount() {
        // Capped at four: 7 albums give 4, 2 give 2, and a null or empty list gives 0.
        if (mDataList != null && mDataList.size() > 0) {
            return Math.min(mDataList.size(), 4);
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards the index and skips any item that is not an Album, which leaves that row unbound.
        if (null != mDataList && mDataList.size() > position) {
            Object item = mDataList.get(position);
            if (item instanceof Album) {
                Album album = (Album) item;
                ((StudyHotItemHolder) holder).bind(album);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The view is disabled for a second before tracking and navigation, so
                        // repeated taps do not open the album twice.
                        Utility.disableFor1Second(v);
                        VideoStepUtil.initTrack();
                        // The label joins column id and name with an underscore, so id 12 and name
                        // Songs give 12_Songs.
                        TrackSdk.onEvent("learn", "page_click", columnId + "_" + columnName);
                        String albumName = album.getName();
                        int albumVideoCount = album.getVideo_count();
                        // An album with an empty URI opens VideoAlbumActivity with page type 1;
                        // otherwise Utility.parseTargetUrl picks the target from the URI.
                        if (TextUtils.isEmpty(album.getUri())) {
                            VideoAlbumActivity.startWithPageType(getStudyActivity(StudyHotAdapter.this), album, albumName, albumVideoCount, 1);
                        } else {
                            Utility.parseTargetUrl(getHostActivity(StudyHotAdapter.this), album.getUri());
                        }
                    }
                });

            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (activity != null) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_bbk_hot_video_layout, parent, false);
            return new StudyHotItemHolder(itemView);
        } else {
            return null;
        }

    }
}
