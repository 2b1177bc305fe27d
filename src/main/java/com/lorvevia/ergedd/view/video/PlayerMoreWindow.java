/*
 * A full-screen "more actions" menu over the player, showing a two-column grid of action items
 * from VideoMoreActionAdapter that slides in from the right. Item clicks come back through
 * onClick(id). Favouriting the video or album is handled here with FavoriteActionUtil, followed by
 * a state refresh and a toast; every other action is forwarded to IMoreActionListener. Callers
 * pass in the current video and album through setters, which refresh the adapter's favourite
 * marks, and can hide or restore items by id. dismiss() only starts the slide-out animation, and
 * the window is removed when that animation ends.
 */
package com.lorvevia.ergedd.view.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.phone.adapter.VideoMoreActionAdapter;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.FavoriteActionUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;

public class PlayerMoreWindow extends PopupWindow implements VideoMoreActionAdapter.ActionClickListener {
    private Context mContext;
    private VideoModel mVideoModel;
    private VideoMoreActionAdapter videoMoreActionAdapter;
    private GridLayoutManager layoutManager;
    private View moreContent;
    private Animation mInAnimation, mOutAnimation;
    private RecyclerView mMoreList;
    private Album mAlbum;

    public PlayerMoreWindow(Context context) {
        // The context must be an Activity, because init() casts it when it builds the adapter.
        super(LayoutInflater.from(context).inflate(R.layout.view_video_more_dyna, null, false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = context;
        init();
    }

    public void init() {
        setClippingEnabled(false);
        setBackgroundDrawable(new BitmapDrawable());
        mMoreList = getContentView().findViewById(R.id.more_list);
        moreContent = getContentView().findViewById(R.id.more_content_ll);
        videoMoreActionAdapter = new VideoMoreActionAdapter((Activity) mContext, this);
        layoutManager = new GridLayoutManager(mContext, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // The grid gets 15 dp of horizontal padding and no vertical padding.
        mMoreList.setPadding(Utility.dp2px(mContext, 15), Utility.dp2px(mContext,
                0), Utility.dp2px(mContext, 15), Utility.dp2px(mContext, 0));
        mMoreList.setLayoutManager(layoutManager);
        mMoreList.setAdapter(videoMoreActionAdapter);
        // Tapping the background or the back button goes through the overridden dismiss(), so both
        // play the slide-out animation.
        getContentView().setOnClickListener(v -> dismiss());
        View backButton = getContentView().findViewById(R.id.player_more_menu_back_button);
        backButton.setOnClickListener(v -> dismiss());
        mInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.pop_right_in);
        mOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.pop_right_out);
        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // super.dismiss() is called here because the overridden dismiss() only starts this
                // animation.
                PlayerMoreWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        if (moreContent != null) moreContent.startAnimation(mInAnimation);

        // Any exception from the eye-mode check is swallowed, so the menu still appears.
        try {
            EyeModeUtil.getInstance().checkEyeMode(getContentView());
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        if (moreContent != null) moreContent.startAnimation(mOutAnimation);
    }

    /**
     * The adapter's favourite mark for the video is refreshed right away, including when the video
     * is null.
     */
    public void setCurrentVideo(VideoModel videoModel) {
        mVideoModel = videoModel;
        updateVideoState();

    }

    /**
     * The album is copied onto the video only if the video has none, so an album already on the
     * video is kept. The album mark is refreshed in every case.
     */
    public void setCurrentAlbum(Album album) {
        mAlbum = album;
        if (mVideoModel != null && mVideoModel.getAlbums() == null) {
            mVideoModel.setAlbums(mAlbum);
        }
        updateAlbumState();
    }

    @Override
    public void onClick(int id) {
        if (moreActionListener == null) return;
        if (id == R.id.shield_video) {
            moreActionListener.onShield();
        } else if (id == R.id.player_more_share) {
            moreActionListener.onShare();
        } else if (id == R.id.player_eye_mode) {
            moreActionListener.onEyeOpen();
        } else if (id == R.id.palyer_more_report) {
            moreActionListener.onReport();
        } else if (id == R.id.add_favorite_video) {
            collectVideo();
        } else if (id == R.id.add_favorite_album) {
            collectAlbum();
        } else if (id == R.id.player_share_wechat) {
            moreActionListener.onShareWechat();
        }
    }

    /**
     * isHide true removes the item with that id from the adapter; false restores it.
     */
    public void showOrHide(int id, boolean isHide) {
        if (videoMoreActionAdapter == null) return;

        if (isHide) {
            videoMoreActionAdapter.removeItemById(id);
        } else {
            videoMoreActionAdapter.restoreItemById(id);
        }
    }

    /**
     * The current favourite state is read first, and that decides between remove and add. On
     * success the mark is refreshed before the toast; on failure a network toast is shown. A null
     * video is a no-op.
     */
    private void collectVideo() {
        if (mVideoModel == null) return;
        if (FavoriteActionUtil.queryFavoriteVideoState(mVideoModel.getId())) {
            FavoriteActionUtil.removeFavoriteVideo(mVideoModel, new FavoriteActionUtil.OnActionDone() {
                @Override
                public void onActionSuc() {
                    updateVideoState();
                    ToastUtils.showCenter(mContext, mContext.getString(R.string.remove_favorite_video_tip), Toast.LENGTH_SHORT);
                }

                @Override
                public void onActionFail() {
                    ToastUtils.show(mContext, R.string.net_fail_tip, Toast.LENGTH_SHORT);
                }
            });
        } else {
            FavoriteActionUtil.addFavoriteVideo(mVideoModel, new FavoriteActionUtil.OnActionDone() {
                @Override
                public void onActionSuc() {
                    updateVideoState();
                    ToastUtils.showCenter(mContext, mContext.getString(R.string.add_favorite_video_tip), Toast.LENGTH_SHORT);
                }

                @Override
                public void onActionFail() {
                    ToastUtils.show(mContext, R.string.net_fail_tip, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * This mirrors collectVideo() for the album. The removal toast uses the normal position, while
     * the add toast is centred.
     */
    private void collectAlbum() {
        if (mAlbum == null) return;
        if (FavoriteActionUtil.queryFavoriteAlbumState(mAlbum.getId())) {
            FavoriteActionUtil.removeFavoriteAlbum(mAlbum, new FavoriteActionUtil.OnActionDone() {
                @Override
                public void onActionSuc() {
                    updateAlbumState();
                    ToastUtils.show(mContext, R.string.remove_favorite_album_tip, Toast.LENGTH_SHORT);
                }

                @Override
                public void onActionFail() {
                    ToastUtils.show(mContext, R.string.net_fail_tip, Toast.LENGTH_SHORT);
                }
            });
        } else {
            FavoriteActionUtil.addFavoriteAlbum(mAlbum, new FavoriteActionUtil.OnActionDone() {
                @Override
                public void onActionSuc() {
                    updateAlbumState();
                    ToastUtils.showCenter(mContext, mContext.getString(R.string.add_favorite_album_tip), Toast.LENGTH_SHORT);
                }

                @Override
                public void onActionFail() {
                    ToastUtils.show(mContext, R.string.net_fail_tip, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    public void updateVideoState() {
        videoMoreActionAdapter.updateVideoFavoriteState(mVideoModel);
    }

    public void updateAlbumState() {
        videoMoreActionAdapter.updateAlbumFavoriteState(mAlbum);
    }

    private IMoreActionListener moreActionListener;

    public void setMoreActionListener(IMoreActionListener moreActionListener) {
        this.moreActionListener = moreActionListener;
    }

    /**
     * The favourite actions are not part of this interface because the window handles them itself.
     */
    public interface IMoreActionListener {
        void onShield();

        void onShare();

        void onEyeOpen();

        void onReport();

        void onShareWechat();
    }
}
