/*
 * Binds the KaLaWorkDetailActivity layout: the constructor finds each required view in source by
 * id, writes it into the activity's fields, and installs debounced click listeners that call the
 * activity's handlers, and unbind reverses this. Four views (more, player status, share image,
 * share animation) are both stored as fields and clickable, so each is looked up once, cast with
 * castView, and also kept in a click-view field here. Four others (back, rec layout, discuss
 * layout, go-to-sing) are only clickable, and this class is the only place that keeps them. Calls
 * run in order: construct once, then unbind once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.danmu.CBarrageView;
import com.opensource.svgaplayer.SVGAImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class KaLaWorkDetailActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and the repeat-call check tests for that.
   */
  public KaLaWorkDetailActivity target;

  /**
   * Each of the eight click-view fields holds a view that received a listener, so unbind can
   * detach it later.
   */
  public View moreClickView;

  public View playStatusClickView;

  public View shareClickView;

  public View shareSvgaClickView;

  public View backClickView;

  public View recLayClickView;

  public View discussLayClickView;

  public View gotoSingClickView;

  /**
   * Must run on the UI thread; a missing id or a view of the wrong type makes the Utils lookups
   * throw, so the layout must contain every id used below with the expected type.
   */
  @UiThread
  public KaLaWorkDetailActivity_ViewBinding(final KaLaWorkDetailActivity target, View source) {
    this.target = target;

    View view;
    target.topLay = Utils.findRequiredView(source, R.id.kaladetail_topbar, "field 'topLay'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.kaladetail_title, "field 'titleView'", TextView.class);
    // The description names both the field and the method because this single lookup serves both,
    // and a failure message then covers both uses.
    view = Utils.findRequiredView(source, R.id.kaladetail_more, "field 'moreView' and method 'onMoreClicked'");
    // castView checks the view already found against ImageView instead of searching the tree a
    // second time.
    target.moreView = Utils.castView(view, R.id.kaladetail_more, "field 'moreView'", ImageView.class);
    moreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onMoreClicked receives the tapped view, while onPlayerStatusClicked is called with no
        // argument.
        target.onMoreClicked(p0);
      }
    });
    target.contentLayView = Utils.findRequiredView(source, R.id.kaladetail_content_lay, "field 'contentLayView'");
    target.hotWorkView = Utils.findRequiredViewAsType(source, R.id.kaladetail_hot_work_img, "field 'hotWorkView'", ImageView.class);
    target.videoLay = Utils.findRequiredViewAsType(source, R.id.kaladetail_video_lay, "field 'videoLay'", RelativeLayout.class);
    target.videoCoverView = Utils.findRequiredViewAsType(source, R.id.kaladetail_video_cover, "field 'videoCoverView'", ImageView.class);
    target.videoStatusView = Utils.findRequiredViewAsType(source, R.id.kaladetail_status, "field 'videoStatusView'", TextView.class);
    target.videoLoadingView = Utils.findRequiredView(source, R.id.kaladetail_loading, "field 'videoLoadingView'");
    // The loading animation is a separate SVGAImageView from the videoLoadingView container found
    // just above.
    target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.kaladetail_loading_animation, "field 'svgaImageView'", SVGAImageView.class);
    target.playStatusLay = Utils.findRequiredView(source, R.id.kaladetail_player_status_lay, "field 'playStatusLay'");
    view = Utils.findRequiredView(source, R.id.kaladetail_player_status, "field 'playStatusView' and method 'onPlayerStatusClicked'");
    target.playStatusView = Utils.castView(view, R.id.kaladetail_player_status, "field 'playStatusView'", ImageView.class);
    playStatusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayerStatusClicked();
      }
    });
    target.currentTimeView = Utils.findRequiredViewAsType(source, R.id.kaladetail_player_current_time, "field 'currentTimeView'", TextView.class);
    target.seekBarView = Utils.findRequiredViewAsType(source, R.id.kaladetail_player_progress, "field 'seekBarView'", SeekBar.class);
    target.totalTimeView = Utils.findRequiredViewAsType(source, R.id.kaladetail_player_time_status, "field 'totalTimeView'", TextView.class);
    target.userPhotoView = Utils.findRequiredViewAsType(source, R.id.kaladetail_user_photo, "field 'userPhotoView'", CircleImageView.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.kaladetail_user_title, "field 'userNameView'", TextView.class);
    target.workTimeView = Utils.findRequiredViewAsType(source, R.id.kalacreate_user_time, "field 'workTimeView'", TextView.class);
    target.decLayView = Utils.findRequiredView(source, R.id.kaladetail_dec_lay, "field 'decLayView'");
    target.recLayView = Utils.findRequiredView(source, R.id.kaladetail_rec_item_lay, "field 'recLayView'");
    target.recDecView = Utils.findRequiredViewAsType(source, R.id.kaladetail_rec_dec, "field 'recDecView'", TextView.class);
    target.discussLayView = Utils.findRequiredView(source, R.id.kaladetail_discus_item_lay, "field 'discussLayView'");
    target.discussDecView = Utils.findRequiredViewAsType(source, R.id.kaladetail_discuss_dec, "field 'discussDecView'", TextView.class);
    target.tipMsgView = Utils.findRequiredViewAsType(source, R.id.kaladetail_tip_msg, "field 'tipMsgView'", TextView.class);
    target.danMuView01 = Utils.findRequiredViewAsType(source, R.id.kaladetail_danmu_01, "field 'danMuView01'", CBarrageView.class);
    target.btnLayView = Utils.findRequiredView(source, R.id.kaladetail_btn_lay, "field 'btnLayView'");
    target.recSvgaLay = Utils.findRequiredViewAsType(source, R.id.kaladetail_rec_svga_lay, "field 'recSvgaLay'", FrameLayout.class);
    target.recImgView = Utils.findRequiredViewAsType(source, R.id.kaladetail_rec_num_img, "field 'recImgView'", ImageView.class);
    target.recNumView = Utils.findRequiredViewAsType(source, R.id.kaladetail_rec_num_txt, "field 'recNumView'", TextView.class);
    target.discussNumView = Utils.findRequiredViewAsType(source, R.id.kaladetail_discuss_num_txt, "field 'discussNumView'", TextView.class);
    // The share image and the share animation both call onBottomShare with the tapped view, so the
    // handler can tell from its argument which of the two was used.
    view = Utils.findRequiredView(source, R.id.kaladetail_share_img, "field 'shareView' and method 'onBottomShare'");
    target.shareView = Utils.castView(view, R.id.kaladetail_share_img, "field 'shareView'", ImageView.class);
    shareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomShare(p0);
      }
    });
    // Uses the same handler as shareView but gets its own listener object and click-view field, so
    // unbind detaches each view separately.
    view = Utils.findRequiredView(source, R.id.kaladetail_share_img_svga, "field 'shareSvgaView' and method 'onBottomShare'");
    target.shareSvgaView = Utils.castView(view, R.id.kaladetail_share_img_svga, "field 'shareSvgaView'", SVGAImageView.class);
    shareSvgaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomShare(p0);
      }
    });
    target.handleLoadingView = Utils.findRequiredView(source, R.id.kaladetail_handle_loading, "field 'handleLoadingView'");
    target.handleLoadingTxtView = Utils.findRequiredViewAsType(source, R.id.kaladetail_handle_loading_txt, "field 'handleLoadingTxtView'", TextView.class);
    // Back, rec layout, discuss layout and go-to-sing are bound for clicks only; the activity gets
    // no field for them, so the click-view fields here are their only reference.
    view = Utils.findRequiredView(source, R.id.kaladetail_back, "method 'onBackClicked'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.kaladetail_rec_lay, "method 'onRecLayClicked'");
    recLayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecLayClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kaladetail_discuss_lay, "method 'onDiscussLayClicked'");
    discussLayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiscussLayClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kaladetail_goto_sing, "method 'onGotoSingClicked'");
    gotoSingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGotoSingClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KaLaWorkDetailActivity target = this.target;
    // A repeat call fails here with IllegalStateException; without the check it would reach
    // moreClickView after it had been set to null and fail with a NullPointerException instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field the constructor set on the activity, including the four that also
    // carry listeners.
    target.topLay = null;
    target.titleView = null;
    target.moreView = null;
    target.contentLayView = null;
    target.hotWorkView = null;
    target.videoLay = null;
    target.videoCoverView = null;
    target.videoStatusView = null;
    target.videoLoadingView = null;
    target.svgaImageView = null;
    target.playStatusLay = null;
    target.playStatusView = null;
    target.currentTimeView = null;
    target.seekBarView = null;
    target.totalTimeView = null;
    target.userPhotoView = null;
    target.userNameView = null;
    target.workTimeView = null;
    target.decLayView = null;
    target.recLayView = null;
    target.recDecView = null;
    target.discussLayView = null;
    target.discussDecView = null;
    target.tipMsgView = null;
    target.danMuView01 = null;
    target.btnLayView = null;
    target.recSvgaLay = null;
    target.recImgView = null;
    target.recNumView = null;
    target.discussNumView = null;
    target.shareView = null;
    target.shareSvgaView = null;
    target.handleLoadingView = null;
    target.handleLoadingTxtView = null;

    // Listeners are removed from all eight click views; nulling only the fields would leave each
    // view's listener, and the activity it refers to, attached to the view.
    moreClickView.setOnClickListener(null);
    moreClickView = null;
    playStatusClickView.setOnClickListener(null);
    playStatusClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;
    shareSvgaClickView.setOnClickListener(null);
    shareSvgaClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    recLayClickView.setOnClickListener(null);
    recLayClickView = null;
    discussLayClickView.setOnClickListener(null);
    discussLayClickView = null;
    gotoSingClickView.setOnClickListener(null);
    gotoSingClickView = null;
  }
}
