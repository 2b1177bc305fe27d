/*
 * Shows one entry of the downloading list. bindData parses the DownloadBean's JSON into a
 * VideoModel, then fills the name, the size, a percentage progress bar, a status line picked by
 * download state, the cover and the corner tags. Between full binds, onEventMainThread updates
 * only the progress bar and the speed text from a DownloadProgressEvent. ButterKnife injects the
 * views in the view constructor, and the context constructor inflates the row layout and delegates
 * to it.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.download.DownloadBean;
import com.lorvevia.ergedd.download.HttpDownloadTool;
import com.lorvevia.ergedd.event.DownloadProgressEvent;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TagUtil;
import com.lorvevia.ergedd.util.Utility;

public class VideoDownloadingHolder extends BaseViewHolder {


    /**
     * The annotated fields are filled by ButterKnife.bind in the view constructor and are null
     * before that call.
     */
    @BindView(R.id.rcniv_item_category_list_image)
    public RoundedImageView mImageView;
    @BindView(R.id.left_top_iv)
    public ImageView mLeftTopIv;
    @BindView(R.id.right_top_iv_left)
    public ImageView mRightIvLeft;
    @BindView(R.id.right_top_iv_right)
    public ImageView mRightIvRight;
    @BindView(R.id.left_bottom_iv)
    public ImageView mLeftBottomIv;
    @BindView(R.id.tv_item_category_list_name)
    public TextView mListName;
    @BindView(R.id.tv_item_category_list_desc)
    public TextView mListDesc;
    @BindView(R.id.file_size)
    public TextView mTotalSize;
    @BindView(R.id.pbar_item_video_download)
    public ProgressBar mWaitbar;
    @BindView(R.id.tv_item_category_list_counts)
    public TextView mListCounts;
    @BindView(R.id.item_tablet_video_choose)
    public ImageView mChooseImage;
    public Context mContext;


    public VideoDownloadingHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public void bindData(Context context, DownloadBean data) {
        // Missing data or unparsable JSON returns early and leaves a recycled row showing its
        // previous contents.
        if (data == null || data.getJson() == null) {
            return;
        }
        VideoModel model = (VideoModel) data.parseJson(VideoModel.class);
        if (model == null) {
            return;
        }
        String listExtra = model.getName();
        mListDesc.setVisibility(View.VISIBLE);
        mTotalSize.setText(Utility.getPrintSize(data.getTotalSize()));
        // The size text stays hidden until some progress has been recorded.
        mTotalSize.setVisibility(data.getProgress() > 0 ? View.VISIBLE : View.GONE);
        mListCounts.setVisibility(View.GONE);
        mListName.setText(listExtra);
        // The percentage is computed in double. For example, progress 512 of 2048 gives
        // 512*100/2048 = 25. A negative progress, or one equal to or above the total, shows 0.
        mWaitbar.setProgress(data.getProgress() < data.getTotalSize()&&data.getProgress()>=0 ? (int) (data.getProgress() * 100D / data.getTotalSize()) : 0);

        // Error shows the failure text, Ready the waiting text, and Done an empty line. Any other
        // state shows the speed text, with data.getPosition() formatted as a size.
        if (data.getState() == HttpDownloadTool.Download_State.Error) {
            mListDesc.setText(context.getResources().getString(R.string.download_failure));
        } else if (data.getState() == HttpDownloadTool.Download_State.Ready) {
            mListDesc.setText(context.getResources().getString(R.string.download_wait));
        } else if (data.getState() == HttpDownloadTool.Download_State.Done) {
            mListDesc.setText("");
        } else {
            mListDesc.setText(String.format(context.getResources().getString(R.string.download_speed), Utility.getPrintSize(data.getPosition())));
        }
        loadCover(model.getNewImageUrl());
        TagUtil.setTag(mLeftTopIv, mRightIvRight, mRightIvLeft, mLeftBottomIv,model.getImage_corner());

    }

    public void loadCover(String url) {

        loadImage(mImageView, url);
    }

    /**
     * The view's tag remembers the last requested address. Binding the same address again returns
     * early, so frequent rebinds don't restart the image load. Images are requested at 162 by 90
     * dp.
     */
    public final void loadImage(ImageView imageView, String url) {

        // 同一地址已加载过则跳过
        if (imageView.getTag() != null && imageView.getTag().equals(url)) {
            return;
        }
        imageView.setTag(url);
        ImageDisplayer.displayImage(url, Utility.dp2px(162), Utility.dp2px(90), imageView);
    }


    /**
     * Casting 100 to long widens the multiplication before division. For example, 30,000,000 of
     * 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50, a product that would wrap in int
     * arithmetic.
     */
    public void onEventMainThread(DownloadProgressEvent event) {
        if (mWaitbar != null)
            mWaitbar.setProgress((int) ((long) 100 * event.downloadedSize / event.totalSize));
        if (mListDesc != null)
            mListDesc.setText(String.format((context).getResources().getString(R.string.download_speed), Utility.getPrintSize(event.updateFileSize)));
    }

    /**
     * The row layout is inflated without attaching it to parent, because the RecyclerView attaches
     * it itself. The view constructor then runs the ButterKnife binding.
     */
    public VideoDownloadingHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_album_history_downloading,
                parent, false));
        this.mContext = context;
    }

    /**
     * Left empty because this holder's views come from ButterKnife.
     */
    @Override
    public void initView(View itemView) {

    }
}
