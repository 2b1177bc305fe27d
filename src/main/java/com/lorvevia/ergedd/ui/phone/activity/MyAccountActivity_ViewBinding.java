/*
 * Binds the views of the account screen's layout to fields on a MyAccountActivity and routes their
 * clicks to its handler methods. The constructor looks up each required view by id in a given root
 * view, stores typed references on the activity, and attaches click listeners that call back into
 * it. Views that get a listener are also kept in this object's own fields so that unbind() can
 * later detach those listeners. unbind() must run at most once and only after the constructor; it
 * clears the activity's view fields, removes the listeners and drops every stored view.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class MyAccountActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in; it is set to null by unbind(), which uses that null to
     * detect a second call.
     */
    public MyAccountActivity target;

    /**
     * Each View field below holds a clicked view only so unbind() can remove its listener; none of
     * them is read anywhere else.
     */
    public View headImgView;

    public View openView;

    public View addressLayoutView;

    public View logoutView;

    public View phoneLayoutView;

    public View videoLayoutView;

    public View bindWechatView;

    public View cancelView;

    public View backView;

    public View orderLayoutView;

    public View coinLayoutView;

    @UiThread
    public MyAccountActivity_ViewBinding(final MyAccountActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an IllegalStateException whose message includes the quoted
        // description when the id is missing from source, so the text names the field that failed
        // to bind.
        target.snaclbarLay = Utils.findRequiredView(source, R.id.snacl_bar_lay, "field 'snaclbarLay'");
        // The view is fetched untyped first because it serves two uses: castView narrows it for
        // the activity field, while the untyped reference receives the listener and is stored for
        // unbinding.
        view = Utils.findRequiredView(source, R.id.account_head_img, "field 'accountHeadImg' and method 'selectImage'");
        // castView throws if the view found under this id is not a RoundedImageView, rather than
        // assigning a view of the wrong type.
        target.accountHeadImg = Utils.castView(view, R.id.account_head_img, "field 'accountHeadImg'", RoundedImageView.class);
        headImgView = view;
        // ButterKnife's debouncing listener drops further clicks that arrive before it re-enables
        // itself, so a quick double tap triggers the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed through, so selectImage receives the head image view
                // itself.
                target.selectImage(v);
            }
        });
        target.accountUsername = Utils.findRequiredViewAsType(source, R.id.account_username, "field 'accountUsername'", EditText.class);
        target.accountVipLimit = Utils.findRequiredViewAsType(source, R.id.account_vip_limit, "field 'accountVipLimit'", TextView.class);
        view = Utils.findRequiredView(source, R.id.account_open, "field 'accountOpen' and method 'onViewClicked'");
        target.accountOpen = Utils.castView(view, R.id.account_open, "field 'accountOpen'", TextView.class);
        openView = view;
        // Most clickable views share the single onViewClicked handler, which gets the clicked view
        // and must tell the cases apart by its id; adding a view here without a matching case
        // there gives it no effect.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views with no click handler are looked up and cast in one step, and nothing is kept for
        // them on this object because they have no listener to remove.
        target.acountAddressText = Utils.findRequiredViewAsType(source, R.id.acount_address_text, "field 'acountAddressText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.account_address_layout, "field 'accountAddressLayout' and method 'onViewClicked'");
        target.accountAddressLayout = Utils.castView(view, R.id.account_address_layout, "field 'accountAddressLayout'", RelativeLayout.class);
        addressLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.pbarNetworkErrorLoading = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'pbarNetworkErrorLoading'", ProgressBar.class);
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", RelativeLayout.class);
        target.acountUid = Utils.findRequiredViewAsType(source, R.id.acount_uid, "field 'acountUid'", TextView.class);
        target.ivCopyUID = Utils.findRequiredViewAsType(source, R.id.ivCopyUID, "field 'ivCopyUID'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.account_logout, "field 'accountLogout' and method 'onViewClicked'");
        target.accountLogout = Utils.castView(view, R.id.account_logout, "field 'accountLogout'", TextView.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.loginedLayout = Utils.findRequiredViewAsType(source, R.id.account_logined_layout, "field 'loginedLayout'", RelativeLayout.class);
        target.accountSvipIcon = Utils.findRequiredViewAsType(source, R.id.account_svip_icon, "field 'accountSvipIcon'", ImageView.class);
        target.accountBindPhone = Utils.findRequiredViewAsType(source, R.id.account_bind_phone, "field 'accountBindPhone'", TextView.class);
        target.accountPhoneNumber = Utils.findRequiredViewAsType(source, R.id.account_phone_number, "field 'accountPhoneNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.account_phone_layout, "field 'accountPhoneLayout' and method 'onViewClicked'");
        target.accountPhoneLayout = Utils.castView(view, R.id.account_phone_layout, "field 'accountPhoneLayout'", RelativeLayout.class);
        phoneLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_video_layout, "field 'accountVideoLayout' and method 'onViewClicked'");
        target.accountVideoLayout = Utils.castView(view, R.id.account_video_layout, "field 'accountVideoLayout'", RelativeLayout.class);
        videoLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_bind_wechat, "field 'accountBindWechat' and method 'onViewClicked'");
        target.accountBindWechat = Utils.castView(view, R.id.account_bind_wechat, "field 'accountBindWechat'", TextView.class);
        bindWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.accountWechatNumber = Utils.findRequiredViewAsType(source, R.id.account_wechat_number, "field 'accountWechatNumber'", TextView.class);
        // topbar and accountView are assigned as plain View with no cast, so any view type under
        // those ids is accepted.
        target.topbar = Utils.findRequiredView(source, R.id.topbar, "field 'topbar'");
        target.phoneArrow = Utils.findRequiredViewAsType(source, R.id.phone_arrow, "field 'phoneArrow'", ImageView.class);
        target.wechatArrow = Utils.findRequiredViewAsType(source, R.id.wechat_arrow, "field 'wechatArrow'", ImageView.class);
        target.coinNumTv = Utils.findRequiredViewAsType(source, R.id.account_coin_num_tv, "field 'coinNumTv'", TextView.class);
        target.accountView = Utils.findRequiredView(source, R.id.account_view, "field 'accountView'");
        target.editTagIv = Utils.findRequiredViewAsType(source, R.id.edit_tag_iv, "field 'editTagIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.account_cancel, "field 'mRlAccountCancel' and method 'onViewClicked'");
        target.mRlAccountCancel = Utils.castView(view, R.id.account_cancel, "field 'mRlAccountCancel'", RelativeLayout.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The back image, order row and coin row get only a listener and no field on the activity,
        // so the field assigned next is the sole reference through which unbind() can reach them.
        view = Utils.findRequiredView(source, R.id.topbar_left_action_image, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_order_layout, "method 'onViewClicked'");
        orderLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Last of the listeners; it still routes to onViewClicked, so that method must handle the
        // coin layout id as well.
        view = Utils.findRequiredView(source, R.id.account_coin_layout, "method 'onViewClicked'");
        coinLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local before clearing the field lets the rest of the method keep using the
        // activity after this object is already marked as unbound.
        MyAccountActivity target = this.target;
        // A second call finds target already null and throws instead of dereferencing the listener
        // views, which have been set to null by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields means the activity no longer references views from the
        // inflated layout once binding ends.
        target.snaclbarLay = null;
        target.accountHeadImg = null;
        target.accountUsername = null;
        target.accountVipLimit = null;
        target.accountOpen = null;
        target.acountAddressText = null;
        target.accountAddressLayout = null;
        target.pbarNetworkErrorLoading = null;
        target.progressLayout = null;
        target.acountUid = null;
        target.ivCopyUID = null;
        target.accountLogout = null;
        target.loginedLayout = null;
        target.accountSvipIcon = null;
        target.accountBindPhone = null;
        target.accountPhoneNumber = null;
        target.accountPhoneLayout = null;
        target.accountVideoLayout = null;
        target.accountBindWechat = null;
        target.accountWechatNumber = null;
        target.topbar = null;
        target.phoneArrow = null;
        target.wechatArrow = null;
        target.coinNumTv = null;
        target.accountView = null;
        target.editTagIv = null;
        target.mRlAccountCancel = null;

        // Each listener was created inside the constructor and calls back into the activity
        // captured there, so removing it cuts the path from a view to the activity; the view field
        // is cleared right after so this object stops holding it too.
        headImgView.setOnClickListener(null);
        headImgView = null;
        openView.setOnClickListener(null);
        openView = null;
        addressLayoutView.setOnClickListener(null);
        addressLayoutView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        phoneLayoutView.setOnClickListener(null);
        phoneLayoutView = null;
        videoLayoutView.setOnClickListener(null);
        videoLayoutView = null;
        bindWechatView.setOnClickListener(null);
        bindWechatView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        // The back, order and coin views are cleared the same way even though the activity has no
        // fields for them, because their listeners also capture the activity.
        backView.setOnClickListener(null);
        backView = null;
        orderLayoutView.setOnClickListener(null);
        orderLayoutView = null;
        coinLayoutView.setOnClickListener(null);
        coinLayoutView = null;
    }
}
