/*
 * Wires KaLaPreviewActivity's view fields and seven click handlers to views found under a source
 * view, and reverses that in unbind. Some ids are both a field and a click target: those views are
 * looked up once, stored in the field and given a listener. Others, such as back, reset and work,
 * are only click targets and are kept just in this class. Each listener is debounced and forwards
 * to an activity method, and several pass along the clicked view. unbind may run only once: it
 * clears the target, nulls every field, then removes all seven listeners.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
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
import com.opensource.svgaplayer.SVGAImageView;

public class KaLaPreviewActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first in unbind, which marks the binding as released.
     */
    private KaLaPreviewActivity target;

    /**
     * One stored view per click listener, seven in all. unbind uses them to detach the listeners
     * even though several are not activity fields.
     */
    private View viewPlayerStatus;
    private View viewSave;
    private View viewShare;
    private View viewCom;
    private View viewBack;
    private View viewReset;
    private View viewWork;

    @UiThread
    public KaLaPreviewActivity_ViewBinding(final KaLaPreviewActivity target, View source) {
        this.target = target;

        View view;
        target.topLay = Utils.findRequiredView(source, R.id.kalapreview_topbar, "field 'topLay'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.kalapreview_title, "field 'titleView'", TextView.class);
        target.videoLay = Utils.findRequiredViewAsType(source, R.id.kalapreview_video_lay, "field 'videoLay'", RelativeLayout.class);
        target.videoResultView = Utils.findRequiredView(source, R.id.kalapreview_video_merge_result, "field 'videoResultView'");
        target.videoCoverView = Utils.findRequiredViewAsType(source, R.id.kalapreview_video_cover, "field 'videoCoverView'", ImageView.class);
        // The view is found once and castView checks that it is an ImageView, throwing if not. The
        // same instance gets the status-click listener.
        view = Utils.findRequiredView(source, R.id.kalapreview_player_status, "field 'playerStatusView' and method 'onPlayerStatusClicked'");
        target.playerStatusView = Utils.castView(view, R.id.kalapreview_player_status, "field 'playerStatusView'", ImageView.class);
        viewPlayerStatus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayerStatusClicked();
            }
        });
        target.currentTimeView = Utils.findRequiredViewAsType(source, R.id.kalapreview_player_current_time, "field 'currentTimeView'", TextView.class);
        target.seekBarView = Utils.findRequiredViewAsType(source, R.id.kalapreview_player_progress, "field 'seekBarView'", SeekBar.class);
        target.totalTimeView = Utils.findRequiredViewAsType(source, R.id.kalapreview_player_time_status, "field 'totalTimeView'", TextView.class);
        // The save layout is stored both as the activity's plain View field and here for listener
        // removal. Its handler receives the clicked view.
        view = Utils.findRequiredView(source, R.id.kalapreview_save_lay, "field 'saveLay' and method 'onSaveClicked'");
        target.saveLay = view;
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClicked(v);
            }
        });
        // The image and text inside the save layout are bound separately from its click target, so
        // the activity can change them on their own.
        target.saveImgView = Utils.findRequiredViewAsType(source, R.id.kalapreview_save_img, "field 'saveImgView'", ImageView.class);
        target.saveTxtView = Utils.findRequiredViewAsType(source, R.id.kalapreview_save_txt, "field 'saveTxtView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.kalapreview_share_lay, "field 'shareLay' and method 'onShareClicked'");
        target.shareLay = view;
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareClicked(v);
            }
        });
        target.shareImgView = Utils.findRequiredViewAsType(source, R.id.kalapreview_share_img, "field 'shareImgView'", ImageView.class);
        target.shareTxtView = Utils.findRequiredViewAsType(source, R.id.kalapreview_share_txt, "field 'shareTxtView'", TextView.class);
        // Both the share layout and the com layout call onShareClicked, and each passes its own
        // view as v.
        view = Utils.findRequiredView(source, R.id.kalapreview_com_lay, "field 'comLay' and method 'onShareClicked'");
        target.comLay = view;
        viewCom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareClicked(v);
            }
        });
        target.comImgView = Utils.findRequiredViewAsType(source, R.id.kalapreview_com_img, "field 'comImgView'", ImageView.class);
        // An SVGA animation view from the svgaplayer library, bound by type like the other typed
        // fields.
        target.comSvgaView = Utils.findRequiredViewAsType(source, R.id.kalapreview_com_svga, "field 'comSvgaView'", SVGAImageView.class);
        target.loadingView = Utils.findRequiredView(source, R.id.kalapreview_loading, "field 'loadingView'");
        target.loadingTxtView = Utils.findRequiredViewAsType(source, R.id.kalapreview_loading_txt, "field 'loadingTxtView'", TextView.class);
        // The back, reset and work views are not stored on the activity. They exist here only so
        // their listeners can be removed later.
        view = Utils.findRequiredView(source, R.id.kalapreview_back, "method 'onBackClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.kalapreview_reset_lay, "method 'onResetClicked'");
        viewReset = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onResetClicked and onWorkClicked get the clicked view, while onBackClicked takes
                // no argument.
                target.onResetClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.kalapreview_work, "method 'onWorkClicked'");
        viewWork = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWorkClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        KaLaPreviewActivity target = this.target;
        // Calling unbind twice throws rather than nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is nulled, so the activity holds no views once unbound.
        target.topLay = null;
        target.titleView = null;
        target.videoLay = null;
        target.videoResultView = null;
        target.videoCoverView = null;
        target.playerStatusView = null;
        target.currentTimeView = null;
        target.seekBarView = null;
        target.totalTimeView = null;
        target.saveLay = null;
        target.saveImgView = null;
        target.saveTxtView = null;
        target.shareLay = null;
        target.shareImgView = null;
        target.shareTxtView = null;
        target.comLay = null;
        target.comImgView = null;
        target.comSvgaView = null;
        target.loadingView = null;
        target.loadingTxtView = null;

        // Each of the seven listeners is detached before its reference is dropped, so a view that
        // outlives the binding no longer calls into the activity.
        viewPlayerStatus.setOnClickListener(null);
        viewPlayerStatus = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewCom.setOnClickListener(null);
        viewCom = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewReset.setOnClickListener(null);
        viewReset = null;
        viewWork.setOnClickListener(null);
        viewWork = null;
    }
}
