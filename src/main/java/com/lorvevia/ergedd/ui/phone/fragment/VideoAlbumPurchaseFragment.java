/*
 * Builds an album detail screen: a header is inflated into the top container, with a collapsing
 * app bar above a two-page ViewPager holding an intro page and a video list. newInstance stores
 * the album and category strings in the arguments, and initData reads them back under the same
 * keys. onCreateView binds views with ButterKnife, then runs initData (header, status-bar offsets,
 * pager) and starts a delayed collapse of the app bar. EventBus is registered on attach and
 * unregistered on detach, and SwitchToAudioTabEvent moves the pager to index 1.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.event.SwitchToAudioTabEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.view.AlbumListHeaderView;
import com.lorvevia.ergedd.view.nav.CommonNavCenterView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import de.greenrobot.event.EventBus;

public class VideoAlbumPurchaseFragment extends UIBaseFragment {

    public String categoryName;
    public String categorySource;

    @BindView(R.id.audio_purchase_top_bar)
    public CommonNavCenterView mCommonNavView;

    @BindView(R.id.id_stickynavlayout_viewpager)
    public ViewPager mPager;
    @BindView(R.id.video_container_gap)
    public RelativeLayout videoContainerGap;
    @BindView(R.id.top_container)
    public FrameLayout mTopBarContainer;
    @BindView(R.id.video_appbar)
    public AppBarLayout appBarLayout;
    @BindView(R.id.appbar_container)
    public FrameLayout appBarContainer;
    @BindView(R.id.rlControll)
    public LinearLayout rlControll;
    public View topView;
    public FragmentPagerItemAdapter pagerAdapter;

    public Album album;
    public AlbumListHeaderView headerView;

    /**
     * The three keys written here have to match the ones initData reads; a null playlist is stored
     * as given.
     */
    public static VideoAlbumPurchaseFragment newInstance(Album playlist, String categorySource, String categoryName) {
        VideoAlbumPurchaseFragment fragment = new VideoAlbumPurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARMS_PLAYLIST", playlist);
        bundle.putString("PARK_CATEGORY_SOURCE", categorySource);
        bundle.putString("PARK_CATEGORY_NAME", categoryName);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Page order fixes the indexes: the intro is 0 and the video list is 1, which this method and
     * the SwitchToAudioTabEvent handler select. The album may be null here, since the pager is
     * built either way.
     */
    public final void setupPager() {
        final FragmentPagerItems pages = new FragmentPagerItems(mActivity);
        //简介
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARMS_PLAYLIST", album);
        bundle.putInt("PARMS_PLAYLIST_TYPE", 2);
        pages.add(FragmentPagerItem.of("简介", IntroduceFragment.class, bundle));
        //视频列表
        Bundle bundlevideo = new Bundle();
        bundlevideo.putSerializable("ALBUM", album);
        bundlevideo.putSerializable("CATEGROY_NAME", categoryName);
        bundlevideo.putSerializable("CATEGROY_SOURCE", categorySource);
        pages.add(FragmentPagerItem.of("视频", VideoAlbumNormalFragment.class, bundlevideo));

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        mPager.setAdapter(pagerAdapter);
        mCommonNavView.setViewPager(mPager);
        // A tab click only moves the pager to that index.
        mCommonNavView.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int index) {
                mPager.setCurrentItem(index);
            }
        });
        mCommonNavView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pagerAdapter.getPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the video list page rather than the intro.
        mPager.setCurrentItem(1);
    }

    /**
     * ButterKnife must have bound the views first, since this method uses them. Without an album
     * no header is inflated, but the pager is still built.
     */
    public final void initData() {
        this.album = (Album) getArguments().getSerializable("PARMS_PLAYLIST");
        this.categoryName = getArguments().getString("PARK_CATEGORY_NAME");
        this.categorySource = getArguments().getString("PARK_CATEGORY_SOURCE");
        if (album != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            topView = inflater.inflate(R.layout.activity_album_purchase, null);
            TextView mTopBarTitle = topView.findViewById(R.id.topbar_title);
            mTopBarTitle.setText(album.getName());
            mTopBarContainer.addView(topView);
            headerView = topView.findViewById(R.id.headview);
            // The status bar height is used both as the top bar's top margin and in the gap
            // height, so the content clears the status bar.
            int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
            headerView.render(album, statusBarHeight);
            //设置顶部栏
            View top_bar = topView.findViewById(R.id.top_bar);
            RelativeLayout.LayoutParams top_bar_params = (RelativeLayout.LayoutParams) top_bar.getLayoutParams();
            top_bar_params.topMargin = statusBarHeight;
            top_bar.setLayoutParams(top_bar_params);
            // The gap is 44dp in pixels plus the status bar height; for example, at 3x density
            // with a 72px status bar it is 132 + 72 = 204px.
            videoContainerGap.getLayoutParams().height = ScreenUtils.dp2px(44f) + statusBarHeight;

            // 顶部栏返回按钮
            ImageView imgBack = topView.findViewById(R.id.topbar_left_action_image);
            imgBack.setOnClickListener(view -> finishActivity(view));
            // Heights are only known after layout, so this runs on the first global layout and
            // removes itself at once, so it runs only one time.
            topView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    topView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarContainer.getLayoutParams();
                    // The app bar container takes the header's height minus the control row, for
                    // example 600 - 120 = 480px, so the control row is not part of the collapsing
                    // area.
                    params.height = topView.getHeight() - rlControll.getHeight();
                    appBarContainer.setLayoutParams(params);
                }
            });
        }

        setupPager();

    }

    /**
     * 关闭Activity
     */
    private void finishActivity(View v) {
        mActivity.finish();
    }

    /**
     * Waits 1000 ms and then animates the app bar closed, unless the activity is gone or finishing
     * by then.
     */
    public void collapseAppBar() {
        appBarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appBarLayout != null) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        appBarLayout.setExpanded(false, true);
                    }
                }
            }
        }, 1000);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent view, so the layout is attached by the fragment host.
        View convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_video_purchase_list, null);
        ButterKnife.bind(this, convertView);
        initData();
        collapseAppBar();
        return convertView;
    }


    @Override
    public void onDetach() {
        // Unregisters only if still registered, to match the guarded registration in both onAttach
        // overloads.
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Index 1 is the video list page from setupPager; the null check covers an event that arrives
     * before the views are bound.
     */
    public void onEventMainThread(SwitchToAudioTabEvent event) {
        if (mPager != null) {
            mPager.setCurrentItem(1);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
}
