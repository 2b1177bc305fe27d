/*
 * Binds a ShareBottomPop to its layout through ButterKnife. It stores the four share views in the
 * pop's fields and attaches debounced listeners that pass each tap to the matching pop method. The
 * cancel and empty views only get listeners. It keeps its own reference to every clicked view so
 * that unbind(), called once after binding, can detach each listener.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ShareBottomPop_ViewBinding implements Unbinder {
  private ShareBottomPop target;

  private View shareDouYinView;
  private View shareMomentView;
  private View shareWechatView;
  private View shareLinkView;
  private View btnCancelView;
  private View emptyView;

  @UiThread
  public ShareBottomPop_ViewBinding(ShareBottomPop target) {
    // Searches from the pop's window decor view, so the pop's content must already be in that
    // window when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareBottomPop_ViewBinding(final ShareBottomPop target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException that names this field and method when the
    // id is absent from source, so a layout missing any of these ids fails at bind time.
    view = Utils.findRequiredView(source, R.id.share_douyin, "field 'douYin' and method 'shareToDouYin'");
    target.douYin = view;
    shareDouYinView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has handled the
    // previous one, so a fast double tap reaches shareToDouYin once; the other listeners below
    // behave the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToDouYin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_moment, "field 'moment' and method 'shareToMoment'");
    target.moment = view;
    shareMomentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToMoment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat, "field 'wechat' and method 'shareToWechat'");
    target.wechat = view;
    shareWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToWechat(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_link, "field 'link' and method 'shareToLink'");
    target.link = view;
    shareLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToLink(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.empty, "method 'empty'");
    emptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.empty();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareBottomPop target = this.target;
    // Nulling this.target first makes a second unbind() fail with this exception instead of
    // reaching view fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.douYin = null;
    target.moment = null;
    target.wechat = null;
    target.link = null;

    // Detaching each listener drops the anonymous listeners' references to the target, so these
    // views no longer call into a released pop.
    shareDouYinView.setOnClickListener(null);
    shareDouYinView = null;
    shareMomentView.setOnClickListener(null);
    shareMomentView = null;
    shareWechatView.setOnClickListener(null);
    shareWechatView = null;
    shareLinkView.setOnClickListener(null);
    shareLinkView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    emptyView.setOnClickListener(null);
    emptyView = null;
  }
}
