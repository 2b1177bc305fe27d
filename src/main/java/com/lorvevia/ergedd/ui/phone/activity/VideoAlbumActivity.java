/*
 * Shows one video album and lets the user buy it when it is paid. The static start helpers put the
 * album as JSON, plus the list name, count, page type, category and search flag, into the intent.
 * onCreate reads these, binds the views and calls loadAlbum, which fetches the album from the
 * server by id. On success the bars are styled, the purchase view is shown or hidden, and either a
 * purchase fragment or a normal list fragment fills the container; on failure the error views are
 * shown, and tapping them retries. The source path in SourceController and the static last-source
 * fields are shared state that finish clears, while onEventMainThread handlers react to pay,
 * network, history and finish events.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.AlbumAPI;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.event.FinishPageEvent;
import com.lorvevia.ergedd.event.HistoryChangedEvent;
import com.lorvevia.ergedd.event.NetworkStateEvent;
import com.lorvevia.ergedd.event.PayStatusEvent;
import com.lorvevia.ergedd.pay.PayController;
import com.lorvevia.ergedd.pay.PayManager;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.statistics.AVSourceReport;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumNormalFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumPurchaseFragment;
import com.lorvevia.ergedd.ui.phone.player.PlayerRequestManager;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.api.source.SourceController;
import com.lorvevia.ergedd.view.purchase.VideoPurchaseView;

import java.util.List;

public class VideoAlbumActivity extends UIBaseActivity {

    @BindView(R.id.video_purchase_line)
    public View mLineView;
    @BindView(R.id.video_purchase_view)
    public VideoPurchaseView purchaseView;

    @BindView(R.id.pbar_network_error_loading)
    public ProgressBar mLoadProgressBar;
    @BindView(R.id.net_error_ly)
    public RelativeLayout netErrorLy;
    @BindView(R.id.img_network_error_default)
    public ImageView netWorkError;
    @BindView(R.id.network_error_title)
    public TextView netWorkErrorTitle;

    /**
     * The fragment most recently placed in fl_container by addVideoFragment; onResume checks its
     * type to decide whether to release its adapter.
     */
    public UIBaseFragment currentFragment;
    /**
     * Filled from the intent's JSON in onCreate, then replaced by the server result in
     * onApiSuccess, so it becomes null if the server returns null.
     */
    public Album album;
    /**
     * Read from the SEARCH_LOG_COMMIT extra, which defaults to false when absent.
     */
    public boolean searchLogCommit;
    /**
     * Starts as the caller's list name, is overwritten with the fetched album's name, and is what
     * getDataName returns.
     */
    public String albumListName;
    /**
     * Static, so shared by every instance; finish resets both fields to "" whenever it clears a
     * non-empty source path.
     */
    public static String lastSourceName = "";
    public static String lastSourceId = "";

    /**
     * Read from ALBUM_PAGE_TYPE with a default of 0, and passed only to the normal (non-paid)
     * fragment.
     */
    public int pageType = 0;
    public String categoryName;
    public String categorySource;

    /**
     * Does nothing for a null context; the album goes into the intent as a JSON string, and
     * onCreate turns it back into an Album.
     */
    public static void start(Context context, Album album, String albumListName, int size) {
        if (context != null) {
            Intent intent = new Intent(context, VideoAlbumActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ALBUM", JSONUtil.toJSON(album));
            intent.putExtra("ALBUM_LIST_NAME", albumListName);
            intent.putExtra("ALBUM_LIST_COUNT", size);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Same as start, but also sets ALBUM_PAGE_TYPE, which onCreate would otherwise default to 0.
     */
    public static void startWithPageType(Context context, Album album, String albumListName, int size, int page_type) {
        if (context != null) {
            Intent intent = new Intent(context, VideoAlbumActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ALBUM", JSONUtil.toJSON(album));
            intent.putExtra("ALBUM_LIST_NAME", albumListName);
            intent.putExtra("ALBUM_LIST_COUNT", size);
            intent.putExtra("ALBUM_PAGE_TYPE", page_type);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Adds the page type together with a category name and source, which are handed on to
     * whichever fragment is chosen.
     */
    public static void startWithCategory(Context context, Album album, String albumListName, int size, int page_type, String categorySource, String categoryName) {
        if (context != null) {
            Intent intent = new Intent(context, VideoAlbumActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ALBUM", JSONUtil.toJSON(album));
            intent.putExtra("ALBUM_LIST_NAME", albumListName);
            intent.putExtra("ALBUM_LIST_COUNT", size);
            intent.putExtra("ALBUM_PAGE_TYPE", page_type);
            intent.putExtra("ALBUM_CATEGORY_NAME", categoryName);
            intent.putExtra("ALBUM_CATEGORY_SOURCE", categorySource);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Adds the page type and the SEARCH_LOG_COMMIT flag; no category extras are set, so both
     * category fields stay null.
     */
    public static void startWithSearchLogCommit(Context context, Album album, String albumListName, int size, int page_type, boolean searchLogCommit) {
        if (context != null) {
            Intent intent = new Intent(context, VideoAlbumActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ALBUM", JSONUtil.toJSON(album));
            intent.putExtra("ALBUM_LIST_NAME", albumListName);
            intent.putExtra("ALBUM_LIST_COUNT", size);
            intent.putExtra("ALBUM_PAGE_TYPE", page_type);
            intent.putExtra("SEARCH_LOG_COMMIT", searchLogCommit);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Sets only the category source, so pageType falls back to 0 and categoryName stays null.
     */
    public static void startWithCategorySource(Context context, Album album, String albumListName, int size, String categorySource) {
        if (context != null) {
            Intent intent = new Intent(context, VideoAlbumActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ALBUM", JSONUtil.toJSON(album));
            intent.putExtra("ALBUM_LIST_NAME", albumListName);
            intent.putExtra("ALBUM_LIST_COUNT", size);
            intent.putExtra("ALBUM_CATEGORY_SOURCE", categorySource);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A "brand" type hands the albumId extra to BrandActivity and finishes before any layout
        // or fetch; the return keeps the rest of onCreate from running, and the overridden finish
        // still clears the source path.
        if ("brand".equals(getIntent().getStringExtra("type"))) {
            BrandActivity.start(this, getAlbumId());
            finish();
            return;
        }

        // A missing or empty JSON leaves album null, and loadAlbum then falls back to the albumId
        // extra.
        String albumJson = getIntent().getStringExtra("ALBUM");
        if (!TextUtils.isEmpty(albumJson)) {
            album = JSONUtil.toObject(albumJson, Album.class);
        }
        // Resets the bar styling here; applyImmersionBar sets the final style after the album
        // arrives.
        ImmersionBar.with(this).reset().init();

        searchLogCommit = getIntent().getBooleanExtra("SEARCH_LOG_COMMIT", false);
        albumListName = getIntent().getStringExtra("ALBUM_LIST_NAME");
        pageType = getIntent().getIntExtra("ALBUM_PAGE_TYPE", 0);
        categoryName = getIntent().getStringExtra("ALBUM_CATEGORY_NAME");
        categorySource = getIntent().getStringExtra("ALBUM_CATEGORY_SOURCE");
        // The layout must be set and bound before loadAlbum, because loadAlbum and its callbacks
        // touch purchaseView, mLineView and the progress views.
        setContentView(R.layout.activity_album_layout);
        ButterKnife.bind(this);
        loadAlbum();
        // Appends "album_list" only when the path is exactly one short of getSourceSize(); for
        // example, a size of 3 with 2 recorded entries grows the path to 3, while a path that
        // already has 3 entries is left unchanged.
        if (SourceController.getInstance().getSourcePath() != null && SourceController.getInstance().getSourcePath().size() == SourceController.getInstance().getSourceSize() - 1) {
            SourceController.getInstance().addSourcePath("album_list");
            SourceController.getInstance().setContainsAlbumList(true);
        }
        netErrorLy.setOnClickListener(v -> onNetErrorClick(v));
    }

    private void onNetErrorClick(View v) {
        loadAlbum();
    }

    /**
     * Runs on creation and on every error-layout tap. The id comes from the parsed album when
     * there is one (its numeric id turned into a string), and from the albumId extra otherwise.
     */
    public final void loadAlbum() {
        purchaseView.setLineView(mLineView);
        fetchAlbumById(album == null ? getAlbumId() : "" + album.getId());
    }

    public final void fetchAlbumById(final String albumId) {
        // The request runs asynchronously; exactly one of the two callbacks below handles the
        // outcome.
        RetrofitAdapter.getInstance().create(AlbumAPI.class).getAlbumById(albumId).enqueue(new BaseApiListener<Album>() {
            @Override
            public void onApiFailure(ApiErrorMessage error) {
                // Hides both the spinner and its parent container so that only the error image and
                // title remain visible.
                mLoadProgressBar.setVisibility(View.GONE);
                ((ViewGroup) (mLoadProgressBar.getParent())).setVisibility(View.GONE);
                netWorkError.setVisibility(View.VISIBLE);
                netWorkErrorTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onApiSuccess(Album data) {
                // The field is assigned before the null check, so a null response leaves album
                // null and then closes the page.
                album = data;

                // Builds the page only for a non-null album while isFinished() returns false;
                // every other case ends in finish.
                if (album != null && !isFinished()) {
                    albumListName = data.getName();
                    applyImmersionBar();
                    addVideoFragment();

                    // For albums the user has not bought, passes the id to
                    // PlayerRequestManager.removeExpiredAlbum; the removal callback does nothing.
                    if (!isAlbumPurchased(data)) {
                        PlayerRequestManager videoAlbumManager = new PlayerRequestManager();
                        videoAlbumManager.removeExpiredAlbum(data.getId(), new PlayerRequestManager.AlbumRemovedListener() {
                            @Override
                            public void onRemoved() {

                            }
                        });
                    }

                    // Hides the error layout, which may still be showing after a failed attempt
                    // that was retried.
                    netErrorLy.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void finish() {
        // Runs the platform finish first, then clears the shared source path and resets the static
        // last-source fields, but only when the path is non-null and non-empty.
        super.finish();
        List<String> sources = SourceController.getInstance().getSourcePath();
        if (sources != null && sources.size() != 0) {
            SourceController.getInstance().clearSourcePath();
            lastSourceName = "";
            lastSourceId = "";
        }
    }

    /**
     * Returns null when the intent has no albumId extra; none of the start helpers here set that
     * extra.
     */
    public final String getAlbumId() {
        return getIntent().getStringExtra("albumId");
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public String pageName() {
        // BBX maps to the course-list label; every other page, BBK included, falls through to the
        // video-list label.
        AVSourceReport.PAGE currentPage = SourceManager.getInstance().getReport().getPage();
        if (currentPage != AVSourceReport.PAGE.BBK) {
            if (currentPage == AVSourceReport.PAGE.BBX) {
                return "课程列表页";
            }
        }

        return "视频列表页";
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Queries the purchase status only when a payment is pending, is not being retried and
        // flag R is set; both flags are cleared first, so a later restart does not query again.
        if (PayController.getInstance(this).isPayPending() && !PayController.getInstance(this).isPayRetrying()
                && PayController.getInstance(this).isPayFlagR()) {
            PayController.getInstance(this).setPayPending(false);
            PayController.getInstance(this).setPayFlagR(false);
            PayManager.getInstance().queryPurchaseStatus(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the normal fragment has an adapter to release; a purchase fragment is left as it
        // is.
        if (currentFragment != null && currentFragment instanceof VideoAlbumNormalFragment) {
            ((VideoAlbumNormalFragment) currentFragment).releaseAdapter();
        }
    }

    /**
     * Called only from onApiSuccess after a non-null album has been stored, which the
     * album.getName() call at the end depends on.
     */
    public final void addVideoFragment() {
        mLoadProgressBar.setVisibility(View.GONE);
        ((ViewGroup) (mLoadProgressBar.getParent())).setVisibility(View.GONE);
        renderPurchaseView();
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Any pay type other than NORMAL counts as paid; paid albums get the purchase fragment,
        // which does not take pageType.
        boolean pay = album != null && album.getPayType() != PayType.NORMAL;

        if (pay) {
            currentFragment = VideoAlbumPurchaseFragment.newInstance(album, categorySource, categoryName);
        } else {
            currentFragment = VideoAlbumNormalFragment.newInstance(album, pageType, categorySource, categoryName);
        }

        // Uses replace, so a retry or a second success swaps out the earlier fragment instead of
        // stacking a new one on top.
        mFragmentTransaction.replace(R.id.fl_container, currentFragment, "tag_fragment_video_list");
        // This runs from an async callback that may arrive after the state has been saved, where a
        // plain commit would throw.
        mFragmentTransaction.commitAllowingStateLoss();
        setActivityTitle(album.getName());
    }

    public final boolean isAlbumPurchased(final Album album) {
        // True only when the user status check passes and PayRecordManager has a VIDEO payment
        // recorded under the album id as a string.
        return Utility.getUserStatus() && PayRecordManager.getInstance().isPaid(String.valueOf(album.getId()), PayRecordManager.Type.VIDEO);
    }

    public final void renderPurchaseView() {
        // Expects album to be non-null; NORMAL albums hide the purchase view, and all others have
        // it filled with the album.
        if (album.getPayType() == PayType.NORMAL) {
            purchaseView.setVisibility(View.GONE);
        } else {
            purchaseView.render(album);
        }
    }

    public final void applyImmersionBar() {
        boolean pay = album != null && album.getPayType() != PayType.NORMAL;

        // Paid albums keep the content under the status bar, while normal albums set
        // fitsSystemWindows with a white status bar whose font turns dark at a 0.2 alpha
        // threshold.
        if (pay) {
            ImmersionBar.with(this).autoDarkModeEnable(true).flymeOSStatusBarFontColor(R.color.black).navigationBarColor(R.color.white).init();
        } else {
            ImmersionBar.with(this).fitsSystemWindows(true).autoStatusBarDarkModeEnable(true, 0.2f).statusBarColor(R.color.white).autoDarkModeEnable(true).flymeOSStatusBarFontColor(R.color.black).navigationBarColor(R.color.white).init();
        }
    }

    @Override
    public String getDataName() {
        return albumListName;
    }

    public void onEventMainThread(NetworkStateEvent event) {
        // The Handler is bound to the calling thread's looper, and the 600 ms delay gives the
        // network state time to settle before it is checked.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // An event value of 0 without Wi-Fi shows the Wi-Fi message; otherwise a network
                // error shows the no-network message, and in all other cases nothing is shown.
                if (event.getValue() == 0 && !Utility.isWifiOk(VideoAlbumActivity.this)) {
                    ToastUtil.showMessage(AppContext.getApplication(), "当前未连接Wi-Fi,下载已暂停");
                } else if (Utility.isNetWorkError(VideoAlbumActivity.this)) {
                    ToastUtil.showMessage(AppContext.getApplication(), "当前未连接网络,下载已暂停");
                }
            }
        }, 600L);
    }

    public void onEventMainThread(Message event) {
        int what = event.what;
    }

    public void onEventMainThread(HistoryChangedEvent event) {
        // Leaves the page through the normal back handling.
        onBackPressed();
    }

    public void onEventMainThread(FinishPageEvent event) {
        // Goes through the overridden finish, so the shared source path is cleared too.
        finish();
    }

    public void onEventMainThread(PayStatusEvent event) {
        PayStatusEvent.Status status = event.getStatus();

        // START shows the loading area; SUCC and REPEAT hide it along with the purchase view; FAIL
        // hides it and shows the purchase view again. Any other status is ignored.
        if (status == PayStatusEvent.Status.START) {
            mLoadProgressBar.setVisibility(View.VISIBLE);
            ((ViewGroup) (mLoadProgressBar.getParent())).setVisibility(View.VISIBLE);
        } else if (status == PayStatusEvent.Status.SUCC || status == PayStatusEvent.Status.REPEAT) {
            mLoadProgressBar.setVisibility(View.GONE);
            ((ViewGroup) (mLoadProgressBar.getParent())).setVisibility(View.GONE);
            purchaseView.setVisibility(View.GONE);
        } else if (status == PayStatusEvent.Status.FAIL) {
            mLoadProgressBar.setVisibility(View.GONE);
            ((ViewGroup) (mLoadProgressBar.getParent())).setVisibility(View.GONE);
            purchaseView.setVisibility(View.VISIBLE);
        }
    }
}
