/*
 * Shows the explanation text for one permission, picked by an integer code in the starting Intent,
 * and a line whose tail links to the privacy page. start packs the code under the permission_code
 * extra. onCreate reads it back, sets the title and body for codes 1 to 5, and builds a styled,
 * clickable string for the redirect text that opens WebActivity with AppUrls.getPrivacyUrl().
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.util.DeviceUtils;

public class PravicySettingDetailActivity extends UIBaseActivity {
    @BindView(R.id.content)
    public TextView mContent;
    @BindView(R.id.redirect)
    public TextView mRedirect;
    /**
     * Stays -1 when the Intent has no code, which leaves the title and body unset.
     */
    public int permissionCode = -1;

    public static Activity getActivityForBack(PravicySettingDetailActivity activity) {
        return activity.mActivity;
    }

    /**
     * Returns the base class's mActivity field, which the link handler uses to start WebActivity.
     */
    public static Activity getActivityForLink(PravicySettingDetailActivity activity) {
        return activity.mActivity;
    }

    /**
     * Callers pass 1 to 5 for storage, location, phone, camera and record; other values open the
     * screen with no title or body.
     */
    public static void start(Context context, int permission) {
        Intent intent = new Intent(context, PravicySettingDetailActivity.class);
        intent.putExtra("permission_code", permission);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pravicy_settinng_detail);
        ButterKnife.bind(this);
        setActivityTitleColor(getResources().getColor(R.color.color_363F56));
        setTopbarLeftAction(R.drawable.icon_arrow_left_gray, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackByDeeplink(false);
                getActivityForBack(PravicySettingDetailActivity.this).onBackPressed();
            }
        });

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .autoDarkModeEnable(true)
            .flymeOSStatusBarFontColor(R.color.black)
            .init();
        // The extra key must match the one written by start.
        permissionCode = getIntent().getIntExtra("permission_code", -1);
        switch (permissionCode) {
            case 1:
                setActivityTitle(R.string.storage_title);
                mContent.setText(getResources().getString(R.string.storage_content));
                break;
            case 2:
                setActivityTitle(R.string.location_title);
                mContent.setText(getResources().getString(R.string.location_content));
                break;
            case 3:
                setActivityTitle(R.string.phone_title);
                // Only the phone text is formatted with the app name; the other four are shown as
                // stored.
                mContent.setText(String.format(getResources().getString(R.string.phone_content),DeviceUtils.getAppName(this)));
                break;
            case 4:
                setActivityTitle(R.string.camera_title);
                mContent.setText(getResources().getString(R.string.camera_content));
                break;
            case 5:
                setActivityTitle(R.string.record_title);
                mContent.setText(getResources().getString(R.string.record_content));
                break;
            default:
                break;
        }

        // Highlight and link everything from the opening title bracket to the end
        String origin = String.format(getResources().getString(R.string.redirect),DeviceUtils.getAppName(this));
        SpannableString spanString = new SpannableString(origin);
        // setSpan rejects a negative start, so the formatted redirect string must contain this
        // bracket. If it sits at index 10 of a 30-character string, characters 10 to 29 are
        // colored and clickable.
        final int startIndex = origin.indexOf("《");
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_FF6F2B));
        spanString.setSpan(span, startIndex, origin.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(getActivityForLink(PravicySettingDetailActivity.this), AppUrls.getPrivacyUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spanString.setSpan(clickable, startIndex, origin.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod delivers taps to the ClickableSpan; without it the link text would
        // not respond.
        mRedirect.setMovementMethod(LinkMovementMethod.getInstance());
        mRedirect.setText(spanString);
    }
}
