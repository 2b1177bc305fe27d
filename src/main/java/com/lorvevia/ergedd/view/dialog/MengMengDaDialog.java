/*
 * Shows a full-screen promotional image that opens a link when tapped and closes only through its
 * close icon. newInstance stores the image URL and the link as arguments. onCreateView reads them,
 * loads the image and wires the clicks; onStart styles the window and onViewCreated hides the
 * navigation bar. Each show call increments a show count and clears an active-day count in
 * AppPreferences. Errors during view creation and styling are swallowed: view creation returns
 * null, and styling leaves the window as it was.
 */
package com.lorvevia.ergedd.view.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;

public class MengMengDaDialog extends BaseDialogFragment {

    /**
     * Keys shared by newInstance and onCreateView for the argument bundle.
     */
    private static final String IMAGE_URL = "IMAGE_URL";
    private static final String LINK_URL = "LINK_URL";

    public static MengMengDaDialog newInstance(String url, String link) {
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_URL, url);
        bundle.putString(LINK_URL, link);
        MengMengDaDialog d = new MengMengDaDialog();
        d.setArguments(bundle);
        return d;
    }


    private void setDialogStyle() {
        try {
            Dialog dialog = getDialog();
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.CacheClearLoadingDialogAnimStyle);
            WindowManager.LayoutParams params = window.getAttributes();
            // Side padding comes from convertValue(0) and the top and bottom padding is zero, so
            // the MATCH_PARENT window content can reach the edges.
            window.getDecorView().setPadding(resolution.convertValue(0), 0, resolution.convertValue(0), 0);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;

            window.setAttributes(params);
            // The black20 colour resource becomes the window background behind the full-screen
            // layout.
            window.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.color.black20, null));
            // Not cancelable, so neither Back nor an outside touch closes it; the base onKey lets
            // Back through, and the dialog then ignores it.
            setCancelable(false);
        } catch (Throwable throwable) {
        }
    }

    public void hideNavigation() {
        try {
            //隐藏虚拟导航键
            Window window = getDialog().getWindow();
            // API 30 and above use the WindowInsetsController; older versions use the flags with
            // IMMERSIVE_STICKY, so a swipe shows the bar only for a moment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.getDecorView().getWindowInsetsController().hide(WindowInsets.Type.navigationBars());
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } catch (Throwable throwable) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // A null return leaves the dialog with no content view.
            if (getActivity() == null) {
                return null;
            }
            // Requested before the dialog takes the view returned here as its content.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            View rootView = inflater.inflate(R.layout.mengmengda_dialog_layout, container, false);
            ImageView ivClose = rootView.findViewById(R.id.iv_close);
            RelativeLayout rlRoot = rootView.findViewById(R.id.rl_root);
            // Empty defaults are kept when there are no arguments; getString can still return null
            // for a missing key, which TextUtils.isEmpty treats as empty.
            String url = "";
            String link = "";
            if (getArguments() != null) {
                url = getArguments().getString(IMAGE_URL);
                link = getArguments().getString(LINK_URL);
            }

            // Consumes taps on the backdrop so that they have no effect.
            rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //不能关闭
                }
            });

            ImageView ivContent = rootView.findViewById(R.id.iv_content);
            View clContent = rootView.findViewById(R.id.cl_content);
            ImageDisplayer.displayImage(url, ivContent, R.drawable.mmd_dialog_img);
            // Copied into an effectively final local so the anonymous listener can capture it.
            String finalLink = link;
            clContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.disableFor200m(rootView);
                    // The link is opened only when it is non-empty and the fragment is still
                    // attached to an activity.
                    if (!TextUtils.isEmpty(finalLink) && getActivity() != null)
                        Utility.parseTargetUrl(getActivity(), finalLink);
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return rootView;
        } catch (Throwable throwable) {
            return null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Styled in onStart, when the dialog window exists; the styling is applied again on every
        // start.
        setDialogStyle();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideNavigation();
    }


    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The base show swallows exceptions, so both counters are updated even if showing fails.
        AppPreferences.getInstance(AppContext.getApplication()).incrementMengmengdaShowCount();
        AppPreferences.getInstance(AppContext.getApplication()).clearMengmengdaActiveDayCount();
    }
}
