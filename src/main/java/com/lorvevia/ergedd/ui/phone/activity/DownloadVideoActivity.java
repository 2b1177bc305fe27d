/*
 * Shows a list of videos in one of two modes, chosen by the PAGE_TYPE extra. CACHE shows an album
 * whose videos arrive through the static pending fields, and DOWNLOADING shows the queue read from
 * DownloadHelper. Editing and deleting run through EventBus: click handlers post DeleteActionEvent
 * actions, and onEventMainThread(DeleteActionEvent) changes the adapter's selection and the edit
 * bar, sometimes posting ACTION_DELETE_VIDEO_SELECTED again to update the delete button. Other
 * events update download progress, drop shielded or missing videos, or close the page. The adapter
 * holds the list state that the handlers read, and editMode decides which top-bar button
 * updateButtonVisibility shows.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.DownloadProgressEvent;
import com.lorvevia.ergedd.event.EditModeEvent;
import com.lorvevia.ergedd.event.DeleteActionEvent;
import com.lorvevia.ergedd.event.RefreshEvent;
import com.lorvevia.ergedd.event.DataChangedEvent;
import com.lorvevia.ergedd.event.CacheRefreshEvent;
import com.lorvevia.ergedd.event.RefreshEvent2;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VideoDownloadAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.ui.phone.adapter.listener.ItemClickListener;
import com.lorvevia.ergedd.ui.phone.player.PlayerRequestManager;
import com.lorvevia.ergedd.util.DownloadHelper;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类目的：打开一系列处于“缓存中”和“已缓存”的视频列表
 */

public class DownloadVideoActivity extends UIBaseActivity {

    /**
     * Page name handed to the adapter through setPv in initAdapter.
     */
    public final String pvName = "downloaded.video.album";
    @BindView(R.id.tv_profile_delete)
    public TextView mDeleteText;
    @BindView(R.id.tv_profile_select_all)
    public TextView mSelectAllText;
    @BindView(R.id.rlayout_profile_edit_frame)
    public View mEditLayout;
    @BindView(R.id.rv_profile_download_list)
    public RecyclerView mRvDownloadList;
    @BindView(R.id.empty_view)
    public View emptyView;
    @BindView(R.id.topbar_title)
    public TextView topTitle;
    @BindView(R.id.tv_profile_edit)
    public ImageView mEditText;
    @BindView(R.id.tv_profile_edit_complete)
    public TextView mCompleteBtn;
    /**
     * Created in initAdapter, after the views are bound and before any list is set; finish clears
     * it.
     */
    public VideoDownloadAdapter adapter;
    /**
     * Set only on the CACHE page, and only when the ALBUM extra is true and a pending album
     * exists; on the DOWNLOADING page it stays null.
     */
    public Album album;
    /**
     * True from enterEditMode until exitEditMode; updateButtonVisibility reads it to choose
     * between the edit icon and the complete button.
     */
    public boolean editMode;
    /**
     * Holds a PAGE name taken from the PAGE_TYPE extra, or null when the extra is absent, in which
     * case none of the page-type branches below run.
     */
    public String pageType;
    /**
     * Hands the album and list from startCachePage to the next onCreate through these statics, not
     * through the Intent. onCreate copies them and then nulls them, so each pair is used once. A
     * page rebuilt after a rotation or a process restart refills them from its saved state.
     */
    public static Album pendingAlbum;
    public static ArrayList<VideoModel> pendingVideos;
    @BindView(R.id.tv_list_empty_reminder)
    public TextView mEmptyHint;
    /**
     * Copy of the pending list for the CACHE page, filled once in onCreate, so nulling
     * pendingVideos afterwards leaves it intact.
     */
    public ArrayList<VideoModel> cachedVideos = new ArrayList<>();

    /**
     * The enum names are also the PAGE_TYPE extra values, and the code compares them through
     * toString.
     */
    public enum PAGE {
        CACHE,
        DOWNLOADING
    }


    private void closeActivity() {
        finish();
    }

    /**
     * Opens the download queue page; FLAG_ACTIVITY_NEW_TASK lets ctx be a non-Activity context,
     * and a null ctx does nothing.
     */
    public static void startDownloadingPage(Context ctx) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, DownloadVideoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("PAGE_TYPE", PAGE.DOWNLOADING.toString());
            ctx.startActivity(intent);
        }
    }

    /**
     * Does nothing when ctx or album is null; videoModelList may be null, and then the page opens
     * with the empty view. The ALBUM extra only tells onCreate to read pendingAlbum into album.
     */
    public static void startCachePage(Context ctx, Album album, ArrayList<VideoModel> videoModelList) {
        if (ctx != null && album != null) {
            Intent intent = new Intent(ctx, DownloadVideoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ALBUM", true);
            pendingAlbum = album;
            pendingVideos = videoModelList;
            intent.putExtra("PAGE_TYPE", PAGE.CACHE.toString());
            ctx.startActivity(intent);
        }
    }

    /**
     * Builds the page in a fixed order: bind the views, wire the listeners, create the adapter,
     * fill the list for the page type, then clear the statics and reset the edit bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video);
        // Every view field is null until this binding runs, so each later step depends on it.
        ButterKnife.bind(this);
        // The delete button stays disabled until updateDeleteButton receives a nonzero selection
        // count.
        mDeleteText.setEnabled(false);
        setTopbarLeftAction(R.drawable.icon_arrow_left_gray, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setBackByDeeplink(false);
                getHostActivity(DownloadVideoActivity.this).onBackPressed();
            }
        });

        // isAlbum is read from the Intent even on recreation; only the album and list come from
        // the saved state.
        boolean isAlbum = getIntent().getBooleanExtra("ALBUM", false);
        pageType = getIntent().getStringExtra("PAGE_TYPE");
        if (savedInstanceState != null) {
            pendingAlbum = (Album) savedInstanceState.getSerializable("ALBUM");
            pendingVideos = (ArrayList<VideoModel>) savedInstanceState.getSerializable("VIDEOS");
        }

        // bindListeners runs after ButterKnife.bind, so the click listeners it sets on the delete
        // and select-all views replace the ones the binding attached; initAdapter must run before
        // the branches below because they use adapter.
        bindListeners();
        initAdapter();

        if (PAGE.CACHE.toString().equals(pageType)) {
            // album is assigned inside the condition, so it stays null unless both parts hold; the
            // empty-string concatenation turns a null name into the text null.
            if (isAlbum && (album = pendingAlbum) != null) {
                topTitle.setText("" + album.getName());
            }

            if (pendingVideos != null) {
                cachedVideos.addAll(pendingVideos);
            }

            adapter.setMineDownload(true);

            // setVideoList hides the empty view again and can still finish the page when every
            // video turns out to be shielded.
            if (cachedVideos.size() > 0) {
                emptyView.setVisibility(View.GONE);
                setVideoList(cachedVideos);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (PAGE.DOWNLOADING.toString().equals(pageType)) {
            topTitle.setText(getResources().getString(R.string.downloading));
            loadDownloadList();
        }

        // Runs whenever a pending album exists, even if the ALBUM extra was false; the callback
        // closes the page if removeExpiredAlbum invokes it.
        if (pendingAlbum != null) {
            new PlayerRequestManager().removeExpiredAlbum(pendingAlbum.getId(), () -> closeActivity());
        }
        // Cleared after both branches, so a later DOWNLOADING page or a second album page never
        // sees this album.
        pendingAlbum = null;
        pendingVideos = null;
        topTitle.setTextColor(getResources().getColor(R.color.color_363F56));
        mEmptyHint.setText(getResources().getString(R.string.empty_download_video_tips));
        // The hint is made visible unconditionally; later code changes only emptyView.
        mEmptyHint.setVisibility(View.VISIBLE);
        // exitEditMode also calls updateButtonVisibility, so the edit icon appears only if the
        // list already holds data.
        exitEditMode();
    }

    /**
     * Only the CACHE page saves state, because the DOWNLOADING page reloads its list from
     * DownloadHelper. The saved list is the adapter's current data, so deleted or shielded rows
     * are not restored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (PAGE.CACHE.toString().equals(pageType)) {
            outState.putSerializable("ALBUM", album);
            outState.putSerializable("VIDEOS", new ArrayList<VideoModel>(adapter.getDataList()));
        }
    }

    /**
     * Wires the top-bar and edit-bar buttons. Each handler ends by posting a DeleteActionEvent, so
     * the actual state change happens in onEventMainThread(DeleteActionEvent).
     */
    public final void bindListeners() {
        mEditText.setOnClickListener(v -> onEditIconClick(v));
        mEditText.setImageResource(R.drawable.icon_more_delete);
        mCompleteBtn.setTextColor(getResources().getColor(R.color.color_363F56));
        // The complete button leaves edit mode through ACTION_DELETE_CANCEL, which also clears the
        // selection.
        mCompleteBtn.setOnClickListener(v -> EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_CANCEL", -1, "ALBUM.VIDEO")));

        mSelectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label decides the action: while it reads the all_selected string, a tap
                // selects everything, otherwise it clears the selection; the handling case then
                // swaps the label.
                EventBus.getDefault().post(new DeleteActionEvent(getResources().getString(R.string.all_selected).equals(mSelectAllText.getText()) ? "ACTION_DELETE_ALL_SELECTED" : "ACTION_DELETE_CANCEL_ALL_SELECTED", -1, "ALBUM.VIDEO"));
            }
        });

        mDeleteText.setOnClickListener(new View.OnClickListener() {

            // Time of the last delete confirmed through the unlock dialog; it starts at 0, so on
            // the first tap the difference is far above 120000 ms and the unlock dialog opens.
            public long lastClickTime = 0L;

            // Only the unlock dialog's confirm callback calls this, so the skip path does not
            // restart the two-minute window.
            private void confirmDelete(View v) {
                lastClickTime = System.currentTimeMillis();
                EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_CONFIRM", -1, "ALBUM.VIDEO"));

            }

            @Override
            public void onClick(View v) {

                // within two minutes of an unlocked delete, only a plain confirmation is shown
                if (System.currentTimeMillis() - lastClickTime < 120 * 1000) {
                    // Inside the window the plain dialog posts ACTION_DELETE_CONFIRM directly, and
                    // no cancel listener is set.
                    ZZOkCancelDialog.Build dialogBuilder =
                            new ZZOkCancelDialog.Build()
                                    .setMessage("确认删除选中内容？")
                                    .setTitle("提醒")
                                    .setLayoutId(R.layout.dialog_delete)
                                    .setOkMessage("删除")
                                    .setCancelMessage("取消")
                                    .setOkListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_CONFIRM", -1, "ALBUM.VIDEO"));
                                        }
                                    })
                                    .setCancelListener(null);

                    ZZOkCancelDialog dialog = dialogBuilder.build(getDeleteDialogHost(DownloadVideoActivity.this));
                    dialog.show();
                } else {
                    // The unlock dialog gets the confirm callback, which records the time, and a
                    // skip listener that falls back to the same plain confirmation dialog.
                    new UnlockDialog(getUnlockDialogHost(DownloadVideoActivity.this), "46", "确认删除选中内容？", null, v2 -> confirmDelete(v2), new UnlockDialog.OnSkipListener() {
                        @Override
                        public void onSkip() {
                            ZZOkCancelDialog.Build dialogBuilder =
                                    new ZZOkCancelDialog.Build()
                                            .setMessage("确认删除选中内容？")
                                            .setTitle("提醒")
                                            .setLayoutId(R.layout.dialog_delete)
                                            .setOkMessage("删除")
                                            .setCancelMessage("取消")
                                            .setOkListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_CONFIRM", -1, "ALBUM.VIDEO"));
                                                }
                                            })
                                            .setCancelListener(null);
                            ZZOkCancelDialog dialog = dialogBuilder.build(getSkipDialogHost(DownloadVideoActivity.this));
                            dialog.show();
                        }

                        @Override
                        public void onDialogShow() {

                        }
                    });
                }

            }
        });
    }

    /**
     * Attaches the adapter with a vertical WrapContentLinearLayoutManager; setting the item
     * animator to null makes list changes appear without RecyclerView's default animations.
     */
    public final void initAdapter() {
        adapter = new VideoDownloadAdapter(mActivity);
        adapter.setPv(pvName);
        adapter.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // do nothing
            }
        });
        mRvDownloadList.setLayoutManager(new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRvDownloadList.setAdapter(adapter);
        mRvDownloadList.setItemAnimator(null);
    }

    /**
     * The emptiness check uses getDownloadBeanVideoMap while the rows come from getDownloadBeans;
     * an empty map shows the empty view and sets no list.
     */
    public final void loadDownloadList() {
        emptyView.setVisibility(View.GONE);
        adapter.setMineDownload(true);
        if (DownloadHelper.getDownloadBeanVideoMap().size() > 0) {
            setVideoList(DownloadHelper.getDownloadBeans());
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A tap on an empty list is ignored, so edit mode never starts with nothing to select.
     */
    private void onEditIconClick(View view) {
        boolean hasData = adapter.getDataCount() > 0;
        if (!hasData)
            return;
        EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_ENTER_EDIT", -1, "ALBUM.VIDEO"));
    }

    /**
     * Acts only on the DOWNLOADING page. A true flag ends editing and resets the empty view and
     * buttons; a false flag refreshes the delete button from the adapter's download selection
     * count.
     */
    public void onEventMainThread(EditModeEvent event) {
        if (adapter != null && adapter instanceof VideoDownloadAdapter) {
            if (PAGE.DOWNLOADING.toString().equals(pageType)) {
                if (event.flag) {
                    adapter.setEdit(false);
                    adapter.clearSelectedVideos();
                    if (adapter.getDataCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    exitEditMode();
                } else {
                    updateDeleteButton(adapter.getSelectedDownloadCount());
                }
            }
        }
    }

    /**
     * Handles each edit and delete action. The CACHE page uses the adapter's video selection
     * methods and the DOWNLOADING page uses its download ones, then the edit bar is updated; a
     * null page type only changes the bar.
     */
    public void onEventMainThread(DeleteActionEvent event) {
        if (adapter == null)
            return;

        switch (event.action) {
            // Clears any earlier selection before the checkboxes appear, so each edit session
            // starts with nothing selected.
            case "ACTION_DELETE_ENTER_EDIT": {
                if (PAGE.CACHE.toString().equals(pageType))
                    adapter.clearSelectedVideos();
                else if (PAGE.DOWNLOADING.toString().equals(pageType))
                    adapter.clearSelectedDownloads();
                adapter.setEdit(true);
                adapter.notifyDataSetChanged();
                enterEditMode();
            }
            break;

            case "ACTION_DELETE_CANCEL_ALL_SELECTED": {
                if (PAGE.CACHE.toString().equals(pageType)) {
                    adapter.clearSelectedVideos();
                    // Posts the count after clearing, which is 0, as ACTION_DELETE_VIDEO_SELECTED,
                    // so updateDeleteButton sets the delete button from the adapter's real count.
                    EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_VIDEO_SELECTED", adapter.getSelectedVideoCount(), "ALBUM.VIDEO"));
                } else if (PAGE.DOWNLOADING.toString().equals(pageType)) {
                    adapter.clearSelectedDownloads();
                    EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_VIDEO_SELECTED", adapter.getSelectedDownloadCount(), "ALBUM.VIDEO"));
                }

                adapter.notifyDataSetChanged();
                mSelectAllText.setText(R.string.all_selected);
                mDeleteText.setText(event.count != 0 ? "删除" + "(" + event.count + ")" : "删除");
                mDeleteText.setBackground(ContextCompat.getDrawable(this, R.drawable.pocket_delete_bg));
            }
            break;

            // Receives the counts posted by the select-all and clear-all cases; for example, 3
            // selected gives the label with (3) and an enabled button.
            case "ACTION_DELETE_VIDEO_SELECTED": {
                updateDeleteButton(event.count);
            }
            break;

            case "ACTION_DELETE_CANCEL": {
                if (PAGE.CACHE.toString().equals(pageType))
                    adapter.clearSelectedVideos();
                else if (PAGE.DOWNLOADING.toString().equals(pageType))
                    adapter.clearSelectedDownloads();

                adapter.setEdit(false);
                adapter.notifyDataSetChanged();
                exitEditMode();
            }
            break;
            // Sets the select-all label back, so the next tap selects everything again.
            case "ACTION_DELETE_NOT_ALL_SELECTED": {
                mSelectAllText.setText(R.string.all_selected);
                mDeleteText.setText(event.count != 0 ? "删除" + "(" + event.count + ")" : "删除");
                mDeleteText.setBackground(ContextCompat.getDrawable(this, R.drawable.pocket_delete_all));
            }
            break;

            case "ACTION_DELETE_ALL_SELECTED": {
                if (PAGE.CACHE.toString().equals(pageType)) {
                    adapter.selectAllVideos();
                    // Posts the full selection count, so the delete button shows it and becomes
                    // enabled.
                    EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_VIDEO_SELECTED", adapter.getSelectedVideoCount(), "ALBUM.VIDEO"));
                } else if (PAGE.DOWNLOADING.toString().equals(pageType)) {
                    adapter.selectAllDownloads();
                    EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_VIDEO_SELECTED", adapter.getSelectedDownloadCount(), "ALBUM.VIDEO"));
                }
                adapter.notifyDataSetChanged();
                mSelectAllText.setText(R.string.cancel_all_selected);
                mDeleteText.setBackground(ContextCompat.getDrawable(this, R.drawable.pocket_delete_bg));
                mDeleteText.setText(event.count != 0 ? "删除" + "(" + event.count + ")" : "删除");
            }
            break;
            // Deletion runs before the selection is cleared. Afterwards edit mode ends and the
            // empty view shows if no rows remain.
            case "ACTION_DELETE_CONFIRM": {
                adapter.setEdit(false);
                if (PAGE.CACHE.toString().equals(pageType)) {
                    adapter.deleteSelectedVideos();
                    adapter.clearSelectedVideos();

                } else if (PAGE.DOWNLOADING.toString().equals(pageType)) {
                    adapter.deleteSelectedDownloads();
                    adapter.clearSelectedDownloads();
                }

                adapter.notifyDataSetChanged();

                if (adapter.getDataCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                exitEditMode();
            }
            break;

            default:
                break;
        }
    }


    /**
     * Filters list through ShieldManager and shows the rest; shieldCount is the number removed.
     * With 5 videos all shielded, data is empty and shieldCount is 5, so the page finishes with a
     * toast; with 0 videos, shieldCount is 0 and the page stays open with an empty list.
     */
    public final void setVideoList(List list) {
        emptyView.setVisibility(View.GONE);
        int count = list.size();
        List<VideoModel> data = ShieldManager.getInstance().filterShieldedVideos(list);
        int shieldCount = count - data.size();
        adapter.setDataList(data);
        if (shieldCount > 0 && data.size() < 1) {
            finish();
            ToastUtils.show(mActivity, "该专辑内的视频已被您全部禁止观看", Toast.LENGTH_SHORT);
        }
    }

    /**
     * On the DOWNLOADING page, when updateFileSize is not -1 and downloadedSize equals totalSize,
     * the row for videoId is removed; any other event updates progress. So 100 of 100 bytes with
     * updateFileSize 0 removes the row, while 100 of 100 with updateFileSize -1 only updates it.
     */
    public void onEventMainThread(DownloadProgressEvent event) {
        if (isFinishing())
            return;

        if (adapter != null && adapter instanceof VideoDownloadAdapter) {
            if (PAGE.DOWNLOADING.toString().equals(pageType)) {
                if (event.updateFileSize != -1 && event.downloadedSize == event.totalSize) {
                    adapter.removeDownloadById(event.videoId);
                } else {
                    adapter.onDownloadProgress(event);
                }
            }
        }
    }

    /**
     * Refreshes the top-bar buttons, then posts the change again as a RefreshEvent.
     */
    public void onEventMainThread(DataChangedEvent event) {
        updateButtonVisibility();
        EventBus.getDefault().post(new RefreshEvent());
    }

    public void onEventMainThread(RefreshEvent2 event) {
        int count = adapter.refreshShieldedVideos();
        boolean isShield = false;
        if (album != null) {
            isShield = ShieldManager.getInstance().isAlbumShielded(album.getId());
        }
        // Closes when refreshShieldedVideos returns less than 1, or when the album is shielded. On
        // the downloading page album is null, so only the count applies.
        if (count < 1 || isShield) {
            finish();
            ToastUtils.show(mActivity, "该专辑内的视频已被您全部禁止观看", Toast.LENGTH_SHORT);
        }
    }


    /**
     * Compares list sizes before and after removeMissingVideos and closes the page only if that
     * call emptied it: 3 rows falling to 0 finishes, while a list already at 0 stays open.
     */
    public void onEventMainThread(CacheRefreshEvent event) {
        if (adapter == null) return;
        final int oldCount = adapter.getDataList().size();
        adapter.removeMissingVideos();
        int count = adapter.getDataList().size();
        if (count == 0 && adapter.getDataList().size() < oldCount) {
            updateButtonVisibility();
            finish();
        }

    }

    /**
     * The page is closed as if back were pressed.
     */
    public void onEventMainThread(OfflineEvent event) {
        onBackPressed();
    }

    /**
     * Text, background and enabled state all follow one count: 0 gives the plain label,
     * pocket_delete_bg and a disabled button; 3 gives the label with (3), pocket_delete_all and an
     * enabled button.
     */
    public void updateDeleteButton(int nb) {
        mDeleteText.setText(nb == 0 ? "删除" : "删除" + "(" + nb + ")");
        mDeleteText.setBackground(ContextCompat.getDrawable(this, nb == 0 ? R.drawable.pocket_delete_bg : R.drawable.pocket_delete_all));
        mDeleteText.setEnabled(nb != 0);
    }

    /**
     * Posts the same action as the select-all listener in bindListeners, chosen from the current
     * label.
     */
    @OnClick(R.id.tv_profile_select_all)
    public void selectAllClick() {
        EventBus.getDefault().post(new DeleteActionEvent(getResources().getString(R.string.all_selected).equals(mSelectAllText.getText()) ? "ACTION_DELETE_ALL_SELECTED" : "ACTION_DELETE_CANCEL_ALL_SELECTED", -1, "ALBUM.VIDEO"));
    }

    /**
     * Both the confirm and skip paths post ACTION_DELETE_CONFIRM; then, if the adapter reports
     * every video selected, the album is deleted and the page closes.
     */
    @OnClick(R.id.tv_profile_delete)
    public void onDeleteAllClick() {
        new UnlockDialog(mActivity, "46", "确认删除选中内容？", null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_CONFIRM", -1, "ALBUM.VIDEO"));
                if (getAdapter(DownloadVideoActivity.this).isAllVideosSelectedInList()) {
                    getAlbum(DownloadVideoActivity.this).delete();
                    finish();
                }
            }
        }, new UnlockDialog.OnSkipListener() {
            @Override
            public void onSkip() {
                EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_CONFIRM", -1, "ALBUM.VIDEO"));
                if (getAdapter(DownloadVideoActivity.this).isAllVideosSelectedInList()) {
                    getAlbum(DownloadVideoActivity.this).delete();
                    finish();
                }
            }

            @Override
            public void onDialogShow() {

            }
        });
    }

    /**
     * editMode is cleared before updateButtonVisibility, so that call takes the non-edit branch;
     * the delete button goes back to disabled with its plain label.
     */
    public final void exitEditMode() {
        editMode = false;
        updateButtonVisibility();
        mEditLayout.setVisibility(View.GONE);
        mCompleteBtn.setVisibility(View.GONE);
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        mDeleteText.setEnabled(false);
        mDeleteText.setBackground(ContextCompat.getDrawable(this, R.drawable.pocket_delete_bg));
    }

    /**
     * The edit icon is hidden directly here; the delete button keeps the disabled state from
     * exitEditMode until a selection count arrives.
     */
    public final void enterEditMode() {
        editMode = true;
        mEditText.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mCompleteBtn.setVisibility(View.VISIBLE);
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
    }

    /**
     * In edit mode the icon is hidden and the complete button shows only with data; otherwise the
     * icon shows only with data and the complete button is hidden.
     */
    public final void updateButtonVisibility() {
        boolean hasData = adapter.getDataCount() > 0;
        if (editMode) {
            mEditText.setVisibility(View.GONE);
            mCompleteBtn.setVisibility(hasData ? View.VISIBLE : View.GONE);
        } else {
            mEditText.setVisibility(hasData ? View.VISIBLE : View.GONE);
            mCompleteBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Clears the adapter after the normal finish, so every path that closes the page, including
     * the shield and empty-list closes, releases the list.
     */
    @Override
    public void finish() {
        super.finish();
        if (adapter != null) {
            adapter.clear();
        }
    }


    /**
     * These static accessors give the anonymous listeners the page's mActivity, adapter and album
     * fields through an explicit activity reference.
     */
    public static Activity getSkipDialogHost(DownloadVideoActivity activity) {
        return activity.mActivity;
    }

    public static Activity getUnlockDialogHost(DownloadVideoActivity activity) {
        return activity.mActivity;
    }

    public static Activity getDeleteDialogHost(DownloadVideoActivity activity) {
        return activity.mActivity;
    }

    public static VideoDownloadAdapter getAdapter(DownloadVideoActivity activity) {
        return activity.adapter;
    }

    public static Album getAlbum(DownloadVideoActivity activity) {
        return activity.album;
    }

    public static Activity getHostActivity(DownloadVideoActivity activity) {
        return activity.mActivity;
    }
}
