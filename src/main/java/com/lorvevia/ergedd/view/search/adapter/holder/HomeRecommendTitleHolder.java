/*
 * Binds a section title row of the recommendation list, showing a video or listen icon, the
 * section name and a refresh control. Tapping the refresh icon or its text starts an endless spin
 * on the icon and calls the refresh listener with the section's type. The spin stops only when
 * bindData or a later tap clears it, so the rebind that follows a list redraw ends it.
 */
package com.lorvevia.ergedd.view.search.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.search.SearchRecommendModel;
import com.lorvevia.ergedd.data.search.SearchRecommendTitleModel;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.view.search.adapter.RecommendContentAdapter;

public class HomeRecommendTitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView tvDes;
    private final Context context;
    private final ImageView ivIcon;


    private RotateAnimation mRotateAnimation;
    private SearchRecommendTitleModel searchRecommendTitleModel;
    private final ImageView ivRefresh;
    private final TextView tvRefresh;
    private RecommendContentAdapter.OnRefreshClickListener onRefreshClickListener;

    public HomeRecommendTitleHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        ivIcon = itemView.findViewById(R.id.iv_icon);
        tvDes = itemView.findViewById(R.id.tv_des);
        ivRefresh = itemView.findViewById(R.id.iv_refresh);
        tvRefresh = itemView.findViewById(R.id.tv_refresh);
        // Turns a full circle about the view's centre (half its width and height), one turn per
        // 1000 ms at constant speed; Integer.MAX_VALUE repeats keep it going until cleared.
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, .5f);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Integer.MAX_VALUE);
        ivRefresh.setOnClickListener(this);
        tvRefresh.setOnClickListener(this);
    }

    public void bindData(SearchRecommendModel data) {
        // Clears any running spin before the null check, so the spin stops on every bind, even one
        // with no title model.
        ivRefresh.clearAnimation();
        SearchRecommendTitleModel bean = data.titleModel;
        if (bean == null) {
            return;
        }
        this.searchRecommendTitleModel = bean;
        SourceManager.getInstance().getReport().getPage();
        tvDes.setTextColor(context.getResources().getColor(R.color.color_363F56));
        tvRefresh.setTextColor(context.getResources().getColor(R.color.color_FFD531));
        ivRefresh.setImageResource(R.drawable.icon_search_refresh);

        int iconRes;
        // Any type other than TYPE_VIDEO gets the listen icon.
        if (bean.type == SearchRecommendTitleModel.TYPE_VIDEO) {
            iconRes = R.drawable.icon_search_look;
        } else {
            iconRes = R.drawable.icon_search_listen;
        }
        ivIcon.setImageResource(iconRes);
        tvDes.setText(bean.name);
    }

    @Override
    public void onClick(View v) {
        ivRefresh.clearAnimation();
        // Clearing first makes a repeated tap restart the spin from zero.
        ivRefresh.startAnimation(mRotateAnimation);
        // The spin starts even without a model or listener, in which case nothing is reloaded.
        if (searchRecommendTitleModel != null && onRefreshClickListener != null) {
            onRefreshClickListener.clickItem(searchRecommendTitleModel.type);
        }
    }

    public void setRefreshListener(RecommendContentAdapter.OnRefreshClickListener onRefreshClickListener) {
        this.onRefreshClickListener = onRefreshClickListener;
    }
}
