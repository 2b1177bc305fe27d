/*
 * Row holding two VideoItem views side by side, each sized from the screen width so its image
 * keeps a 16:9 shape above a text strip. Every constructor inflates the row layout into itself,
 * binds left and right, then fixes their heights; render hands one album and limit to each item
 * along with the row's star id.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.Utility;

public class VideoRow extends RelativeLayout {
    private String mAnimatedStarId;

    @BindView(R.id.video_left)
    public VideoItem left;
    @BindView(R.id.video_right)
    public VideoItem right;

    /**
     * Only this constructor sets mAnimatedStarId; rows built from XML pass null to both items in
     * render.
     */
    public VideoRow(Context context,String animatedStarId) {
        super(context);
        mAnimatedStarId = animatedStarId;
        init();
    }

    public VideoRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_brand_video_row,this);
        ButterKnife.bind(this);
        resetHeight();
    }

    private void resetHeight(){
        int width = ScreenUtils.getWidth(getContext());
        int margin = Utility.dp2px(24);
        int padding = Utility.dp2px(14);
        // Example: width 1080 with the three dp values at 72, 42 and 96 pixels gives
        // (1080-72)/2-42 = 462, then 462*9/16 = 259 after integer truncation, plus 96 = 355
        // pixels.
        int imageHeight = (width-margin)/2-padding;
        int textHeight = Utility.dp2px(32);
        int totalHeight = imageHeight*9/16+textHeight;

        // Existing params are changed in place; otherwise new LinearLayout params with full width
        // are created.
        if(left.getLayoutParams()!=null) left.getLayoutParams().height=totalHeight;
        else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
            left.setLayoutParams(params);
        }
        
        if(right.getLayoutParams()!=null) right.getLayoutParams().height=totalHeight;
        else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
            right.setLayoutParams(params);
        }
    }

    public void render(Album left_album, int leftLimit, Album right_album, int rightLimit){
        left.render(left_album,mAnimatedStarId, leftLimit);
        right.render(right_album,mAnimatedStarId, rightLimit);
    }

}
