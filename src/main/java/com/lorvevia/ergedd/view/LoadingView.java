/*
 * A centered loading spinner that starts hidden and is shown or hidden on demand by its owner.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.ScreenUtils;

public class LoadingView extends RelativeLayout {




    public LoadingView(Context context) {
        this(context,null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with no root, so the layout's own size params are not applied and explicit 30dp
        // square params, converted to pixels, are set below.
        ProgressBar view = (ProgressBar) LayoutInflater.from(getContext()).inflate(R.layout.loading_layout,null,false);
        LayoutParams layoutParams=new LayoutParams(ScreenUtils.dp2px(30),ScreenUtils.dp2px(30));
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(view, layoutParams);
        setVisibility(GONE);
    }


    /**
     * Both toggles call setVisibility only when the state actually changes, so repeated calls do
     * nothing. GONE also frees the view's layout space.
     */
    public void hideLoading(){
        if(getVisibility()!=GONE){
            setVisibility(GONE);
        }
    }

    public void showLoading(){
        if(getVisibility()!=VISIBLE){
            setVisibility(VISIBLE);
        }
    }
}
