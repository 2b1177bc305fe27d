/*
 * Drives the VIP card in an album list: it shows the user's name, avatar and VIP status or a
 * sign-in prompt, plus an optional activity icon, and turns taps into an unlock dialog leading to
 * login or payment. initView wires the taps once, while bindUserInfo reads the login state, the
 * current User and the VIP check on each call and redraws text, badge, avatar size and margins.
 * showVipUnlock and the activity icon use the payment type; a tap on the card uses the login type
 * when nobody is logged in.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.FloatConfig;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.track.bean.PayTrackInfo;
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.UnlockDialog;

import de.hdodenhof.circleimageview.CircleImageView;

public class AlbumVipHolder extends BaseViewHolder {

    public TextView vipButton;
    public TextView userNameText;
    public TextView userDescText;

    public CircleImageView avatarImage;
    public ImageView vipCircleImage;

    public ImageView activityImage;

    public AlbumVipHolder(@NonNull Context context, ViewGroup parent) {
        super(context, R.layout.item_album_vip_holder, parent);
    }

    @Override
    public void initView(View itemView) {
        vipButton = itemView.findViewById(R.id.open_vip_tv);
        userNameText = itemView.findViewById(R.id.user_name_tv);
        userDescText = itemView.findViewById(R.id.user_des_tv);
        avatarImage = itemView.findViewById(R.id.user_iv);
        vipCircleImage = itemView.findViewById(R.id.ivVipCircle);
        activityImage = itemView.findViewById(R.id.ivActivity);

        // The button goes straight to the payment dialog even for a logged-out user. Only the card
        // tap checks the login state, and it does so at tap time, so it follows the state current
        // then.
        vipButton.setOnClickListener((v)->{
            showVipUnlock();
        });
        itemView.setOnClickListener((v)->{
            boolean userLogged = Utility.getUserStatus();
            if (!userLogged) {
                showUnlockDialog("31");
            } else {
                showVipUnlock();
            }
        });
        activityImage.setOnClickListener(this::onActivityClick);
    }

    private void onActivityClick(View view) {
        showVipUnlock();
    }

    public final void showVipUnlock() {
        showUnlockDialog("32");
    }

    /**
     * Pass null to hide the activity icon. The avatar layout params are fetched once, changed in
     * whichever branch runs, then set again so the new size takes effect.
     */
    public void bindUserInfo(FloatConfig activityConfig) {
        ViewGroup.LayoutParams params = avatarImage.getLayoutParams();
        if (activityConfig != null) {
            activityImage.setVisibility(View.VISIBLE);
            ImageDisplayer.displayImage(activityConfig.getIcon(), activityImage);
        } else {
            activityImage.setVisibility(View.GONE);
        }

        boolean logged = Utility.getUserStatus();
        if (logged) {
            User user = User.getCurrent();
            userNameText.setText(user.getNewNickName());
            vipCircleImage.setVisibility(View.VISIBLE);

            // vip_day is read as an integer; a null or non-numeric value leaves saver at 0. A
            // positive saver matters only when the user is not currently VIP, where it picks
            // your_vip_over instead of not_vip.
            String vipDayEnd = user.getVip_day();
            int saver = 0;
            try {
                saver = Integer.parseInt(vipDayEnd);
            } catch (Exception e) {
            }
            if (ADUtil.isVip()) {
                // vip_endtime is taken as seconds and multiplied by 1000 before formatting, so
                // 86400 becomes 86400000; an empty or unparsable value passes 0. An empty
                // formatted result clears the description.
                String vipTime = user.getVip_endtime();
                long time = 0;
                if (!TextUtils.isEmpty(vipTime)) {
                    try {
                        time = Long.parseLong(vipTime);
                    } catch (Exception e) {
                    }
                }
                String des = TimeUtils.format(time * 1000, "yyyy-MM-dd");
                if (!TextUtils.isEmpty( des)) {
                    userDescText.setText(String.format(context.getString(R.string.your_vip_end_time), des));
                } else {
                    userDescText.setText("");
                }
                vipCircleImage.setImageResource(R.drawable.icon_vip_pic);
            } else {
                if (saver > 0) {
                    userDescText.setText(R.string.your_vip_over);
                } else {
                    userDescText.setText(R.string.not_vip);
                }
                vipCircleImage.setImageResource(R.drawable.icon_vip_pic_over);
            }
            ImageDisplayer.displayImage(user.getNewAvatar(), avatarImage, R.drawable.icon_vip_card_default);

            // Both branches set size, border and margins, so a holder rebound after login or
            // logout does not keep the other state's layout. Logged in gives a 42dp avatar with no
            // border and 9dp text margins; logged out gives a 46dp avatar with a 3dp white border
            // and 5dp margins.
            params.height = ScreenUtils.dp2px(42.0F);
            params.width = ScreenUtils.dp2px(42.0F);
            avatarImage.setBorderWidth(0);
            avatarImage.setLayoutParams(params);

            // The casts assume the parent layout gives these text views margin params; any other
            // params type throws ClassCastException.
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) userNameText.getLayoutParams();
            marginParams.leftMargin = ScreenUtils.dp2px(9.0F);
            userNameText.setLayoutParams(marginParams);

            marginParams = (ViewGroup.MarginLayoutParams) userDescText.getLayoutParams();
            marginParams.leftMargin = ScreenUtils.dp2px(9.0F);
            userDescText.setLayoutParams(marginParams);
        } else {
            userNameText.setText("请登录");
            userDescText.setText(R.string.login_will_niu_b);
            vipCircleImage.setVisibility(View.INVISIBLE);

            params.height = ScreenUtils.dp2px(46.0F);
            params.width = ScreenUtils.dp2px(46.0F);
            avatarImage.setBorderColor(Color.WHITE);
            avatarImage.setBorderWidth(ScreenUtils.dp2px(3.0F));
            avatarImage.setLayoutParams(params);
            avatarImage.setImageResource(R.drawable.icon_vip_card_default);
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) userNameText.getLayoutParams();
            marginParams.leftMargin = ScreenUtils.dp2px(5.0F);
            userNameText.setLayoutParams(marginParams);

            marginParams = (ViewGroup.MarginLayoutParams) userDescText.getLayoutParams();
            marginParams.leftMargin = ScreenUtils.dp2px(5.0F);
            userDescText.setLayoutParams(marginParams);
        }
    }

    // "31" leads to login, "32" leads to payment
    public final void showUnlockDialog(String type) {
        // The confirm click and the skip callback run the same switch, so either one continues to
        // login or payment, and any other type does nothing. The show and dismiss callbacks take
        // no action.
        UnlockDialog unlockDialog = new UnlockDialog(context, type, context.getResources().getString(R.string.tips), null,
                false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case "31":
                        startLogin();
                        break;
                    case "32":
                        pay();
                        break;
                    default:
                        break;
                }
            }
        }, new UnlockDialog.OnSkipListener() {
            @Override
            public void onSkip() {
                switch (type) {
                    case "31":
                        startLogin();
                        break;
                    case "32":
                        pay();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDialogShow() {
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Opens payment with an empty PayTrackInfo, a fixed entry label, and zero, empty or false for
     * the remaining arguments, using the item view's context.
     */
    public final void pay() {
        PayTrackInfo info = new PayTrackInfo();
        Utility.goToPay(itemView.getContext(), info, "视频VIP频道入口", 0, "",
                0, "", 0,
                false, false, false, false);
    }

    public final void startLogin() {
        // Only the failure callback is given; it shows a toast and ignores the code and message it
        // receives.
        LoginDialogActivity.startLogin(context, null, (call, info) -> {
            onLoginFailed(call, info);
        }, null, null, "13", true);
    }

    private void onLoginFailed(int call, String info) {
        ToastUtil.showMessage(context, "登录失败");
    }
}
