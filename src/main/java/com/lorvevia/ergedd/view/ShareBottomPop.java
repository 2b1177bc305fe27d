/*
 * A bottom dialog that offers sharing to WeChat chat, WeChat Moments, Douyin or the clipboard,
 * showing only the buttons in the Target list. Each share handler checks that the target can be
 * used and hands over the content: the Share, or shareFactory content when share is null, while
 * Douyin goes to OnDouYinHandleListener. It then fires IShareClickListener, sets unOutSide and
 * dismisses. The dismiss override runs OnOutSideListener only while unOutSide is false. Window
 * layout and bar hiding are applied in onCreate, after the constructor has set the content view.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Share;
import com.lorvevia.ergedd.event.LinkCopiedEvent;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.SdkInitManagerUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.share.WeChatClient;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ShareBottomPop extends Dialog {
    public static final String SHARE_COPY = "copy";

    public static final String SHARE_WECHAT = "wechat";
    public static final String SHARE_MOMENT = "moment";

    private Activity mActivity;
    private String pv = "share";
    private OnCancelListener mOnCancelListener;

    /**
     * Defaults to true and is set only by the first two constructors. When it is false, initConfig
     * hides the system bars.
     */
    private boolean isHaveNavigationBar = true;

    public interface OnCancelListener{
        void onDialogCancel();
    }

    /**
     * 窗口关闭监听器
     */
    private OnOutSideListener mOnOutSideListener;

    public interface OnOutSideListener{
        void onDialogOutSide();
    }

    /**
     * Runs the outside-close callback after the window is gone, unless a share or cancel handler
     * set unOutSide first. Tapping the empty area, the back key or any other dismissal reaches the
     * callback.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (!unOutSide) {
            if (mOnOutSideListener != null) {
                mOnOutSideListener.onDialogOutSide();
            }
        }

    }

    public void setOnOutSideListener(OnOutSideListener onOutSideListener) {
        this.mOnOutSideListener = onOutSideListener;
    }

    private Share share;

    /**
     * Set to true by the share and cancel handlers just before dismiss and never reset. Once any
     * of them has run, later dismissals of this instance skip OnOutSideListener.
     */
    private boolean unOutSide;

    /**
     * Names the buttons to reveal: MOMNET is WeChat Moments and LINK copies the URL.
     */
    public enum Target {
        WECHAT,
        MOMNET,
        LINK,
        DOUYIN,
    }

    @BindView(R.id.share_wechat)
    public View wechat;
    @BindView(R.id.share_moment)
    public View moment;
    @BindView(R.id.share_douyin)
    public View douYin;
    @BindView(R.id.share_link)
    public View link;

    private ShareFactory shareFactory;

    /**
     * Passed only to WeChat chat shares; Moments shares always pass false.
     */
    private boolean isToMiniProgram = false;


    private IShareClickListener listener;
    private boolean isHasDefault = true;

    /**
     * Order matters: requestWindowFeature must run before setContentView, ButterKnife.bind needs
     * the inflated view to fill the button fields, and applyTargets reads those fields.
     */
    public ShareBottomPop(boolean isHaveNavigationBar, Activity mActivity, Share share, List<Target> targetList, String pv) {
        super(mActivity, R.style.ZZDialogDimEnabled);
        this.isHaveNavigationBar = isHaveNavigationBar;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.share = share;
        this.mActivity = mActivity;
        this.pv = pv;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_share_pop, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        applyTargets(targetList);
        EyeModeUtil.getInstance().checkEyeMode(view);
    }

    /**
     * Same as the first constructor, but also stores the listener that is called after a share is
     * handed over.
     */
    public ShareBottomPop(boolean isHaveNavigationBar, Activity mActivity, Share share, List<Target> targetList, String pv, IShareClickListener listener) {
        super(mActivity, R.style.ZZDialogDimEnabled);
        this.isHaveNavigationBar = isHaveNavigationBar;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
        this.share = share;
        this.mActivity = mActivity;
        this.pv = pv;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_share_pop, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        applyTargets(targetList);
        EyeModeUtil.getInstance().checkEyeMode(view);
    }

    /**
     * Leaves isHaveNavigationBar at true and listener at null, so the bars are not hidden and no
     * share click is reported.
     */
    public ShareBottomPop(Activity mActivity, Share share, List<Target> targetList, String pv, boolean isHasDefault) {
        super(mActivity, R.style.ZZDialogDimEnabled);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.share = share;
        this.mActivity = mActivity;
        this.pv = pv;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_share_pop, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        applyTargets(targetList);
        this.isHasDefault = isHasDefault;
        EyeModeUtil.getInstance().checkEyeMode(view);
    }

    /**
     * Only makes the listed targets visible and never hides one, so buttons left out keep their
     * layout visibility. Duplicate entries are harmless.
     */
    private void applyTargets(List<Target> targetList) {
        for (Target target : targetList) {
            switch (target) {
                case MOMNET:
                    moment.setVisibility(View.VISIBLE);
                    break;
                case WECHAT:
                    wechat.setVisibility(View.VISIBLE);
                    break;
                case LINK:
                    link.setVisibility(View.VISIBLE);
                    break;
                case DOUYIN:
                    douYin.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }


    /**
     * Stretches the window to full screen, anchored to the bottom, with a 30% dim behind it. When
     * no navigation bar is expected, ImmersionBar hides the bars for this dialog.
     */
    private void initConfig(Activity activity) {
        // 获得对话框窗口。
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0.3f;
        window.setAttributes(layoutParams);
        if (!isHaveNavigationBar) {
            ImmersionBar.with(activity, this).hideBar(BarHide.FLAG_HIDE_BAR).init();

        }
    }

    public boolean isToMiniProgram() {
        return isToMiniProgram;
    }

    public void setToMiniProgram(boolean toMiniProgram) {
        isToMiniProgram = toMiniProgram;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initConfig(mActivity);

    }

    @OnClick(R.id.share_wechat)
    public void shareToWechat(View view) {
        // These checks run before anything is sent: if WeChat is missing or the network fails, a
        // toast is shown and the dialog stays open.
        if (!WeChatClient.getInstance(mActivity).isWXAppInstalled()) {
            ToastUtils.showShort(R.string.weixin_share_not_installed);
            return;
        }
        if (Utility.isNetWorkError(mActivity)) {
            ToastUtils.showShort(mActivity.getString(R.string.net_work_share_button_error_title));
            return;
        }
        // The Share comes first, and shareFactory content is used only when share is null. The
        // second argument false selects chat, while the Moments handler passes true.
        Utility.disableFor2Seconds(view);
        if(share != null){
            WeChatClient.getInstance(mActivity).share(share, false, isToMiniProgram);
        }else{
            WeChatClient.getInstance(mActivity).share(shareFactory.getWechatShare(), false, isToMiniProgram);
        }
        if (listener != null) listener.onShareClick();
        unOutSide = true;
        dismiss();
    }

    @OnClick(R.id.share_moment)
    public void shareToMoment(View view) {
        if (!WeChatClient.getInstance(mActivity).isWXAppInstalled()) {
            ToastUtils.showShort(R.string.weixin_share_not_installed);
            return;
        }
        if (Utility.isNetWorkError(mActivity)) {
            ToastUtils.showShort(mActivity.getString(R.string.net_work_share_button_error_title));
            return;
        }
        // Swaps in the Moments-specific title, image and URL when they are present. This edits the
        // Share object itself, so the caller's object changes and a later chat share from this
        // dialog sends these values.
        if (!TextUtils.isEmpty(share.getMomentTitle())) share.setTitle(share.getMomentTitle());
        if (!TextUtils.isEmpty(share.getMomentIcon())) share.setImageUrl(share.getMomentIcon());
        if (!TextUtils.isEmpty(share.getMomentUrl())) share.setUrl(share.getMomentUrl());
        Utility.disableFor2Seconds(view);
        if (share != null) {
            WeChatClient.getInstance(mActivity).share(share, true, false);

        } else {
            WeChatClient.getInstance(mActivity).share(shareFactory.getMomentShare(), true, false);
        }
        if (listener != null) listener.onShareClick();
        unOutSide = true;
        dismiss();
    }


    public void setOnCancelListener(OnCancelListener onCancelListener) {
        mOnCancelListener  = onCancelListener;
    }

    /**
     * 按空白处关闭
     */
    @OnClick(R.id.click_empty)
    public void empty(){
        // unOutSide stays false here, so dismiss reports an outside close.
        dismiss();
    }

    @OnClick(R.id.share_cancel)
    public void onCancel() {
        // Marks the close as handled so OnOutSideListener is skipped; OnCancelListener runs after
        // the dialog is gone.
        unOutSide = true;
        dismiss();
        if (mOnCancelListener != null) {
            mOnCancelListener.onDialogCancel();
        }
    }

    /**
     * Receives the Douyin share itself: shareToDouYin only checks the installed app and then calls
     * onHandle.
     */
    private OnDouYinHandleListener mOnDouYinHandleListener;

    public void setOnDouYinHandleListener(OnDouYinHandleListener listener) {
        this.mOnDouYinHandleListener = listener;
    }

    public interface OnDouYinHandleListener {
        void onHandle();
    }

    @OnClick(R.id.share_douyin)
    public void shareToDouYin(View view) {
        // Any exception from SDK setup or the checks is caught and dropped, leaving the dialog
        // open with no message.
        try {
            Utility.disableFor2Seconds(view);
            // The Douyin SDK is initialised on every tap, before the API object is created.
            SdkInitManagerUtil.douYinOpenInit();
            DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(mActivity);
            if (douYinOpenApi != null && douYinOpenApi.isAppInstalled()) {
                // The app must support sharing, FileProvider file sharing and sharing to publish.
                // If any of these is missing, the user is asked to upgrade and the dialog stays
                // open.
                if (douYinOpenApi.isAppSupportShare() && douYinOpenApi.isShareSupportFileProvider() && douYinOpenApi.isAppSupportShareToPublish()) {
                    if (listener != null) listener.onShareClick();
                    if (mOnDouYinHandleListener != null) mOnDouYinHandleListener.onHandle();
                    unOutSide = true;
                    dismiss();
                } else {
                    ToastUtils.showShort("当前抖音版本不支持分享，请升级抖音后再试");
                }
            } else {
                ToastUtils.showShort(R.string.douyin_share_not_installed);
            }
        } catch (Exception e) {

        }
    }

    // 复制链接到剪贴板
    @OnClick(R.id.share_link)
    public void shareToLink(View view) {
        Utility.disableFor2Seconds(view);
        try {
            // Copies share's URL, or the factory's link when share is null.
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
            if (share != null) {
                cm.setText(share.getUrl());
            } else {
                cm.setText(shareFactory.getLinkShare());
            }
            ToastUtils.showShort("链接已复制到剪贴板");
        } catch (Exception ignore) { }
        // These run after the try block, so the click is reported, LinkCopiedEvent is posted and
        // the dialog closes even when copying threw.
        if (listener != null) listener.onShareClick();
        EventBus.getDefault().post(new LinkCopiedEvent());
        unOutSide = true;
        dismiss();
    }

    /**
     * Supplies the chat, Moments and link content that the handlers use when the dialog has no
     * Share.
     */
    public static abstract class ShareFactory {
        public abstract Share getWechatShare();
        public abstract Share getMomentShare();
        public abstract String getLinkShare();
    }

    /**
     * Called after a handler has passed its checks and before the dialog is dismissed.
     */
    public interface IShareClickListener {
        void onShareClick();
    }
}
