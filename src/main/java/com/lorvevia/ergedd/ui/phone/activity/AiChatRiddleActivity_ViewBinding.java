/*
 * Binds AiChatRiddleActivity to one inflated layout: the constructor finds each required view
 * under source by resource id, assigns it to the activity's fields and attaches click listeners
 * that forward to the activity's handlers. Seven views get listeners and are kept in this
 * binding's own fields, which unbind uses to detach them after clearing every activity field it
 * set. Some handlers are shared: onAnswerHornClick serves two views and onQuestionHornClick serves
 * two, so each handler receives the tapped view. The constructor runs once on the UI thread after
 * inflation, and unbind may be called only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.opensource.svgaplayer.SVGAImageView;

public class AiChatRiddleActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; set to null by unbind, which is how a repeated unbind is rejected.
     */
    public AiChatRiddleActivity target;

    /**
     * This and the six View fields below hold every view given a click listener, in no particular
     * order relative to the constructor, so unbind can remove each listener; questionContentView
     * has no counterpart field on the activity.
     */
    public View riddleBackView;

    public View changeCategoryView;

    public View questionChangeView;

    public View answerHornView;

    public View answerImageView;

    public View questionHornView;

    public View questionContentView;

    /**
     * Any id missing from source, or a view of a different class than requested, makes the Utils
     * calls throw IllegalStateException whose message quotes the field or method text, so an
     * incomplete layout fails at bind time.
     */
    @UiThread
    public AiChatRiddleActivity_ViewBinding(final AiChatRiddleActivity target, View source) {
        this.target = target;

        View view;
        // Views that are both stored and clickable are found once, cast to ImageView for the
        // activity field, and the same View object is kept here for unbinding.
        view = Utils.findRequiredView(source, R.id.iv_riddle_back, "field 'ivRiddleBack' and method 'onRiddleBackClick'");
        target.ivRiddleBack = Utils.castView(view, R.id.iv_riddle_back, "field 'ivRiddleBack'", ImageView.class);
        riddleBackView = view;
        // The listener holds the constructor's target parameter directly, so it keeps reaching the
        // activity after unbind nulls this.target; detaching it in unbind is what stops that.
        // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before the previous
        // one's re-enable runs on the main thread, which filters rapid double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRiddleBackClick(p0);
            }
        });
        // The category-change icon forwards to onRiddleChangeClick, a different handler from the
        // question-change icon further down.
        view = Utils.findRequiredView(source, R.id.iv_aichat_change_category, "field 'ivAichatChangeCategory' and method 'onRiddleChangeClick'");
        target.ivAichatChangeCategory = Utils.castView(view, R.id.iv_aichat_change_category, "field 'ivAichatChangeCategory'", ImageView.class);
        changeCategoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRiddleChangeClick(p0);
            }
        });
        // Views without listeners go straight to the activity through findRequiredViewAsType,
        // which looks up and type-checks in one call.
        target.rlAichatRiddleTopbar = Utils.findRequiredViewAsType(source, R.id.rl_aichat_riddle_topbar, "field 'rlAichatRiddleTopbar'", RelativeLayout.class);
        target.rlAudio = Utils.findRequiredViewAsType(source, R.id.rl_aichat_riddle_audio, "field 'rlAudio'", RelativeLayout.class);
        target.clAudioBottom = Utils.findRequiredViewAsType(source, R.id.cl_aichat_riddle_bottom, "field 'clAudioBottom'", ConstraintLayout.class);
        // netLay is kept as a plain View, so any view type with this id is accepted; only its
        // image and text children are type-checked.
        target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
        target.networkErrorImgView = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'networkErrorImgView'", ImageView.class);
        target.networkErrorTxtView = Utils.findRequiredViewAsType(source, R.id.network_error_title, "field 'networkErrorTxtView'", TextView.class);
        target.tvAiMsg = Utils.findRequiredViewAsType(source, R.id.tv_aichat_riddle_ai_msg, "field 'tvAiMsg'", TextView.class);
        target.tvQuestionContent = Utils.findRequiredViewAsType(source, R.id.tv_riddle_question_content, "field 'tvQuestionContent'", TextView.class);
        target.tvQuestionTitle = Utils.findRequiredViewAsType(source, R.id.tv_riddle_question_title, "field 'tvQuestionTitle'", TextView.class);
        // SVGAImageView fields come from the SVGA player library; they are only looked up here,
        // with no listener or animation set.
        target.svgaAiMsg = Utils.findRequiredViewAsType(source, R.id.svga_aichat_riddle_ai_msg, "field 'svgaAiMsg'", SVGAImageView.class);
        target.svgaQuestionHorn = Utils.findRequiredViewAsType(source, R.id.svga_riddle_question_horn, "field 'svgaQuestionHorn'", SVGAImageView.class);
        target.ivAiImage = Utils.findRequiredViewAsType(source, R.id.iv_aichat_riddle_ai_image, "field 'ivAiImage'", ImageView.class);
        // The question-change icon forwards to onQuestionChangeClick.
        view = Utils.findRequiredView(source, R.id.iv_riddle_question_change, "field 'ivQuestionChange' and method 'onQuestionChangeClick'");
        target.ivQuestionChange = Utils.castView(view, R.id.iv_riddle_question_change, "field 'ivQuestionChange'", ImageView.class);
        questionChangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQuestionChangeClick(p0);
            }
        });
        // The answer image and the answer horn below both call onAnswerHornClick; p0 tells the
        // handler which one was tapped.
        view = Utils.findRequiredView(source, R.id.iv_riddle_answer_image, "field 'ivAnswerImage' and method 'onAnswerHornClick'");
        target.ivAnswerImage = Utils.castView(view, R.id.iv_riddle_answer_image, "field 'ivAnswerImage'", ImageView.class);
        answerImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAnswerHornClick(p0);
            }
        });
        // The question horn and the question content frame bound later both call
        // onQuestionHornClick.
        view = Utils.findRequiredView(source, R.id.iv_riddle_question_horn, "field 'ivQuestionHorn' and method 'onQuestionHornClick'");
        target.ivQuestionHorn = Utils.castView(view, R.id.iv_riddle_question_horn, "field 'ivQuestionHorn'", ImageView.class);
        questionHornView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQuestionHornClick(p0);
            }
        });
        // Second view routed to onAnswerHornClick.
        view = Utils.findRequiredView(source, R.id.iv_riddle_answer_horn, "field 'ivAnswerHorn' and method 'onAnswerHornClick'");
        target.ivAnswerHorn = Utils.castView(view, R.id.iv_riddle_answer_horn, "field 'ivAnswerHorn'", ImageView.class);
        answerHornView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAnswerHornClick(p0);
            }
        });
        target.rlAnswerTitle = Utils.findRequiredViewAsType(source, R.id.rl_riddle_answer_title, "field 'rlAnswerTitle'", RelativeLayout.class);
        target.rlAnswerImage = Utils.findRequiredViewAsType(source, R.id.rl_riddle_answer_image, "field 'rlAnswerImage'", RelativeLayout.class);
        target.llAnswerTitle = Utils.findRequiredViewAsType(source, R.id.ll_riddle_answer_title, "field 'llAnswerTitle'", LinearLayout.class);
        target.svgaAiImage = Utils.findRequiredViewAsType(source, R.id.svga_aichat_riddle_ai_image, "field 'svgaAiImage'", SVGAImageView.class);
        target.svgaAudioSpeaking = Utils.findRequiredViewAsType(source, R.id.svga_aichat_riddle_audio, "field 'svgaAudioSpeaking'", SVGAImageView.class);
        target.svgaQuestionDefault = Utils.findRequiredViewAsType(source, R.id.svga_riddle_question_default, "field 'svgaQuestionDefault'", SVGAImageView.class);
        target.svgaAnswerSuccess = Utils.findRequiredViewAsType(source, R.id.svga_riddle_answer_success, "field 'svgaAnswerSuccess'", SVGAImageView.class);
        target.svgaAnswerHorn = Utils.findRequiredViewAsType(source, R.id.svga_riddle_answer_horn, "field 'svgaAnswerHorn'", SVGAImageView.class);
        // These four containers hold the question board and its answer and success panels; they
        // are only stored, with no listener.
        target.flQuestionBoard = Utils.findRequiredViewAsType(source, R.id.fl_riddle_question_board, "field 'flQuestionBoard'", FrameLayout.class);
        target.questionBoard = Utils.findRequiredViewAsType(source, R.id.rl_riddle_question_board_question, "field 'questionBoard'", RelativeLayout.class);
        target.answerSuccess = Utils.findRequiredViewAsType(source, R.id.rl_riddle_answer_success, "field 'answerSuccess'", RelativeLayout.class);
        target.answerBoard = Utils.findRequiredViewAsType(source, R.id.rl_riddle_question_board_answer, "field 'answerBoard'", RelativeLayout.class);
        // loadingView is kept untyped, like netLay.
        target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
        // Bound only for its click: tapping the question content area behaves like tapping the
        // question horn, and no activity field receives this view.
        view = Utils.findRequiredView(source, R.id.fl_riddle_question_content, "method 'onQuestionHornClick'");
        questionContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQuestionHornClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AiChatRiddleActivity target = this.target;
        // Throwing rather than returning makes a double unbind fail at once; clearing this.target
        // first means any later call sees null here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every activity field the constructor assigned, so the activity no longer
        // references views of this layout.
        target.ivRiddleBack = null;
        target.ivAichatChangeCategory = null;
        target.rlAichatRiddleTopbar = null;
        target.rlAudio = null;
        target.clAudioBottom = null;
        target.netLay = null;
        target.networkErrorImgView = null;
        target.networkErrorTxtView = null;
        target.tvAiMsg = null;
        target.tvQuestionContent = null;
        target.tvQuestionTitle = null;
        target.svgaAiMsg = null;
        target.svgaQuestionHorn = null;
        target.ivAiImage = null;
        target.ivQuestionChange = null;
        target.ivAnswerImage = null;
        target.ivQuestionHorn = null;
        target.ivAnswerHorn = null;
        target.rlAnswerTitle = null;
        target.rlAnswerImage = null;
        target.llAnswerTitle = null;
        target.svgaAiImage = null;
        target.svgaAudioSpeaking = null;
        target.svgaQuestionDefault = null;
        target.svgaAnswerSuccess = null;
        target.svgaAnswerHorn = null;
        target.flQuestionBoard = null;
        target.questionBoard = null;
        target.answerSuccess = null;
        target.answerBoard = null;
        target.loadingView = null;

        // Each of the seven listeners holds the activity, so it is removed from its view before
        // this binding drops the view; the constructor set all seven fields or threw, so none is
        // null on the first unbind.
        riddleBackView.setOnClickListener(null);
        riddleBackView = null;
        changeCategoryView.setOnClickListener(null);
        changeCategoryView = null;
        questionChangeView.setOnClickListener(null);
        questionChangeView = null;
        answerImageView.setOnClickListener(null);
        answerImageView = null;
        questionHornView.setOnClickListener(null);
        questionHornView = null;
        answerHornView.setOnClickListener(null);
        answerHornView = null;
        questionContentView.setOnClickListener(null);
        questionContentView = null;
    }
}
