/*
 * Lets the user pick one of three logout causes and, once a cause is picked and the network is up,
 * sends it to the server through sysRemove. Each radio-button click sets causeCode and causeChosen
 * and switches the continue button to its active background. The continue button checks those two
 * fields before it calls requestLogout. On a successful reply the success screen is launched,
 * User.logout runs and a LogoutEvent is posted on the default EventBus.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.data.SysRemove;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.LogoutEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.Utility;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注销原因选择页面
 */
public class LogoutCauseChooseActiviy extends UIBaseActivity implements View.OnClickListener {

    @BindView(R.id.cause_choose_continue)
    public TextView causeChooseContinue;
    @BindView(R.id.logout_cause_choose_wechat)
    public RadioButton logoutCauseChooseWechat;
    @BindView(R.id.logout_cause_choose_excess)
    public RadioButton logoutCauseChooseExcess;
    @BindView(R.id.logout_cause_choose_other)
    public RadioButton logoutCauseChooseOther;

    /**
     * 用来控制禁用状态
     */
    public boolean causeChosen = false;
    /**
     * This is the cause sent to sysRemove: 0 until a radio button is clicked, then 1 for the
     * wechat button, 2 for the excess button or 3 for the other button. Only onClick writes it.
     * Nothing here resets it or causeChosen, so after a first pick the continue check keeps
     * passing.
     */
    public int causeCode = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_cause_choose_activiy);
        // setContentView must run before ButterKnife.bind, because binding looks the four views up
        // in the inflated layout. setupViews at the end of onCreate relies on those fields being
        // bound.
        ButterKnife.bind(this);

        this.setTopbarLeftAction(R.drawable.web_close_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoutCauseChooseActiviy.this.finish();
            }
        });

        this.setActivityTitle("选择注销原因");
        this.setActivityTitleColor(getResources().getColor(R.color.pink_80));
        // This left action uses the pink finish icon. Its click first clears the deep-link back
        // flag with setBackByDeeplink(false) and then sends a back press to the base class's
        // mActivity.
        this.setTopbarLeftAction(R.drawable.pink_finish_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackByDeeplink(false);
                unwrapActivity(LogoutCauseChooseActiviy.this).onBackPressed();
            }
        });

        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .flymeOSStatusBarFontColor(R.color.black).init();
        setupViews();
    }

    public final void setupViews() {
        // The continue button starts with the inactive background; onClick swaps in
        // dredge_button_bg once a cause is picked.
        causeChooseContinue.setBackgroundResource(R.drawable.logout_start_unchange);
        logoutCauseChooseExcess.setOnClickListener(this);
        logoutCauseChooseWechat.setOnClickListener(this);
        logoutCauseChooseOther.setOnClickListener(this);
        causeChooseContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order. With no cause, the choose-a-cause toast is shown and
                // the network is not touched. With a cause but no network, the connect-first toast
                // is shown. Only when both checks pass is the request sent.
                if (causeChosen) {
                    if (Utility.isNetWorkOk(getApplicationContext())) {
                        requestLogout();
                    } else {
                        ToastUtil.showMessage(getApplicationContext(), "请先连接网络");
                    }

                } else {
                    ToastUtil.showMessage(getApplicationContext(), "请选择注销原因");
                }
            }
        });


    }

    /**
     * Sends causeCode asynchronously. Retrofit calls onFailure for transport errors and onResponse
     * for every reply it receives; a non-2xx reply has a null body, so onResponse returns without
     * any message.
     */
    public final void requestLogout() {
        RetrofitUserAdapter.getInstance().create(UserAPI.class)
                .sysRemove(causeCode)
                .enqueue(new Callback<SysRemove>() {
                    @Override
                    public void onFailure(Call<SysRemove> call, Throwable throwable) {
                        ToastUtil.showMessage(getApplication(), "注销失败");
                    }

                    @Override
                    public void onResponse(Call<SysRemove> call, Response<SysRemove> response) {
                        SysRemove sysRemove = response.body();
                        if (null == sysRemove) {
                            return;
                        }
                        // A body whose isSuccess is false also ends silently; only a success moves
                        // on.
                        if (sysRemove.isSuccess()) {
                            // The success screen is started from the base class's mActivity before
                            // User.logout runs and LogoutEvent(true) is posted.
                            LogoutSuccess.launch(activityForStart(LogoutCauseChooseActiviy.this));
                            User.logout();
                            EventBus.getDefault().post(new LogoutEvent(true));
                        }
                    }
                });
    }

    /**
     * Both static helpers return the same mActivity field from the base class: activityForStart
     * feeds the success launch and unwrapActivity feeds the back press.
     */
    public static Activity activityForStart(LogoutCauseChooseActiviy context) {
        return context.mActivity;
    }


    public static Activity unwrapActivity(LogoutCauseChooseActiviy context) {
        return context.mActivity;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the three radio buttons fall to default and leave the state
        // unchanged. Repeated clicks on the same button just rewrite the same values.
        switch (v.getId()) {
            case R.id.logout_cause_choose_wechat:
                causeCode = 1;
                causeChosen = true;
                causeChooseContinue.setBackgroundResource(R.drawable.dredge_button_bg);
                break;


            case R.id.logout_cause_choose_excess:
                causeCode = 2;
                causeChosen = true;
                causeChooseContinue.setBackgroundResource(R.drawable.dredge_button_bg);
                break;


            case R.id.logout_cause_choose_other:
                causeCode = 3;
                causeChosen = true;
                causeChooseContinue.setBackgroundResource(R.drawable.dredge_button_bg);
                break;


            default:
                break;

        }

    }
}
