/*
 * Runs an AI chat screen where the user pages through cartoon characters: each character gets its
 * own fragment in a looping ViewPager, a horizontal gallery strip sits above it, and a grid panel
 * lets the user pick a character directly. Startup first requests the chat config, and only when
 * that returns a non-empty key are the characters fetched and copied into the shared cartoons
 * list. That list then builds the strip, the pager and the grid, in that order. The pager and the
 * strip share one virtual range of cartoonCount*200 positions, which is mapped back to a list
 * index with modulo. Each page change scrolls the strip, moves the selected flag, records the
 * character, recolors the bars and vibrates.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ThreadUtils;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ChatApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.event.AiChatEvent;
import com.lorvevia.ergedd.event.ScrollLockEvent;
import com.lorvevia.ergedd.event.TopBarEvent;
import com.lorvevia.ergedd.event.UserChangedEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatNewCharacterAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatNewLoopPagerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.AiNewSelectCharacterAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.GalleryPageTransformer;
import com.lorvevia.ergedd.ui.phone.adapter.listener.AnimationEndListener;
import com.lorvevia.ergedd.ui.phone.adapter.listener.ItemClickListener;
import com.lorvevia.ergedd.ui.phone.adapter.lm.GalleryLayoutManager;
import com.lorvevia.ergedd.ui.phone.fragment.AiChatNewFragment;
import com.lorvevia.ergedd.util.AESUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.MyNoTouchView;
import com.lorvevia.ergedd.view.NoScrollViewPager;
import com.lorvevia.ergedd.view.RoundRectView;
import com.lorvevia.ergedd.view.chat.ChatConfigManager;
import com.lorvevia.ergedd.view.chat.ChatUtil;
import com.lorvevia.ergedd.view.dialog.VipRightsDialog;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;

/**
 * description ：新版ai聊天主页面
 */
public class AiChatNewActivity extends UIBaseActivity {
    //方向滚动view
    @BindView(R.id.rv_ai_new_character)
    public RecyclerView rvCharacter;
    /**
     * Drives the horizontal strip; its scrolling stays disabled except while scrollToCharacter is
     * moving it.
     */
    public GalleryLayoutManager galleryLayoutManager;
    public AiChatNewCharacterAdapter characterAdapter;
    /**
     * Number of real characters; set in setupCharacterList and used as the modulo divisor for
     * every virtual position.
     */
    public int cartoonCount;
    /**
     * Size of the virtual strip range, 200 copies of the character list, so the strip can be
     * scrolled a long way in either direction.
     */
    public int loopItemCount;
    @BindView(R.id.loading_progress)
    public View loadingView;
    @BindView(R.id.net_error_ly)
    public View netLay;
    @BindView(R.id.img_network_error_default)
    public ImageView networkErrorImgView;
    @BindView(R.id.network_error_title)
    public TextView networkErrorTxtView;
    /**
     * Shared character list; it is created empty in initData and refilled in place by
     * requestCartoons before any adapter is built from it.
     */
    public List<ChatCartoonsModel> cartoons;
    //更多选择view
    @BindView(R.id.ll_ainew_select_character)
    public LinearLayout llselectCharacter;
    @BindView(R.id.ll_ainew_select_character_close)
    public LinearLayout llselectCharacterClose;
    @BindView(R.id.iv_ainew_back)
    public ImageView ivBack;
    @BindView(R.id.rl_ai_new_top)
    public RelativeLayout rlTop;
    @BindView(R.id.notouch_ainew_top)
    public MyNoTouchView sbvAiNewTop;
    @BindView(R.id.view_select_top)
    public View selectTopView;
    @BindView(R.id.rrv_ainew_select_character_bg)
    public RoundRectView roundRectView;
    @BindView(R.id.rl_select_character)
    public RelativeLayout rlSelectCharacter;
    @BindView(R.id.rv_ainew_select_character)
    public RecyclerView rvSelectCharacter;
    public AiNewSelectCharacterAdapter selectCharacterAdapter;
    @BindView(R.id.iv_ainew_vip)
    public ImageView ivVip;
    /**
     * Real list index chosen when the strip was first set up; the later selection is tracked in
     * currentIndex.
     */
    public int selectedIndex;
    /**
     * Index into cartoons of the character on screen, always pagerPosition % cartoonCount once
     * setup has run.
     */
    public int currentIndex;
    /**
     * Virtual position the strip starts at; it is also the pager's starting item.
     */
    public int initialPosition;
    /**
     * Virtual position of the current page, shared by the pager and the strip.
     */
    public int pagerPosition;
    //数据变量
    public String cartoonId;
    public ChatCartoonsModel currentCartoon;
    /**
     * True while the loading overlay is shown; it blocks the character-more and VIP clicks.
     */
    public boolean isLoading;
    /**
     * Set by ScrollLockEvent; while true the pager cannot be swiped and the panel and VIP clicks
     * are ignored.
     */
    public boolean scrollLocked = false;
    //viewpager循环
    @BindView(R.id.vp_ai_chat_new_loop)
    public NoScrollViewPager vpAiChatNewLoop;
    public AiChatNewLoopPagerAdapter loopPagerAdapter;
    //震动器
    public Vibrator vibrator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views must be bound before initData runs, because initData sets the visibility of
        // bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_chat_new);
        ButterKnife.bind(this);
        // Prepares the speech engine environment with the application before any chat fragment is
        // created.
        SpeechEngineGenerator.PrepareEnvironment(getApplicationContext(), getApplication());
        initData();
        // With null the navigation bar falls back to white until a character color is known.
        applyStatusBarColor(null);
        // Loading starts last, after the views and the empty list exist, since its callbacks write
        // to both.
        checkNetworkAndLoad();
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        // Nulling the vibrator first makes any later vibrate call a no-op.
        releaseVibrator();
        super.onDestroy();
    }

    /**
     * 设置状态栏颜色
     */
    public final void applyStatusBarColor(String color) {
        try {
            // An empty or null color uses the white color resource; otherwise the string is passed
            // to the navigation bar. In both cases the status bar font is dark and rlTop gets a
            // top margin the height of the status bar.
            if (TextUtils.isEmpty(color)) {
                ImmersionBar.with(this).reset()
                        .titleBarMarginTop(rlTop)
                        .autoDarkModeEnable(true)
                        .statusBarDarkFont(true)
                        .navigationBarColor(R.color.white)
                        .init();
            } else {
                ImmersionBar.with(this).reset()
                        .titleBarMarginTop(rlTop)
                        .autoDarkModeEnable(true)
                        .statusBarDarkFont(true)
                        .navigationBarColor(color)
                        .init();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置角色选择面板顶部的状态栏颜色
     */
    public final void applySelectTopColor(String color) {
        try {
            // Same as applyStatusBarColor, but the top margin goes on selectTopView while the
            // selection panel is open; hideSelectCharacterPanel calls applyStatusBarColor to put
            // the margin back on rlTop.
            if (TextUtils.isEmpty(color)) {
                ImmersionBar.with(this).reset()
                        .titleBarMarginTop(selectTopView)
                        .autoDarkModeEnable(true)
                        .statusBarDarkFont(true)
                        .navigationBarColor(R.color.white)
                        .init();
            } else {
                ImmersionBar.with(this).reset()
                        .titleBarMarginTop(selectTopView)
                        .autoDarkModeEnable(true)
                        .statusBarDarkFont(true)
                        .navigationBarColor(color)
                        .init();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 释放vibrator
     */
    public final void releaseVibrator() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        vibrator = null;
    }

    /**
     * 检查网络并加载角色数据
     */
    public final void checkNetworkAndLoad() {
        // When offline, shows the error layout and a toast and sends no request; nothing here
        // retries.
        if (Utility.isNetWorkError(this)) {
            showNetworkError();
            ToastUtils.showShort(getString(R.string.check_network));
        } else {
            // The loading overlay stays up through both steps, the config request and then the
            // character request, and each failure path clears it.
            setLoadingState(true);
            requestChatConfig();
        }
    }

    /**
     * 请求角色数据
     */
    public final void requestCartoons() {
        // enqueue returns at once, and one of the two callbacks below runs later.
        RetrofitAdapter.getInstance().create(ChatApi.class)
                .getChatCartoons(1, 20)
                .enqueue(new BaseApiListener<List<ChatCartoonsModel>>() {
                    @Override
                    public void onApiFailure(ApiErrorMessage errorMessage) {
                        // On failure the loading overlay is hidden and the network error layout is
                        // shown instead.
                        setLoadingState(false);
                        showNetworkError();
                    }

                    @Override
                    public void onApiSuccess(List<ChatCartoonsModel> e) {
                        // Posted to the UI thread because the success path builds adapters and
                        // touches views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingState(false);
                                // A null or empty result only shows a toast, which leaves the page
                                // without a strip or pager.
                                if (e == null || e.size() == 0) {
                                    ToastUtils.showShort("为获取到数据！");
                                } else {
                                    //传输到缓存数组中
                                    cartoons.clear();
                                    // The list is cleared and refilled rather than replaced, so
                                    // the field keeps the same list object.
                                    cartoons.addAll(e);
                                    //设置角色label选项
                                    setupCharacterList();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 设置loop循环
     */
    public final void setupLoopPager() {
        //创建指定的viewpager方式
        FragmentPagerItems.Creator pagers = FragmentPagerItems.with(mActivity);
        // One fragment per real character, each given its model under the key cartoons_model and
        // titled with its name.
        for (int i = 0; i < cartoonCount; i++) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("cartoons_model", cartoons.get(i));
            pagers.add(FragmentPagerItem.of(cartoons.get(i).name, AiChatNewFragment.class, bundle));
        }
        //pagerAdapter
        loopPagerAdapter = new AiChatNewLoopPagerAdapter(getSupportFragmentManager(), pagers.create());
        //设置缓存数量
        vpAiChatNewLoop.setOffscreenPageLimit(1);
        //设置viewpager
        vpAiChatNewLoop.setAdapter(loopPagerAdapter);
        //设置默认显示的位置
        vpAiChatNewLoop.setCurrentItem(pagerPosition);
        //设置是否可以滑动
        vpAiChatNewLoop.setNoScroll(scrollLocked);
        //设置滑动监听
        vpAiChatNewLoop.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //设置真实页数
                pagerPosition = position;
                //设置当前展示角色的位置
                currentIndex = position % cartoonCount;
                //设置当前展示的角色
                currentCartoon = cartoons.get(currentIndex);
                //设置滑动居中
                scrollToCharacter(position, currentIndex);
                //设置记录的选择角色
                ChatUtil.addLastSelectCharacter(currentCartoon.id);
                //设置头部背景
                applyStatusBarColor(cartoons.get(currentIndex).bg_color);
                //设置震动
                vibrate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置初始的背景颜色
        applyStatusBarColor(cartoons.get(currentIndex).bg_color);
    }

    /**
     * 设置角色横向选择列表
     */
    public final void setupCharacterList() {
        galleryLayoutManager = new GalleryLayoutManager(mActivity);
        galleryLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        cartoonCount = cartoons.size();
        // For example, 5 characters give 1000 virtual items.
        loopItemCount = cartoonCount * 200;
        //先计算剩余的余数，然后计算真实应该显示的位置
        int middlePosition = loopItemCount / 2;
        // The midpoint is cartoonCount*100, so the remainder is 0 and initialPosition starts on a
        // multiple of cartoonCount, whose modulo index is 0.
        int remainder = middlePosition % cartoons.size();
        initialPosition = middlePosition - remainder;
        //获取默认应该显示的角色位置
        int defaultPosition = getInitialCharacterIndex();
        //将当前集合中所有选中状态设置为非
        for (int i = 0; i < cartoons.size(); i++) {
            cartoons.get(i).setSelected("0");
        }
        //最终位置应该为初始位置加当前应该显示的角色位置
        initialPosition += defaultPosition;
        //绑定recyclerView并定位到初始位置
        galleryLayoutManager.attach(rvCharacter, initialPosition);
        //添加页面转换
        galleryLayoutManager.setItemTransformer(new GalleryPageTransformer());
        //设置是否可以滑动
        galleryLayoutManager.setScrollEnabled(false);
        //设置adapter
        characterAdapter = new AiChatNewCharacterAdapter(mActivity, loopItemCount);
        //设置点击监听（点击弹出角色筛选选项）
        characterAdapter.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // A tap on any strip item opens the selection panel; the tapped position is not
                // used.
                showSelectCharacterPanel();
            }
        });
        //设置滑动监听
        rvCharacter.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Once a smooth scroll settles, scrolling is turned off again so the strip stays
                // locked between page changes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.getLayoutManager() instanceof GalleryLayoutManager) {
                        ((GalleryLayoutManager) recyclerView.getLayoutManager()).setScrollEnabled(false);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        rvCharacter.setAdapter(characterAdapter);
        //设置之前滑动的位置
        selectedIndex = initialPosition % cartoons.size();
        currentIndex = selectedIndex;
        // The pager's position starts equal to the strip's, so later page positions can be passed
        // straight to the strip.
        pagerPosition = initialPosition;
        //滑动完成后选择的label
        cartoons.get(selectedIndex).setSelected("1");
        characterAdapter.setDataList(cartoons);
        //设置选择的角色
        currentCartoon = cartoons.get(currentIndex);
        ChatUtil.addLastSelectCharacter(currentCartoon.id);
        //将数据传到viewpager中
        setupLoopPager();
        //设置更多角色选择
        setupSelectCharacterList();
    }

    /**
     * 设置更多角色选择列表
     */
    public final void setupSelectCharacterList() {
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rvSelectCharacter.setLayoutManager(manager);
        selectCharacterAdapter = new AiNewSelectCharacterAdapter(mActivity);
        // The grid is filled from the same list, so a grid position equals an index into cartoons.
        selectCharacterAdapter.addDataList(cartoons);
        selectCharacterAdapter.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The empty end listener means the page change below happens at once, while the
                // panel is still animating out.
                hideSelectCharacterPanel(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {

                    }
                });
                if (position == currentIndex) {
                    return;
                }
                // Moves by the difference from the current index within the virtual range. For
                // example, at pagerPosition 502 with currentIndex 2, tapping grid item 4 goes to
                // 504, and 504 % 5 = 4.
                int move = position - currentIndex;
                vpAiChatNewLoop.setCurrentItem(pagerPosition + move);
            }
        });
        rvSelectCharacter.setAdapter(selectCharacterAdapter);
    }

    /**
     * 数组初始化
     */
    public final void initData() {
        // May be null when the intent carries no cartoonId; getInitialCharacterIndex then skips
        // the id match.
        cartoonId = getIntent().getStringExtra("cartoonId");
        // Every overlay starts hidden; setLoadingState and showNetworkError reveal them later.
        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        llselectCharacter.setVisibility(View.GONE);
        //传到viewpager的数据
        cartoons = new ArrayList<>();
        // Sets the VIP icon to its on or off image from the current user before any data arrives.
        updateVipIcon(User.getCurrent());
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 加载数据
     */
    public final void loadCartoons() {
        requestCartoons();
    }

    /**
     * 返回操作
     */
    @OnClick(R.id.iv_ainew_back)
    public void onBackClick(View v) {
        finish();
    }

    /**
     * 角色更多选择操作
     */
    @OnClick({R.id.rrv_ainew_select_character_bg, R.id.iv_ainew_select_character_more})
    public void onCharacterMoreClick(View v) {
        // Ignored while loading or scroll-locked, and before any character exists, since the panel
        // needs currentCartoon's color.
        if (isLoading || scrollLocked) {
            return;
        }
        if (currentCartoon == null) {
            return;
        }
        showSelectCharacterPanel();
    }

    /**
     * 更多角色选择关闭
     */
    @OnClick(R.id.ll_ainew_select_character_close)
    public void onSelectCharacterCloseClick(View v) {
        // Both the close button and the top overlay only hide the panel and do not change the
        // character.
        hideSelectCharacterPanel(null);
    }

    /**
     * 顶部遮罩view点击
     */
    @OnClick(R.id.notouch_ainew_top)
    public void onNoTouchViewClick(View v) {
        hideSelectCharacterPanel(null);
    }

    /**
     * 显示选择角色状态栏
     */
    public final void showSelectCharacterPanel() {
        // currentCartoon.bg_color must be a string Color.parseColor accepts; a bad value throws
        // here, because this method does not catch it.
        roundRectView.setCornerRadius(70);
        roundRectView.setBackgroundColor(Color.parseColor(currentCartoon.bg_color));
        applySelectTopColor(currentCartoon.bg_color);
        if (selectCharacterAdapter != null) {
            // Refreshes the grid so it reflects the current flags before it is shown.
            selectCharacterAdapter.notifyDataSetChanged();
        }
        AnimationSet animation = new AnimationSet(true);
        // Scales Y from 0 to 1 with the pivot at pixel y 0, so the panel grows down from its top
        // edge while fading in over 300 ms.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1f, 100.0f, 0.0f);
        scaleAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        animation.addAnimation(scaleAnimation);
        animation.addAnimation(alphaAnimation);
        // The container is shown before the animation is set on the inner panel.
        llselectCharacter.setVisibility(View.VISIBLE);
        rlSelectCharacter.setAnimation(animation);
    }

    /**
     * 隐藏选择角色状态栏
     */
    public final void hideSelectCharacterPanel(AnimationEndListener animationEndListener) {
        // Moves the bar margin back to rlTop and restores the current character's color.
        applyStatusBarColor(currentCartoon.bg_color);
        AnimationSet animation = new AnimationSet(true);
        // The mirror of the show animation: Y shrinks from 1 to 0 toward the top edge while fading
        // out.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0f, 100.0f, 0.0f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The caller's listener runs first, then the container is hidden once the scale
                // animation ends.
                if (animationEndListener != null) {
                    animationEndListener.onAnimationEnd();
                }
                llselectCharacter.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300);
        // fillAfter keeps the panel fully transparent after the fade ends.
        alphaAnimation.setFillAfter(true);
        animation.addAnimation(scaleAnimation);
        animation.addAnimation(alphaAnimation);
        rlSelectCharacter.startAnimation(animation);
    }

    /**
     * 恢复状态栏颜色
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the bar when coming back to this screen, but only once a character has been
        // loaded.
        if (currentCartoon != null) {
            applyStatusBarColor(currentCartoon.bg_color);
        }
    }

    /**
     * vip点击
     */
    @OnClick(R.id.iv_ainew_vip)
    public void onVipClick(View view) {
        // Needs the page loaded, unlocked and online before doing anything.
        if (isLoading || scrollLocked) {
            return;
        }
        if (currentCartoon == null) {
            return;
        }
        if (Utility.isNetWorkError(this)) {
            ToastUtils.showShort(getString(R.string.check_network));
            return;
        }

        // Called on the tapped view before the dialog or page opens.
        Utility.disableFor200m(view);
        User user = User.getCurrent();
        // A VIP user sees the rights dialog; a non-VIP or absent user is sent to the VIP page.
        if (user != null && user.isVip()) {
            showVipRightsDialog();
        } else {
            openVipPage();
        }
    }

    /**
     * 打开vip页面
     */
    public final void openVipPage() {
        // The tag aichat is the same text the AiChatEvent handler checks before refreshing the VIP
        // icon.
        VipDialogActivity.start(mActivity, "aichat");
    }

    /**
     * 展示vip权益
     */
    public final void showVipRightsDialog() {
        User user = User.getCurrent();
        // Checks the current user again, so no dialog appears if the user is no longer VIP.
        if (user != null && user.isVip()) {
            new VipRightsDialog(mActivity).show();
        }
    }

    /**
     * 请求聊天配置，获取到key后加载角色数据
     */
    public final void requestChatConfig() {
        ChatConfigManager.getThreadInstance().requestConfig(new ChatConfigManager.ChatConfigListener() {
            @Override
            public void onConfigListener(AESUtil.PayLoadModel payLoadModel) {
                // A null payload or an empty key is treated as a network failure. The UI work is
                // posted to the UI thread because this callback's thread is not fixed here.
                if (payLoadModel == null || TextUtils.isEmpty(payLoadModel.key)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingState(false);
                            showNetworkError();
                        }
                    });
                } else {
                    // Only this path fetches the characters, so they load only after a usable key
                    // exists.
                    loadCartoons();
                }
            }
        });
    }

    /**
     * 滑动到指定角色并更新选中状态
     * @param toPosition ：列表中要滑动到的位置
     * @param realPosition ：角色在数据中的下标
     */
    public final void scrollToCharacter(int toPosition, int realPosition) {
        //先让view开启滑动功能
        galleryLayoutManager.setScrollEnabled(true);
        //将所有恢复未选中
        for (int i = 0; i < cartoonCount; i++) {
            // Exactly one character ends up flagged "1", the one at realPosition.
            cartoons.get(i).setSelected("0");
        }
        //设置当前为选中
        cartoons.get(realPosition).setSelected("1");
        characterAdapter.setDataList(cartoons);
        rvCharacter.smoothScrollToPosition(toPosition);
    }

    /**
     * 设置默认的角色选择
     */
    public final int getInitialCharacterIndex() {
        // Order of choice: first the intent's cartoonId, then the recorded last character, and
        // finally index 0.
        int position = 0;
        if (cartoons != null && cartoons.size() > 0) {
            if (cartoonId != null) {
                position = -1;
                for (int i = 0; i < cartoons.size(); i++) {
                    // cartoonId must parse as an int; otherwise parseInt throws
                    // NumberFormatException.
                    if (cartoons.get(i).id == Integer.parseInt(cartoonId)) {
                        position = i;
                        break;
                    }
                }
                // When no character has the intent id, the search falls through to the recorded
                // last character.
                if (position != -1) {
                    return position;
                }
            }
            int lastCartoonId = ChatUtil.getLastSelectCharacter();
            position = 0;
            // When ChatUtil returns -1, the first item already flagged "1" in the server data is
            // used, or 0 if none is flagged.
            if (lastCartoonId == -1) {
                for (int i = 0; i < cartoons.size(); i++) {
                    if (cartoons.get(i).getSelected().equals("1")) {
                        position = i;
                        break;
                    }
                }
                return position;
            }
            // A recorded id that matches no character leaves position at 0.
            for (int i = 0; i < cartoons.size(); i++) {
                if (lastCartoonId == cartoons.get(i).id) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * 振动
     */
    public final void vibrate() {
        if (vibrator != null) {
            // Vibrates for 100 milliseconds on each page change.
            vibrator.vibrate(100);
        }
    }

    /**
     * 设置加载状态
     */
    public final void setLoadingState(boolean loading) {
        // Both branches do the same work; the UI update is either applied directly or posted when
        // the caller is off the main thread.
        if (ThreadUtils.isMainThread()) {
            // netLay holds both the loading and the error views, so loading shows the container
            // with only the progress view inside it.
            netLay.setVisibility(loading ? View.VISIBLE : View.GONE);
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            networkErrorTxtView.setVisibility(View.GONE);
            networkErrorImgView.setVisibility(View.GONE);
            // isLoading changes only together with the views, on the main thread.
            isLoading = loading;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    netLay.setVisibility(loading ? View.VISIBLE : View.GONE);
                    loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
                    networkErrorTxtView.setVisibility(View.GONE);
                    networkErrorImgView.setVisibility(View.GONE);
                    isLoading = loading;
                }
            });
        }
    }

    /**
     * 设置接口错误状态
     */
    public final void showNetworkError() {
        // Shows the error image and text inside netLay. It does not hide loadingView itself, so
        // callers clear the loading state first.
        if (ThreadUtils.isMainThread()) {
            netLay.setVisibility(View.VISIBLE);
            networkErrorImgView.setVisibility(View.VISIBLE);
            networkErrorImgView.setImageResource(R.drawable.error_network);
            networkErrorTxtView.setVisibility(View.VISIBLE);
            networkErrorTxtView.setText(R.string.net_work_error_desc);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    netLay.setVisibility(View.VISIBLE);
                    networkErrorImgView.setVisibility(View.VISIBLE);
                    networkErrorImgView.setImageResource(R.drawable.error_network);
                    networkErrorTxtView.setVisibility(View.VISIBLE);
                    networkErrorTxtView.setText(R.string.net_work_error_desc);
                }
            });
        }
    }

    /**
     * 设置聊天状态栏事件
     * @param event：聊天状态栏事件数据
     */
    public void onEventMainThread(TopBarEvent event) {
        // event.text carries the color string; an empty text ignores the whole event, including
        // its flag.
        if (event == null) return;
        if (TextUtils.isEmpty(event.text)) return;
        applyStatusBarColor(event.text);
        // The flag shows or hides the top overlay, whose click closes the selection panel.
        if (event.flag) {
            sbvAiNewTop.setVisibility(View.VISIBLE);
        } else {
            sbvAiNewTop.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(AiChatEvent event) {
        if (event == null) return;
        // Only events with the text aichat refresh the icon.
        if ("aichat".equals(event.text)) {
            updateVipIcon(User.getCurrent());
        }
    }

    public final void updateVipIcon(User user) {
        // A null argument falls back to the current user; with no user at all the icon shows the
        // off state.
        if (user == null) {
            user = User.getCurrent();
        }
        if (user != null && user.isVip()) {
            ivVip.setImageResource(R.drawable.icon_aichat_vip_on);
        } else {
            ivVip.setImageResource(R.drawable.icon_aichat_vip_off);
        }
    }

    public void onEventMainThread(UserChangedEvent event) {
        if (event == null) return;
        // Any user change refreshes the VIP icon.
        updateVipIcon(User.getCurrent());
    }

    public void onEventMainThread(ScrollLockEvent event) {
        if (event == null) {
            return;
        }
        // The lock is stored as well as applied, because setupLoopPager reads it when the pager is
        // built and the click handlers check it.
        scrollLocked = event.flag;
        vpAiChatNewLoop.setNoScroll(scrollLocked);
    }
}
