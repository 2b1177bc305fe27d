/*
 * Shows a full-screen rest or sleep screen chosen by the mode passed to start(): mode 1 shows the
 * rest background and sound, mode 2 the sleep ones, and tapping the background replays the sound.
 * The back key does nothing. The unlock button opens an UnlockDialog whose click and skip
 * callbacks both post an AdPlayEvent. onEventMainThread answers that event with reset(), which
 * clears the timers, returns RESULT_OK and finishes.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.event.AdPlayEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.PresetTimeUtil;
import com.lorvevia.ergedd.util.RestUtil;
import com.lorvevia.ergedd.util.SoundTool;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.UnlockDialog;

import de.greenrobot.event.EventBus;

public class RestActivity extends UIBaseActivity {
    @BindView(R.id.button)
    public ImageView button;
    @BindView(R.id.bg)
    public ImageView bg;

    public int mode = 0;
    public String pageName = "rest";

    /**
     * A null context is ignored; otherwise the goToRest flag on PresetTimeUtil is set before the
     * activity is launched.
     */
    public static void start(Context context, int mode) {
        if (null != context) {
            PresetTimeUtil.getInstance().setGoToRest(true);
            Intent i = new Intent(context, RestActivity.class);
            i.putExtra("mode", mode);
            context.startActivity(i);
        }
    }

    @OnClick(R.id.bg)
    public void clickBg() {
        switch (mode) {
            case 1:
                SoundTool.getInstance().play(R.raw.rest);
                break;
            case 2:
                SoundTool.getInstance().play(R.raw.sleep);
                break;
        }
    }

    @OnClick(R.id.button)
    public void clickUnlickBtn() {
        // The ad scene string depends only on mode: mode 2 sends "19" and every other mode sends
        // "20".
        String adSence = "20";
        if (mode == 2) {
            adSence = "19";
        }
        new UnlockDialog(mActivity, adSence, "请确认您是家长",
                null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new AdPlayEvent());
            }
        }, new UnlockDialog.OnSkipListener() {
            @Override
            public void onSkip() {
                EventBus.getDefault().post(new AdPlayEvent());
            }

            @Override
            public void onDialogShow() {
            }
        });

    }

    /**
     * Returns false; the system bars are instead hidden in onCreate with BarHide.FLAG_HIDE_BAR.
     */
    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_rest);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        ButterKnife.bind(this);
        // Mode defaults to 0 when the extra is missing, and initMode then sets no image and plays
        // no sound.
        mode = getIntent().getIntExtra("mode", 0);
        initMode();
    }

    public void onEventMainThread(AdPlayEvent event) {
        reset();
    }

    public final void reset() {
        // Only sleep mode (2) also resets the last sleep check time.
        if (mode == 2) {
            Utility.resetLastSleepCheckTime(mActivity);
        }
        RestUtil.getInstance().reset();
        PresetTimeUtil.getInstance().reset();
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    public final void initMode() {
        switch (mode) {
            case 1:
                bg.setImageResource(R.drawable.bg_rest);
                SoundTool.getInstance().play(R.raw.rest);
                break;
            case 2:
                bg.setImageResource(R.drawable.bg_sleep);
                SoundTool.getInstance().play(R.raw.sleep);
        }
    }

    /**
     * Left empty so the back key cannot close the screen; leaving goes through reset().
     */
    @Override
    public void onBackPressed() {

    }
}
