/*
 * Lets the user pick a launcher icon, a splash image and a startup sound, and saves those picks to
 * app preferences. The saved values are read into four string fields, and three horizontal lists
 * are built from them. The sound list comes from recording files on disk, while the icon and
 * splash lists are filled when a settings request succeeds. Each list click updates the matching
 * field and check flags in place, and VIP-only items open a VIP dialog for other users instead.
 * The save button writes the fields back, and onDestroy stops the shared singleton player.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.SettingApi;
import com.lorvevia.ergedd.data.PersonalAppIconModel;
import com.lorvevia.ergedd.data.PersonalAppSoundModel;
import com.lorvevia.ergedd.data.PersonalAppSplashModel;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.chat.AppSettingConfigModel;
import com.lorvevia.ergedd.data.chat.SettingModel;
import com.lorvevia.ergedd.event.RecordChangeEvent;
import com.lorvevia.ergedd.event.UserLoginEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.track.bean.PayTrackInfo;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.PersonalAppIconAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.PersonalAppSoundAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.PersonalAppSplashAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.listener.ItemClickListener;
import com.lorvevia.ergedd.util.SoundIntroduceUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.HorDecoration;
import com.lorvevia.ergedd.view.dialog.PersonalVipDialog;
import com.lorvevia.ergedd.view.personalSetting.AudioPlayUtil;
import com.lorvevia.ergedd.view.personalSetting.PersonalRecordUtil;
import com.lorvevia.track.TrackSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个性化设置页面
 */
public class PersonalActivity extends UIBaseActivity implements View.OnClickListener {
    /**
     * Click handlers index these lists by the adapter position, so their order must match what
     * each adapter shows.
     */
    private final List<PersonalAppSoundModel> soundModels = new ArrayList<>();
    private final List<PersonalAppIconModel> iconModels = new ArrayList<>();
    private List<PersonalAppSplashModel> splashModels = new ArrayList<>();
    private PersonalAppSoundAdapter soundAdapter;
    private PersonalAppIconAdapter iconAdapter;
    private PersonalAppSplashAdapter splashAdapter;

    private RecyclerView iconRecycler;
    private RecyclerView splashRecycler;
    private RecyclerView soundRecycler;
    private RelativeLayout saveLayout;
    private RelativeLayout openVipLayout;

    /**
     * Holds the current, unsaved selection. An empty sound name means the preview entry, and an
     * empty icon name or splash image means the built-in default. initViews fills these from
     * preferences, and only a save writes them back.
     */
    private String soundFileName = "";
    private String iconName = "";
    private String splashImage = "";
    private String splashId = "";
    /**
     * Position of the selected sound in soundModels. The preview entry is 0, and recording i sits
     * at i + 1. On save it is reported as soundIndex + 1.
     */
    private int soundIndex = 0;

    /**
     * Starts this screen from any Context. No extras are passed, so all state comes from
     * preferences.
     */
    public static void M(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PersonalActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds a fresh sound list: the preview entry first, then one entry per recording file in the
     * order returned, then a custom-recording entry while there is room. Check flags follow
     * soundFileName. soundIndex changes only when a recording matches, so otherwise it keeps its
     * earlier value.
     */
    public final List<PersonalAppSoundModel> buildSoundModels() {
        // 获取文件
        List<File> soundFiles = PersonalRecordUtil.getAccFile();
        List<PersonalAppSoundModel> soundModels = new ArrayList<>();

        // 声音默认第一条
        PersonalAppSoundModel soundModel = new PersonalAppSoundModel();
        soundModel.setSoundType(0); // 预览
        // The preview is checked only when no recording is selected.
        soundModel.setChecked(TextUtils.isEmpty(soundFileName)); // 根据SP存储选中判断
        soundModels.add(soundModel);

        // 判断是否有声音
        if (soundFiles != null && !soundFiles.isEmpty()) {
            for (int i = 0; i < soundFiles.size(); i++) {
                File soundFile = soundFiles.get(i);
                if (soundFile != null) {
                    PersonalAppSoundModel model = new PersonalAppSoundModel();
                    model.setSoundType(1); // 录音类型
                    model.setFileName(soundFile.getName());
                    // 根据SP判断选中的
                    if (TextUtils.equals(soundFileName, soundFile.getName())) {
                        model.setChecked(true);
                        // Offset by one because the preview entry occupies position 0. For
                        // example, the file at i = 2 is at position 3.
                        soundIndex = i + 1;
                    } else {
                        model.setChecked(false);
                    }
                    soundModels.add(model);
                }
            }
        }

        // 判断是否显示自定义声音
        if (soundModels.size() < 11) {
            PersonalAppSoundModel model = new PersonalAppSoundModel();
            model.setSoundType(2); // 自定义
            soundModels.add(model);
        }
        return soundModels;
    }

    /**
     * 加载图标
     *
     * @param appIcons 逗号分隔的图标名称
     */
    public void loadIconConfig(String appIcons) {
        // An empty config returns here, so iconModels stays empty and not even the built-in icon
        // is listed.
        if (TextUtils.isEmpty(appIcons)) return;
        String[] icons = appIcons.split(",");
        if (icons == null || icons.length == 0) return;
        // 默认添加应用自带图标
        PersonalAppIconModel model = new PersonalAppIconModel();
        model.setAppIconName("icon_ergedd");
        model.setVipAppIcon(false);
        // The built-in icon is checked when nothing is saved or when it was saved by name.
        model.setChecked(TextUtils.isEmpty(iconName) || TextUtils.equals("icon_ergedd", iconName)); // 从SP获取选中标记
        iconModels.add(model);

        // 添加配置的图标
        for (String icon : icons) {
            PersonalAppIconModel iconModel = new PersonalAppIconModel();
            iconModel.setVipAppIcon(true);
            iconModel.setAppIconName(icon);
            // Every configured icon is marked VIP-only and is checked when its name equals the
            // saved icon name.
            if (iconName.equals(icon)) { // 根据SP选中
                iconModel.setChecked(true);
            } else {
                iconModel.setChecked(false);
            }
            iconModels.add(iconModel);
        }

        // The adapter exists once initIconList has run, and onCreate runs that through initViews
        // before fetchSettingConfig. Entries are appended to iconModels without clearing it first.
        if (iconAdapter != null) {
            iconAdapter.addDataLists(iconModels);
        }
    }

    /**
     * Parses a JSON array of splash entries and puts a non-VIP default entry with no image in
     * front of them. An empty string, or JSON that yields a null or empty list, returns before any
     * entry is added.
     */
    public void loadSplashConfig(String splashJson) {
        if (TextUtils.isEmpty(splashJson)) return;

        List<PersonalAppSplashModel> models = GsonUtils.fromJson(splashJson, new TypeToken<List<PersonalAppSplashModel>>() {
        }.getType());

        if (models == null || models.isEmpty()) return;
        // 添加默认启动图（App自带）
        PersonalAppSplashModel model0 = new PersonalAppSplashModel();
        model0.setVipSplash(false);
        model0.setChecked(TextUtils.isEmpty(splashImage)); // 根据SP选中值
        splashModels.add(model0);

        // 添加配置相应的模型图
        for (PersonalAppSplashModel model : models) {
            // Only image and id are copied from each parsed entry. Each copy is marked VIP-only
            // and is checked when its image equals splashImage.
            PersonalAppSplashModel splashModel = new PersonalAppSplashModel();
            splashModel.setVipSplash(true);
            splashModel.setImage(model.getImage());
            splashModel.setId(model.getId());
            // 根据SP判断选中值
            if (TextUtils.equals(splashImage, model.getImage())) {
                splashModel.setChecked(true);
            } else {
                splashModel.setChecked(false);
            }
            splashModels.add(splashModel);
        }

        if (splashAdapter != null) {
            splashAdapter.addDataLists(splashModels);
        }
    }

    /**
     * Must run after initViews has found iconRecycler. If a user who is not VIP taps a VIP icon,
     * the VIP dialog opens and the selection is unchanged. Otherwise the tapped entry becomes the
     * only checked one and its name goes into iconName.
     */
    public final void initIconList() {
        iconAdapter = new PersonalAppIconAdapter(this);
        iconAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Ignores positions past the end of the list, for example a tap before the config
                // has loaded.
                if (iconModels != null && iconModels.size() > position) {
                    PersonalAppIconModel model = iconModels.get(position);
                    if (model != null && model.isVipAppIcon() && (User.getCurrent() == null || !User.getCurrent().isVip())) {
                        showVipDialog();
                        return;
                    }

                    for (int i = 0; i < iconModels.size(); i++) {
                        PersonalAppIconModel m = iconModels.get(i);
                        if (i == position) {
                            iconName = m.getAppIconName();
                            m.setChecked(true);
                        } else {
                            m.setChecked(false);
                        }
                    }
                    iconAdapter.notifyDataSetChanged();
                }
            }
        });
        iconRecycler.setAdapter(iconAdapter);
    }

    public final void initSoundList() {
        // buildSoundModels reads soundFileName, so the saved value must already be loaded, which
        // initViews does first.
        List<PersonalAppSoundModel> soundModelList = buildSoundModels();
        soundModels.clear();
        soundModels.addAll(soundModelList);
        soundAdapter = new PersonalAppSoundAdapter(this);
        soundAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (soundModels != null && soundModels.size() > position) {
                    PersonalAppSoundModel model = soundModels.get(position);
                    // Kept before the loop so that tapping the custom entry leaves the other
                    // entries' check flags as they were, since no selection is made.
                    boolean isNewSoundRecord = model.getSoundType() == 2;
                    // Only the preview entry (type 0) is free; both recordings and the custom
                    // entry need VIP.
                    if (model.getSoundType() != 0 && (User.getCurrent() == null || !User.getCurrent().isVip())) {
                        showVipDialog();
                        return;
                    }
                    for (int i = 0; i < soundModels.size(); i++) {
                        PersonalAppSoundModel m = soundModels.get(i);
                        if (i == position) {
                            if (m.getSoundType() == 2) {// 跳转到录音
                                // Opens recording with the tapped position and breaks. Earlier
                                // entries were left unchanged because isNewSoundRecord is true.
                                CustomVoiceActivity.launch(PersonalActivity.this, position);
                                break;
                            } else if (m.getSoundType() == 1) { // 自定义录音
                                // 播放声音
                                String playFilePath = PersonalRecordUtil.getAccFilePath(m.getFileName());
                                // Loops the chosen recording through preparePlayer, then stores it
                                // as the selection.
                                preparePlayer(playFilePath);
                                soundFileName = m.getFileName();
                                soundIndex = i;
                                m.setChecked(true);
                            } else {
                                // 播放预览
                                SoundIntroduceUtil.loadSoundIntroduce(PersonalActivity.this);
                                SoundIntroduceUtil.playSoundIntroduce();
                                // An empty name marks the preview as the selection, matching the
                                // check in buildSoundModels.
                                soundFileName = "";
                                soundIndex = i;
                                m.setChecked(true);
                            }
                        } else {
                            if (!isNewSoundRecord) {
                                m.setChecked(false);
                            }
                        }
                    }
                    soundAdapter.notifyDataSetChanged();
                }
            }
        });
        soundRecycler.setAdapter(soundAdapter);
        // The data is handed over after the adapter is attached to the list.
        soundAdapter.addDataLists(soundModels);
    }

    public final void initSplashList() {
        splashAdapter = new PersonalAppSplashAdapter(this);
        splashAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Same flow as the icon list: VIP splashes from users who are not VIP open the
                // dialog, and any other tap makes the tapped entry the only checked one.
                if (splashModels != null && splashModels.size() > position) {
                    PersonalAppSplashModel model = splashModels.get(position);
                    if (model != null && model.isVipSplash() && (User.getCurrent() == null || !User.getCurrent().isVip())) { //如果是非会员点击vipSplash时 弹出会员确认对话框
                        showVipDialog();
                        return;
                    }

                    for (int i = 0; i < splashModels.size(); i++) {
                        PersonalAppSplashModel m = splashModels.get(i);
                        if (i == position) {
                            m.setChecked(true);
                            if (m.isVipSplash()) {
                                splashImage = m.getImage();
                                splashId = m.getId();
                            } else {
                                // Choosing the default entry clears the image and stores a fixed
                                // name string as splashId, and the save event reports that string
                                // as s2.
                                splashImage = "";
                                splashId = "儿歌点点";
                            }
                        } else {
                            m.setChecked(false);
                        }
                    }
                    splashAdapter.notifyDataSetChanged();
                }
            }
        });
        splashRecycler.setAdapter(splashAdapter);
    }

    // 获取图标和启动图配置
    public final void fetchSettingConfig() {
        // Requests the "vip" settings and passes the icon name string and the splash JSON to their
        // loaders, icons first.
        RetrofitAdapter.getInstance().create(SettingApi.class).getAppSettingConfig("vip").enqueue(new BaseApiListener<List<SettingModel>>() {
            @Override
            public void onApiSuccess(List<SettingModel> data) {
                AppSettingConfigModel model = new AppSettingConfigModel(data);
                String icon = model.getValue(model.getLaunch_icon_strings());
                String splash = model.getValue(model.getLaunch_splash_json());
                loadIconConfig(icon);
                loadSplashConfig(splash);
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                // 初始化失败
                ToastUtils.showShort("请检查网络是否有问题");
                // On failure the screen shows a network toast and closes, so the lists are never
                // shown without config.
                PersonalActivity.this.finish();
            }
        });
    }

    // 暂停后台播放并循环播放录音
    private void preparePlayer(String filePath) {
        // Pauses the app's background audio so only the recording is heard.
        AudioPlayerService.stopOrPauseService(this);

        AudioPlayUtil avUtil = AudioPlayUtil.getInstance();
        // Restarts the player when it reports completion, which makes the recording loop.
        // onDestroy clears this listener.
        avUtil.setMediaListener(new AudioPlayUtil.MediaListener() {
            @Override
            public void preComplete() {
                avUtil.start();
            }
        });
        // Stops any recording still playing before the new path is loaded.
        avUtil.stop();
        avUtil.setVideoData(filePath);
    }

    /**
     * Finds the views, wires the click listeners, and sets up three horizontal lists with 8dp
     * spacing. It then reads the saved choices and builds the lists. The preference reads must
     * come before initSoundList.
     */
    public final void initViews() {
        iconRecycler = findViewById(R.id.rlv_app_icon);
        splashRecycler = findViewById(R.id.rlv_app_splash);
        soundRecycler = findViewById(R.id.rlv_app_sound);
        saveLayout = findViewById(R.id.ll_save);
        openVipLayout = findViewById(R.id.ll_open_Vip);
        ImageView backView = findViewById(R.id.iv_back);

        openVipLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iconRecycler.addItemDecoration(new HorDecoration(Utility.dp2px(8)));
        iconRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        splashRecycler.addItemDecoration(new HorDecoration(Utility.dp2px(8)));
        splashRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        soundRecycler.addItemDecoration(new HorDecoration(Utility.dp2px(8)));
        soundRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // 从SP读取个性化设置数据
        iconName = AppPreferences.getInstance(AppContext.getApplication()).getPersonalStartIcon();
        splashImage = AppPreferences.getInstance(AppContext.getApplication()).getPersonalStartSplash();
        splashId = AppPreferences.getInstance(AppContext.getApplication()).getPersonalStartSplashId();
        soundFileName = AppPreferences.getInstance(AppContext.getApplication()).getPersonalStartSound();

        initIconList();
        initSplashList();
        initSoundList();
        updateVipVisibility();
        // Reports the screen view with "1" for a VIP user and "0" otherwise.
        TrackSdk.onEvent("mine", "vip.diy_show", User.getCurrent() != null && User.getCurrent().isVip() ? "1" : "0");
    }

    public void initImmersionBar() {
        try {
            // Any exception from the status bar setup is swallowed so the screen still opens.
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        } catch (Exception ignored) {

        }
    }

    public void updateVipVisibility() {
        // VIP users see the save button and others see the open-VIP button. Because a hidden
        // button cannot be tapped, only VIP users reach the save branch.
        if (User.getCurrent() != null && User.getCurrent().isVip()) {
            openVipLayout.setVisibility(View.GONE);
            saveLayout.setVisibility(View.VISIBLE);
        } else {
            saveLayout.setVisibility(View.GONE);
            openVipLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showVipDialog() {
        PersonalVipDialog.newInstance().show(getSupportFragmentManager(), "PersonalVipDialog");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_save:
                // Writes all four fields, reports them with the sound position as soundIndex + 1
                // (the preview reports 1), shows a restart hint and closes.
                AppPreferences.getInstance(AppContext.getApplication()).setPersonalStartSound(soundFileName);
                AppPreferences.getInstance(AppContext.getApplication()).setPersonalStartIcon(iconName);
                AppPreferences.getInstance(AppContext.getApplication()).setPersonalStartSplash(splashImage);
                AppPreferences.getInstance(AppContext.getApplication()).setPersonalStartSplashId(splashId);
                Map<String, Object> extMap = new HashMap<>();
                extMap.put("uid", (User.getCurrent() != null) ? User.getCurrent().getUid() : "");
                extMap.put("s1", iconName);
                extMap.put("s2", splashId);
                extMap.put("s3", soundIndex + 1);
                TrackSdk.onEvent("mine", "vip.diy_confirm", "set", "", "", "", "", extMap);
                ToastUtils.showShort("保存成功，重新启动可查看效果");
                finish();
                break;
            case R.id.ll_open_Vip:
                PayTrackInfo info = new PayTrackInfo();
                // The source tag marks this payment as started from this screen for tracking.
                info.setSource("mine_vip.diy");
                Utility.goToPay(this, info, "", 0, "", 0, "", 0, false, false, false, false);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_layout);
        initImmersionBar();
        initViews();
        fetchSettingConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the shared player and drops the restarting listener, so a looping recording does
        // not outlive the screen.
        AudioPlayUtil avUtil = AudioPlayUtil.getInstance();
        avUtil.stop();
        avUtil.setMediaListener(null);
    }

    public void onEventMainThread(UserLoginEvent event) {
        // Switches between the save and open-VIP buttons after a login event, so a user who just
        // became VIP can save without reopening.
        updateVipVisibility();
    }

    public void onEventMainThread(RecordChangeEvent event) {
        if (event == null) {
            return;
        }
        // 录音变化后重建声音列表
        if (event.getValue() == 3) {
            soundModels.clear();
            soundModels.addAll(buildSoundModels());
            // The adapter is cleared before it is refilled, so entries are not doubled.
            soundAdapter.clearData();
            soundAdapter.addDataLists(soundModels);
        }
    }
}
