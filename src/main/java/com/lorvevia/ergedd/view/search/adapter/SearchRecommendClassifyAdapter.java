/*
 * Shows recommended categories in a RecyclerView, each row an image and a title from a
 * RecommendClassifyModel. setData swaps in the list and redraws; onBindViewHolder sets the name,
 * loads the image only when its URL differs from the one last set on that view, and attaches a
 * click listener. A click disables the view for a second, records the 1-based row in both static
 * source fields of PageSourceConstants, and opens the model's url through Utility.parseTargetUrl.
 */
package com.lorvevia.ergedd.view.search.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.search.HotClassifyModel;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.track.PageSourceConstants;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommendClassifyAdapter extends BaseRecyclerAdapter {
    private final Activity mActivity;
    private List<HotClassifyModel.RecommendClassifyModel> mClassifyData = new ArrayList<>();

    public SearchRecommendClassifyAdapter(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * The image view's tag holds the URL last requested for it, so rebinding a recycled view to
     * the same URL skips the reload; e.g. tag "a" with url "a" returns at once, while url "b" sets
     * the tag to "b" and loads.
     */
    private void setRecommendImage(final ImageView imageView, String imageUrl) {
        if (imageView.getTag() != null) {
            if (imageView.getTag().equals(imageUrl)) {
                return;
            }
        }
        imageView.setTag(imageUrl);
        // Requests a 65dp by 65dp image with the "center_crop" option, passing "webp" on API 18
        // and above and "jpg" below, with a circle default drawable.
        ImageDisplayer.displayImage(imageUrl, Utility.dp2px(65), Utility.dp2px(65), "center_crop", Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? "webp" : "jpg", imageView, ImageView.ScaleType.CENTER_INSIDE, true,R.drawable.default_audeo_image_circle);
    }

    private void setRecommendName(TextView textView, String text) {
        textView.setText(text);
    }

    public static class HeaderRecommendViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvRecommendClassify;
        public ImageView mIvRecommendClassify;

        public HeaderRecommendViewHolder(View itemView) {
            super(itemView);

            mTvRecommendClassify = itemView.findViewById(R.id.tv_recommend_classify);

            mIvRecommendClassify = itemView.findViewById(R.id.iv_recommend_classify);

        }
    }

    /**
     * A fresh listener is set on each bind, replacing the one from the view's previous row, so a
     * click uses this row's model and position.
     */
    public void bindListener(final View view, final HotClassifyModel.RecommendClassifyModel recommendClassifyModel, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableFor1Second(v);
                // Uses the 1-based position, e.g. position 0 gives "recommend_cate_search/1"; both
                // fields are static, so each click overwrites what an earlier click stored.
                PageSourceConstants.VIDEO_SOURCE = String.format("recommend_cate_search/%s", (position + 1));
                PageSourceConstants.VIDEO_SEARCH_SOURCE = String.format("recommend_cate_search/%s", (position + 1));
                Utility.parseTargetUrl(mActivity, recommendClassifyModel.url);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mClassifyData.size() == 0 ? 0 : mClassifyData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderRecommendViewHolder) {
            HeaderRecommendViewHolder viewHolder = (HeaderRecommendViewHolder) holder;
            // An empty list or a null entry leaves the holder showing whatever it was last bound
            // to.
            if (mClassifyData != null && mClassifyData.size() > 0) {

                if (mClassifyData.get(position) == null) {
                    return;
                }
                HotClassifyModel.RecommendClassifyModel recommendClassifyModel = mClassifyData.get(position);
                setRecommendName(viewHolder.mTvRecommendClassify, recommendClassifyModel.title);
                setRecommendImage(viewHolder.mIvRecommendClassify, recommendClassifyModel.image_url);
                bindListener(viewHolder.itemView, recommendClassifyModel, position);
            }
        }
    }

    public void setData(List<HotClassifyModel.RecommendClassifyModel> models) {
        mClassifyData = models;
        notifyDataSetChanged();
    }

    @Override
    public HeaderRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout attributes on the root of item_remmend_classify are
        // dropped.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_remmend_classify, null);
        return new HeaderRecommendViewHolder(view);
    }
}
