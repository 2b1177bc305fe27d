/*
 * A RelativeLayout that shows one state overlay over content supplied by the caller: a loading
 * spinner, an error image or an empty message, or no overlay at all. show switches among the three
 * inflated views. Views registered through setOtherView are made invisible for the three overlay
 * states and visible only for NONE. The layout is inflated in the constructor, so the text setters
 * can be used as soon as the view exists.
 */
package com.lorvevia.ergedd.view.placeholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaceholderView extends RelativeLayout {
    /**
     * State codes accepted by show; any other value leaves every view as it is.
     */
    public static final int LOADING = 1;
    public static final int ERROR = 2;
    public static final int EMPTY = 3;
    public static final int NONE = 4;
    private View errorImg;// 容器加载错误的图案
    private View progress;
    private RelativeLayout empty;//容器为空
    private TextView emptyTitle;//容器为空时的提示文字
    /**
     * Used to scale the size of the empty-title text.
     */
    private UiUtils resolution;
    /**
     * Caller content that is toggled together with the states; the same view is never added twice.
     */
    private List<View> otherViews = new ArrayList<>();

    public PlaceholderView(Context context) {
        this(context, null);
    }

    public PlaceholderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceholderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        resolution = UiUtils.getInstance(getContext());
        initView();
    }


    private void initView() {

        // Inflated with attachToRoot set to false and then added by hand, which gives one child
        // layout holding all the state views.
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.network_place_holder_default, this, false);
        addView(rootView);

        errorImg = rootView.findViewById(R.id.img_network_error_default);

        progress = rootView.findViewById(R.id.pbar_network_error_loading);

        empty = rootView.findViewById(R.id.data_container_empty_layout);
        ImageView emptyImg = rootView.findViewById(R.id.network_empty_img);

        emptyTitle = rootView.findViewById(R.id.network_empty_title);
        // The size of 35 is passed through UiUtils.convertVerSpValue so it scales with the screen.
        emptyTitle.setTextSize(resolution.convertVerSpValue(35));
        emptyTitle.setText(getContext().getString(R.string.empty_container));

    }

    //设置empty标题（文案）
    public void setEmptyTitle(String title) {
        emptyTitle.setText(title);
    }

    /**
     * 设置其它view的显隐
     */
    public void setOtherView(View view) {
        // Views stay in the list for the life of this object, because nothing here removes them.
        if (!otherViews.contains(view)) otherViews.add(view);
    }

    public void setEmptyTitle(int resid) {
        emptyTitle.setText(getResources().getString(resid));
    }

    /**
     * 显示或隐藏规则
     * 当某个view为显示状态时执行view.setVisibility(View.VISIBLE),其他的view都会被隐藏
     */
    public void show(int status) {
        // For example, show(EMPTY) hides the progress bar and error image, shows the empty layout
        // and makes the other views invisible.
        switch (status) {
            case LOADING:
                //progress显示，empty和empty的文字隐藏
                setVisibility(errorImg, GONE);
                setVisibility(empty, GONE);
                setVisibility(progress, VISIBLE);
                showOrHideOtherViews(false);
                break;
            case ERROR:
                setVisibility(empty, GONE);
                setVisibility(progress, GONE);
                setVisibility(errorImg, VISIBLE);
                showOrHideOtherViews(false);
                break;
            case EMPTY:
                setVisibility(progress, GONE);
                setVisibility(errorImg, GONE);
                setVisibility(empty, VISIBLE);
                showOrHideOtherViews(false);
                break;
            case NONE:
                setVisibility(progress, GONE);
                setVisibility(errorImg, GONE);
                setVisibility(empty, GONE);
                showOrHideOtherViews(true);
                break;
        }
    }

    private void showOrHideOtherViews(boolean isVisible) {
        if (otherViews.size() == 0) {
            return;
        }
        // Applied to every registered view, in the order they were added.
        for (View view : otherViews) {
            if (isVisible) {
                view.setVisibility(View.VISIBLE);
            } else {
                //如果不需要显示的时候不使用Gone，是因为需要保持界面的位置不变；
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setVisibility(View view, int visibility) {
        // Skips the call when the visibility already matches.
        if (view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
    }

}
