/*
 * Binds AiChatNewActivity to one inflated layout: it looks up each required view under source by
 * resource id, stores it in the activity's fields and routes six views' clicks to the activity's
 * handler methods. Every view that gets a click listener is also kept in a field of this binding,
 * so unbind can find it again. The constructor runs once, on the UI thread, after the layout
 * exists. unbind then clears the activity's fields and detaches the listeners, and it may be
 * called only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.MyNoTouchView;
import com.lorvevia.ergedd.view.NoScrollViewPager;
import com.lorvevia.ergedd.view.RoundRectView;

public class AiChatNewActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the views; unbind sets it to null, and that null is how a second
     * unbind call is detected.
     */
    public AiChatNewActivity target;

    /**
     * This field and the five View fields after it hold each view that got a click listener, so
     * unbind can remove it; characterMoreIconView, characterMoreLayoutView and noTouchView have no
     * matching field on the activity.
     */
    public View backView;

    public View vipView;

    public View selectCharacterCloseView;

    public View noTouchView;

    public View characterMoreLayoutView;

    public View characterMoreIconView;

    /**
     * Each Utils lookup throws IllegalStateException, with the quoted field or method text in the
     * message, if the id is absent under source or the view is not of the given class. A layout
     * missing one of these ids therefore fails here rather than later with a NullPointerException.
     */
    @UiThread
    public AiChatNewActivity_ViewBinding(final AiChatNewActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_ainew_back, "field 'ivBack' and method 'onBackClick'");
        target.ivBack = Utils.castView(view, R.id.iv_ainew_back, "field 'ivBack'", ImageView.class);
        backView = view;
        // The anonymous listener captures the constructor's target parameter, not this.target, so
        // it keeps calling the activity after unbind clears the field; only removing the listener
        // stops it. ButterKnife's DebouncingOnClickListener ignores a click that arrives before
        // the previous click's re-enable has run on the main thread, so a fast double tap reaches
        // onBackClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_ainew_vip, "field 'ivVip' and method 'onVipClick'");
        target.ivVip = Utils.castView(view, R.id.iv_ainew_vip, "field 'ivVip'", ImageView.class);
        vipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVipClick(p0);
            }
        });
        // Views bound without a listener go straight into the activity through
        // findRequiredViewAsType, which combines the lookup and the type check.
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_ai_new_top, "field 'rlTop'", RelativeLayout.class);
        target.rvCharacter = Utils.findRequiredViewAsType(source, R.id.rv_ai_new_character, "field 'rvCharacter'", RecyclerView.class);
        target.vpAiChatNewLoop = Utils.findRequiredViewAsType(source, R.id.vp_ai_chat_new_loop, "field 'vpAiChatNewLoop'", NoScrollViewPager.class);
        target.roundRectView = Utils.findRequiredViewAsType(source, R.id.rrv_ainew_select_character_bg, "field 'roundRectView'", RoundRectView.class);
        target.rvSelectCharacter = Utils.findRequiredViewAsType(source, R.id.rv_ainew_select_character, "field 'rvSelectCharacter'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ll_ainew_select_character_close, "field 'llselectCharacterClose' and method 'onSelectCharacterCloseClick'");
        target.llselectCharacterClose = Utils.castView(view, R.id.ll_ainew_select_character_close, "field 'llselectCharacterClose'", LinearLayout.class);
        selectCharacterCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectCharacterCloseClick(p0);
            }
        });
        target.llselectCharacter = Utils.findRequiredViewAsType(source, R.id.ll_ainew_select_character, "field 'llselectCharacter'", LinearLayout.class);
        target.selectTopView = Utils.findRequiredView(source, R.id.view_select_top, "field 'selectTopView'");
        target.rlSelectCharacter = Utils.findRequiredViewAsType(source, R.id.rl_select_character, "field 'rlSelectCharacter'", RelativeLayout.class);
        target.sbvAiNewTop = Utils.findRequiredViewAsType(source, R.id.notouch_ainew_top, "field 'sbvAiNewTop'", MyNoTouchView.class);
        target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
        target.networkErrorImgView = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'networkErrorImgView'", ImageView.class);
        target.networkErrorTxtView = Utils.findRequiredViewAsType(source, R.id.network_error_title, "field 'networkErrorTxtView'", TextView.class);
        target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
        // The icon and the layout around it both call onCharacterMoreClick; p0 is whichever of the
        // two was tapped.
        view = Utils.findRequiredView(source, R.id.iv_ai_new_character_more, "method 'onCharacterMoreClick'");
        characterMoreIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCharacterMoreClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_ai_new_character_more, "method 'onCharacterMoreClick'");
        characterMoreLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCharacterMoreClick(p0);
            }
        });
        // Bound only for its click; no activity field receives this view.
        view = Utils.findRequiredView(source, R.id.no_touch_view, "method 'onNoTouchViewClick'");
        noTouchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNoTouchViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AiChatNewActivity target = this.target;
        // Clearing this.target before anything else makes any later call fail at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's references to views of the layout it is leaving.
        target.ivBack = null;
        target.ivVip = null;
        target.rlTop = null;
        target.rvCharacter = null;
        target.vpAiChatNewLoop = null;
        target.roundRectView = null;
        target.rvSelectCharacter = null;
        target.llselectCharacterClose = null;
        target.llselectCharacter = null;
        target.selectTopView = null;
        target.rlSelectCharacter = null;
        target.sbvAiNewTop = null;
        target.netLay = null;
        target.networkErrorImgView = null;
        target.networkErrorTxtView = null;
        target.loadingView = null;

        // Each listener still holds the activity, so it is removed from its view before the
        // reference is dropped; the constructor either set all six of these fields or threw, so
        // none is null on the first unbind.
        backView.setOnClickListener(null);
        backView = null;
        vipView.setOnClickListener(null);
        vipView = null;
        selectCharacterCloseView.setOnClickListener(null);
        selectCharacterCloseView = null;
        characterMoreIconView.setOnClickListener(null);
        characterMoreIconView = null;
        characterMoreLayoutView.setOnClickListener(null);
        characterMoreLayoutView = null;
        noTouchView.setOnClickListener(null);
        noTouchView = null;
    }
}
