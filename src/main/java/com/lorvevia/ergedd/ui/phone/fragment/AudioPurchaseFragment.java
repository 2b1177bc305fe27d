/*
 * Shows one album: a header rendered from the AudioPlaylistModel passed in the arguments, above a
 * two-tab pager with an introduction page and the audio list. onCreateView binds the views, sizes
 * the top bar for the status bar, renders the header, builds the pager and then collapses the app
 * bar after a delay. While attached it listens on EventBus to jump to the audio tab and to
 * re-render the header.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.event.PlaylistUpdateEvent;
import com.lorvevia.ergedd.event.SwitchToAudioTabEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.AlbumAudioListHeaderView;
import com.lorvevia.ergedd.view.nav.CommonNavCenterView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import de.greenrobot.event.EventBus;

/**
 * 全部会员专辑
 */
public class AudioPurchaseFragment extends UIBaseFragment {

    @BindView(R.id.headview)
    AlbumAudioListHeaderView mHeaderView;

    @BindView(R.id.audio_purchase_top_bar)
    CommonNavCenterView mCommonNavView;

    @BindView(R.id.id_stickynavlayout_viewpager)
    ViewPager mPager;

    @BindView(R.id.my_appbar)
    AppBarLayout appBarLayout;

    @BindView(R.id.top_title_layout)
    RelativeLayout topTitleLayout;

    FragmentPagerItemAdapter pagerAdapter;

    AudioPlaylistModel playlist;

    /**
     * Stores the playlist under PARMS_PLAYLIST, the key initData reads back, so the fragment is
     * meant to be created through this method.
     */
    public static AudioPurchaseFragment newInstance(AudioPlaylistModel playlistModel) {
        AudioPurchaseFragment fragment = new AudioPurchaseFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARMS_PLAYLIST", playlistModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化页签
     */
    private void setupPager() {
        // The tab order fixes the indexes used elsewhere: 0 is the introduction and 1 the audio
        // list, so setCurrentItem(1) here and in the SwitchToAudioTabEvent handler opens the audio
        // tab.
        FragmentPagerItems pages = new FragmentPagerItems(mActivity);
        Bundle introducefragmentBundle = new Bundle();
        introducefragmentBundle.putSerializable("PARMS_PLAYLIST", playlist);
        // Only the introduction page gets PARMS_PLAYLIST_TYPE, set to 1.
        introducefragmentBundle.putInt("PARMS_PLAYLIST_TYPE", 1);
        pages.add(FragmentPagerItem.of("简介", IntroduceFragment.class, introducefragmentBundle));
        Bundle audiofragmentBundle = new Bundle();
        audiofragmentBundle.putSerializable("PARMS_PLAYLIST", playlist);
        pages.add(FragmentPagerItem.of("音频", AudioPurchasePlayListFragment.class, audiofragmentBundle));
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        mPager.setAdapter(pagerAdapter);
        mCommonNavView.setViewPager(mPager);
        mCommonNavView.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {

                mPager.setCurrentItem(position);
            }
        });
        //enter to audio list
        mPager.setCurrentItem(1);
    }

    /**
     * 加载数据
     */
    private void initData() {
        Bundle arguments = getArguments();
        playlist = (AudioPlaylistModel) arguments.getSerializable("PARMS_PLAYLIST");
        // A null playlist skips the header, but the pager is still built and both child pages then
        // get a null playlist.
        if (playlist != null) {
            //render header
            mHeaderView.render(playlist);
        }
        setupPager();
    }

    void initView() {
        // The top bar height is 44 dp in pixels plus the status bar height; if dp2px(44) returns
        // 132 and the status bar is 72 px, the height becomes 204 px.
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topTitleLayout.getLayoutParams();
        params.height = Utility.dp2px(44) + statusBarHeight;
        mHeaderView.setStatusBarHeight(statusBarHeight);
    }

    /**
     * 延迟折叠appbar
     */
    public void collapseAppBar() {
        // Runs 1000 ms later and checks the view and activity again, since the page may have
        // closed in the meantime; setExpanded(false, true) collapses with animation.
        appBarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appBarLayout != null && getActivity() != null && !getActivity().isFinishing()) {
                    appBarLayout.setExpanded(false, true);
                }
            }
        }, 1000);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_audio_purchase_list, null);
        // Binding has to come first, because initView, initData and collapseAppBar all use the
        // bound fields.
        ButterKnife.bind(this, view);
        initView();
        initData();
        collapseAppBar();
        return view;
    }

    public void onLayoutReady() {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads register, and the isRegistered check keeps it to a single
        // registration when both run; onDetach undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    public void onEventMainThread(SwitchToAudioTabEvent event) {
        //switch to audio tab
        if (mPager != null) {
            mPager.setCurrentItem(1);
        }
    }

    public void onEventMainThread(PlaylistUpdateEvent event) {

        //update playlist
        if (mHeaderView != null && playlist != null) {
            //render header
            mHeaderView.render(playlist);
        }
    }
}
