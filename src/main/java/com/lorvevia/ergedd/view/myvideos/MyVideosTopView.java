/*
 * Builds a header bar with an upload-count title on the left and, on the right, a slot that holds
 * either a delete icon or a cancel label. The two buttons are anonymous subclasses whose
 * setVisibility hides the other one when it is made visible, so showing one button is enough to
 * swap them. A tap swaps the buttons and tells a TopMenuListener whether delete mode was entered.
 * setDelete makes the same swap without notifying it. setFileUpCount adds the count to the title
 * and hides the button slot when the count is not positive.
 */
package com.lorvevia.ergedd.view.myvideos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.UiUtils;

public class MyVideosTopView extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives true after a tap on the delete icon and false after a tap on cancel. Calls from
     * setDelete do not reach it.
     */
    public interface TopMenuListener {
        void deleteOrCancleType(boolean isDelete);
    }

    private UiUtils resolution;
    private TextView upLoadTitle;
    private RelativeLayout menuLayout;
    private ImageView deleteButton;
    private TextView cancleButton;

    /**
     * Mode values stored in defaultType: DELETE_TYPE while the delete icon shows, CANCLE_TYPE
     * while cancel shows.
     */
    private final int DELETE_TYPE = 1;
    private final int CANCLE_TYPE = 2;
    private int defaultType = DELETE_TYPE;

    private TopMenuListener mListener;
    public MyVideosTopView(Context context) {
        this(context, null);
    }

    public MyVideosTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyVideosTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        resolution = UiUtils.getInstance(getContext());
        RelativeLayout root = new RelativeLayout(getContext());
        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, resolution.convertVerValue(126)));
        addView(root);

        upLoadTitle = new TextView(getContext());
        upLoadTitle.setTextColor(getResources().getColor(R.color.black33));
        upLoadTitle.setTextSize(resolution.convertVerSpValue(43));
        upLoadTitle.setSingleLine();
        upLoadTitle.setText(getContext().getString(R.string.file_up_load_my_count));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = resolution.convertVerValue(46);
        upLoadTitle.setLayoutParams(params);
        root.addView(upLoadTitle);

        menuLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuParams.addRule(RelativeLayout.CENTER_VERTICAL);
        menuParams.rightMargin = resolution.convertVerValue(46);
        menuLayout.setLayoutParams(menuParams);
        root.addView(menuLayout);

        // cancleButton is read only when this runs with VISIBLE, so it must already be assigned
        // before the delete icon is made visible. Calls with GONE or INVISIBLE never touch it.
        deleteButton = new AppCompatImageView(getContext()) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                if (visibility == VISIBLE && cancleButton.getVisibility() != GONE) {
                    cancleButton.setVisibility(GONE);
                }
            }
        };
        deleteButton.setId(R.id.my_videos_delete_menu);
        deleteButton.setBackgroundResource(R.drawable.icon_setting_delete);
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(resolution.convertVerValue(84), resolution.convertVerValue(84));
        deleteParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        deleteButton.setLayoutParams(deleteParams);
        menuLayout.addView(deleteButton);

        // Mirrors deleteButton's override: making cancel visible hides the delete icon.
        cancleButton = new AppCompatTextView(getContext()) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                if (visibility == VISIBLE && deleteButton.getVisibility() != GONE) {
                    deleteButton.setVisibility(GONE);
                }
            }
        };
        cancleButton.setId(R.id.my_videos_cancle_menu);
        cancleButton.setTextColor(getResources().getColor(R.color.pink_7b));
        cancleButton.setTextSize(resolution.convertVerSpValue(43));
        cancleButton.setText(getContext().getString(R.string.cancel));
        RelativeLayout.LayoutParams cancleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cancleButton.setLayoutParams(cancleParams);
        menuLayout.addView(cancleButton);
        // Cancel starts hidden so the delete icon shows first. With a GONE argument the override
        // skips its swap check.
        cancleButton.setVisibility(GONE);

        //下划线
        RelativeLayout line = new RelativeLayout(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.color_e5e5e5));
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, resolution.convertVerValue(2));
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(line, lineParams);

        deleteButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
    }

    public void setFileUpCount(int count) {
        // Example: count 5 gives the title string followed by " (5)" and a visible button slot.
        // For 0 or less the title is plain, and INVISIBLE keeps the slot's space while hiding both
        // buttons.
        if (count > 0) {
            upLoadTitle.setText(getContext().getString(R.string.file_up_load_my_count) + " (" + count + ")");
            menuLayout.setVisibility(VISIBLE);
        } else {
            upLoadTitle.setText(getContext().getString(R.string.file_up_load_my_count));
            menuLayout.setVisibility(INVISIBLE);
        }
    }

    public void setTopListener(TopMenuListener topListener) {
        mListener = topListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Making cancel visible hides the delete icon through its override. The mode is stored
            // before the listener hears true.
            case R.id.my_videos_delete_menu:
                defaultType = CANCLE_TYPE;
                cancleButton.setVisibility(VISIBLE);
                if (mListener != null) {
                    mListener.deleteOrCancleType(true);
                }
                break;
            case R.id.my_videos_cancle_menu:
                defaultType = DELETE_TYPE;
                deleteButton.setVisibility(VISIBLE);
                if (mListener != null) {
                    mListener.deleteOrCancleType(false);
                }
                break;
        }
    }

    /**
     * Makes the same swap as a tap, for callers outside the view, but never calls the listener. If
     * the requested button is already showing, only its visibility is set again, and the other
     * button stays gone.
     */
    public void setDelete(boolean isDelete) {
        if (isDelete) {
            defaultType = CANCLE_TYPE;
            cancleButton.setVisibility(VISIBLE);
        } else {
            defaultType = DELETE_TYPE;
            deleteButton.setVisibility(VISIBLE);
        }
    }
}
