/*
 * Binds AiChatTelActivity to one inflated layout: the constructor looks up each required view
 * under source by resource id, stores it in the activity's fields, and sends clicks on the stop
 * area and the background back view to the activity. unbind clears those fields, detaches both
 * listeners, and may be called only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.opensource.svgaplayer.SVGAImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class AiChatTelActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  public AiChatTelActivity target;

  public View stopLayView;

  public View bgBackView;

  /**
   * A missing id or a view of the wrong class makes these Utils calls throw IllegalStateException
   * quoting the field text, so the layout must contain every id used here.
   */
  @UiThread
  public AiChatTelActivity_ViewBinding(final AiChatTelActivity target, View source) {
    this.target = target;

    View view;
    // topBarView is stored as a plain View, so any view type with this id is accepted.
    target.topBarView = Utils.findRequiredView(source, R.id.aichattel_topbar_lay, "field 'topBarView'");
    target.topbarImgView = Utils.findRequiredViewAsType(source, R.id.aichattel_topbar_img, "field 'topbarImgView'", CircleImageView.class);
    target.topbarTitleView = Utils.findRequiredViewAsType(source, R.id.aichattel_topbar_title, "field 'topbarTitleView'", TextView.class);
    target.tipTxtView = Utils.findRequiredViewAsType(source, R.id.aichattel_tips_txt, "field 'tipTxtView'", TextView.class);
    target.centerImgView = Utils.findRequiredViewAsType(source, R.id.aichattel_center_img, "field 'centerImgView'", CircleImageView.class);
    target.callingTxtView = Utils.findRequiredViewAsType(source, R.id.aichattel_center_calling_txt, "field 'callingTxtView'", TextView.class);
    target.callingSpeakSvgaView = Utils.findRequiredViewAsType(source, R.id.aichattel_center_calling_speak, "field 'callingSpeakSvgaView'", SVGAImageView.class);
    target.callingPlaySvgaView = Utils.findRequiredViewAsType(source, R.id.aichattel_center_calling_play, "field 'callingPlaySvgaView'", SVGAImageView.class);
    target.callingTimeView = Utils.findRequiredViewAsType(source, R.id.aichattel_center_calling_time, "field 'callingTimeView'", TextView.class);
    // mStopLayView is a plain View on the activity, so this view is assigned without a cast and
    // also kept in stopLayView for unbinding.
    view = Utils.findRequiredView(source, R.id.aichattel_stop_lay, "field 'mStopLayView' and method 'onTelStopClicked'");
    target.mStopLayView = view;
    stopLayView = view;
    // The listener captures the constructor's target parameter, so it keeps calling the activity
    // after this.target is cleared; only unbind detaching it stops that.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTelStopClicked(p0);
      }
    });
    // Bound only for its click; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.aichattel_ivBgBack, "method 'onBackClicked'");
    bgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AiChatTelActivity target = this.target;
    // Clearing this.target before any other step makes every later unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.topbarImgView = null;
    target.topbarTitleView = null;
    target.tipTxtView = null;
    target.centerImgView = null;
    target.callingTxtView = null;
    target.callingSpeakSvgaView = null;
    target.callingPlaySvgaView = null;
    target.callingTimeView = null;
    target.mStopLayView = null;

    // Both listeners still hold the activity, so they are removed before the views are dropped;
    // the constructor set both fields or threw.
    stopLayView.setOnClickListener(null);
    stopLayView = null;
    bgBackView.setOnClickListener(null);
    bgBackView = null;
  }
}
