/*
 * Shows a full-screen splash layout and then closes itself. onCreate sets up the window and
 * ImmersionBar, binds views and reads whether to route to the home page. It then calls init, which
 * marks the activity initialized and calls finishSplash. The resumed flag is shared by onPause,
 * onResume and finishSplash, and decides whether finishing happens now or waits for the next
 * resume. Back and Home key presses are swallowed while this screen handles them.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.base.AdSplashCancelInterface;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.AppManager;

public class AdSplashActivity extends UIBaseActivity implements AdSplashCancelInterface {

    public final String tag="btfsplash";
    /**
     * Set to true only by markInitialized, which init calls just before finishSplash.
     */
    public boolean initialized = false;
    /**
     * Starts true, so the finishSplash call made from onCreate finishes at once; onPause clears
     * it, and onResume or finishSplash sets it back.
     */
    public boolean resumed = true;
    /**
     * Read from the launching intent; it defaults to false when the extra is absent, in which case
     * the activity just finishes.
     */
    public boolean navigateToMain;

    /**
     * Returns false, since this activity configures ImmersionBar itself in setupImmersionBar.
     */
    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    @BindView(R.id.img_phone_splash_bg)
    public ImageView mSplashBgImageView;
    @BindView(R.id.img_phone_splash_logo)
    public ImageView mLogo;
    @BindView(R.id.splash_adLogo_layout)
    public RelativeLayout adLogoLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //需要全屏幕
        try {
            // Any exception is swallowed so that a failed no-title request does not stop the
            // splash from starting.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Views must be inflated before ButterKnife.bind, which looks up the bound ImageView and
        // RelativeLayout fields.
        setContentView(R.layout.activity_advertisement);
        ButterKnife.bind(this);
        navigateToMain = getIntent().getBooleanExtra("intent_navigation_main_page", false);
        setupImmersionBar();
        init();
    }

    public final void init() {
        markInitialized();
        finishSplash();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home here, so super never receives them and these keys
        // do not leave the splash through this handler.
        if (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_HOME == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause, resumed is false, so no finish is attempted here. On a resume not
        // preceded by onPause, finishSplash runs.
        if (resumed) {
            finishSplash();
        }
        resumed = true;
    }

    /**
     * Defers the finish while paused: with resumed false it only sets resumed to true, and the
     * next onResume then sees true and calls finishSplash again. Example: onPause gives false,
     * finishSplash gives true with no finish, and onResume then finishes.
     */
    public final void finishSplash() {
        if (resumed) {
            if (navigateToMain) {
                // With navigateToMain set, AppManager.checkHomeAction runs with mActivity before
                // finishing; otherwise the activity just finishes.
                AppManager.getInstance().checkHomeAction(mActivity);
                finish();
            } else
                finish();
        } else
            resumed = true;
    }

    public final void setupImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .init();
    }

    public final void markInitialized() {
        initialized = true;
    }
}
