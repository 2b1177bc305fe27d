/*
 * Shows one feed ad as an icon, a title and an action label, with enter and close buttons.
 * updateData stores the ad and fills the views, and onClick then uses that stored ad. Close only
 * notifies the FlowAdClickListener through onAdClose. Enter sends the ad to AdClickManager; when
 * ADUtil.floatCalculateShow() returns true, it first builds an UnlockDialog whose confirm and skip
 * actions both make that call. In either case, enter reports flowAdClick right away.
 */
package com.lorvevia.ergedd.view.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.data.ads.AdConstants;
import com.lorvevia.ergedd.data.ads.UnionBean;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.view.RoundCornerNetworkImageView;
import com.lorvevia.ergedd.view.UnlockDialog;

public class FlowAdView extends RelativeLayout implements View.OnClickListener {

    private UnionBean unionBean;
    @BindView(R.id.ad_icon)
    public RoundCornerNetworkImageView mAdIcon;
    @BindView(R.id.ad_title)
    public TextView mAdTitle;
    @BindView(R.id.ad_action_tv)
    public TextView mAdActionTv;
    @BindView(R.id.ad_enter_btn)
    public LinearLayout mEnterBtn;
    @BindView(R.id.ad_close_icon)
    public ImageView mAdCloseBtn;
    @BindView(R.id.flwo_ad_layout)
    public RelativeLayout flwoAdLayout;
    private String reportId = "";

    public interface FlowAdAddListener {
        /**
         * 插入item成功
         */
        void addSuccess();

    }

    public FlowAdView(Context context) {
        super(context);
        init();
    }

    public FlowAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlowAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout and binds the fields before anything touches mAdIcon or the buttons; the
     * order matters, because those fields are null until bind runs.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_flow_ad, this);
        ButterKnife.bind(this);
        mAdIcon.setCornerRadius(10);
        mEnterBtn.setOnClickListener(this);
        mAdCloseBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mAdCloseBtn) {
            if (mListener != null) {
                mListener.onAdClose();
            }
        } else if (v == mEnterBtn) {
            //广告跳转逻辑处理
            if (ADUtil.floatCalculateShow()) {
                new UnlockDialog(getContext(), "45", AppContext.getApplication().getResources().getString(R.string.input_answer_tips), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdClickManager.getInstance().dealClick(getContext(), unionBean, "flow.ad");
                    }
                }, new UnlockDialog.OnSkipListener() {
                    @Override
                    public void onDialogShow() {
                    }

                    @Override
                    public void onSkip() {
                        AdClickManager.getInstance().dealClick(getContext(), unionBean, "flow.ad");
                    }
                });

            } else {
                AdClickManager.getInstance().dealClick(getContext(), unionBean, "flow.ad");
            }

            // flowAdClick fires as soon as enter is tapped, before any dialog answer.
            if (mListener != null) {
                mListener.flowAdClick();
            }
        }
    }

    /**
     * unionBean must not be null, since its fields are read without a check. Every view is written
     * on each call, so a reused view keeps nothing from an earlier ad.
     */
    public void updateData(UnionBean unionBean) {
        this.unionBean = unionBean;
        if (!TextUtils.isEmpty(this.unionBean.getAds_title())) {
            mAdTitle.setText(this.unionBean.getAds_title());
        } else {
            // An empty title clears the text instead of keeping the previous ad's title.
            mAdTitle.setText("");
        }

        int type = this.unionBean.getTarget();
        // NOTHING hides the action label, the TAOBAO, TIMAO and JINGDONG targets show go_purchase,
        // and any other target shows go_see.
        if (type == AdConstants.AdJumpType.NOTHING.getType()) {
            mAdActionTv.setVisibility(GONE);
        } else if (type == AdConstants.AdJumpType.TAOBAO.getType() ||
                type == AdConstants.AdJumpType.TIMAO.getType() || type == AdConstants.AdJumpType.JINGDONG.getType()) {
            mAdActionTv.setText(getResources().getString(R.string.go_purchase));
            mAdActionTv.setVisibility(VISIBLE);
        } else {
            mAdActionTv.setText(getResources().getString(R.string.go_see));
            mAdActionTv.setVisibility(VISIBLE);
        }

        ImageDisplayer.displayImage(this.unionBean.getSource_url(), mAdIcon);
        // Same customer_<stuff id>_<category> form as in EmotionView.
        reportId = "customer_" + this.unionBean.getStuff_id() + "_" + this.unionBean.getAds_category();
    }

    public interface FlowAdClickListener {
        void flowAdClick();

        void onAdClose();
    }

    /**
     * Stays null until setFlowAdListener is called; onClick checks it before each call.
     */
    private FlowAdClickListener mListener;

    public void setFlowAdListener(FlowAdClickListener mListener) {
        this.mListener = mListener;
    }

}
