/*
 * Shows a full-screen share popup for the video player whose grid holds a single copy-link entry.
 * A tap on an entry is routed by its type string to a WeChat, Moments or copy handler. Each
 * handler checks the network before doing anything, and the copy handler puts the share URL on the
 * clipboard. The `share` field is filled by setVideo, so that must run before any handler uses it.
 * Closing is animated: dismiss only starts the slide-out, and the real close happens when that
 * animation ends.
 */
package com.lorvevia.ergedd.view.video;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.Share;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.share.WeChatClient;
import com.lorvevia.ergedd.view.share.VideoShareAdapter;
import com.lorvevia.ergedd.view.share.VideoShareListener;
import com.lorvevia.ergedd.view.share.VideoShareModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放器，更多项中分享视图层
 */
public class PlayerShareWindow extends PopupWindow {

    private RecyclerView mRecyclerView;
    private Activity mActivity;
    /**
     * The Share that the handlers send or copy. It stays null until setVideo is called.
     */
    private Share share;

    private View shareContent;
    private Animation mInAnimation;
    private Animation mOutAnimation;

    private String pv = "video.player";

    public PlayerShareWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.view_video_share, null, false),
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.mActivity = activity;
        init();
    }

    /**
     * Unknown or null entries are ignored. Only the three listed type strings lead to an action.
     */
    private void handleClicked(View view, VideoShareModel model) {
        if (model == null) {
            return;
        }
        if ("weixin".equals(model.type)) {
            shareToWechat(view);
        } else if ("weixin_circle".equals(model.type)) {
            shareToMoment(view);
        } else if ("copy".equals(model.type)) {
            shareToCopy(view);
        }
    }

    private void init() {
        // With clipping disabled, the popup may extend past the screen bounds.
        this.setClippingEnabled(false);
        setBackgroundDrawable(new BitmapDrawable());
        mRecyclerView = (RecyclerView) getContentView().findViewById(R.id.videoshare_recyclerview);
        shareContent = getContentView().findViewById(R.id.share_pop_content);
        mInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.pop_right_in);
        mOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.pop_right_out);

        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls the superclass dismiss directly because this class's dismiss only starts
                // this animation. Calling it here would restart the slide-out instead of closing.
                PlayerShareWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        List<VideoShareModel> lists = new ArrayList<>();
        lists.add(new VideoShareModel("copy", "复制链接", R.drawable.share_link));
        VideoShareAdapter videoShareAdapter = new VideoShareAdapter(lists, new VideoShareListener() {
            @Override
            public void onItemClicked(View view, VideoShareModel model) {
                handleClicked(view, model);
            }
        });
        // Two columns, with span sizes chosen below.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With zero or one entries, each entry spans both columns and fills the row. With
                // two or more, each takes one column. The current single copy entry therefore
                // spans 2.
                return videoShareAdapter.getItemCount() <= 1 ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(videoShareAdapter);
        // A tap on the backdrop closes the popup through the animated dismiss.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Goes on only if the network check passes and WeChat is installed; otherwise it shows a toast
     * and returns. Unlike the other two handlers, it leaves the window open after sharing.
     */
    private void shareToWechat(View view) {
        if (Utility.isNetWorkError(mActivity)) {
            ToastUtils.showShort(mActivity.getString(R.string.net_work_share_button_error_title));
            return;
        }

        Utility.disableFor2Seconds(view);
        if (mActivity == null) {
            return;
        }
        if (!WeChatClient.getInstance(mActivity).isWXAppInstalled()) {
            ToastUtils.showShort(R.string.weixin_share_not_installed);
            return;
        }

        WeChatClient.getInstance(mActivity).share(share, false, false);
        new StringBuilder("babywatch_").append("wechat").append("_").append("videoplayer");
    }


    private void shareToMoment(View view) {
        if (Utility.isNetWorkError(mActivity)) {
            ToastUtils.showShort(mActivity.getString(R.string.net_work_share_button_error_title));
            return;
        }

        Utility.disableFor2Seconds(view);
        if (mActivity == null) {
            return;
        }

        if (!WeChatClient.getInstance(mActivity).isWXAppInstalled()) {
            ToastUtils.showShort(R.string.weixin_share_not_installed);
            return;
        }

        // Differs from the WeChat handler only in passing true as the second argument, and in
        // closing the window afterwards.
        WeChatClient.getInstance(mActivity).share(share, true, false);
        dismiss();
        new StringBuilder("babywatch_").append("moment").append("_").append("videoplayer");
    }


    private void shareToCopy(View view) {
        if (Utility.isNetWorkError(mActivity)) {
            ToastUtils.showShort(mActivity.getString(R.string.net_work_share_button_error_title));
            return;
        }

        Utility.disableFor2Seconds(view);
        if (mActivity == null) {
            return;
        }

        // Any failure getting the clipboard or reading the URL (including a null share) is
        // swallowed. No toast appears, and the window still closes below.
        try {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(share.getUrl());
            ToastUtils.showShort("链接已复制");
        } catch (Exception e) {
        }

        dismiss();
        new StringBuilder("babywatch_").append("copy").append("_").append("videoplayer");
    }

    /**
     * Takes the Share from the video model. When an album is playing, its id is written into that
     * Share through setsId, so the same object is changed.
     */
    public void setVideo(VideoModel videoModel, Album playAlbum) {
        this.share = videoModel.getShare();
        if (playAlbum != null) {
            this.share.setsId(playAlbum.getId());
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Shows the popup first and then slides the content in, so the animation runs on a visible
        // view. Errors from the eye-mode check are ignored and the popup stays shown.
        super.showAsDropDown(anchor);
        if (shareContent != null) {
            shareContent.startAnimation(mInAnimation);
        }
        try {
            EyeModeUtil.getInstance().checkEyeMode(getContentView());
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        // Only starts the slide-out. The listener set in init closes the window when it ends, so
        // the popup stays on screen for the animation's length.
        shareContent.startAnimation(mOutAnimation);
    }
}
