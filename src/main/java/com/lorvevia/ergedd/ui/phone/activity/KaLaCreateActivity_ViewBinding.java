/*
 * Binds KaLaCreateActivity to its inflated layout. The constructor finds every required view under
 * source, assigns most of them to the activity's fields, and attaches debouncing click listeners
 * to thirteen views that forward to the activity's handlers. Several views share one handler, such
 * as three start views that all call onStartClicked. Five click targets (back, original, vocal,
 * reset, complete) are only listeners and have no field on the activity. A missing id or a wrong
 * view class throws during construction. unbind clears the activity's fields, then removes and
 * forgets every listener, and fails if it is called twice.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.kala.KalaControllerView;
import com.opensource.svgaplayer.SVGAImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class KaLaCreateActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets this to null, and a second unbind call detects that null
   * and throws.
   */
  public KaLaCreateActivity target;

  /**
   * There is one reference for each of the thirteen clickable views, so unbind can remove the
   * listener even from views the activity has no field for.
   */
  public View viewMain;

  public View viewIntroduce;

  public View viewUserLay;

  public View viewVideoLay;

  public View viewComLay;

  public View viewStartSvga;

  public View viewStartTxt;

  public View viewPlay;

  public View viewBack;

  public View viewOriginal;

  public View viewVocal;

  public View viewReset;

  public View viewComplete;

  @UiThread
  public KaLaCreateActivity_ViewBinding(final KaLaCreateActivity target, View source) {
    this.target = target;

    View view;
    // The root container is itself a click target, so a tap that no clickable child takes reaches
    // onMainClicked.
    view = Utils.findRequiredView(source, R.id.kalacreate_container, "field 'mainLay' and method 'onMainClicked'");
    // mainLay, userLay, comLay and startTxtView are plain View fields, so they need no cast and
    // accept any view class the layout uses at those ids.
    target.mainLay = view;
    viewMain = view;
    // Like every listener here, it is debounced: the guard is shared by all such listeners, so a
    // click that arrives right after another handled click is ignored until the main thread
    // re-arms it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainClicked(v);
      }
    });
    // Views without a listener are fetched with the typed lookup and stored only on the activity,
    // so this binder keeps no reference to them.
    target.topbarView = Utils.findRequiredView(source, R.id.kalacreate_topbar, "field 'topbarView'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.kalacreate_title, "field 'titleView'", TextView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.kalacreate_loading, "field 'mLoadingView'");
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.kalacreate_loading_animation, "field 'mLoadingImage'", SVGAImageView.class);
    // The intro animation, the start animation and the start text all call onStartClicked, so any
    // of the three can begin the same action.
    view = Utils.findRequiredView(source, R.id.kalacreate_loading_introduce, "field 'mIntroduceImage' and method 'onStartClicked'");
    target.mIntroduceImage = Utils.castView(view, R.id.kalacreate_loading_introduce, "field 'mIntroduceImage'", SVGAImageView.class);
    viewIntroduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.kalacreate_user_lay, "field 'userLay' and method 'onUserLayClicked'");
    target.userLay = view;
    viewUserLay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserLayClicked(v);
      }
    });
    target.userPhotoView = Utils.findRequiredViewAsType(source, R.id.kalacreate_user_photo, "field 'userPhotoView'", CircleImageView.class);
    target.vipView = Utils.findRequiredViewAsType(source, R.id.kalacreate_user_vip_circle, "field 'vipView'", ImageView.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.kalacreate_user_title, "field 'userNameView'", TextView.class);
    target.userDescView = Utils.findRequiredViewAsType(source, R.id.kalacreate_user_desc, "field 'userDescView'", TextView.class);
    // videoLay shares onUserLayClicked with userLay. The handler receives the clicked view as its
    // argument.
    view = Utils.findRequiredView(source, R.id.kalacreate_video_lay, "field 'videoLay' and method 'onUserLayClicked'");
    target.videoLay = Utils.castView(view, R.id.kalacreate_video_lay, "field 'videoLay'", RelativeLayout.class);
    viewVideoLay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserLayClicked(v);
      }
    });
    target.videoCoverView = Utils.findRequiredViewAsType(source, R.id.kalacreate_video_cover, "field 'videoCoverView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.kalacreate_com_lay, "field 'comLay' and method 'onComClicked'");
    target.comLay = view;
    viewComLay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onComClicked(v);
      }
    });
    target.comImgView = Utils.findRequiredViewAsType(source, R.id.kalacreate_com_img, "field 'comImgView'", ImageView.class);
    target.comSvgaView = Utils.findRequiredViewAsType(source, R.id.kalacreate_com_svga, "field 'comSvgaView'", SVGAImageView.class);
    target.originalImgView = Utils.findRequiredViewAsType(source, R.id.kalacreate_original_img, "field 'originalImgView'", ImageView.class);
    target.vocalImgView = Utils.findRequiredViewAsType(source, R.id.kalacreate_vocal_img, "field 'vocalImgView'", ImageView.class);
    // The field is cast to SVGAImageView, while the uncast view is kept for removing the listener
    // during unbind.
    view = Utils.findRequiredView(source, R.id.kalacreate_start_svgaimage, "field 'startSVGAView' and method 'onStartClicked'");
    target.startSVGAView = Utils.castView(view, R.id.kalacreate_start_svgaimage, "field 'startSVGAView'", SVGAImageView.class);
    viewStartSvga = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.kalacreate_start_txt, "field 'startTxtView' and method 'onStartClicked'");
    target.startTxtView = view;
    viewStartTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.kalacreate_play, "field 'playView' and method 'onPlayClicked'");
    // playView is cast to KalaControllerView, so the layout must use that class at this id or the
    // constructor throws.
    target.playView = Utils.castView(view, R.id.kalacreate_play, "field 'playView'", KalaControllerView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayClicked(v);
      }
    });
    target.tipsView = Utils.findRequiredViewAsType(source, R.id.kalacreate_tip, "field 'tipsView'", TextView.class);
    target.currentTimeView = Utils.findRequiredViewAsType(source, R.id.kalacreate_current_time, "field 'currentTimeView'", TextView.class);
    target.totalTimeView = Utils.findRequiredViewAsType(source, R.id.kalacreate_total_time, "field 'totalTimeView'", TextView.class);
    // From here on, views are bound only for clicks. Their description strings mention just the
    // method, and this binder holds the only reference to each one.
    view = Utils.findRequiredView(source, R.id.kalacreate_back, "method 'onBackClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onBackClicked takes no argument, so the clicked view is not passed on.
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.kalacreate_original_lay, "method 'onOriginalClicked'");
    viewOriginal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOriginalClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.kalacreate_vocal_lay, "method 'onVocalClicked'");
    viewVocal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVocalClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.kalacreate_reset_lay, "method 'onResetClicked'");
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResetClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.kalacreate_complete_lay, "method 'onCompleteClicked'");
    viewComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCompleteClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first turns a second call into an IllegalStateException instead of a run on
    // a binder that is already cleared.
    KaLaCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to views it will no longer use after
    // unbinding.
    target.mainLay = null;
    target.topbarView = null;
    target.titleView = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mIntroduceImage = null;
    target.userLay = null;
    target.userPhotoView = null;
    target.vipView = null;
    target.userNameView = null;
    target.userDescView = null;
    target.videoLay = null;
    target.videoCoverView = null;
    target.comLay = null;
    target.comImgView = null;
    target.comSvgaView = null;
    target.originalImgView = null;
    target.vocalImgView = null;
    target.startSVGAView = null;
    target.startTxtView = null;
    target.playView = null;
    target.tipsView = null;
    target.currentTimeView = null;
    target.totalTimeView = null;

    // Each listener captures target from the constructor, so it has to be detached here; otherwise
    // a view that outlives the activity would keep the activity reachable.
    viewMain.setOnClickListener(null);
    viewMain = null;
    viewIntroduce.setOnClickListener(null);
    viewIntroduce = null;
    viewUserLay.setOnClickListener(null);
    viewUserLay = null;
    viewVideoLay.setOnClickListener(null);
    viewVideoLay = null;
    viewComLay.setOnClickListener(null);
    viewComLay = null;
    viewStartSvga.setOnClickListener(null);
    viewStartSvga = null;
    viewStartTxt.setOnClickListener(null);
    viewStartTxt = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    // The back, original, vocal, reset and complete views have no activity field, so clearing them
    // here is the only cleanup this binder does for them.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewOriginal.setOnClickListener(null);
    viewOriginal = null;
    viewVocal.setOnClickListener(null);
    viewVocal = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewComplete.setOnClickListener(null);
    viewComplete = null;
  }
}
