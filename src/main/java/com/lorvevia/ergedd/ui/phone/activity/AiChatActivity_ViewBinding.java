/*
 * Wires AiChatActivity to its layout. The constructor looks up each view by id in the source view,
 * stores it in the activity's fields, and attaches debouncing click listeners that forward to six
 * activity methods. Views that carry a listener are also kept in this binding's own fields,
 * because unbind needs them to remove those listeners after it has nulled the activity's fields.
 * The constructor is marked for the UI thread, and unbind may be called only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.opensource.svgaplayer.SVGAImageView;

public class AiChatActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  public AiChatActivity target;

  /**
   * Kept only so unbind can detach the listener set on the watch view; the five fields below do
   * the same for their own clickable views.
   */
  public View watchClickView;

  public View vipClickView;

  public View riddleClickView;

  public View mengMengDaClickView;

  public View backClickView;

  public View telClickView;

  @UiThread
  public AiChatActivity_ViewBinding(final AiChatActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, holding the looked-up View across the required lookup, the
    // typed cast and the listener assignment.
    View view;
    target.containerView = Utils.findRequiredView(source, R.id.aichat_container, "field 'containerView'");
    target.titleBarView = Utils.findRequiredView(source, R.id.aichat_lyTopBgBar, "field 'titleBarView'");
    // One lookup serves both the field and the click handler, so the description names both.
    // castView then checks that the same view is an ImageView before storing it.
    view = Utils.findRequiredView(source, R.id.aichat_watch, "field 'watchView' and method 'onWatchClicked'");
    target.watchView = Utils.castView(view, R.id.aichat_watch, "field 'watchView'", ImageView.class);
    watchClickView = view;
    // The anonymous listener captures target, so the view keeps a reference to the activity until
    // unbind clears the listener. DebouncingOnClickListener ignores clicks that arrive before the
    // previous one has been handled, and doClick forwards the view to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWatchClicked(v);
      }
    });
    // Typed fields use findRequiredViewAsType, which looks up and type-checks in one call; untyped
    // ones such as containerView use findRequiredView and stay as View.
    target.topBgImgView = Utils.findRequiredViewAsType(source, R.id.aichat_bg_img, "field 'topBgImgView'", ImageView.class);
    target.topBgImgSvgaView = Utils.findRequiredViewAsType(source, R.id.aichat_bg_img_svga, "field 'topBgImgSvgaView'", SVGAImageView.class);
    target.topBgImgSvgaImgView = Utils.findRequiredViewAsType(source, R.id.aichat_bg_img_svga_img, "field 'topBgImgSvgaImgView'", ImageView.class);
    target.tipsTxtView = Utils.findRequiredViewAsType(source, R.id.aichat_tips_txt, "field 'tipsTxtView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.aichat_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.gradientView = Utils.findRequiredView(source, R.id.aichat_gradient, "field 'gradientView'");
    target.bottomLay = Utils.findRequiredView(source, R.id.aichat_bottom_lay, "field 'bottomLay'");
    target.speekLayView = Utils.findRequiredView(source, R.id.aichat_speek_lay, "field 'speekLayView'");
    target.funIntrChatSvgaView = Utils.findRequiredViewAsType(source, R.id.kalacreate_funcation_introduce_chat, "field 'funIntrChatSvgaView'", SVGAImageView.class);
    target.funIntrCallSvgaView = Utils.findRequiredViewAsType(source, R.id.kalacreate_funcation_introduce_call, "field 'funIntrCallSvgaView'", SVGAImageView.class);
    target.recoderLay = Utils.findRequiredView(source, R.id.chat_recoder_lay, "field 'recoderLay'");
    target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.aichat_recoder_svgaimage, "field 'svgaImageView'", SVGAImageView.class);
    target.recoderBottomLay = Utils.findRequiredView(source, R.id.aichat_recoder_bottom_lay, "field 'recoderBottomLay'");
    target.sendTipsView = Utils.findRequiredView(source, R.id.aichat_recoder_send_tips, "field 'sendTipsView'");
    target.cancelImageView = Utils.findRequiredViewAsType(source, R.id.aichat_recoder_cancel_img, "field 'cancelImageView'", ImageView.class);
    target.cancelTipsView = Utils.findRequiredView(source, R.id.aichat_recoder_cancel_tips, "field 'cancelTipsView'");
    target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
    target.networkErrorImgView = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'networkErrorImgView'", ImageView.class);
    target.networkErrorTxtView = Utils.findRequiredViewAsType(source, R.id.network_error_title, "field 'networkErrorTxtView'", TextView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
    // Vip, riddle and mengmengda repeat the watch pattern: one lookup, a cast into an ImageView
    // field, the view saved for unbind, and a debouncing listener.
    view = Utils.findRequiredView(source, R.id.aichat_vip, "field 'aichatVip' and method 'onVipClicked'");
    target.aichatVip = Utils.castView(view, R.id.aichat_vip, "field 'aichatVip'", ImageView.class);
    vipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVipClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aichat_riddle, "field 'aichatRiddle' and method 'onRiddleClick'");
    target.aichatRiddle = Utils.castView(view, R.id.aichat_riddle, "field 'aichatRiddle'", ImageView.class);
    riddleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRiddleClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aichat_mengmengda, "field 'mIvMengMengDaIcon' and method 'goToMengmegnDa'");
    target.mIvMengMengDaIcon = Utils.castView(view, R.id.aichat_mengmengda, "field 'mIvMengMengDaIcon'", ImageView.class);
    mengMengDaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToMengmegnDa(v);
      }
    });
    // Back and tel have no activity field; only the listener and this binding's own reference are
    // kept, so their descriptions mention just the method.
    view = Utils.findRequiredView(source, R.id.aichat_ivBgBack, "method 'onBackClicked'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aichat_tel_img, "method 'onTelClicked'");
    telClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTelClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be nulled after this.target is cleared. The null check makes
    // a second unbind throw instead of failing on already-nulled fields.
    AiChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 26 view fields set in the constructor are nulled, so the activity no longer holds these
    // views after unbind.
    target.containerView = null;
    target.titleBarView = null;
    target.watchView = null;
    target.topBgImgView = null;
    target.topBgImgSvgaView = null;
    target.topBgImgSvgaImgView = null;
    target.tipsTxtView = null;
    target.recyclerView = null;
    target.gradientView = null;
    target.bottomLay = null;
    target.speekLayView = null;
    target.funIntrChatSvgaView = null;
    target.funIntrCallSvgaView = null;
    target.recoderLay = null;
    target.svgaImageView = null;
    target.recoderBottomLay = null;
    target.sendTipsView = null;
    target.cancelImageView = null;
    target.cancelTipsView = null;
    target.netLay = null;
    target.networkErrorImgView = null;
    target.networkErrorTxtView = null;
    target.loadingView = null;
    target.aichatVip = null;
    target.aichatRiddle = null;
    target.mIvMengMengDaIcon = null;

    // Each listener is removed before its reference is dropped, which releases the captured
    // activity from the view. The six views here match the six setOnClickListener calls in the
    // constructor.
    watchClickView.setOnClickListener(null);
    watchClickView = null;
    vipClickView.setOnClickListener(null);
    vipClickView = null;
    riddleClickView.setOnClickListener(null);
    riddleClickView = null;
    mengMengDaClickView.setOnClickListener(null);
    mengMengDaClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    telClickView.setOnClickListener(null);
    telClickView = null;
  }
}
