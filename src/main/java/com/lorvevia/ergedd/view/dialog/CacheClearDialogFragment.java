/*
 * Confirmation dialog for clearing the cache. OK dismisses the dialog and then calls the
 * registered CacheClearListener, while Cancel only dismisses it. The window is sized to full width
 * and content height, centred, during onCreateView. The buttons are wired in onViewCreated, after
 * the base class installs its key listener.
 */
package com.lorvevia.ergedd.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;

public class CacheClearDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set through setCacheListener; while it is null, OK has no effect.
     */
    private CacheClearListener listener;

    private void initView(View view) {
        // With no listener, tapping OK does nothing, and the dialog is not dismissed either.
        view.findViewById(R.id.tvOk).setOnClickListener(v -> {
            if (listener != null) {
                // dismiss is requested before clearCache, so the callback runs with the dialog
                // already closing.
                dismiss();
                listener.clearCache();
            }
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
    }


    private void setDialogStyle() {
        Dialog dialog = getDialog();
        // Relies on the dialog already existing when onCreateView runs, which holds when the
        // fragment is shown as a dialog.
        Window window = dialog.getWindow();
        window.setWindowAnimations(android.R.style.Animation_Dialog);
        WindowManager.LayoutParams params = window.getAttributes();
        // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        // Same outcomes as the tvOk and tvCancel handlers, keyed to these two ids.
        switch (view.getId()) {
            case R.id.cache_dialog_clear_button:
                if (listener != null) {
                    dismiss();
                    listener.clearCache();
                }
                break;
            case R.id.cache_dialog_cacle_button:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setDialogStyle();
        return inflater.inflate(R.layout.dialog_fragment_clear_cache, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void setCacheListener(CacheClearListener listener) {
        this.listener = listener;
    }

    public interface CacheClearListener {
        void clearCache();
    }
}
