/*
 * Connects a NewFriendActivityV3 to the views of its layout. The constructor looks up each view by
 * resource ID under `source`, stores it in a field of the activity, and wires click listeners on
 * three views to the activity's handlers. `unbind()` undoes all of this. It may run only once,
 * after the constructor, and is meant to be called when the activity no longer needs its views.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.opensource.svgaplayer.SVGAImageView;

public class NewFriendActivityV3_ViewBinding implements Unbinder {
    public NewFriendActivityV3 target;
    /**
     * The three views that carry click listeners are kept here, because the activity's fields are
     * nulled in `unbind()` and the listeners still have to be removed from these views.
     */
    public View backClickView;
    public View discoverSvgaClickView;
    public View discoverImgClickView;

    @UiThread
    public NewFriendActivityV3_ViewBinding(NewFriendActivityV3 target, View source) {
        // Holding the target marks the binding as live; `unbind()` checks this field to detect a
        // second call.
        this.target = target;
        // A required lookup fails with an exception if the ID is absent under `source` or the view
        // is not of the given class. The quoted description appears only in that error message.
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.newfirendv3_container, "field 'mRootView'", ConstraintLayout.class);
        target.statusBarView = Utils.findRequiredView(source, R.id.newfirendv3_status_bar_view, "field 'statusBarView'");
        target.topBarBgView = Utils.findRequiredView(source, R.id.newfirendv3_vTopBarBg, "field 'topBarBgView'");
        // Looked up untyped first because the same view serves two roles: the typed `backView`
        // field and the click source kept in `backClickView`.
        View view = Utils.findRequiredView(source, R.id.newfirendv3_ivBgBack, "field 'backView' and method 'onBackClicked'");
        target.backView = Utils.castView(view, R.id.newfirendv3_ivBgBack, "field 'backView'", ImageView.class);
        this.backClickView = view;
        // The debouncing listener drops further clicks that arrive in quick succession after one
        // is accepted. This keeps a fast double tap from calling `onBackClicked()` twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked();
            }
        });
        target.titleView = Utils.findRequiredViewAsType(source, R.id.newfirendv3_tvTitle, "field 'titleView'", TextView.class);
        target.titleImgView = Utils.findRequiredViewAsType(source, R.id.newfirendv3_title_img, "field 'titleImgView'", ImageView.class);
        target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
        target.networkErrorImgView = Utils.findRequiredView(source, R.id.img_network_error_default, "field 'networkErrorImgView'");
        target.networkErrorTxtView = Utils.findRequiredView(source, R.id.network_error_title, "field 'networkErrorTxtView'");
        target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.newfirendv3_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.topItemLay = Utils.findRequiredView(source, R.id.newfirendv3_top_item_lay, "field 'topItemLay'");
        target.videoTitleImg = Utils.findRequiredViewAsType(source, R.id.newfriendv3_header_video_title_img, "field 'videoTitleImg'", ImageView.class);
        target.videoLay = Utils.findRequiredViewAsType(source, R.id.newfriendv3_video_lay, "field 'videoLay'", RelativeLayout.class);
        target.videoLoadingView = Utils.findRequiredView(source, R.id.newfriendv3_video_loading, "field 'videoLoadingView'");
        target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.newfriendv3_loading_animation, "field 'svgaImageView'", SVGAImageView.class);
        target.videoCoverImg = Utils.findRequiredViewAsType(source, R.id.newfriendv3_header_video_cover, "field 'videoCoverImg'", ImageView.class);
        target.videoPlayView = Utils.findRequiredView(source, R.id.newfriendv3_video_play, "field 'videoPlayView'");
        // This view and the one bound just after it both route clicks to `onDiscoverClicked()`, so
        // a tap on either takes the same action.
        View view1 = Utils.findRequiredView(source, R.id.newfirendv3_discover_svga, "field 'discoverSvgaView' and method 'onDiscoverClicked'");
        target.discoverSvgaView = Utils.castView(view1, R.id.newfirendv3_discover_svga, "field 'discoverSvgaView'", SVGAImageView.class);
        this.discoverSvgaClickView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDiscoverClicked();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.newfirendv3_discover_img, "field 'discoverImgView' and method 'onDiscoverClicked'");
        target.discoverImgView = Utils.castView(view2, R.id.newfirendv3_discover_img, "field 'discoverImgView'", ImageView.class);
        this.discoverImgClickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDiscoverClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is cleared, so the views below can
        // still be reached through it.
        NewFriendActivityV3 target = this.target;
        // A second call finds `this.target` already null and throws. It stops here, before
        // reaching the click views, which are null by then.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Clearing every bound field lets the activity drop its references to the layout's views.
        target.mRootView = null;
        target.statusBarView = null;
        target.topBarBgView = null;
        target.backView = null;
        target.titleView = null;
        target.titleImgView = null;
        target.netLay = null;
        target.networkErrorImgView = null;
        target.networkErrorTxtView = null;
        target.loadingView = null;
        target.mRecyclerView = null;
        target.topItemLay = null;
        target.videoTitleImg = null;
        target.videoLay = null;
        target.videoLoadingView = null;
        target.svgaImageView = null;
        target.videoCoverImg = null;
        target.videoPlayView = null;
        target.discoverSvgaView = null;
        target.discoverImgView = null;
        // Each listener is removed before its field is cleared. Without this, the view would keep
        // an anonymous listener that still refers to the activity.
        this.backClickView.setOnClickListener(null);
        this.backClickView = null;
        this.discoverSvgaClickView.setOnClickListener(null);
        this.discoverSvgaClickView = null;
        this.discoverImgClickView.setOnClickListener(null);
        this.discoverImgClickView = null;
    }
}
