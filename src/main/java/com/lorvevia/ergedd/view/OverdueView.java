/*
 * A compound view that inflates a fixed layout and fills its two text views from formatted string
 * resources. One line shows a date; the other shows a point count in which one fixed phrase is
 * given its own color. The constructors only bind the views, so nothing is displayed until the
 * setters are called.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.StringDesignUtil;

/**
 * 用于显示过期信息的自定义view
 */
public class OverdueView extends ConstraintLayout {

    private TextView dataTitle;
    private TextView pointTitle;

    public OverdueView(Context context) {
        this(context, null);
    }

    public OverdueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public OverdueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true adds the layout's children directly to this
        // ConstraintLayout. It must run before initView, or findViewById there would find nothing.
        LayoutInflater.from(getContext()).inflate(R.layout.overdue_view_layout, this, true);
        initView();
    }


    private void initView() {
        dataTitle = findViewById(R.id.data_title);
        pointTitle = findViewById(R.id.point_title);
    }


    public void setDataTitle(String date) {
        String des = getContext().getString(R.string.overdue_integral_empty, date);
        dataTitle.setText(des);
    }

    public void setPointTitle(int point) {
        String title = getContext().getString(R.string.overdue_view_title, String.valueOf(point));
        // StringDesignUtil receives the formatted title, one phrase and one color resource; the
        // two arrays are paired by index, so they must stay the same length.
        SpannableStringBuilder spannableHintBuilder = StringDesignUtil.getSpannableStringBuilder(title,
                new String[]{"\u70b9\u70b9\u5e01"}, new int[]{getContext().getResources().getColor(R.color.color_808080)});
        pointTitle.setText(spannableHintBuilder);
    }
}
