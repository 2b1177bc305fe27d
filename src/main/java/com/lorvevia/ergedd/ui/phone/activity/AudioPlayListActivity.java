/*
 * Shows one audio album: it takes a playlist from the intent, or only its id, asks the server for
 * the album, and then puts either a list fragment or a purchase fragment into the container. A
 * bottom purchase bar is shown or hidden from the album's pay type, the paid record and the user's
 * VIP status. The shared audio controller's bottom margin is then set to the bar's measured
 * height. Event bus callbacks for payment, login, playlist data, going offline and network state
 * run the bar logic again and refresh whichever fragment is current. Finishing the page clears the
 * source path that was recorded when the content opened.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.AudioAPI;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.Share;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.event.PayAudioStatusEvent;
import com.lorvevia.ergedd.event.UserLoginEvent;
import com.lorvevia.ergedd.event.NetworkStateEvent;
import com.lorvevia.ergedd.event.PlaylistDataEvent;
import com.lorvevia.ergedd.event.RefreshPurchaseEvent;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.fragment.AudioPlayListActivityFragment;
import com.lorvevia.ergedd.ui.phone.fragment.AudioPurchaseFragment;
import com.lorvevia.ergedd.util.DeleteUtil;
import com.lorvevia.ergedd.util.FavoriteActionUtil;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.api.source.SourceController;
import com.lorvevia.ergedd.view.ShareBottomPop;
import com.lorvevia.ergedd.view.audio.AudioMediaController;
import com.lorvevia.ergedd.view.purchase.AudioPurchaseView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayListActivity extends UIBaseActivity implements ShareBottomPop.IShareClickListener{


    /**
     * The failure callback hides the loading bar and shows the error image; showContentFragment
     * later hides both of them and also their parent view.
     */
    public ImageView errorImage;
    public ProgressBar loadingBar;

    /**
     * Holds the serialized intent extra at first, if there is one, and is replaced by the server's
     * model on success. Share, margin and event handlers read it, so before the reply arrives they
     * see the intent copy or null.
     */
    public AudioPlaylistModel playlist;
    /**
     * Comes from the "playlistId" string extra first and from the extra playlist's id second. If
     * both are missing it stays null and is still passed to the API call.
     */
    public String playlistId;
    public View topBarLeftImage;
    public ImageView topBarShareImage;
    public View purchaseLine;



    public AudioPurchaseView purchaseView;
    /**
     * The fragment last placed by showContentFragment. It is null until the server replies, and
     * the event handlers check its type to choose between onLayoutReady and refreshAdapter.
     */
    public UIBaseFragment currentFragment;
    public RelativeLayout topBar;

    /**
     * The caller builds the intent, so the caller also picks its target. A non-Activity context
     * gets FLAG_ACTIVITY_NEW_TASK, because Android needs a new task to start an activity from
     * outside an activity. A null context does nothing, but the intent itself must not be null.
     */
    public static void startWithPath(Context context, Intent intent, AudioPathModel audioPathModel) {
        if (context != null) {
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (audioPathModel != null) {
                intent.putExtra("intent_key_audio_path", JSONUtil.toJSON(audioPathModel));
            }
            context.startActivity(intent);
        }
    }
    /**
     * Works like startWithPath, but builds the intent for this activity itself. It adds the
     * playlist as the "PARAM_PLAYLIST" extra, which onCreate reads back with getSerializableExtra.
     */
    public static void startWithPlaylist(Context context, AudioPlaylistModel playlistModel, AudioPathModel audioPathModel) {
        if (context != null) {
            Intent intent = new Intent(context, AudioPlayListActivity.class);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (audioPathModel != null) {
                intent.putExtra("intent_key_audio_path", JSONUtil.toJSON(audioPathModel));
            }
            intent.putExtra("PARAM_PLAYLIST", playlistModel);
            context.startActivity(intent);
        }
    }

    /**
     * 根据当前页面的状态更新购买按钮
     */
    public final void updatePurchaseView(AudioPlaylistModel playlist) {
        // The bar is hidden when the user may already play the album. VIP needs a logged-in VIP
        // user, PAY needs a paid AUDIO record for this id, and PAY_VIPF accepts either one.
        // Example: a PAY_VIPF album that is not paid for, with a logged-in VIP user, gives GONE.
        // render is only called when the bar becomes visible. The playlist must not be null,
        // because getPayType is called first.
        switch (playlist.getPayType()){
            case VIP:
                if (Utility.getUserStatus() && User.getCurrent().isVip()) {
                    purchaseView.setVisibility(View.GONE);
                }else {
                    purchaseView.setVisibility(View.VISIBLE);
                    purchaseView.render(playlist);
                }
                break;
            case PAY:
                if (PayRecordManager.getInstance().isPaid(String.valueOf(playlist.getId()), PayRecordManager.Type.AUDIO)) {
                    purchaseView.setVisibility(View.GONE);
                }else {
                    purchaseView.setVisibility(View.VISIBLE);
                    purchaseView.render(playlist);
                }
                break;
            case PAY_VIPF:
                if (PayRecordManager.getInstance().isPaid(String.valueOf(playlist.getId()), PayRecordManager.Type.AUDIO) ||
                        (Utility.getUserStatus() && User.getCurrent().isVip())) {
                    purchaseView.setVisibility(View.GONE);
                }else {
                    purchaseView.setVisibility(View.VISIBLE);
                    purchaseView.render(playlist);
                }
                break;
            default:
                purchaseView.setVisibility(View.GONE);
                break;
        }
        // Posting waits until the bar has been laid out with its new visibility. That way
        // audioMarginBottom reads a real measured height and not 0. Exceptions from the controller
        // are caught and ignored.
        purchaseView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AudioMediaController.getInstance().setMarginBottom(audioMarginBottom());
                }catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Each restart posts a RefreshPurchaseEvent with a null payload, but only while the
        // purchase fragment is current, for example after coming back from another screen.
        if (currentFragment != null && currentFragment instanceof AudioPurchaseFragment) {
            EventBus.getDefault().post(new RefreshPurchaseEvent(null));
        }
    }

    public final void bindBackClick() {
        topBarLeftImage.setOnClickListener(view -> onBackClicked(view));
    }

    private void onBackClicked(View view) {
        finish();
    }



    /**
     * Needs a non-null playlist; showSharePopup checks this. Example: album id 42 gives the URL
     * SHARE_URL + "?mark=" + LEVEL_TWO + "&album_id=42", and the title puts the album name inside
     * 《》.
     */
    public Share buildShareData() {
        Share share = new Share();
        share.setTitle("邀请你一起听《" + playlist.getName() + "》");
        share.setContent(playlist.getDescription());
        share.setImageUrl(playlist.getNewImageUrl());
        share.setUrl(AppUrls.SHARE_URL + "?mark=" + AppUrls.LEVEL_TWO + "&album_id=" + playlist.getId());
        return share;
    }

    /**
     * Must run after setContentView, because every view here is looked up by id. The top bar's top
     * margin is set to the status bar height so that the bar sits below the status bar, since
     * immersion is turned off for this page.
     */
    public final void initViews() {
        errorImage = findViewById(R.id.img_network_error_default);
        loadingBar = findViewById(R.id.pbar_network_error_loading);
        topBarLeftImage = findViewById(R.id.topbar_left_action_image);
        //底部按钮
        purchaseLine = findViewById(R.id.audio_purchase_line);
        purchaseView = findViewById(R.id.audio_purchase_view);
        purchaseView.setAudioPathModel(getAudioPathModel());
        purchaseView.setLineView(purchaseLine);
        topBar = findViewById(R.id.top_bar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        params.topMargin = ImmersionBar.getStatusBarHeight(this);
        topBarShareImage = findViewById(R.id.topbar_right_share_image);
        topBarShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSharePopup();
            }
        });
    }
    /**
     * A segment is added only when the recorded path has exactly getSourceSize() - 1 entries.
     * Example: with a size of 3 and 2 entries it adds one, with 3 entries it returns. A path that
     * starts at "search" gets "album_list", and any other path gets "audioAlbum". Both mark that
     * an album list is present.
     */
    public final void recordSourcePath(AudioPlaylistModel playlist) {
        if (playlist == null) {
            return;
        }
        List<String> sourcePath = SourceController.getInstance().getSourcePath();
        if (sourcePath == null || sourcePath.size() <= 0) {
            return;
        }
        if (sourcePath.size() != SourceController.getInstance().getSourceSize() - 1) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(playlist.getId());
        if ("search".equals(sourcePath.get(0))) {
            SourceController.getInstance().addSourcePath("album_list").setContainsAlbumList(true);
            if (!TextUtils.isEmpty(SourceController.getInstance().getSearchType())) {
                builder.delete(0, builder.length());
                builder.append(SourceController.getInstance().getSearchType()).append("_").append(playlist.getId()).append("_").append(SourceController.getInstance().getSearchKey());
            }
        } else {
            SourceController.getInstance().addSourcePath("audioAlbum").setContainsAlbumList(true);
        }
    }
    public final void showSharePopup() {
        // Returns before the share data is built, since buildShareData dereferences playlist. That
        // happens while the server reply is still pending and no playlist came in the intent.
        if (playlist == null) {
            return;
        }
        List<ShareBottomPop.Target> list = new ArrayList<>();
        list.add(ShareBottomPop.Target.WECHAT);
        list.add(ShareBottomPop.Target.MOMNET);
        StringBuilder logBuilder = new StringBuilder("babylisten_");
        // Offers only two targets and passes "audio.album" to the popup. This activity is given as
        // the share click listener, so onShareClick is called back here.
        ShareBottomPop sharePop = new ShareBottomPop(true, this.mActivity, buildShareData(), list, "audio.album", this) {
            @Override
            public void shareToWechat(View view) {
                super.shareToWechat(view);
                logBuilder.append("wechat").append("_").append("audiolist");
            }

            @Override
            public void shareToMoment(View view) {
                super.shareToMoment(view);
                logBuilder.append("moment").append("_").append("audiolist");
            }
        };
        sharePop.setOnCancelListener(new ShareBottomPop.OnCancelListener() {
            @Override
            public void onDialogCancel() {

            }
        });
        sharePop.setOnOutSideListener(new ShareBottomPop.OnOutSideListener() {
            @Override
            public void onDialogOutSide() {

            }
        });
        sharePop.show();
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, and initViews must run before the request so
        // that the callbacks below find their views.
        setContentView(R.layout.activity_audio_play_list);

        /**
         * obtain extra
         */
        if (null != getIntent().getSerializableExtra("PARAM_PLAYLIST")) {
            playlist = (AudioPlaylistModel) getIntent().getSerializableExtra("PARAM_PLAYLIST");
        }
        initViews();
        ImmersionBar.with(this).autoDarkModeEnable(true).flymeOSStatusBarFontColor(R.color.black).navigationBarColor(R.color.white).init();
        playlistId = getIntent().getStringExtra("playlistId");
        if (TextUtils.isEmpty(playlistId)&&playlist != null) {
            playlistId = String.valueOf(playlist.getId());
        }
        /**
         * get playlist detail from server
         */
        RetrofitAdapter.getInstance().create(AudioAPI.class).playlist(playlistId).enqueue(new BaseApiListener<AudioPlaylistModel>() {
            @Override
            public void onApiSuccess(AudioPlaylistModel model) {
                // A null model hides the share button and closes the page; nothing further is
                // shown.
                if (model != null) {
                    playlist = model;
                } else {
                    topBarShareImage.setVisibility(View.GONE);
                    finish();
                    return;
                }
                // Nothing is done once the activity has finished. Content opens when the album's
                // status is not 2, or when the album has been bought. Otherwise the album's
                // favorites, local audios and player queue entries are removed and the page
                // closes after 200 ms.
                if (isFinished()) {
                    return;
                }
                if (model.getStatus() != 2 || PayRecordManager.getInstance().isPaid(String.valueOf(model.getId()), PayRecordManager.Type.AUDIO)) {
                    // The order matters: the source path is recorded before the fragment opens.
                    // The back arrow only gets its listener here, so until a successful reply a
                    // tap on it does nothing.
                    recordSourcePath(playlist);
                    showContentFragment(playlist);
                    bindBackClick();
                } else {
                    ToastUtils.show(mActivity, "该音频专辑已下架", 0);
                    FavoriteActionUtil.deleteFavoriteAudioByPlayListId(model.getId());
                    DeleteUtil.deleteAudiosByPlayListId(model.getId());
                    AudioPlayerService.stopIfPlaylistMatches(mActivity, model.getId());
                    // The close goes through this activity's finish(), so the recorded source path
                    // is also cleared on this path.
                    new Handler().postDelayed(() -> closeActivity(), 200L);
                }
            }

            private void closeActivity() {
                AudioPlayListActivity.this.finish();
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                // The page stays on the error image and currentFragment stays null. Because of
                // that, onNetworkChanged has no list fragment to reload after a failure.
                loadingBar.setVisibility(View.GONE);
                errorImage.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * NORMAL albums get the list fragment and every paid type gets the purchase fragment.
     * audioPlaylist must not be null. The fragment replaces any in the container, such as one
     * restored after the activity was recreated.
     */
    public final void showContentFragment(AudioPlaylistModel audioPlaylist) {
        // The bar is updated before the fragment changes. A null playlist would already fail
        // there, so the null check in isPay never takes effect. Example: a PAY album gets
        // AudioPurchaseFragment, and a NORMAL album gets the list fragment.
        updatePurchaseView(audioPlaylist);
        boolean isPay = audioPlaylist != null && audioPlaylist.getPayType() != PayType.NORMAL;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isPay) {
            currentFragment = AudioPurchaseFragment.newInstance(audioPlaylist);
        }else {
            currentFragment = AudioPlayListActivityFragment.newInstance(audioPlaylist);
        }
        transaction.replace(R.id.fl_container, currentFragment, "tag_fragment_audio_list");
        // Allowing state loss lets the commit go through even when the server reply comes after
        // onSaveInstanceState, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
        errorImage.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        View layout = (View) loadingBar.getParent();
        // The loading bar's parent is hidden as well, which removes the whole loading and error
        // area at once.
        layout.setVisibility(View.GONE);
        setActivityTitle(audioPlaylist.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // 播放器状态更改
        AudioPlayerService.notifyPlaybackStatus(this);
    }

    @Override
    public String pageName() {
        return "音频列表页";
    }
    @Override
    public boolean audioMediaEnable() {
        return true;
    }

    @Override
    public int audioMarginBottom() {
        // Follows the same visibility rules as updatePurchaseView. It returns the bar's measured
        // height when the bar would be visible and 0 otherwise. NORMAL and any other type give 0.
        // Example: a VIP album, a user who is not VIP, and a bar measured at 120 px give 120.
        // Before the first layout the measured height is 0.
        int margin = 0;
        if (playlist == null) {
            return 0;
        }
        switch (playlist.getPayType()) {
            case PAY:
                margin = PayRecordManager.getInstance().isPaid(String.valueOf(playlist.getId()), PayRecordManager.Type.AUDIO) ? 0 : purchaseView.getMeasuredHeight();
                break;
            case PAY_VIPF:
                margin = (PayRecordManager.getInstance().isPaid(String.valueOf(playlist.getId()), PayRecordManager.Type.AUDIO)
                        || (Utility.getUserStatus() && User.getCurrent().isVip())) ? 0 : purchaseView.getMeasuredHeight();
                break;
            case VIP:
                margin = (Utility.getUserStatus() && User.getCurrent().isVip()) ? 0 : purchaseView.getMeasuredHeight();
                break;
        }
        return margin;
    }

    @Override
    public boolean audioMediaHasAllShow() {
        return true;
    }

    @Override
    public void onShareClick() {
    }

    public void onEventMainThread(OfflineEvent event) {
        // Going offline leaves the page the same way the system back action does.
        onBackPressed();
    }

    @Override
    public void onNetworkChanged(boolean available, int networkType) {
        super.onNetworkChanged(available, networkType);
        // Only runs when the network becomes available, and only when the list fragment is
        // current; that fragment then reloads if it is empty.
        if (available) {
            if (currentFragment != null && currentFragment instanceof AudioPlayListActivityFragment) {
                ((AudioPlayListActivityFragment) currentFragment).reloadIfEmpty();
            }
        }
    }

    @Override
    public void finish() {
        // Every close path comes through here, including the delisted album and offline paths, so
        // the source path is always reset after super.finish().
        super.finish();
        SourceController.getInstance().clearSourcePath();
    }

    /************************************* 计费 *****************************************/

    public void onEventMainThread(PayAudioStatusEvent event) {
        // REPEAT and SUCC are handled the same way, and any other status is ignored. The bar is
        // re-evaluated first, then the current fragment is refreshed for its type.
        switch (event.status) {
            case REPEAT:
            case SUCC:
                updatePurchaseView(playlist);
                if (currentFragment != null) {
                    if (currentFragment instanceof AudioPurchaseFragment) {
                        ((AudioPurchaseFragment)currentFragment).onLayoutReady();
                    }else if (currentFragment instanceof AudioPlayListActivityFragment){
                        ((AudioPlayListActivityFragment)currentFragment).refreshAdapter();
                    }
                }
                break;
        }
    }

    // 登录成功之后的状态回调
    public void onEventMainThread(UserLoginEvent event) {
        User user = event.getUser();
        // A null user keeps "0", so it counts as not VIP. Only a login whose flag is exactly "1"
        // refreshes the bar and the fragment; any other login leaves the page as it is.
        String is_vip = "0";
        if (user != null) {
            is_vip = user.getIs_vip();
        }
        if ("1".equals(is_vip)) {
            updatePurchaseView(playlist);
            if (currentFragment instanceof AudioPurchaseFragment) {
                (( AudioPurchaseFragment) currentFragment).onLayoutReady();
            }else if (currentFragment instanceof AudioPlayListActivityFragment){
                (( AudioPlayListActivityFragment) currentFragment).refreshAdapter();
            }
        }
    }

    /**
     * 更新购买栏的音频数据
     * @param event
     */
    public void onEventMainThread(PlaylistDataEvent event) {
        // Events can arrive before initViews has run, and the null check skips them in that case.
        if (purchaseView!=null){
            purchaseView.setDatas(event.getAudios());
        }
    }

    /*************************************流量监听**************************************/
    public void onEventMainThread(final NetworkStateEvent event) {
        // Waits 600 ms before checking. An event value of 0 with no Wi-Fi shows the Wi-Fi message;
        // otherwise a network error shows the no-network message. The toasts use the application
        // context, so they do not depend on this activity still being shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (event.getValue() == 0 && !Utility.isWifiOk(AudioPlayListActivity.this)) {
                    ToastUtil.showMessage(AppContext.getApplication(), "当前未连接Wi-Fi,下载已暂停");
                } else if (Utility.isNetWorkError(AudioPlayListActivity.this)) {
                    ToastUtil.showMessage(AppContext.getApplication(), "当前未连接网络,下载已暂停");
                }
            }
        }, 600L);
    }
}
