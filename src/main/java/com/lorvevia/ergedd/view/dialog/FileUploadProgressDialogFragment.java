/*
 * Shows upload progress as a bar and a formatted percentage title in a fixed-size, centred window
 * that cannot be closed by touching outside. Callers push values through initProgress, which
 * updates the title through a main-thread Handler and the bar directly. Dismissing resets the
 * progress to 0 and notifies the DismissListener. getAutoShow returns false, so a recreated dialog
 * is not explicitly shown again. setBackEnable(false) makes the base onKey swallow Back.
 */
package com.lorvevia.ergedd.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.UiUtils;

public class FileUploadProgressDialogFragment extends BaseDialogFragment {
    private TextView title;
    private boolean backEnable = true;
    /**
     * This field is separate from the base class's resolution; it is set in onCreateView before
     * setDialogStyle reads it.
     */
    private UiUtils resolution;
    private DismissListener listener;
    private ProgressBar mProgressBar;
    /**
     * Bound to the main looper so the title text is set on the UI thread; setProgress is not
     * posted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private void setDialogStyle() {

        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.CacheClearLoadingDialogAnimStyle);
        WindowManager.LayoutParams params = window.getAttributes();
        window.getDecorView().setPadding(resolution.convertValue(0), 0, resolution.convertValue(0), 0);
        // Both the width (550) and the height (290) are scaled with convertVerValue.
        params.width = resolution.convertVerValue(550);
        params.height = resolution.convertVerValue(290);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        getDialog().setCanceledOnTouchOutside(false);
    }

    private void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    private void setTitle(String progressText) {
        // With no activity the title is skipped, but initProgress still sets the bar.
        if (getActivity() != null) {
            // initProgress(42) passes "42%", which is substituted into the file_up_load_progress
            // format string.
            final String titleText = String.format(getActivity().getString(R.string.file_up_load_progress), progressText);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    title.setText(titleText);

                }
            });
        }
    }

    @Override
    public boolean getAutoShow() {
        return false;
    }

    @Override
    public boolean backEnable() {
        // If the field is true this returns super's true; if false it returns false, so the result
        // always equals the field.
        return backEnable ? super.backEnable() : backEnable;
    }

    public int getProgress() {
        // Valid only after onViewCreated has found the bar.
        return mProgressBar.getProgress();
    }

    public void initProgress(int progress) {
        final String progressText = String.valueOf(progress) + "%";
        setTitle(progressText);
        setProgress(progress);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        resolution = UiUtils.getInstance(getActivity());
        setDialogStyle();
        return LayoutInflater.from(getActivity()).inflate(R.layout.file_upload_progress_layout, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = view.findViewById(R.id.progress_title);
        mProgressBar = view.findViewById(R.id.file_upload_progress);
        // Every newly created view starts at 0%.
        initProgress(0);
    }

    public void setBackEnable(boolean backEnable) {
        this.backEnable = backEnable;
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The progress is reset before the listener runs, so a reused instance starts again from
        // 0%.
        initProgress(0);
        if (listener != null) {
            listener.dialogDismiss();
        }
    }

    public interface DismissListener {
        void dialogDismiss();
    }
}
