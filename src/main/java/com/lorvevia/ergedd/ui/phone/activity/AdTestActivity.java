/*
 * Test screen with a pink title bar whose left button closes it, a status bar configured through
 * ImmersionBar, and an image loaded from a fixed remote address into an ImageView. Tapping that
 * image passes a fixed name to IconSwitcher.switchIcon, with this activity as the context.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.IconSwitcher;
import com.lorvevia.ergedd.util.ImageDisplayer;

public class AdTestActivity extends UIBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.activity_ad_test);
        setActivityTitle("测试彩蛋");
        setActivityTitleColor(getResources().getColor(R.color.pink_80));
        setTopbarLeftAction(R.drawable.pink_finish_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();

        findViewById(R.id.tv_banner_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ImageView imageViewByResId = findViewById(R.id.iv_test_img);
        // Loads the image with FIT_XY scaling, so it is stretched to fill the view regardless of
        // its aspect ratio.
        ImageDisplayer.displayImageCommon(imageViewByResId, "http://pic1.iqiyipic.com/image/20250108/0b/1b/pv_10093884107_em_601.jpg", ImageView.ScaleType.FIT_XY, true, 0);
        imageViewByResId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AdTestActivity.this is needed because a plain this here would refer to the
                // anonymous listener.
                IconSwitcher.switchIcon(AdTestActivity.this, "lanucherVip");

            }
        });

    }

}
