/*
 * Bottom-bar tab that shows a static drawable when unchecked and plays a Lottie animation when
 * checked, with a title and a dot that can be shown. The constructor reads the animation file,
 * title, unchecked drawable and initial checked flag from XML attributes, then init() inflates the
 * layout and applies them. check() and unCheck() switch between the two states and do nothing when
 * the state already matches.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvevia.ergedd.R;

public class BottomItemView extends LinearLayout {

    private LottieAnimationView lottieAnimView;
    private ImageView unCheckIv;
    private TextView titleTv;
    private View contentView;
    private boolean isChecked;
    private String animFile;
    private String textName;
    private ImageView dotView;
    private Drawable uncheckDrawable;

    private boolean isConfigChecked;

    public BottomItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before init() because init() uses animFile, textName,
        // uncheckDrawable and isConfigChecked; the TypedArray is recycled once they are copied
        // out.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.BottomItemView, defStyleAttr, 0);
        animFile = arr.getString(R.styleable.BottomItemView_bottomAnimFile);
        textName = arr.getString(R.styleable.BottomItemView_bottomTextName);
        uncheckDrawable = arr.getDrawable(R.styleable.BottomItemView_bottomUncheckDrawable);
        isConfigChecked = arr.getBoolean(R.styleable.BottomItemView_bottomChecked, false);
        arr.recycle();
        init(context);
    }

    public void check() {
        if (isChecked) {
            return;
        }
        // Selecting the title switches its colour through the bottom_bar_color state list set in
        // init().
        titleTv.setSelected(true);
        lottieAnimView.setVisibility(VISIBLE);
        unCheckIv.setVisibility(GONE);
        // The animation starts each time the tab becomes checked; unCheck() just hides the view.
        lottieAnimView.playAnimation();
        lottieAnimView.setVisibility(View.VISIBLE);
        isChecked = true;
    }

    public void init(Context context) {
        // Inflated with no parent and added below with MATCH_PARENT in both directions, so the
        // item fills this layout.
        contentView = LayoutInflater.from(context).inflate(R.layout.bottom_item_view, null);
        dotView = contentView.findViewById(R.id.btn_spot_iv);
        setOrientation(VERTICAL);
        lottieAnimView = contentView.findViewById(R.id.bottom_anim_view);
        lottieAnimView.setAnimation(animFile);

        unCheckIv = contentView.findViewById(R.id.bottom_uncheck_iv);
        unCheckIv.setImageDrawable(uncheckDrawable);

        titleTv = contentView.findViewById(R.id.bottom_title_tv);
        titleTv.setText(textName);
        // 12 is in scaled pixels, TextView's default unit.
        titleTv.setTextSize(12);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextColor(getResources().getColorStateList(R.color.bottom_bar_color));
        // A tab marked checked in XML starts checked, its animation playing.
        if (isConfigChecked) {
            check();
        }
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void showDotView(boolean isShow) {
        dotView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void unCheck() {
        if (!isChecked) {
            return;
        }
        titleTv.setSelected(false);
        lottieAnimView.setVisibility(GONE);
        unCheckIv.setVisibility(VISIBLE);
        isChecked = false;
    }
}
