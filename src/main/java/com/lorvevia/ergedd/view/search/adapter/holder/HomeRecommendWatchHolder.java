/*
 * Binds one video album recommendation card and opens the album screen on tap. bindData stores the
 * album and the model's own position, draws the 160 by 90 dp cover or a transparent drawable when
 * the cover URL is empty, then sets five corner tags and the name. onClick records a 1-based
 * we_watch_search source, then picks a numeric argument for
 * VideoAlbumActivity.startWithSearchLogCommit from the current report page in SourceManager.
 */
package com.lorvevia.ergedd.view.search.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.search.SearchRecommendModel;
import com.lorvevia.ergedd.statistics.AVSourceReport;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TagUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.track.PageSourceConstants;

public class HomeRecommendWatchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView tvDes;
    private final ImageView ivImage;

    public ImageView mLeftTopIv;
    public ImageView mRightIvRight;
    public ImageView mRightIvLeft;
    public ImageView mLeftBottomIv;
    public ImageView mRightBottomIv;
    private Context context;
    private Album mAlbum;
    /**
     * Taken from the model's position field, not from the index passed to bindData.
     */
    private int position;

    public HomeRecommendWatchHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        ivImage = itemView.findViewById(R.id.iv_image);
        tvDes = itemView.findViewById(R.id.tv_des);

        mLeftTopIv = itemView.findViewById(R.id.left_top_iv);
        mRightIvRight = itemView.findViewById(R.id.right_top_iv_right);
        mRightIvLeft = itemView.findViewById(R.id.right_top_iv_left);
        mLeftBottomIv = itemView.findViewById(R.id.left_bottom_iv);
        mRightBottomIv = itemView.findViewById(R.id.right_bottom_iv);

        itemView.setOnClickListener(this);
    }

    public void bindData(SearchRecommendModel data,int index) {
        Album bean = data.videoInfo;
        if (bean == null) {
            return;
        }
        this.position = data.position;
        this.mAlbum = bean;
        if (TextUtils.isEmpty(bean.getNewImageUrl())) {
            // Blanks a recycled view's old cover when there is no new image URL, so no stale
            // picture stays on screen.
            ivImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            ImageDisplayer.displayImage(bean.getNewImageUrl(), Utility.dp2px(160), Utility.dp2px(90), ivImage);
        }
        TagUtil.setTag(mLeftTopIv, mRightIvRight, mRightIvLeft, mLeftBottomIv, mRightBottomIv, bean.getImage_url_corner());
        tvDes.setText(bean.getName());
    }

    @Override
    public void onClick(View v) {
        AVSourceReport.PAGE page = SourceManager.getInstance().getReport().getPage();
        // Set before the album check, so it changes even when nothing opens; e.g. position 2 gives
        // "we_watch_search/3".
        PageSourceConstants.VIDEO_SOURCE = String.format("we_watch_search/%s", (position+1));
        if (mAlbum != null) {
            // Maps the page to the fifth argument: BBK 0, BBX 1, BBT 2, ANIMATED_STAR 3; any other
            // page opens nothing.
            switch (page) {
                case BBK:
                    VideoAlbumActivity.startWithSearchLogCommit(context, mAlbum, mAlbum.getName(), mAlbum.getVideo_count(), 0, true);
                    break;
                case BBT:
                    VideoAlbumActivity.startWithSearchLogCommit(context, mAlbum, mAlbum.getName(), mAlbum.getVideo_count(), 2, true);
                    break;
                case BBX:
                    VideoAlbumActivity.startWithSearchLogCommit(context, mAlbum, mAlbum.getName(), mAlbum.getVideo_count(), 1, true);
                    break;
                case ANIMATED_STAR:
                    VideoAlbumActivity.startWithSearchLogCommit(context, mAlbum, mAlbum.getName(), mAlbum.getVideo_count(), 3, true);
                    break;
                default:
                    break;

            }
        }
    }
}
