/*
 * Connects AiChatWatchVideoActivity's view fields to views found by id under a root view, and
 * routes taps on five of them to the activity's click methods. The constructor looks up each view,
 * checks its class where the field is typed, and keeps the clickable views in its own fields.
 * unbind later nulls the activity's fields, then detaches the listeners from those kept views. The
 * AI entry image and the AI entry SVGA view both call the same onGOTOAiClicked handler.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.opensource.svgaplayer.SVGAImageView;

public class AiChatWatchVideoActivity_ViewBinding implements Unbinder {
  private AiChatWatchVideoActivity target;

  /**
   * Kept only so unbind can remove the click listeners; after the activity's fields are nulled
   * these are the last references to the clickable views.
   */
  private View backClickView;
  private View bigPlayClickView;
  private View playStatusClickView;
  private View gotoAiClickView;
  private View gotoAiSvgaClickView;

  @UiThread
  public AiChatWatchVideoActivity_ViewBinding(AiChatWatchVideoActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, cast into the activity field, kept for
    // unbind and given its listener.
    View view;
    target.rootView = Utils.findRequiredView(source, R.id.aiwatchvideo_container, "field 'rootView'");
    target.shapeLayout = Utils.findRequiredView(source, R.id.aiwatchvideo_shape_bg, "field 'shapeLayout'");
    target.backLay = Utils.findRequiredView(source, R.id.aiwatchvideo_back, "field 'backLay'");
    // The description names both the field and the handler, so a missing id reports which binding
    // failed; findRequiredView throws rather than returning null.
    view = Utils.findRequiredView(source, R.id.video_player_back, "field 'backImgView' and method 'onBackClicked'");
    // castView checks that the found view is an ImageView before it is assigned.
    target.backImgView = Utils.castView(view, R.id.video_player_back, "field 'backImgView'", ImageView.class);
    backClickView = view;
    // DebouncingOnClickListener drops further clicks until a reset it posts to the main thread has
    // run, so a fast double tap calls onBackClicked once. The flag is shared, so taps on two bound
    // views in the same frame also collapse to one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener calls the target captured by the constructor, not this.target, so clearing
        // this.target in unbind does not stop it; only removing the listener does.
        target.onBackClicked();
      }
    });
    target.backBGLay = Utils.findRequiredView(source, R.id.aiwatchvideo_back_bg, "field 'backBGLay'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.aiwatchvideo_video_title, "field 'titleView'", TextView.class);
    target.smallShapeBgView = Utils.findRequiredView(source, R.id.aiwatchvideo_small_shape_bg, "field 'smallShapeBgView'");
    view = Utils.findRequiredView(source, R.id.aichatwatch_big_play, "field 'bigPlayView' and method 'onBigPlayClicked'");
    target.bigPlayView = Utils.castView(view, R.id.aichatwatch_big_play, "field 'bigPlayView'", ImageView.class);
    bigPlayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onBigPlayClicked receives the tapped view, unlike onBackClicked, which takes no
        // argument.
        target.onBigPlayClicked(v);
      }
    });
    target.cardVideoView = Utils.findRequiredViewAsType(source, R.id.aiwatchvideo_cardVideoView, "field 'cardVideoView'", CardView.class);
    target.videoContainerView = Utils.findRequiredViewAsType(source, R.id.aiwatchvideo_videoview_container, "field 'videoContainerView'", RelativeLayout.class);
    target.videoLoading = Utils.findRequiredView(source, R.id.aiwatchvideo_video_loading, "field 'videoLoading'");
    target.loadingAnimationView = Utils.findRequiredViewAsType(source, R.id.aiwatchvideo_loading_animation, "field 'loadingAnimationView'", SVGAImageView.class);
    target.touchView = Utils.findRequiredView(source, R.id.aiwatchvideo_touch_view, "field 'touchView'");
    target.controllerLay = Utils.findRequiredView(source, R.id.aiwatchvideo_controller_layout, "field 'controllerLay'");
    target.controllerBGLay = Utils.findRequiredView(source, R.id.aiwatchvideo_controller_bg, "field 'controllerBGLay'");
    target.controllerBarLay = Utils.findRequiredView(source, R.id.aiwatchvideo_controller_bar, "field 'controllerBarLay'");
    view = Utils.findRequiredView(source, R.id.aiwatchvideo_play_status, "field 'playStatusView' and method 'onPlayerStatusClicked'");
    target.playStatusView = Utils.castView(view, R.id.aiwatchvideo_play_status, "field 'playStatusView'", ImageView.class);
    playStatusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayerStatusClicked();
      }
    });
    target.currentTimeView = Utils.findRequiredViewAsType(source, R.id.aiwatchvideo_current_time, "field 'currentTimeView'", TextView.class);
    target.seekBarView = Utils.findRequiredViewAsType(source, R.id.aiwatchvideo_seekBar, "field 'seekBarView'", SeekBar.class);
    target.totalTimeView = Utils.findRequiredViewAsType(source, R.id.aiwatchvideo_time_status, "field 'totalTimeView'", TextView.class);
    target.gotoAiLay = Utils.findRequiredView(source, R.id.aichatwatch_goto_ai_lay, "field 'gotoAiLay'");
    // The AI entry image and the SVGA view below are separate views that both call
    // onGOTOAiClicked, each passing itself as the argument.
    view = Utils.findRequiredView(source, R.id.aichatwatch_goto_ai, "field 'gotoAiView' and method 'onGOTOAiClicked'");
    target.gotoAiView = Utils.castView(view, R.id.aichatwatch_goto_ai, "field 'gotoAiView'", ImageView.class);
    gotoAiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGOTOAiClicked(v);
      }
    });
    // Cast to SVGAImageView, so the layout must use that class for this id or binding throws.
    view = Utils.findRequiredView(source, R.id.aichatwatch_goto_ai_svga, "field 'gotoAiSVGAView' and method 'onGOTOAiClicked'");
    target.gotoAiSVGAView = Utils.castView(view, R.id.aichatwatch_goto_ai_svga, "field 'gotoAiSVGAView'", SVGAImageView.class);
    gotoAiSvgaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGOTOAiClicked(v);
      }
    });
    // The remaining AI panel views have no listeners; they are only looked up and cast.
    target.aiLay = Utils.findRequiredView(source, R.id.aiwatchvideo_ai_lay, "field 'aiLay'");
    target.aiStarSVGAView = Utils.findRequiredViewAsType(source, R.id.aiwatchvideo_ai_star_svga, "field 'aiStarSVGAView'", SVGAImageView.class);
    target.aiStarImgView = Utils.findRequiredViewAsType(source, R.id.aiwatchvideo_ai_star_img, "field 'aiStarImgView'", ImageView.class);
    target.aiMsgView = Utils.findRequiredViewAsType(source, R.id.aiwatchvideo_ai_msg, "field 'aiMsgView'", TextView.class);
    target.aiThinkingSVGAView = Utils.findRequiredViewAsType(source, R.id.aiwatchvideo_ai_thinking, "field 'aiThinkingSVGAView'", SVGAImageView.class);
    target.aiSpeakView = Utils.findRequiredViewAsType(source, R.id.aiwatchvideo_ai_speak, "field 'aiSpeakView'", ImageView.class);
    target.aiSpeakingLay = Utils.findRequiredView(source, R.id.aiwatchvideo_ai_speaking_lay, "field 'aiSpeakingLay'");
    target.aiSpeakingSVGAView = Utils.findRequiredViewAsType(source, R.id.aiwatchvideo_ai_speaking_svga, "field 'aiSpeakingSVGAView'", SVGAImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target null and throws, so callers must unbind exactly once.
    AiChatWatchVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.shapeLayout = null;
    target.backLay = null;
    target.backImgView = null;
    target.backBGLay = null;
    target.titleView = null;
    target.smallShapeBgView = null;
    target.bigPlayView = null;
    target.cardVideoView = null;
    target.videoContainerView = null;
    target.videoLoading = null;
    target.loadingAnimationView = null;
    target.touchView = null;
    target.controllerLay = null;
    target.controllerBGLay = null;
    target.controllerBarLay = null;
    target.playStatusView = null;
    target.currentTimeView = null;
    target.seekBarView = null;
    target.totalTimeView = null;
    target.gotoAiLay = null;
    target.gotoAiView = null;
    target.gotoAiSVGAView = null;
    target.aiLay = null;
    target.aiStarSVGAView = null;
    target.aiStarImgView = null;
    target.aiMsgView = null;
    target.aiThinkingSVGAView = null;
    target.aiSpeakView = null;
    target.aiSpeakingLay = null;
    target.aiSpeakingSVGAView = null;

    // Each kept view loses its listener before the reference is dropped, since the listener still
    // holds the activity captured at bind time.
    backClickView.setOnClickListener(null);
    backClickView = null;
    bigPlayClickView.setOnClickListener(null);
    bigPlayClickView = null;
    playStatusClickView.setOnClickListener(null);
    playStatusClickView = null;
    gotoAiClickView.setOnClickListener(null);
    gotoAiClickView = null;
    gotoAiSvgaClickView.setOnClickListener(null);
    gotoAiSvgaClickView = null;
  }
}
