/*
 * Shows one pocket list in a RecyclerView, chosen by the pocketType argument: history, downloads,
 * or collected videos and albums. It also offers an edit mode for selecting and deleting items.
 * readArguments must run before initView, and each time onVisible fires, initData reloads the list
 * from VideoPocketManager and posts a PocketEditEvent saying whether there is anything to edit.
 * Edit mode is entered and left through PocketEditEvent codes received on the main thread.
 * Deletion goes through DeleteBtnUtil, then VideoPocketManager, then a delayed reload that leaves
 * edit mode. The EventBus registration and the Handler's pending work last until onDestroy.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.PocketBean;
import com.lorvevia.ergedd.data.PocketTitleBean;
import com.lorvevia.ergedd.event.ClosePocketEvent;
import com.lorvevia.ergedd.event.PocketEditEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.MyVideoAudioActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VideoPocketMoreListAdapter;
import com.lorvevia.ergedd.util.DeleteBtnUtil;
import com.lorvevia.ergedd.util.FavoriteActionUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.VideoPocketManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class VideoPocketMoreFragment extends UIBaseFragment {
    /**
     * Time of the last deletion DeleteBtnUtil allowed, 0 until then; handed back to DeleteBtnUtil
     * on every delete click.
     */
    private long lastUpdateTime = 0;
    /**
     * Runs the delayed reload from scheduleReload; built with the no-argument constructor, it uses
     * the looper of the thread that creates the fragment.
     */
    private final Handler handler = new Handler();
    public String logTag = "VideoPocketMoreFragment";
    private VideoPocketMoreListAdapter listAdapter;
    private View emptyViewRoot;
    private LinearLayout historyEmptyLayout;
    private TextView emptyDesc;
    private TextView emptyButton;
    private FrameLayout commonEmptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private RecyclerView videoList;
    /**
     * Read from the arguments; it chooses which list initData loads, which deletion deleteSelected
     * runs and which code resolveTypeCode returns. It stays 0 when no arguments are read, and 0
     * matches no case.
     */
    private int pocketType;
    private RelativeLayout editFrame;
    private LinearLayout selectAllLayout;
    private LinearLayout deleteAllLayout;
    private TextView deleteText;
    private TextView selectAllText;
    private String sourceFrom;
    /**
     * Last state posted by the history and download loads; it starts as SIXTH_CODE, the state also
     * used when those lists are empty.
     */
    private int editState = PocketEditEvent.SIXTH_CODE;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_video_pocketmore_layout, viewGroup, false);
        // Registering twice throws in EventBus, and the view can be recreated on the same fragment
        // instance while unregistering only happens in onDestroy, so the check is needed.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run before initView, which hands sourceFrom to the adapter as its keyword.
        readArguments();
        initView(view);
        return view;
    }

    private void initView(View contentView) {
        editFrame = contentView.findViewById(R.id.edit_frame);
        selectAllLayout = contentView.findViewById(R.id.selected_all_ly);
        emptyViewRoot = contentView.findViewById(R.id.fl_empty_view_root);
        historyEmptyLayout = contentView.findViewById(R.id.ll_history_empty);
        emptyDesc = contentView.findViewById(R.id.tv_empty_desc);
        emptyButton = contentView.findViewById(R.id.tv_empty_btn);
        commonEmptyView = contentView.findViewById(R.id.fl_common_empty_view);
        emptyImage = contentView.findViewById(R.id.pocket_empty_iv);
        emptyText = contentView.findViewById(R.id.pocket_empty_tv);
        deleteText = contentView.findViewById(R.id.tv_profile_delete);
        selectAllText = contentView.findViewById(R.id.tv_profile_select_all);
        deleteAllLayout = contentView.findViewById(R.id.delete_all_ly);
        videoList = contentView.findViewById(R.id.rl_video);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        videoList.setLayoutManager(linearLayoutManager);
        listAdapter = new VideoPocketMoreListAdapter(getActivity());
        videoList.setAdapter(listAdapter);
        listAdapter.setKeyword(sourceFrom);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts ClosePocketEvent(0) before finishing the host activity; finish is skipped
                // once the fragment is detached and getActivity returns null.
                EventBus.getDefault().post(new ClosePocketEvent(0));
                if(getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // 选中状态变化监听
        listAdapter.setSelectionListener(new VideoPocketMoreListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                // Keeps the delete label's count and the select-all label in step with every
                // selection change the adapter reports.
                updateDeleteButton(selectedCount);
                updateSelectAllText(listAdapter.isAllSelected());
            }
        });

        // 全选/取消全选按钮点击监听
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fully selected list is cleared; anything else, including a partial selection,
                // becomes fully selected.
                if (listAdapter != null) {
                    if (listAdapter.isAllSelected()) {
                        listAdapter.clearSelection();
                    } else {
                        listAdapter.selectAll();
                    }
                }
            }
        });
        deleteAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected the click does nothing, so DeleteBtnUtil is never called
                // for an empty deletion.
                if (listAdapter == null || listAdapter.selectedItems == null || listAdapter.selectedItems.isEmpty()) {
                    return;
                }
                String typeCode = resolveTypeCode();
                // DeleteBtnUtil gets the previous lastUpdateTime and the code from
                // resolveTypeCode. In the callback, a true canDelete only refreshes
                // lastUpdateTime, and deleteSelected runs in both cases.
                DeleteBtnUtil.setOnClickDeleteBtnListener(lastUpdateTime, getActivity(), typeCode, new DeleteBtnUtil.OnDeleteConfirm() {
                    @Override
                    public void onConfirm(boolean canDelete) {
                        if (canDelete) {
                            lastUpdateTime = System.currentTimeMillis();
                        }
                        deleteSelected();
                    }
                });
            }
        });
    }


    private void readArguments() {
        // Arguments are read only while attached to an activity and when a bundle exists;
        // otherwise pocketType keeps 0 and sourceFrom stays null.
        if(getActivity() != null) {
            Bundle bundle = getArguments();
            if(bundle != null) {
                pocketType = bundle.getInt(MyVideoAudioActivity.PARAM_POCKET_TYPE_KEY);
                sourceFrom = bundle.getString(MyVideoAudioActivity.PARAM_PAGE_FROM_KEY);
                Log.i(logTag, "pocketType:" + pocketType);
            }
        }
    }

    @Override
    public void onVisible() {
        // Reloads the whole list each time the base class reports the fragment visible.
        initData();
    }
    /**
     * Maps pocketType to the code DeleteBtnUtil expects: 34, 35 or 39 give "40", 36 or 41 give
     * "41", any other type "38".
     */
    private String resolveTypeCode() {
        String typeCode = "38";
        if (pocketType == 35 || pocketType == 34 || pocketType == 39) {
            typeCode = "40";
        } else if (pocketType == 36 || pocketType == 41) {
            typeCode = "41";
        }
        return typeCode;
    }

    private void initData() {
        // Types outside the listed cases load nothing and post no event.
        switch (pocketType) {
            case 33:
            case 38:
                // A null or empty history result clears the adapter and shows the history empty
                // layout with its button. Otherwise the rows replace the adapter contents; either
                // way the resulting state is posted.
                VideoPocketManager.Companion.getInstance().getHistoryVideo(true, new Function1<List<PocketBean>, Object>() {
                    @Override
                    public Object invoke(List<PocketBean> historyVideoBeans) {
                        if (historyVideoBeans == null || historyVideoBeans.isEmpty()) {
                            listAdapter.clearData();
                            showHistoryEmpty();
                            editState = PocketEditEvent.SIXTH_CODE;
                        } else {
                            hideEmptyView();
                            listAdapter.replaceAll(historyVideoBeans);
                            editState = PocketEditEvent.FIFTH_CODE;
                        }
                        postEditStateEvent(editState);
                        return null;
                    }
                });
                break;
            case 36:
            case 41:
                VideoPocketManager.Companion.getInstance().getDownloadVideo(true, new Function1<List<PocketBean>, Object>() {
                    @Override
                    public Object invoke(List<PocketBean> pocketBeans) {
                        if (pocketBeans == null || pocketBeans.isEmpty()) {
                            listAdapter.clearData();
                            showEmptyView(R.drawable.bbk_like_download, getString(R.string.empty_video_download));
                            editState = PocketEditEvent.SIXTH_CODE;
                        } else {
                            hideEmptyView();
                            // The downloading entry is added before replaceAll loads the
                            // downloaded rows.
                            listAdapter.addDownloadingItem();
                            listAdapter.replaceAll(pocketBeans);
                            editState = PocketEditEvent.FIFTH_CODE;
                        }
                        postEditStateEvent(editState);
                        return null;
                    }
                });
                break;
            case 34:
            case 35:
            case 39:
                // Collections render their own empty placeholders inside the list, so the
                // full-screen empty view is hidden up front.
                hideEmptyView();
                // One-element arrays serve as flags the anonymous callbacks can set. The two loads
                // form a join: whichever callback finishes second calls showPocketData with both
                // lists. Example: albums arrive first with 2 rows, so albumFinished is set and
                // nothing is shown yet; videos then arrive, see albumFinished true, and render
                // both lists.
                final boolean[] albumFinished = {false};
                final boolean[] pocketFinished = {false};
                final List<PocketBean> sourcePockets = new ArrayList<>();
                final List<PocketBean> subjects = new ArrayList<>();
                VideoPocketManager.Companion companion = VideoPocketManager.Companion;
                companion.getInstance().getCollectionVideo(false, new Function1<List<PocketBean>, Object>() {
                    @Override
                    public Object invoke(List<PocketBean> pocketBeans) {
                        if (pocketBeans != null && !pocketBeans.isEmpty()) {
                            sourcePockets.addAll(pocketBeans);
                            pocketFinished[0] = true;
                            if (albumFinished[0]) {
                                // This extra FIFTH_CODE is posted only when the load that finishes
                                // second brought rows; showPocketData posts its own state right
                                // after.
                                postEditStateEvent(PocketEditEvent.FIFTH_CODE);
                                showPocketData(sourcePockets, subjects);
                            }
                        } else {
                            pocketFinished[0] = true;
                            if (albumFinished[0]) {
                                showPocketData(sourcePockets, subjects);
                            }
                        }
                        return null;
                    }
                });

                companion.getInstance().getCollectionAlbum(false, new Function1<List<PocketBean>, Object>() {
                    @Override
                    public Object invoke(List<PocketBean> pocketBeans) {
                        if (pocketBeans != null && !pocketBeans.isEmpty()) {
                            subjects.addAll(pocketBeans);
                            albumFinished[0] = true;
                            if (pocketFinished[0]) {
                                postEditStateEvent(PocketEditEvent.FIFTH_CODE);
                                showPocketData(sourcePockets, subjects);
                            }
                        } else {
                            albumFinished[0] = true;
                            if (pocketFinished[0]) {
                                showPocketData(sourcePockets, subjects);
                            }
                        }

                        return null;
                    }
                });
                break;
        }
    }

    /**
     * While the edit frame is showing, any requested state is replaced, so a FIFTH_CODE sent after
     * a load goes out as SEVENTH_CODE.
     */
    public synchronized void postEditStateEvent(int state) {
        if(editFrame.getVisibility() == View.VISIBLE) {
            state = PocketEditEvent.SEVENTH_CODE;
        }
        EventBus.getDefault().post(new PocketEditEvent(state));
    }

    public void hideEmptyView() {
        emptyViewRoot.setVisibility(View.GONE);
    }

    private void deleteSelected() {
        if (listAdapter == null) {
            return;
        }
        // Deletion uses the same type groups as initData; any other type deletes nothing.
        switch (pocketType) {
            case 36:
            case 41:
                // Downloads and history reload only on success; a failure leaves the list and edit
                // mode as they are.
                VideoPocketManager.Companion.getInstance().deleteChooseDownloadAlbums(listAdapter.selectedItems, new FavoriteActionUtil.OnActionDone() {
                    @Override
                    public void onActionSuc() {
                        scheduleReload();
                    }

                    @Override
                    public void onActionFail() {
                    }
                });
                break;
            case 34:
            case 35:
            case 39:
                // Both collection deletions receive the full selection, videos and albums alike.
                // The reload waits until both have reported, and a failure counts as done.
                // Example: the video call fails and the album call succeeds afterwards; the album
                // callback sees pocketFinished true and schedules the single reload.
                final boolean[] albumFinished = {false};
                final boolean[] pocketFinished = {false};
                VideoPocketManager.Companion companion = VideoPocketManager.Companion;
                companion.getInstance().deleteChooseVideoCollections(listAdapter.selectedItems, new FavoriteActionUtil.OnActionDone() {
                    @Override
                    public void onActionSuc() {
                        pocketFinished[0] = true;
                        if (albumFinished[0]) {
                            scheduleReload();
                        }
                    }

                    @Override
                    public void onActionFail() {
                        pocketFinished[0] = true;
                        if (albumFinished[0]) {
                            scheduleReload();
                        }
                    }
                });
                companion.getInstance().removeFavoriteAlbums(listAdapter.selectedItems, new FavoriteActionUtil.OnActionDone() {
                    @Override
                    public void onActionSuc() {
                        albumFinished[0] = true;
                        if (pocketFinished[0]) {
                            scheduleReload();
                        }
                    }

                    @Override
                    public void onActionFail() {
                        albumFinished[0] = true;
                        if (pocketFinished[0]) {
                            scheduleReload();
                        }
                    }
                });
                break;
            case 33:
            case 38:
                VideoPocketManager.Companion.getInstance().deleteChooseHistoryAlbums(listAdapter.selectedItems, new FavoriteActionUtil.OnActionDone() {
                    @Override
                    public void onActionSuc() {
                        scheduleReload();
                    }

                    @Override
                    public void onActionFail() {

                    }
                });
                break;
        }
    }

    public void scheduleReload() {
        // After 500 ms, edit mode is closed before initData reloads, so the new rows arrive with
        // no selection; onDestroy drops this if the fragment goes away first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exitEditMode();
                initData();
            }
        }, 500);
    }
    private void exitEditMode() {
        // Hides the edit bar, resets the delete label to its plain form, then turns off the
        // adapter's edit flag and clears its selection.
        hideEditFrame();
        updateDeleteButton(0);
        if (listAdapter != null) {
            listAdapter.setEdit(false);
            listAdapter.clearSelection();
        }
    }

    private void updateDeleteButton(int selectedCount) {
        // Example: 3 selected items give the label 删除(3) on the pocket_delete_all background; 0
        // gives plain 删除 on pocket_delete_bg.
        if (selectedCount > 0) {
            deleteText.setText("删除(" + selectedCount + ")");
            deleteText.setBackground(ContextCompat.getDrawable(deleteText.getContext(), R.drawable.pocket_delete_all));
        } else {
            deleteText.setText("删除");
            deleteText.setBackground(ContextCompat.getDrawable(deleteText.getContext(), R.drawable.pocket_delete_bg));
        }
    }
    public void showPocketData(List<PocketBean> pocketBeans, List<PocketBean> subjectBeans) {
        if (listAdapter == null) {
            return;
        }
        // Rebuilds the list from scratch in two sections: single-episode rows under a type 34
        // title, then album rows under a type 35 title with view type 17. An empty section gets a
        // TYPE_EMPTY placeholder instead of rows, and the last PocketTitleBean argument is true
        // only when the section has rows. Every title and placeholder row is passed to
        // excludeItem. Example: 3 videos and no albums give the title, 3 videos, the album title
        // and the album placeholder, then FIFTH_CODE.
        listAdapter.clearData();
        int recordSize = 0;
        int subjectSize = 0;
        if (pocketBeans.isEmpty()) {
            //单集
            PocketTitleBean recordTitleBean = new PocketTitleBean(getString(R.string.mine_single_episode), R.drawable.icon_like_audio_collection, 0, false);
            PocketBean pocketBean = new PocketBean(VideoPocketMoreListAdapter.TYPE_TITLE, 34, recordTitleBean, null, null, null, null);
            listAdapter.addData(pocketBean);
            listAdapter.excludeItem(pocketBean);
            PocketTitleBean emptyTitleBean = new PocketTitleBean(getString(R.string.empty_video_collection), 0, R.drawable.bbk_like_collection_single, false);
            PocketBean emptyPocketBean = new PocketBean(VideoPocketMoreListAdapter.TYPE_EMPTY, 34, emptyTitleBean, null, null, null, null);
            listAdapter.excludeItem(emptyPocketBean);
            listAdapter.addData(emptyPocketBean);
        } else {
            recordSize = pocketBeans.size();
            //单集
            PocketTitleBean recordTitleBean = new PocketTitleBean(getString(R.string.mine_single_episode), R.drawable.icon_like_audio_collection, 0, true);
            PocketBean pocketBean = new PocketBean(VideoPocketMoreListAdapter.TYPE_TITLE, 34, recordTitleBean, null, null, null, null);
            listAdapter.addData(pocketBean);
            listAdapter.excludeItem(pocketBean);
            //全部展示
            listAdapter.addDataLists(pocketBeans);
        }
        if (subjectBeans.isEmpty()) {
            //专辑
            PocketTitleBean subjectTypeTitleBean = new PocketTitleBean(getString(R.string.purchase_choose_normal), R.drawable.icon_audio_album_collection, 0, false);
            PocketBean pocketBean = new PocketBean(17, 35, subjectTypeTitleBean, null, null, null, null);
            listAdapter.excludeItem(pocketBean);
            listAdapter.addData(pocketBean);
            PocketTitleBean emptyTitleBean = new PocketTitleBean(getString(R.string.empty_album_collection), 0, R.drawable.bbk_like_collection_album, false);
            PocketBean emptyPocketBean = new PocketBean(VideoPocketMoreListAdapter.TYPE_EMPTY, 35, emptyTitleBean, null, null, null, null);
            listAdapter.excludeItem(emptyPocketBean);
            listAdapter.addData(emptyPocketBean);

        } else {
            subjectSize = subjectBeans.size();
            PocketTitleBean subjectTypeTitleBean = new PocketTitleBean(getString(R.string.purchase_choose_normal), R.drawable.icon_audio_album_collection, 0, true);
            PocketBean pocketBean = new PocketBean(17, 35, subjectTypeTitleBean, null, null, null, null);
            listAdapter.excludeItem(pocketBean);
            listAdapter.addData(pocketBean);

            listAdapter.addDataLists(subjectBeans);
        }
        // Only when both sections are empty does the edit bar close and SIXTH_CODE go out.
        if (recordSize == 0 && subjectSize == 0) {
            hideEditFrame();
            postEditStateEvent(PocketEditEvent.SIXTH_CODE);
        } else {
            postEditStateEvent(PocketEditEvent.FIFTH_CODE);
        }
    }

    private void updateSelectAllText(boolean allSelected) {
        // Both states use the same text colour; only the label switches between the cancel-all and
        // select-all strings.
        if (allSelected) {
            selectAllText.setText(getString(R.string.cancel_all_selected));
            selectAllText.setTextColor(ContextCompat.getColor(selectAllText.getContext(), R.color.color_FF6F2B));
        } else {
            selectAllText.setText(getString(R.string.all_selected));
            selectAllText.setTextColor(ContextCompat.getColor(selectAllText.getContext(), R.color.color_FF6F2B));
        }
    }
    /**
     * Shows the common empty view with the given image and text, and hides the history layout that
     * shares the same root.
     */
    public void showEmptyView(int resId, String desc) {
        emptyViewRoot.setVisibility(View.VISIBLE);
        historyEmptyLayout.setVisibility(View.GONE);
        commonEmptyView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(resId);
        emptyText.setText(desc);
    }

    public void showEditFrame() {
        editFrame.setVisibility(View.VISIBLE);
    }

    public void hideEditFrame() {
        editFrame.setVisibility(View.GONE);
    }

    /**
     * 展示 历史 为空的提示
     */
    public void showHistoryEmpty() {
        // The history empty layout replaces the common one; its button uses the click handler set
        // in initView, which closes the activity.
        emptyViewRoot.setVisibility(View.VISIBLE);
        historyEmptyLayout.setVisibility(View.VISIBLE);
        emptyDesc.setText("还没有看过视频哦～");
        emptyButton.setText("去观看");
        commonEmptyView.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops a pending reload from scheduleReload so it does not run after the fragment is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * EventBus delivers this on the main thread because of its method name. START_CODE enters edit
     * mode by showing the edit bar and turning on the adapter's edit flag; THIRD_CODE leaves it
     * through exitEditMode; other codes are ignored.
     */
    public void onEventMainThread(PocketEditEvent event) {
        if(event.getCode() == PocketEditEvent.START_CODE) {
            showEditFrame();
            if (listAdapter != null) {
                listAdapter.setEdit(true);
            }
        } else if(event.getCode() == PocketEditEvent.THIRD_CODE) {
            exitEditMode();
        }
    }

}
