/*
 * Connects KaLaActivityNew's annotated fields and click handlers to the views of its layout. The
 * constructor finds each required view in source, assigns it to the activity field and gives four
 * views debounced click listeners that call the activity's handlers. It must run before the
 * activity reads those fields, which is why the activity binds right after setContentView. unbind
 * clears every field and detaches the listeners; a second call throws.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.nav.KaLaNavTBView;
import com.opensource.svgaplayer.SVGAImageView;

public class KaLaActivityNew_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    public KaLaActivityNew target;

    /**
     * Kept here because unbind clears the activity's fields before it detaches these views'
     * listeners.
     */
    public View viewHeaderImg;
    public View viewHeaderSvga;
    public View viewBack;
    public View viewMyWork;

    @UiThread
    public KaLaActivityNew_ViewBinding(final KaLaActivityNew target, View source) {
        this.target = target;

        View view;
        // Required lookups fail with the given description when the id is missing from the layout
        // or the view has the wrong type.
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.kala_app_bar, "field 'appBarLayout'", AppBarLayout.class);
        // Found as a plain View first, then cast, so the same instance can be stored both on the
        // activity and in viewHeaderImg.
        view = Utils.findRequiredView(source, R.id.kala_header_img, "field 'headImgView' and method 'onTopHeaderClicked'");
        target.headImgView = Utils.castView(view, R.id.kala_header_img, "field 'headImgView'", ImageView.class);
        viewHeaderImg = view;
        // The debouncing listener filters rapid repeated clicks before calling the activity's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopHeaderClicked(v);
            }
        });
        // Both header views route to onTopHeaderClicked, so the image and the animated header
        // react the same way.
        view = Utils.findRequiredView(source, R.id.kala_header_svga, "field 'headSvgaImgView' and method 'onTopHeaderClicked'");
        target.headSvgaImgView = Utils.castView(view, R.id.kala_header_svga, "field 'headSvgaImgView'", SVGAImageView.class);
        viewHeaderSvga = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopHeaderClicked(v);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.kala_toolbar, "field 'toolbar'", Toolbar.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.kala_tab_bar, "field 'mTabLayout'", KaLaNavTBView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.kala_viewpager, "field 'mViewPager'", ViewPager.class);
        target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
        target.networkErrorImgView = Utils.findRequiredView(source, R.id.img_network_error_default, "field 'networkErrorImgView'");
        target.networkErrorTxtView = Utils.findRequiredView(source, R.id.network_error_title, "field 'networkErrorTxtView'");
        target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
        target.statusBarView = Utils.findRequiredView(source, R.id.kalaok_status_bar_view, "field 'statusBarView'");
        target.topBarBgView = Utils.findRequiredView(source, R.id.kalaok_vTopBarBg, "field 'topBarBgView'");
        view = Utils.findRequiredView(source, R.id.kalaok_ivBgBack, "field 'backView' and method 'onBackClicked'");
        target.backView = Utils.castView(view, R.id.kalaok_ivBgBack, "field 'backView'", ImageView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onBackClicked takes no parameter, so the clicked view is not forwarded.
                target.onBackClicked();
            }
        });
        target.titleView = Utils.findRequiredViewAsType(source, R.id.kalaok_tvTitle, "field 'titleView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.kala_header_mywork, "field 'myWorkView' and method 'onMyWorkClicked'");
        target.myWorkView = Utils.castView(view, R.id.kala_header_mywork, "field 'myWorkView'", ImageView.class);
        viewMyWork = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMyWorkClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        KaLaActivityNew target = this.target;
        // A second unbind finds target already null and throws, so an unbind can't silently run
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.appBarLayout = null;
        target.headImgView = null;
        target.headSvgaImgView = null;
        target.toolbar = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.netLay = null;
        target.networkErrorImgView = null;
        target.networkErrorTxtView = null;
        target.loadingView = null;
        target.statusBarView = null;
        target.topBarBgView = null;
        target.backView = null;
        target.titleView = null;
        target.myWorkView = null;

        // Listeners are detached through the held views, because the activity fields were cleared
        // above.
        viewHeaderImg.setOnClickListener(null);
        viewHeaderImg = null;
        viewHeaderSvga.setOnClickListener(null);
        viewHeaderSvga = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewMyWork.setOnClickListener(null);
        viewMyWork = null;
    }
}
