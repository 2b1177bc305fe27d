/*
 * Shows the albums of one video category. start passes the category name, id and source through
 * the intent. onCreate builds the top bar with a close action and a search action, hiding search
 * for the "park" source, sets the title, and adds a VideoAlbumFragment built from those values
 * unless the container already holds one, then styles the system bars.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumFragment;

public class VideoCategoryActivity extends UIBaseActivity {

    public VideoAlbumFragment albumFragment;
    public String categoryName;
    public int categoryId;
    public String source;

    /**
     * Only the extras "cname", "cid" and "source" are set here; onCreate reads them back under the
     * same keys.
     */
    public static void start(Context context, String categoryName, int categoryId, String source) {
        Intent intent = new Intent(context, VideoCategoryActivity.class);
        intent.putExtra("cname", categoryName);
        intent.putExtra("cid", categoryId);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_category);
        ButterKnife.bind(this);

        setBackButton(true);
        setTopbarBackground(R.color.white);
        // The left top-bar action closes the page.
        setTopbarLeftAction(R.drawable.video_album_finsh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The search action is made visible by default here, and the source check below may hide
        // it again.
        findViewById(R.id.topbar_right_action_image2).setVisibility(View.VISIBLE);
        setRightAction(R.id.topbar_right_action_image2, R.drawable.icon_search_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchVideoActivity.launch(VideoCategoryActivity.this);
            }
        });


        categoryName = getIntent().getStringExtra("cname");
        // A missing id reads as -1 and is passed to the fragment unchanged.
        categoryId = getIntent().getIntExtra("cid", -1);
        source = getIntent().getStringExtra("source");
        // 乐园专区页面的视频不给搜索
        if (!TextUtils.isEmpty(source) && source.equals("park")) {
            findViewById(R.id.topbar_right_action_image2).setVisibility(View.GONE);
        }
        // A null or empty name gives an empty title.
        setActivityTitle(!TextUtils.isEmpty(categoryName) ? categoryName : "");
        setActivityTitleColor(getResources().getColor(R.color.new_action_bar_text));


        // After recreation the FragmentManager restores the earlier fragment into the container,
        // so a new one is added only when none is found there.
        albumFragment = (VideoAlbumFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (albumFragment == null) {
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            // The fragment receives the category id, name and source through these argument keys.
            bundle.putInt("PARMS_PLAYLIST_ID", categoryId);
            bundle.putString("PARMS_PLAYLIST_NAME", categoryName);
            bundle.putString("PAEMS_PLAYLIST_SOURCE", source);

            albumFragment = new VideoAlbumFragment();
            albumFragment.setArguments(bundle);
            mFragmentTransaction.add(R.id.container, albumFragment);
            mFragmentTransaction.commitAllowingStateLoss();
        }

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
    }

}
