/*
 * Plays back the AAC clip that CustomVoiceActivity just produced and lets the user keep it, record
 * it again or cancel. The file name and slot number arrive as intent extras. playRecording builds
 * a player through createPlayer, points it at the AAC path for that name, and starts playback and
 * the animation once the player is prepared. Each exit path posts a RecordChangeEvent so the
 * recording screen can close or reset, releases the player through resetPlayer and finishes.
 * Cancel and re-record delete the PCM and AAC files first, while confirm keeps them and sends a
 * tracking event.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.RecordChangeEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.player.AdaptivePlayerStrategy;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.view.personalSetting.PersonalRecordUtil;
import com.lorvevia.ergedd.view.personalSetting.RecordUtil;
import com.lorvevia.library.player.BasePlayer;
import com.lorvevia.library.player.IjkPlayer;
import com.lorvevia.library.player.SystemMediaPlayer;
import com.lorvevia.library.player.VideoPlayerStrategy;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CustomVoicePreViewActivity extends UIBaseActivity implements View.OnClickListener{

    public LottieAnimationView voiceAnimView;
    /**
     * Created lazily by playRecording and set back to null by resetPlayer and by replay, so null
     * means nothing is loaded.
     */
    public BasePlayer player;
    public int position;
    public String recordFileName;
    /**
     * The extra keys match those read in onCreate and initViews; position defaults to 0 there when
     * missing.
     */
    public static void start(Context context, String recordFileName, int position){
        Intent intent = new Intent(context, CustomVoicePreViewActivity.class);
        intent.putExtra("param_file_name", recordFileName);
        intent.putExtra("param_position", position);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_voice_preview_layout);
        Intent intent = getIntent();
        recordFileName = intent.getStringExtra("param_file_name");
        initViews();
    }
    /**
     * playRecording runs before position is read, which works because playback needs only
     * recordFileName; the title then shows the slot number.
     */
    public final void initViews() {
        View rerecordLL = findViewById(R.id.ll_rerecord);
        View recordFinishLL = findViewById(R.id.ll_record_finish);
        View recordCancelLL = findViewById(R.id.ll_record_cancel);
        voiceAnimView = findViewById(R.id.iv_voice_anim_view);
        TextView titleTV = findViewById(R.id.tv_title);
        findViewById(R.id.rl_replay).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        rerecordLL.setOnClickListener(this);
        recordFinishLL.setOnClickListener(this);
        recordCancelLL.setOnClickListener(this);
        // Stops or pauses the app's background audio before the preview plays.
        AudioPlayerService.stopOrPauseService(this);
        playRecording();
        Intent intent = getIntent();
        position = intent.getIntExtra("param_position", 0);
        titleTV.setText("录音：" + position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                exitPreview();
                break;
            case R.id.ll_record_cancel:
                // Cancel removes the PCM data and this take's AAC file before telling the
                // recording screen with value 1.
                PersonalRecordUtil.deletePcmFile();
                PersonalRecordUtil.deleteAccFile(recordFileName + ".aac");
                EventBus.getDefault().post(new RecordChangeEvent(1));
                resetPlayer();
                finish();
                break;
            case R.id.ll_rerecord:
                PersonalRecordUtil.deletePcmFile();
                PersonalRecordUtil.deleteAccFile(recordFileName + ".aac");
                EventBus.getDefault().post(new RecordChangeEvent(2));
                resetPlayer();
                finish();
                break;
            case R.id.ll_record_finish:
                ToastUtils.showShort("操作成功");
                Map<String, Object> params = new HashMap<>();
                // A missing current user is tracked with an empty uid. Confirm keeps the AAC file,
                // logs the slot as s3, posts value 3 and finishes.
                params.put("uid", User.getCurrent() != null ? User.getCurrent().getUid() :"");
                params.put("s3", position);
                TrackSdk.onEvent("mine", "vip.diy_confirm", "diy", "s3", "", "", "", params);
                EventBus.getDefault().post(new RecordChangeEvent(3));
                resetPlayer();
                finish();
                break;
            case R.id.rl_replay:
                // Replay acts only when a player exists and is idle, so a click during playback is
                // ignored. It discards that player and builds a new one rather than rewinding.
                if (null != player && !player.isPlaying()) {
                    player.reset();
                    player.release();
                    player = null;
                    playRecording();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitPreview();
    }
    public void exitPreview() {
        EventBus.getDefault().post(new RecordChangeEvent(1));
        voiceAnimView.pauseAnimation();
        resetPlayer();
        finish();
    }


    /**
     * A player is reused across repeated calls, so its listeners are attached only once. The
     * prepared listener starts playback, the error listener reports every error as handled, the
     * info listener leaves events unhandled, and completion only pauses the animation.
     */
    public final void playRecording() {
        if (player == null) {
            player = createPlayer();
            player.setPreparedListener(() -> releaseVideo());
            player.setErrorListener(new BasePlayer.ErrorListener() {
                @Override
                public boolean onError(int what, int extra, String message) {
                    return true;
                }
            });
            player.setInfoListener(new BasePlayer.InfoListener() {
                @Override
                public boolean onInfo(int what, int extra) {
                    return false;
                }
            });
            player.setCompletionListener(new BasePlayer.CompletionListener() {
                @Override
                public void onCompletion() {
                    voiceAnimView.pauseAnimation();
                }
            });
        }
        // Resolves the same AAC path that CustomVoiceActivity passed to the merge step, built from
        // recordFileName and the record AAC directory.
        String aacFileName = RecordUtil.getAACFileAbsolutePath(recordFileName, PersonalRecordUtil.getAudioRecordAACPath());
        // Any failure in setting the source or preparing is shown to the user, and nothing plays.
        try {
            player.setDataSource(AppContext.getApplication(), Uri.parse(aacFileName), null);
            player.prepareAsync();
        } catch (Throwable e) {
            ToastUtils.showShort("播放失败");
        }
    }

    /**
     * Called from the prepared listener, so player.start runs only after prepareAsync has
     * finished.
     */
    private void releaseVideo() {
        player.start();
        voiceAnimView.playAnimation();
    }


    /**
     * Does nothing when there is no player. Otherwise it is reset and released.
     */
    public void resetPlayer() {
        if (null != player) {
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * Only the IJK type yields an IjkPlayer; ORIGINAL and every other type fall back to
     * SystemMediaPlayer.
     */
    public final BasePlayer createPlayer() {
        VideoPlayerStrategy videoPlayerStrategy = new AdaptivePlayerStrategy();
        VideoPlayerStrategy.Player playerType = videoPlayerStrategy.getPlayerType(false);
        BasePlayer player = null;
        switch (playerType) {
            case IJK:
                player = IjkPlayer.create(null);
                break;
            default:
                player = new SystemMediaPlayer();
                break;
            case ORIGINAL:
                player = new SystemMediaPlayer();
                break;
        }

        return player;
    }

}
