/*
 * Shows a pocket screen with two pager tabs: a video list fragment first and an audio list
 * fragment second, both given the same pocket type and page-source arguments. The pocket type from
 * the launch intent picks the title and which manager queries run, and those queries decide
 * whether the pager opens on the video tab or the audio tab. currentPage is the shared state: the
 * page listener and the query callbacks write it, and the edit and complete buttons read it to
 * choose which PocketEditEvent code to post. Incoming PocketEditEvent codes switch the top bar
 * between the edit icon, the complete text and neither.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.CategoryTabBean;
import com.lorvevia.ergedd.data.PocketAudioBean;
import com.lorvevia.ergedd.data.PocketBean;
import com.lorvevia.ergedd.event.PocketEditEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.fragment.AudioPocketMoreFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoPocketMoreFragment;
import com.lorvevia.ergedd.util.AudioPocketManager;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.VideoPocketManager;
import com.lorvevia.ergedd.view.nav.CommonImageNavView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * 口袋 视频 or 音频
 */
public class MyVideoAudioActivity extends UIBaseActivity {
    /**
     * Key for the pocket type, used both as an intent extra and as a fragment argument.
     * setupTopBarAndClicks acts only on the values 33 to 36 and 38 to 41.
     */
    public static String PARAM_POCKET_TYPE_KEY = "PARAM_POCKET_TYPE";
    /**
     * Key for the caller's page-source string, which is passed unchanged to both fragments.
     */
    public static String PARAM_PAGE_FROM_KEY = "PARAM_PAGE_FROM";
    public static String PAGE_FORM_MINE_VALUE = "PAGE_FORM_MINE";
    private ViewPager viewPager;
    private CommonImageNavView navView;
    private FragmentPagerItemAdapter pagerAdapter;
    private ImageView topbarLeftImage;
    private ImageView editImage;
    private TextView editCompleteText;
    private int pocketType;
    private String pageFrom;
    /**
     * Index of the visible page: 0 for video and 1 for audio, matching the order in which the
     * pager items and nav tabs are added. The edit and complete clicks read it to pick the event
     * code.
     */
    private int currentPage = 0;


    /**
     * Launches this screen. pocketType selects the title and the data checks in
     * setupTopBarAndClicks, and pageFrom is forwarded to the fragments.
     */
    public static void start(Context context, int pocketType, String pageFrom) {
        Intent intent = new Intent(context, MyVideoAudioActivity.class);
        intent.putExtra(PARAM_POCKET_TYPE_KEY, pocketType);
        intent.putExtra(PARAM_PAGE_FROM_KEY, pageFrom);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_audio);
        viewPager = findViewById(R.id.vp_view);
        navView = findViewById(R.id.nav_view);
        topbarLeftImage = findViewById(R.id.topbar_left_action_image);
        editImage = findViewById(R.id.tv_profile_edit);
        editCompleteText = findViewById(R.id.tv_profile_edit_complete);
        // If the extra is missing, pocketType stays 0, which matches no switch case, so the title
        // is empty, no query runs and the pager stays on page 0.
        if (getIntent() != null) {
            pocketType = getIntent().getIntExtra(PARAM_POCKET_TYPE_KEY, 0);
            pageFrom = getIntent().getStringExtra(PARAM_PAGE_FROM_KEY);
        }
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(mActivity);
        // Both fragment items are given this same Bundle, so both tabs see the same pocket type
        // and page source.
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_POCKET_TYPE_KEY ,pocketType);
        bundle.putString(PARAM_PAGE_FROM_KEY , pageFrom);
        creator.add(FragmentPagerItem.of("视频", VideoPocketMoreFragment.class,bundle));
        creator.add(FragmentPagerItem.of("音频", AudioPocketMoreFragment.class , bundle));
        pagerAdapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), creator.create());
        // The tabs are built in the same video-then-audio order as the pager items, so each tab
        // index lines up with its page index.
        List<CategoryTabBean> categoryTabBeans = buildCategoryTabs();
        navView.setNabData(categoryTabBeans);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with swipes and with page changes made by
                // scrollPagerToCurrentItem.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        navView.setViewPager(viewPager);
        navView.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
            }
        });
        setupTopBarAndClicks();
    }


    /**
     * Maps incoming codes to top-bar states: FIFTH_CODE shows the edit icon, SIXTH_CODE hides both
     * controls and SEVENTH_CODE shows the complete text. Any other code changes nothing here.
     */
    public void onEventMainThread(PocketEditEvent event) {
        Log.i("onEventMainThread" , "event.gettype:" + event.getCode());
        if(event.getCode() == PocketEditEvent.FIFTH_CODE){
            this.showEditButton();
        }
        else if(event.getCode() == PocketEditEvent.SIXTH_CODE){
            this.hideEditButtons();
        }
        else if(event.getCode() == PocketEditEvent.SEVENTH_CODE){
            this.showCompleteButton();
        }
    }


    /**
     * Builds the two nav tab entries, each with an icon and a title, in the order video then
     * audio.
     */
    private List<CategoryTabBean> buildCategoryTabs() {
        CategoryTabBean videoTab = new CategoryTabBean();
        videoTab.setImageDrawable(R.drawable.icon_video_tab);
        videoTab.setTitle("视频");
        List<CategoryTabBean> categoryTabBeans = new ArrayList<>();
        categoryTabBeans.add(videoTab);
        CategoryTabBean audioTab = new CategoryTabBean();
        audioTab.setImageDrawable(R.drawable.icon_audio_tab);
        audioTab.setTitle("音频");
        categoryTabBeans.add(audioTab);
        return categoryTabBeans;
    }


    /**
     * 初始化TopBar和编辑按钮的处理
     */
    private void setupTopBarAndClicks() {
        editImage.setImageResource(R.drawable.icon_more_delete);
        topbarLeftImage.setImageResource(R.drawable.icon_arrow_left_gray);
        topbarLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String activityTitle = "";
        // Each group of pocket type values picks a title and a chain of queries that stops at the
        // first non-empty list. A non-empty video result opens page 0; otherwise the audio result
        // chooses page 1 when it has items and page 0 when it does not.
        switch (pocketType) {
            case 33:
            case 38:
                activityTitle = getString(R.string.video_history);
                // History checks video history first and audio history only if that is empty.
                // Example: no history videos and two history audios give currentPage 1; both empty
                // give 0.
                VideoPocketManager.Companion.getInstance().getHistoryVideo(false, new Function1<List<PocketBean>, Object>() {
                    @Override
                    public Object invoke(List<PocketBean> pocketBeans) {
                        if(pocketBeans != null && !pocketBeans.isEmpty()){
                            currentPage = 0;
                            scrollPagerToCurrentItem();
                        }
                        else{
                            AudioPocketManager.Companion.getInstance().getHistoryAudio(new Function1<List<PocketAudioBean>, Object>() {
                                @Override
                                public Object invoke(List<PocketAudioBean> pocketAudioBeans) {
                                    if(pocketAudioBeans != null && !pocketAudioBeans.isEmpty()){
                                        currentPage = 1;
                                    }
                                    else{
                                        currentPage = 0;
                                    }
                                    scrollPagerToCurrentItem();
                                    return null;
                                }
                            });
                        }
                        return null;
                    }
                });
                break;
            case 34:
            case 35:
            case 39:
            case 40:
                activityTitle = getString(R.string.mine_collection);
                // Collections check three lists in turn: collected videos, then collected video
                // albums, either of which opens page 0 when non-empty, then collected audio
                // albums, which give page 1 when non-empty. The screen falls back to page 0 only
                // when all three are empty.
                VideoPocketManager.Companion.getInstance().getCollectionVideo(false, new Function1<List<PocketBean>, Object>() {
                    @Override
                    public Object invoke(List<PocketBean> pocketBeans) {
                        if(pocketBeans != null && !pocketBeans.isEmpty()){
                            currentPage = 0;
                            scrollPagerToCurrentItem();
                        }
                        else{
                            VideoPocketManager.Companion.getInstance().getCollectionAlbum(false, new Function1<List<PocketBean>, Object>() {
                                @Override
                                public Object invoke(List<PocketBean> pocketBeans) {
                                    if(pocketBeans != null && !pocketBeans.isEmpty()){
                                        currentPage = 0;
                                        scrollPagerToCurrentItem();
                                    }
                                    else{
                                        AudioPocketManager.Companion.getInstance().getCollectionAlbum(false, new Function1<List<PocketAudioBean>, Object>() {
                                            @Override
                                            public Object invoke(List<PocketAudioBean> pocketBeans) {
                                                if(pocketBeans != null && !pocketBeans.isEmpty()){
                                                    currentPage = 1;
                                                }
                                                else{
                                                    currentPage = 0;
                                                }
                                                scrollPagerToCurrentItem();
                                                return null;
                                            }
                                        });
                                    }
                                    return null;
                                }
                            });

                        }
                        return null;
                    }
                });

                break;
            case 36:
            case 41:
                activityTitle = getString(R.string.mine_download);
                // Downloads follow the same two-step rule: downloaded videos open page 0,
                // otherwise downloaded audio opens page 1, and with neither the pager stays on
                // page 0.
                VideoPocketManager.Companion.getInstance().getDownloadVideo(false, new Function1<List<PocketBean>, Object>() {
                    @Override
                    public Object invoke(List<PocketBean> pocketBeans) {
                        if(pocketBeans != null && !pocketBeans.isEmpty()){
                            currentPage = 0;
                            scrollPagerToCurrentItem();
                        }
                        else{
                            AudioPocketManager.Companion.getInstance().getDownloadAudio(false, new Function1<List<PocketAudioBean>, Object>() {
                                @Override
                                public Object invoke(List<PocketAudioBean> pocketBeans) {
                                    if(pocketBeans != null && !pocketBeans.isEmpty()){
                                        currentPage = 1;
                                    }
                                    else{
                                        currentPage = 0;
                                    }
                                    scrollPagerToCurrentItem();
                                    return null;
                                }
                            });
                        }
                        return null;
                    }
                });
                break;

        }
        // The title comes only from the switch above; page selection is left to the query
        // callbacks.
        setActivityTitle(activityTitle);
        setActivityTitleColor(ContextCompat.getColor(this, R.color.color_363F56));
        editCompleteText.setTextColor(ContextCompat.getColor(this, R.color.color_363F56));
        // Entering edit mode swaps the icon for the complete text, then posts START_CODE when the
        // video page is current and SECOND_CODE otherwise.
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCompleteButton();
                if(currentPage == 0){
                    EventBus.getDefault().post(new PocketEditEvent(PocketEditEvent.START_CODE));
                }
                else{
                    EventBus.getDefault().post(new PocketEditEvent(PocketEditEvent.SECOND_CODE));
                }
            }
        });
        // Leaving edit mode restores the icon and posts THIRD_CODE for the video page or
        // FOURTH_CODE otherwise, as the counterpart of the edit click above.
        editCompleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditButton();
                if(currentPage == 0){
                    EventBus.getDefault().post(new PocketEditEvent(PocketEditEvent.THIRD_CODE));
                }
                else{
                    EventBus.getDefault().post(new PocketEditEvent(PocketEditEvent.FOURTH_CODE));
                }
            }
        });
    }

    /**
     * These three helpers set the visibility of editImage and editCompleteText together, so at
     * most one of the two is shown; this one hides both.
     */
    private void hideEditButtons(){
        editImage.setVisibility(View.GONE);
        editCompleteText.setVisibility(View.GONE);
    }

    private void showCompleteButton(){
        editImage.setVisibility(View.GONE);
        editCompleteText.setVisibility(View.VISIBLE);
    }

    private void showEditButton(){
        editImage.setVisibility(View.VISIBLE);
        editCompleteText.setVisibility(View.GONE);
    }

    /**
     * Moves the pager to currentPage. The null check skips the move if the pager view was not
     * found.
     */
    private void scrollPagerToCurrentItem(){
        if(viewPager != null){
            viewPager.setCurrentItem(currentPage);
        }
    }



}
