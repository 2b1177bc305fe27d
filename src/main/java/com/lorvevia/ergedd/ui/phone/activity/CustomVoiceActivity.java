/*
 * Records a short custom voice clip of up to five seconds and hands it to a preview screen. A
 * click on the record area calls startRecording or stopRecording when the microphone permission is
 * held, and asks for the permission first when it is not. A CountDownTimer drives the elapsed-time
 * digits and calls stopRecording itself at the limit. The AudioRecorder callback merges the PCM
 * segments it reports into one AAC file named by recordFileName, then opens
 * CustomVoicePreViewActivity with that name and the slot position. RecordChangeEvent values coming
 * back from the preview either close this screen or reset it for another take.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.event.RecordChangeEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.permission.PermissionHelperKt;
import com.lorvevia.ergedd.view.kala.AudioRecorder;
import com.lorvevia.ergedd.view.kala.IAudioCallback;
import com.lorvevia.ergedd.view.personalSetting.PersonalRecordUtil;
import com.lorvevia.ergedd.view.personalSetting.RecordUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public class CustomVoiceActivity extends UIBaseActivity implements View.OnClickListener {

    public LottieAnimationView voiceAnimView;
    public ImageView recordImage;
    public TextView secondsText;
    public TextView tenthsText;
    public TextView hundredthsText;
    public ImageView voiceImage;
    public TextView recordTextView;
    public AudioRecorder audioRecorder;
    /**
     * True between startRecording and stopRecording; onClick reads it to decide whether a click
     * starts or stops a take.
     */
    public boolean recording = false;
    /**
     * Slot number from the param_position extra, 0 when the extra is absent; it is only passed on
     * to the preview screen.
     */
    public int position;
    public CountDownTimer countDownTimer;
    /**
     * Set once in initViews from the current time in milliseconds and kept for the activity's
     * life, so a take made after resetRecording is written under the same name.
     */
    public String recordFileName;
    /**
     * Puts the slot number under the same extra key that initViews reads back.
     */
    public static void launch(Context context, int position) {
        Intent intent = new Intent(context, CustomVoiceActivity.class);
        intent.putExtra("param_position", position);
        context.startActivity(intent);
    }

    /**
     * Any exception from the status bar setup is swallowed so the screen still opens.
     */
    public void initImmersionBar() {
        try{
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).flymeOSStatusBarFontColor(com.lorvevia.ergedd.R.color.black).init();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_voice_layout);
        initImmersionBar();
        initViews();
        // Removes PCM data through PersonalRecordUtil before the first take can begin.
        PersonalRecordUtil.deletePcmFile();

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from updating views or calling
        // stopRecording once the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(null != audioRecorder) {
            audioRecorder.setReset();
            audioRecorder.release();
        }
        showIdleVoiceAnim();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Returns the screen to idle after the preview asks for a re-record: it releases the recorder,
     * zeroes the three time digits, clears the recording flag and restores the idle animation and
     * prompt.
     */
    public void resetRecording() {
        if (null != audioRecorder) {
            audioRecorder.setReset();
            audioRecorder.release();
        }
        secondsText.setText("0");
        tenthsText.setText("0");
        hundredthsText.setText("0");
        recording = false;
        showIdleVoiceAnim();
        recordTextView.setText("点击开始录制");
    }

    /**
     * Looks up the views, routes clicks to onClick, builds the recorder with its callback, reads
     * the slot number and stops or pauses background audio through AudioPlayerService.
     */
    public final void initViews() {
        recordFileName = "custom_record_" + System.currentTimeMillis();
        View rlTitle = findViewById(R.id.rl_top_title);
        secondsText = findViewById(R.id.tv_time2);
        tenthsText = findViewById(R.id.tv_time3);
        hundredthsText = findViewById(R.id.tv_time4);
        recordImage = findViewById(R.id.iv_record_img);
        voiceAnimView = findViewById(R.id.iv_voice_anim_view);
        voiceImage = findViewById(R.id.iv_voice);
        recordTextView = findViewById(R.id.tv_record_text);
        LinearLayout startRecordLL = findViewById(R.id.ll_startrecord);
        findViewById(R.id.iv_back).setOnClickListener(this);
        startRecordLL.setOnClickListener(this);
        audioRecorder = new AudioRecorder(new IAudioCallback() {
            @Override
            public void onPcmPaths(List<String> filePaths) {
                // A null or empty path list counts as a failed recording. Otherwise the segments
                // are merged into an AAC file in the record AAC directory, using the PCM directory
                // and recordFileName. The preview opens only if the merge reports success.
                if(null != filePaths && !filePaths.isEmpty()) {
                    //进行合成转码
                    boolean conversion = RecordUtil.mergePCMToAacFileV1(filePaths, RecordUtil.getAACFileAbsolutePath(recordFileName,PersonalRecordUtil.getAudioRecordAACPath()), PersonalRecordUtil.getRecordPCMPath(), recordFileName);
                    if(conversion) {
                        //合成转码成功
                        CustomVoicePreViewActivity.start(CustomVoiceActivity.this,recordFileName, position);
                    }else {
                        //合成转码失败
                        ToastUtils.showShort("录制失败");
                    }
                } else {
                    ToastUtils.showShort("录制失败");
                }
            }

            @Override
            public void onRecordFail() {
                ToastUtils.showShort("录制失败");
            }
        });
        Intent intent = getIntent();
        position = intent.getIntExtra("param_position", 0);
        AudioPlayerService.stopOrPauseService(this);

    }


    /**
     * Hides and pauses the Lottie animation and shows the static voice image;
     * showRecordingVoiceAnim is its exact reverse.
     */
    public final void showIdleVoiceAnim() {
        voiceAnimView.setVisibility(View.GONE);
        voiceAnimView.pauseAnimation();
        voiceImage.setVisibility(View.VISIBLE);
    }

    public final void showRecordingVoiceAnim() {
        voiceAnimView.setVisibility(View.VISIBLE);
        voiceAnimView.playAnimation();
        voiceImage.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // The permission is checked on every click of the record area. Without it, no take starts
        // here; the permission callback starts one instead once access is granted.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_startrecord:
                if (PermissionHelperKt.hasRecordAudioPermission(AppContext.getApplication())) {
                    if (!recording) {
                        startRecording();
                    } else {
                        stopRecording();
                    }
                } else {
                    requestRecordPermission();
                }
                break;
        }
    }


    /**
     * Sets the flag and starts the five second timer before the recorder. It then prepares the
     * recorder with the fixed name custom_record and starts capture.
     */
    public final void startRecording() {
        recording = true;
        startCountDown();
        recordImage.setImageResource(R.drawable.icon_record_end);
        recordTextView.setText("结束录制");
        audioRecorder.createDefaultAudio("custom_record");
        audioRecorder.startRecord();
        showRecordingVoiceAnim();
    }


    // Recording is limited to five seconds; the timer shows elapsed seconds, tenths and hundredths.
    public final void startCountDown() {
        countDownTimer = new CountDownTimer(5000, 10) {
            @Override
            public void onTick(long millis) {
                // millis counts down from 5000, so value is the elapsed time. For millis 3456,
                // value is 1544 and the digits read 1, 5 and 4 (1544/1000, 1544/100 % 10, 1544/10
                // % 10).
                final long value = 5000 - millis;
                secondsText.setText("" + (value /1000));
                tenthsText.setText("" + ((value / 100) % 10));
                hundredthsText.setText("" + ((value / 10) % 10));
            }

            @Override
            public void onFinish() {
                // The last tick comes before 5000 ms have elapsed, so the final reading is set
                // here explicitly before the take is stopped.
                secondsText.setText("5");
                tenthsText.setText("0");
                hundredthsText.setText("0");
                stopRecording();
            }
        }.start();
    }


    /**
     * Used by both the stop click and the timer's onFinish. It restores the button, prompt and
     * animation, cancels the timer (a no-op when called from onFinish) and then stops the
     * recorder.
     */
    public final void stopRecording() {
        recordImage.setImageResource(R.drawable.icon_custom_voice_btn);
        recording = false;
        recordTextView.setText("点击开始录制");
        showIdleVoiceAnim();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        audioRecorder.stopRecord();
    }



    public final void requestRecordPermission() {
        // Asks for RECORD_AUDIO with the shown explanation texts. When the request is granted and
        // the activity is not finished, the permission is checked again before startRecording; an
        // IllegalStateException there is only printed. The two Function0 callbacks do nothing.
        PermissionHelperKt.requestPermissionNewV3(this, "android.permission.RECORD_AUDIO", "麦克风", "录音权限使用说明", "录制启动声音需要申请麦克风权限", "儿歌点点纯净版需要请求麦克风权限，用于录制启动声音", new Function2<Boolean, Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean allGranted, Boolean prompted) {
                if (allGranted) {
                    try {
                        if (!isFinished()) {
                            if (PermissionHelperKt.hasRecordAudioPermission(AppContext.getApplication())){

                                startRecording();

                            }
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        });
    }

    // 1: cancelled, 2: re-record, 3: confirmed in the preview screen
    public void onEventMainThread(RecordChangeEvent event) {
        if (event != null) {
            int value = event.getValue();
            switch (value) {
                case 1:
                    finish();
                    break;
                case 2:
                    resetRecording();
                    break;
                case 3:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
