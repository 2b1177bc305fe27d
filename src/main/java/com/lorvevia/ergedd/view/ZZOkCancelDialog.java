/*
 * Builds and shows a confirm dialog on a ProgressDialog base, with title, message, ok, cancel and
 * close views, an optional custom layout and an optional one-shot sound. Settings come in through
 * a constructor, or through Build, which collects them in a string-keyed map and fills in defaults
 * when build runs. Nothing is laid out until show: it requests the no-title feature once, shows
 * the window, may start the sound, swaps in the custom layout, then fills texts and wires
 * listeners. dismiss hides the dialog and also releases any sound player, and each button runs
 * dismiss before its own callback.
 */
package com.lorvevia.ergedd.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.EyeModeUtil;

import java.util.HashMap;
import java.util.Map;

public class ZZOkCancelDialog extends ProgressDialog {

    /**
     * -1 means no custom layout, so show keeps the ProgressDialog's own content; any other value
     * goes to setContentView.
     */
    private int mResId = -1;
    private String mTitle = null;
    private String mMessage = null;
    private String mOkMessage;
    private String mCancelMesaage;
    /**
     * These defaults apply to the first two constructors: the cancel button is shown and no sound
     * plays.
     */
    private boolean isShowCancel = true;
    private boolean isPlayRing = false;
    /**
     * Set after the first request, so a later show on the same dialog does not request the feature
     * again once content exists.
     */
    private boolean mNoTitleRequested = false;

    private SoundPool soundPool = null;
    /**
     * Sample id returned by SoundPool.load; the load callback reads it to start playback.
     */
    private int soundId;

    private View.OnClickListener mOkListener = null;
    private View.OnClickListener mCancelListener = null;
    private OnShowListener mOnShowListener;
    private OnCloseClickListener mCloseClickListener;
    /**
     * Called from the dialog's cancel listener, so it runs on back press or outside touch, not
     * when a button dismisses the dialog.
     */
    private OnMarginCancelListener mMarginCancelListener;

    /**
     * Leaves every setting at its default, so show displays the plain ProgressDialog content and
     * finds no buttons to wire.
     */
    public ZZOkCancelDialog(Context context) {
        super(context, R.style.ZZDialogDimEnabled);
    }

    public ZZOkCancelDialog(Context context, String title, String message, int resId, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        super(context, R.style.ZZDialogDimEnabled);

        mTitle = title;
        mMessage = message;
        mResId = resId;
        mOkListener = okListener;
        mCancelListener = cancelListener;
    }

    /**
     * Full form used by Build. The boxed Booleans are unboxed on assignment, so null for
     * isShowCancel or isPlayRing throws here.
     */
    public ZZOkCancelDialog(Context context, String title, String message, String okMessage, String cancelMessage, Boolean isShowCancel, int layoutId, OnShowListener onShowListener, View.OnClickListener okListener, View.OnClickListener cancelListener, Boolean isPlayRing, OnCloseClickListener closeClickListener, OnMarginCancelListener marginCancelListener) {
        super(context, R.style.ZZDialogDimEnabled);

        mTitle = title;
        mMessage = message;
        mResId = layoutId;
        mOnShowListener = onShowListener;
        mOkListener = okListener;
        mCancelListener = cancelListener;
        mOkMessage = okMessage;
        mCancelMesaage = cancelMessage;
        this.isShowCancel = isShowCancel;
        this.isPlayRing = isPlayRing;
        mCloseClickListener = closeClickListener;
        mMarginCancelListener = marginCancelListener;
    }

    /**
     * Same as the full form but without a show listener, so the show callback installed in show
     * has nothing to forward to.
     */
    public ZZOkCancelDialog(Context context, String title, String message, String okMessage, String cancelMessage, Boolean isShowCancel, int layoutId, View.OnClickListener okListener, View.OnClickListener cancelListener, Boolean isPlayRing, OnCloseClickListener closeClickListener, OnMarginCancelListener marginCancelListener) {
        super(context, R.style.ZZDialogDimEnabled);

        mTitle = title;
        mMessage = message;
        mResId = layoutId;
        mOkListener = okListener;
        mCancelListener = cancelListener;
        mOkMessage = okMessage;
        mCancelMesaage = cancelMessage;
        this.isShowCancel = isShowCancel;
        this.isPlayRing = isPlayRing;
        mCloseClickListener = closeClickListener;
        mMarginCancelListener = marginCancelListener;
    }

    /**
     * SoundPool loads asynchronously, so playback starts in the load callback rather than right
     * after load returns; the pool holds at most one stream.
     */
    private void playRing() {
        // Any failure while creating or loading is swallowed, so the dialog stays up without
        // sound.
        try {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Plays once at full left and right volume, with no loop and at normal rate.
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            });
            soundId = soundPool.load(getContext(), R.raw.pravicy, 1);
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {

        // The guard lets dismiss run on a dialog that is not showing; the window step is skipped
        // but the sound player is still freed.
        if (this.isShowing()) {
            super.dismiss();
        }
        // Releasing here ends playback started by playRing, and nulling the pool makes a repeated
        // dismiss skip this block.
        if (!(soundPool == null)) {
            if (soundId >= 0) {
                soundPool.stop(soundId);
            }
            soundPool.release();
            soundPool.setOnLoadCompleteListener(null);
            soundPool = null;
        }
    }

    @Override
    public void show() {
        if (!mNoTitleRequested) {
            // Runs only on the first show and before super.show builds content, since requesting a
            // feature after that throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            mNoTitleRequested = true;
        }
        try {
            // The internal listener forwards to mOnShowListener, so the caller's listener runs
            // each time the dialog appears.
            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (mOnShowListener != null)
                        mOnShowListener.onShow(dialogInterface);
                }
            });
        } catch (Exception e) {
        }

        super.show();
        if (isPlayRing) {
            playRing();
        }
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
        // The custom layout replaces the ProgressDialog content inside the window that is already
        // shown; the lookups below search whichever content is current.
        if (mResId != -1)
            setContentView(mResId);

        TextView title = this.findViewById(R.id.dialog_title);
        TextView message = this.findViewById(R.id.dialog_message);
        ImageView close = this.findViewById(R.id.dialog_close);
        // Title and message keep the layout's own text when their fields are null.
        if (mTitle != null)
            title.setText(mTitle);

        if (mMessage != null) {
            message.setText(mMessage);
        }

        Button cancel = this.findViewById(R.id.button_cancel);
        if (cancel == null) {
            // The default content has no buttons, so there is nothing more to wire.
            return;
        }
        if (isShowCancel) {
            cancel.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the button from layout instead of leaving an empty space.
            cancel.setVisibility(View.GONE);
        }
        Button ok = this.findViewById(R.id.button_ok);
        if (mOkMessage != null) {
            ok.setText(mOkMessage);
        }
        if (mCancelMesaage != null) {
            cancel.setText(mCancelMesaage);
        }


        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss comes before the callback, so a listener that opens something new does
                // it after this dialog is hidden and its sound freed.
                ZZOkCancelDialog.this.dismiss();
                if (mCancelListener != null)
                    mCancelListener.onClick(v);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZZOkCancelDialog.this.dismiss();
                if (mOkListener != null) {
                    mOkListener.onClick(view);
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZZOkCancelDialog.this.dismiss();
                if (mCloseClickListener != null) {
                    mCloseClickListener.onClose();
                }
            }
        });

        // Cancellation comes from back press or outside touch when allowed; the button handlers
        // only dismiss, so they never trigger this.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (mMarginCancelListener != null) {
                    mMarginCancelListener.OnMarginrCancel();
                }
            }
        });

    }

    /**
     * Fluent builder in which each setter stores one entry under its key and returns this; calling
     * a setter again with the same key overwrites the earlier value.
     */
    public static class Build {
        private static final String MESSAGE = "MESSAGE";
        private static final String OK_MESSAGE = "OK_MESSAGE";
        private static final String CANCEL_MESSAGE = "CANCEL_MESSAGE";
        private static final String TITLE = "TITLE";
        private static final String OK_LISTENER = "OK_LISTENER";
        private static final String SHOW_LISTENER = "SHOW_LISTENER";
        private static final String CANCEL_LISTENER = "CANCEL_LISTENER";
        private static final String CLOSE_LISTENER = "CLOSE_LISTENER";
        private static final String MARGIN_CANCEL_LISTENER = "MARGIN_CANCEL_LISTENER";
        private static final String LAYOUT_ID = "LAYOUT_ID";
        private static final String PLAY_RING = "PLAY_RING";
        private static final String TOUCH_CANCEL_OUTSIDE = "TOUCH_CANCEL_OUTSIDE";
        private static final String CANCEL_SHOW = "CANCEL_SHOW";

        /**
         * Public and mutable, so entries can also be put directly; build casts each value to its
         * expected type, and a value of the wrong type fails there.
         */
        public Map<String, Object> mParams;

        public Build() {
            mParams = new HashMap<String, Object>();
            mParams.clear();
        }

        public Build setTitle(String title) {
            mParams.put(TITLE, title);
            return this;
        }

        public Build setMessage(String message) {
            mParams.put(MESSAGE, message);
            return this;
        }

        public Build setOkListener(View.OnClickListener submitListener) {
            mParams.put(OK_LISTENER, submitListener);
            return this;
        }

        public Build setOnShowListener(OnShowListener onShowListener) {
            mParams.put(SHOW_LISTENER, onShowListener);
            return this;
        }

        public Build setCancelListener(View.OnClickListener cancelListener) {
            mParams.put(CANCEL_LISTENER, cancelListener);
            return this;
        }
        public Build setCloselListener(OnCloseClickListener closelListener) {
            mParams.put(CLOSE_LISTENER, closelListener);
            return this;
        }
        public Build setMarginlListener(OnMarginCancelListener marginlListener) {
            mParams.put(MARGIN_CANCEL_LISTENER, marginlListener);
            return this;
        }

        public Build setOkMessage(String okMessage) {
            mParams.put(OK_MESSAGE, okMessage);
            return this;
        }

        public Build setCancelMessage(String cancelMesage) {
            mParams.put(CANCEL_MESSAGE, cancelMesage);
            return this;
        }


        public Build setLayoutId(int layoutId) {
            mParams.put(LAYOUT_ID, layoutId);
            return this;
        }

        /**
         * Takes no argument: once called, sound stays on for this builder, since nothing resets
         * the key.
         */
        public Build setPlayRing() {
            mParams.put(PLAY_RING, true);
            return this;
        }


        /**
         * At build time, only false disables cancelling on outside touch; null keeps it on.
         */
        public Build setTouchCancelOutside(Boolean touchCancelOutside) {
            mParams.put(TOUCH_CANCEL_OUTSIDE, touchCancelOutside);
            return this;
        }

        /**
         * hideCancel and showCancel write the same key, so the last call wins; with neither call,
         * build shows the cancel button.
         */
        public Build hideCancel() {
            mParams.put(CANCEL_SHOW, false);
            return this;
        }

        public Build showCancel() {
            mParams.put(CANCEL_SHOW, true);
            return this;
        }


        /**
         * Reads each setting back from the map and fills defaults for missing ones. The
         * outside-touch choice is applied after construction because no constructor takes it.
         */
        public ZZOkCancelDialog build(Context context) {
            String message = (String) mParams.get(MESSAGE);
            String okMessage = (String) mParams.get(OK_MESSAGE);
            String cancelMessage = (String) mParams.get(CANCEL_MESSAGE);
            String title = (String) mParams.get(TITLE);
            View.OnClickListener submitListener = (View.OnClickListener) mParams.get(OK_LISTENER);
            OnShowListener onShowListener = (OnShowListener) mParams.get(SHOW_LISTENER);
            View.OnClickListener cancelListener = (View.OnClickListener) mParams.get(CANCEL_LISTENER);
            OnCloseClickListener closeClickListener = (OnCloseClickListener) mParams.get(CLOSE_LISTENER);
            OnMarginCancelListener marginCancelListener = (OnMarginCancelListener) mParams.get(MARGIN_CANCEL_LISTENER);
            // setLayoutId must be called before build, because unboxing a missing entry to int
            // throws a NullPointerException; passing -1 keeps the default content.
            int layoutId = (int) mParams.get(LAYOUT_ID);
            Boolean isPlayRing = (Boolean) mParams.get(PLAY_RING);
            Boolean touchCancelOutSide = (Boolean) mParams.get(TOUCH_CANCEL_OUTSIDE);
            Boolean showCancel = (Boolean) mParams.get(CANCEL_SHOW);
            if (showCancel == null) showCancel = true;
            if (isPlayRing == null) isPlayRing = false;
            ZZOkCancelDialog dialog = new ZZOkCancelDialog(context, title, message, okMessage, cancelMessage, showCancel, layoutId, onShowListener, submitListener, cancelListener, isPlayRing, closeClickListener, marginCancelListener);
            if (touchCancelOutSide == null || touchCancelOutSide) {
                dialog.setCanceledOnTouchOutside(true);
            } else {
                dialog.setCanceledOnTouchOutside(false);
            }
            return dialog;
        }
    }

    /**
     * Called after the dialog has been dismissed by a click on the close view.
     */
    public interface OnCloseClickListener {
        void onClose();
    }

    public interface OnMarginCancelListener {
        void OnMarginrCancel();
    }

}
