/*
 * Shows the logout-success screen and sends the user back to the main screen. launch starts it
 * with a plain Intent from the given Context. onCreate inflates the layout, binds the button, sets
 * the title and status bar, and then wires both the top-bar close icon and the button to
 * MainNewActivity.startClearTop with the base class's mActivity.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;

/**
 * 注销成功页面
 */
public class LogoutSuccess extends UIBaseActivity {
    public final String logoutTag = "logout.success";
    @BindView(R.id.logout_success_button)
    public TextView logoutSuccessButton;


    /**
     * The cause screen calls this with its mActivity, which is an Activity, so the new screen
     * starts in that activity's task.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, LogoutSuccess.class));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_success);
        ButterKnife.bind(this);
        this.setTopbarLeftAction(R.drawable.web_close_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainNewActivity.startClearTop(unwrapActivity(LogoutSuccess.this));
            }
        });

        this.setActivityTitle("注销成功");
        this.setActivityTitleColor(getResources().getColor(R.color.pink_80));
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .flymeOSStatusBarFontColor(R.color.black).init();
        // setupButton must follow ButterKnife.bind, because it uses logoutSuccessButton.
        setupButton();

    }
    public final void setupButton(){
        logoutSuccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainNewActivity.startClearTop(unwrapActivityForClick(LogoutSuccess.this));
            }
        });
    }
    public static Activity unwrapActivity(LogoutSuccess context) {
        return context.mActivity;
    }
    public static Activity unwrapActivityForClick(LogoutSuccess context) {
        return context.mActivity;
    }

}
