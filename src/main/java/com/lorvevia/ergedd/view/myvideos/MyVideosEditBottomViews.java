/*
 * Builds a bottom bar with a select-all toggle and a delete button and forwards taps on them to a
 * MyVideoBottmMenuView listener. The select-all state lives as a Boolean in allCheckLayout's
 * tag_info tag. allCheckSelected flips that tag and redraws, and setCheckState lets that flip land
 * on a requested value. setDeleteNum enables the delete button and adds the count to its label, or
 * dims and disables it at zero. An optional shade view is kept at the bar's visibility through the
 * setVisibility override, so show and hide move both.
 */
package com.lorvevia.ergedd.view.myvideos;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.UiUtils;

public class MyVideosEditBottomViews extends RelativeLayout implements View.OnClickListener {

    private LinearLayout allCheckLayout, deleteLayout;
    private UiUtils resolution;
    private ImageView allCheckImg;
    private TextView allCheckTitle;
    private ImageView deleteImg;
    private TextView deleteTitle;
    /**
     * Every call on the listener is guarded by a null check, so taps still redraw the bar but
     * notify no one until setListener runs.
     */
    private MyVideoBottmMenuView mListener;
    /**
     * Kept at the bar's visibility; while null, nothing is mirrored.
     */
    private View shadeView;

    public MyVideosEditBottomViews(Context context) {
        this(context, null);
    }

    public MyVideosEditBottomViews(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyVideosEditBottomViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        resolution = UiUtils.getInstance(getContext());
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, resolution.convertVerValue(146));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, R.id.top_layout);
        root.setLayoutParams(params);
        addView(root);

        allCheckLayout = new LinearLayout(getContext());
        allCheckLayout.setId(R.id.all_check_button);
        // tag_info holds the select-all state as a Boolean. It must be set before setCheckState or
        // allCheckSelected unbox it.
        allCheckLayout.setTag(R.id.tag_info, false);
        allCheckLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams allCheckParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        allCheckParams.gravity = Gravity.CENTER_VERTICAL;
        allCheckLayout.setLayoutParams(allCheckParams);
        root.addView(allCheckLayout);
        addAllCheckChild(allCheckLayout);

        deleteLayout = new LinearLayout(getContext());
        deleteLayout.setId(R.id.delete_button);
        deleteLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        deleteParams.gravity = Gravity.CENTER_VERTICAL;
        deleteParams.leftMargin = resolution.convertVerValue(161);
        deleteLayout.setLayoutParams(deleteParams);
        root.addView(deleteLayout);
        addAllDeleteChild(deleteLayout);

        allCheckLayout.setOnClickListener(MyVideosEditBottomViews.this);
        deleteLayout.setOnClickListener(MyVideosEditBottomViews.this);

        // Starts with delete dimmed and disabled. setCheckState(false, false) returns at once
        // because the tag is already false, so the select-all views keep the unselected look set
        // in addAllCheckChild.
        setDeleteNum(0);
        setCheckState(false, false);
    }

    private void addAllCheckChild(LinearLayout child) {
        allCheckImg = new ImageView(getContext());
        allCheckImg.setBackgroundResource(R.drawable.icon_file_up_load_item_check_normal);
        LinearLayout.LayoutParams checkImgParams = new LinearLayout.LayoutParams(resolution.convertVerValue(57), resolution.convertVerValue(57));
        checkImgParams.gravity = Gravity.CENTER_VERTICAL;
        allCheckImg.setLayoutParams(checkImgParams);
        child.addView(allCheckImg);

        allCheckTitle = new TextView(getContext());
        allCheckTitle.setText(getContext().getString(R.string.all_selected_perch));
        allCheckTitle.setTextSize(resolution.convertVerSpValue(43));
        allCheckTitle.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams checkTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        checkTitleParams.gravity = Gravity.CENTER_VERTICAL;
        checkTitleParams.leftMargin = resolution.convertVerValue(14);
        allCheckTitle.setLayoutParams(checkTitleParams);
        child.addView(allCheckTitle);
    }

    private void addAllDeleteChild(LinearLayout child) {
        deleteImg = new ImageView(getContext());
        deleteImg.setBackgroundResource(R.drawable.icon_setting_delete);
        LinearLayout.LayoutParams deleteImgParams = new LinearLayout.LayoutParams(resolution.convertVerValue(80), resolution.convertVerValue(80));
        deleteImgParams.gravity = Gravity.CENTER_VERTICAL;
        deleteImg.setLayoutParams(deleteImgParams);
        child.addView(deleteImg);

        deleteTitle = new TextView(getContext());
        deleteTitle.setTextSize(resolution.convertVerSpValue(43));
        deleteTitle.setTextColor(Color.parseColor("#FF8080"));
        deleteTitle.setText(R.string.delete);
        deleteTitle.setSingleLine();
        LinearLayout.LayoutParams deleteTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        deleteTitleParams.gravity = Gravity.CENTER_VERTICAL;
        deleteTitleParams.leftMargin = resolution.convertVerValue(14);
        deleteTitle.setLayoutParams(deleteTitleParams);
        child.addView(deleteTitle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_check_button:
                // A user tap toggles the state and, with isInner false, reports the new state to
                // the listener whenever one is set.
                allCheckSelected(false);
                break;
            case R.id.delete_button:
                // setDeleteNum disables deleteLayout when the count is zero, and a disabled view
                // does not fire its click on touch. A tap therefore reaches delete only while the
                // count is positive.
                if (mListener != null) {
                    mListener.delete();
                }
                break;
        }
    }

    public void setListener(MyVideoBottmMenuView mListener) {
        this.mListener = mListener;
    }

    /**
     * Resets each time the bar is shown. If select-all was on, setCheckState(false, false) turns
     * it off and, because isInner is false, calls allCheck(false) on the listener.
     */
    public void show() {
        setVisibility(VISIBLE);
        setDeleteNum(0);
        setCheckState(false, false);
    }

    /**
     * Syncs the shade with the bar's current visibility at once, so it may be set before or after
     * show or hide.
     */
    public void setShadeView(View shadeView) {
        this.shadeView = shadeView;
        if (shadeView != null) {
            shadeView.setVisibility(getVisibility());
        }
    }

    /**
     * Every visibility change, including those from show and hide, is copied to the shade view
     * when one is set.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (shadeView != null) {
            shadeView.setVisibility(visibility);
        }
    }

    public void setCheckState(boolean isChecked, boolean isInner){
        // Returns when the state already equals isChecked. Otherwise the tag holds the opposite
        // value, and allCheckSelected flips it onto isChecked. Example: state false and isChecked
        // true means allCheckSelected reads false, draws the selected look and stores true. With
        // isInner true it redraws without calling allCheck.
        if ((boolean) allCheckLayout.getTag(R.id.tag_info) == isChecked) {
            return;
        }
        allCheckLayout.setTag(R.id.tag_info, !isChecked);
        allCheckSelected(isInner);
    }

    public boolean getCheckState() {
        return (boolean) allCheckLayout.getTag(R.id.tag_info);
    }

    /**
     * Draws the look for the inverse of the stored state, then stores that inverse. A stored true
     * gives the unselected drawable, grey text and the select-all label. A stored false gives the
     * selected drawable, #FF8080 text and the cancel label.
     */
    private void allCheckSelected(boolean isInner) {
        boolean allChecked = (boolean) allCheckLayout.getTag(R.id.tag_info);
        if (allChecked) {
            allCheckImg.setBackgroundResource(R.drawable.icon_file_up_load_item_check_normal);
            allCheckTitle.setTextColor(Color.parseColor("#666666"));
            allCheckTitle.setText(getContext().getString(R.string.all_selected_perch));
        } else {
            allCheckImg.setBackgroundResource(R.drawable.icon_file_up_load_item_check_selected);
            allCheckTitle.setTextColor(Color.parseColor("#FF8080"));
            allCheckTitle.setText(getContext().getString(R.string.cancel_all_selected));
        }
        allCheckLayout.setTag(R.id.tag_info, !allChecked);
        if (mListener != null && !isInner) {
            mListener.allCheck(!allChecked);
        }
    }

    public void setDeleteNum(int num) {
        // Zero and negative counts both dim the button to half alpha, disable it and reset the
        // label to the plain delete text. Example: num 3 gives full alpha, an enabled button and
        // the delete text followed by "(3)".
        if (num <= 0) {
            deleteSelected(false);
        } else {
            deleteSelected(true);
            deleteTitle.setText(getContext().getString(R.string.delete) + "(" + num + ")");
        }
    }

    private void deleteSelected(boolean isSelected) {
        if (isSelected) {
            deleteLayout.setAlpha(1f);
            deleteLayout.setEnabled(true);
        } else {
            deleteLayout.setAlpha(0.5f);
            deleteTitle.setText(getContext().getString(R.string.delete));
            deleteLayout.setEnabled(false);
        }
    }

    /**
     * GONE also hides the shade view through the setVisibility override.
     */
    public void hide() {
        setVisibility(GONE);
    }
}
