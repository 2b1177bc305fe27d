/*
 * Inflates a layout of six rounded image views into itself and binds them to fields; render() then
 * fills those slots from a list of image addresses.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.ImageDisplayer;

import java.util.List;

public class MultipyImageView extends RelativeLayout {


    @BindViews({R.id.image0, R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5})
    public RoundedImageView[] imageViews;

    @BindView(R.id.row0)
    public View row0;

    @BindView(R.id.row1)
    public View row1;


    public MultipyImageView(Context context) {
        super(context);
        init();
    }

    public MultipyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultipyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflation must come before ButterKnife.bind, because binding looks up the views that
        // inflate has just attached.
        LayoutInflater.from(getContext()).inflate(R.layout.view_multipy_image, this);
        ButterKnife.bind(this);
    }

    public void render(List<String> data) {
        // A null list returns at once and leaves the previously shown images in place.
        if (data == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps every slot's space, so the grid keeps its shape
        // whatever the count.
        for (RoundedImageView iv : imageViews) {
            iv.setVisibility(INVISIBLE);
        }


        // The count is capped at six to match the array. For a list of four, image0 to image3
        // become visible while image4 and image5 stay hidden; a list of nine shows only its first
        // six.
        for (int i = 0, len = data.size() < 6 ? data.size() : 6; i < len; i++) {

            ImageDisplayer.displayImage(data.get(i), imageViews[i]);
            imageViews[i].setVisibility(VISIBLE);
        }
    }
}
