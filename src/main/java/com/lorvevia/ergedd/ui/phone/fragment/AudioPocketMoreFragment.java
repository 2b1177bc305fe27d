/*
 * Shows one audio pocket list and lets the user select and delete entries from it. The pocketType
 * argument picks the list: play history, favorited albums or downloads. onCreateView reads the
 * arguments, builds the views and adapter, and registers on EventBus. Each onVisible reloads the
 * list through AudioPocketManager, switches between the list and an empty view, and posts a
 * PocketEditEvent. Incoming PocketEditEvents turn edit mode on and off, and in edit mode the
 * adapter reports selection counts back to the delete and select-all controls. A confirmed delete
 * calls the matching AudioPocketManager removal; on success it waits 500 ms on the shared handler,
 * leaves edit mode and reloads.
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
import com.lorvevia.ergedd.data.PocketAudioBean;
import com.lorvevia.ergedd.event.AdapterRefreshEvent;
import com.lorvevia.ergedd.event.ClosePocketEvent;
import com.lorvevia.ergedd.event.HistoryRefreshEvent;
import com.lorvevia.ergedd.event.PocketEditEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.MyVideoAudioActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AudioPocketMoreListAdapter;
import com.lorvevia.ergedd.util.AudioPocketManager;
import com.lorvevia.ergedd.util.DeleteBtnUtil;
import com.lorvevia.ergedd.util.FavoriteActionUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.VerDecoration;

import de.greenrobot.event.EventBus;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * 音频口袋更多，包括：音频历史列表、音频收藏列表、音频下载列表
 */
public class AudioPocketMoreFragment extends UIBaseFragment {
    private static final String TAG = "AudioPocketMoreFragment";
    /**
     * Chooses which list initData loads and which removal deleteSelectedAudios calls; it is set
     * only from the arguments.
     */
    private int pocketType;
    private FrameLayout commonEmptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private LinearLayout deleteAllLayout;
    private LinearLayout selectedAllLayout;
    private TextView selectAllText;
    private TextView deleteText;

    private RecyclerView recyclerView;
    private AudioPocketMoreListAdapter adapter;

    private RelativeLayout editFrame;
    private View emptyViewRoot;
    private LinearLayout historyEmptyLayout;
    private TextView emptyDescText;
    private TextView emptyButton;
    /**
     * Page-from value taken from the arguments and handed to the adapter as its keyword when the
     * adapter is built.
     */
    private String sourceTag;
    /**
     * Time of the last confirmed delete whose callback reported isAttach; it is passed back to
     * DeleteBtnUtil on each delete click and stays 0 until then.
     */
    private long lastDeleteTime = 0l;
    /**
     * Result of the latest load: FIFTH_CODE when the list has entries, SIXTH_CODE when it is
     * empty; postPocketEvent may still send SEVENTH_CODE in its place.
     */
    private int editState = PocketEditEvent.SIXTH_CODE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be read before the view is built, because the adapter's keyword comes
        // from sourceTag.
        readArguments();
        View rootView = createContentView(inflater,container);
        // The check stops a re-created view from registering twice; unregistration happens only in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onVisible() {
        Log.i(TAG, "onVisibile");
        // Reloads every time the page becomes visible, so changes made elsewhere show up on
        // return.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    /**
     * Carries the delayed reload after a delete; clearing it in onDestroy drops a pending reload
     * so it cannot run against a destroyed fragment.
     */
    private final Handler handler = new Handler();
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void readArguments() {
        // Without an activity both fields keep their defaults: pocketType 0 and sourceTag null.
        if (getActivity() == null) {
            return;
        }
        Bundle argumentBundle = getArguments();
        if (argumentBundle != null) {
            // A missing key gives 0, which matches no case in initData or deleteSelectedAudios, so
            // such a page neither loads nor deletes.
            pocketType = argumentBundle.getInt(MyVideoAudioActivity.PARAM_POCKET_TYPE_KEY);
            sourceTag = argumentBundle.getString(MyVideoAudioActivity.PARAM_PAGE_FROM_KEY);
            Log.i(TAG, "pocketType:" + pocketType);
        }
    }

    private View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Returns no view when detached, and onCreateView then returns null as well.
        if (getActivity() == null) {
            return null;
        }
        View contentView = inflater.inflate(R.layout.fragment_audio_pocketmore_layout, container, false);
        editFrame =  contentView.findViewById(R.id.edit_frame);
        selectedAllLayout = contentView.findViewById(R.id.selected_all_ly);
        emptyViewRoot = contentView.findViewById(R.id.fl_empty_view_root);
        historyEmptyLayout = contentView.findViewById(R.id.ll_history_empty);
        emptyDescText = contentView.findViewById(R.id.tv_empty_desc);
        emptyButton = contentView.findViewById(R.id.tv_empty_btn);
        commonEmptyView = contentView.findViewById(R.id.fl_common_empty_view);
        emptyImage = contentView.findViewById(R.id.pocket_empty_iv);
        emptyText = contentView.findViewById(R.id.pocket_empty_tv);
        deleteAllLayout = contentView.findViewById(R.id.delete_all_ly);
        deleteText = contentView.findViewById(R.id.tv_profile_delete);
        selectAllText = contentView.findViewById(R.id.tv_profile_select_all);
        recyclerView = contentView.findViewById(R.id.rl_audio);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        adapter = new AudioPocketMoreListAdapter(getActivity());
        recyclerView.addItemDecoration(new VerDecoration(Utility.dp2px(12)));
        recyclerView.setAdapter(adapter);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-history button posts ClosePocketEvent with code 1, then finishes the
                // host activity if there still is one.
                EventBus.getDefault().post(new ClosePocketEvent(1));
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

        });
        adapter.setListener(new AudioPocketMoreListAdapter.OnCountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                // Called by the adapter when the selection count changes; for example, three
                // selected items make the button read 删除(3), and the select-all label follows
                // whether every item is now selected.
                refreshDeleteButton(count);
                updateSelectAllText(getAdapter().isAllSelected());
            }
        });
        adapter.setKeyword(sourceTag);
        selectedAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    // Works as a toggle: if every item is already selected the tap clears the
                    // selection, otherwise it selects all.
                    if (getAdapter().isAllSelected()) {
                        //取消全选
                        getAdapter().clearSelection();
                    } else {
                        //全选操作
                        getAdapter().selectAll();
                    }
                }
            }

        });
        deleteAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    // With nothing selected no confirmation is shown and nothing is deleted.
                    if (getAdapter().selectedBeans == null || getAdapter().selectedBeans.isEmpty()) {
                        return;
                    }
                    String typeCode = getPocketTypeCode();
                    // DeleteBtnUtil gets the last delete time and the code from getPocketTypeCode;
                    // the delete itself runs only from its confirm callback.
                    DeleteBtnUtil.setOnClickDeleteBtnListener(lastDeleteTime, getActivity(),typeCode, new DeleteBtnUtil.OnDeleteConfirm() {
                        @Override
                        public void onConfirm(boolean isAttach) {
                            // lastDeleteTime is updated only when isAttach is true, but the delete
                            // runs in both cases.
                            if (isAttach) {
                                lastDeleteTime = System.currentTimeMillis();
                            }
                            deleteSelectedAudios();
                        }
                    });
                }

            }

        });
        return contentView;
    }

    /**
     * Maps pocketType to the code given to DeleteBtnUtil: favorites (34, 35, 39, 40) give "51",
     * downloads (36, 41) give "52", history "50".
     */
    private String getPocketTypeCode() {
        // Default for every pocketType not listed below, including the history types 33 and 38.
        String typeCode = "50";
        switch (pocketType) {
            case 34:
            case 35:
            case 39:
            case 40:
                typeCode = "51";
                break;
            case 36:
            case 41:
                typeCode = "52";
                break;
        }
        return typeCode;
    }

    private AudioPocketMoreListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Every branch follows one pattern: a non-empty result hides the empty view and replaces the
     * adapter data; a null or empty result clears the adapter and shows the matching empty view;
     * then the edit state is posted. A pocketType outside the listed cases loads and posts
     * nothing. This method is entered from onVisible, from the HistoryRefreshEvent handler and
     * from the delayed reload after a delete.
     */
    private synchronized void initData() {
        switch (pocketType) {
            // 播放历史
            case 33:
            case 38:
                AudioPocketManager.Companion.getInstance().getHistoryAudio(new Function1<List<PocketAudioBean>, Object>() {
                    @Override
                    public Object invoke(List<PocketAudioBean> pocketAudioBeans) {
                        if (pocketAudioBeans != null && !pocketAudioBeans.isEmpty()) {
                            hideEmptyView();
                            getAdapter().replaceAll(pocketAudioBeans);
                            editState = PocketEditEvent.FIFTH_CODE;
                        } else {
                            getAdapter().clearData();
                            // History uses its own empty layout with a button, while favorites and
                            // downloads use the shared image-and-text empty view.
                            showHistoryEmpty();
                            editState = PocketEditEvent.SIXTH_CODE;
                        }
                        postPocketEvent(editState);
                        return null;
                    }
                });
                break;
            // 收藏专辑
            case 34:
            case 35:
            case 39:
                AudioPocketManager.Companion.getInstance().getCollectionAlbum(true, new Function1<List<PocketAudioBean>, Object>() {
                    @Override
                    public Object invoke(List<PocketAudioBean> pocketAudioBeans) {
                        if (pocketAudioBeans != null && !pocketAudioBeans.isEmpty()) {
                            hideEmptyView();
                            getAdapter().replaceAll(pocketAudioBeans);
                            editState = PocketEditEvent.FIFTH_CODE;
                        } else {
                            getAdapter().clearData();
                            editState = PocketEditEvent.SIXTH_CODE;
                            showCommonEmpty(R.drawable.bbt_like_collection,
                                    getString(R.string.empty_audio_collection));
                        }
                        postPocketEvent(editState);
                        return null;
                    }
                });
                break;
            // 下载
            case 36:
            case 41:
                AudioPocketManager.Companion.getInstance().getDownloadAudio(true, new Function1<List<PocketAudioBean>, Object>() {
                    @Override
                    public Object invoke(List<PocketAudioBean> pocketAudioBeans) {
                        if (pocketAudioBeans != null && !pocketAudioBeans.isEmpty()) {
                            hideEmptyView();
                            getAdapter().replaceAll(pocketAudioBeans);
                            editState = PocketEditEvent.FIFTH_CODE;
                        } else {
                            getAdapter().clearData();
                            showCommonEmpty(R.drawable.bbt_like_download,
                                    getString(R.string.empty_audio_download));
                            editState = PocketEditEvent.SIXTH_CODE;
                        }
                        postPocketEvent(editState);
                        return null;
                    }
                });
                break;
        }
    }

    /**
     * Sends defaultCode unless the edit frame is showing, in which case it sends SEVENTH_CODE; for
     * example, a HistoryRefreshEvent that arrives while editing a non-empty list sends
     * SEVENTH_CODE, not FIFTH_CODE.
     */
    public void postPocketEvent(int defaultCode) {
        int postCode = defaultCode;
        if (editFrame.getVisibility() == View.VISIBLE) {
            postCode = PocketEditEvent.SEVENTH_CODE;
        }
        EventBus.getDefault().post(new PocketEditEvent(postCode));
    }

    public void showHistoryEmpty() {
        // Shows the history layout and hides the shared empty view, so only one empty style is
        // visible at a time.
        emptyViewRoot.setVisibility(View.VISIBLE);
        historyEmptyLayout.setVisibility(View.VISIBLE);
        emptyDescText.setText("还没有听过音频哦～");
        emptyButton.setText("去听歌");
        commonEmptyView.setVisibility(View.GONE);
    }

    public void showCommonEmpty(int imageResource, String description) {
        // Shows the shared image-and-text view and hides the history layout, the reverse of
        // showHistoryEmpty.
        emptyViewRoot.setVisibility(View.VISIBLE);
        historyEmptyLayout.setVisibility(View.GONE);
        commonEmptyView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(imageResource);
        emptyText.setText(description);
    }

    public void hideEmptyView() {
        // Hiding the root is enough: the inner layouts keep their visibility, and the next show
        // call resets them.
        emptyViewRoot.setVisibility(View.GONE);
    }

    public void showEditFrame() {
        editFrame.setVisibility(View.VISIBLE);
    }

    public void hideEditFrame() {
        editFrame.setVisibility(View.GONE);
    }

    private void refreshDeleteButton(int count) {
        // A positive count appears in the label with the pocket_delete_all background, so 2 gives
        // 删除(2); zero or less shows plain 删除 with pocket_delete_bg.
        if (count > 0) {
            deleteText.setText("删除(" + count + ")");
            deleteText.setBackground(ContextCompat.getDrawable(deleteText.getContext(), R.drawable.pocket_delete_all));
        } else {
            deleteText.setText("删除");
            deleteText.setBackground(ContextCompat.getDrawable(deleteText.getContext(), R.drawable.pocket_delete_bg));

        }
    }

    //设置全选文案
    private void updateSelectAllText(boolean isAllSel) {
        // True switches the label to the cancel-all string, matching the select-all tap that would
        // now clear the selection; false restores the select-all string.
        if (isAllSel) {
            selectAllText.setText(getString(R.string.cancel_all_selected));
            selectAllText.setTextColor(ContextCompat.getColor(selectAllText.getContext(),R.color.color_FF6F2B));
        } else {
            selectAllText.setText(getString(R.string.all_selected));
            selectAllText.setTextColor(ContextCompat.getColor(selectAllText.getContext(),R.color.color_FF6F2B));
        }
    }


    /**
     * Deletes adapter.selectedBeans through the AudioPocketManager call that matches pocketType;
     * each success schedules reloadAfterDelete.
     */
    public void deleteSelectedAudios() {
        if (adapter == null) {
            return;
        }

        switch (pocketType) {
            case 33:
            case 38:
                AudioPocketManager.Companion.getInstance().deleteChooseAudiosHistoryByPlayListId(adapter.selectedBeans, new FavoriteActionUtil.OnActionDone() {
                    @Override
                    public void onActionSuc() {
                        reloadAfterDelete();
                    }

                    @Override
                    public void onActionFail() {

                    }

                });
                break;
            case 34:
            case 35:
            case 39:
                AudioPocketManager.Companion.getInstance().removeFavoriteAlbums(adapter.selectedBeans, new FavoriteActionUtil.OnActionDone() {
                    @Override
                    public void onActionSuc() {
                        reloadAfterDelete();
                    }

                    @Override
                    public void onActionFail() {

                    }
                });
                break;
            case 36:
            case 41:
                AudioPocketManager.Companion.getInstance().deleteChooseAudiosDownload(adapter.selectedBeans, new FavoriteActionUtil.OnActionDone() {
                    @Override
                    public void onActionSuc() {
                        reloadAfterDelete();
                    }

                    @Override
                    public void onActionFail() {

                    }
                });
                break;
        }
    }

    public void reloadAfterDelete() {
        // Waits 500 ms, then leaves edit mode before reloading, so the edit frame is already
        // hidden when initData's postPocketEvent checks it, and FIFTH_CODE or SIXTH_CODE is sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exitEditMode();
                initData();
            }
        }, 500);
    }

    /**
     * Shared by the post-delete reload and the FOURTH_CODE event, so both put the page back into
     * the same non-editing state with a zeroed delete label.
     */
    private void exitEditMode() {
        hideEditFrame();
        refreshDeleteButton(0);
        if (adapter != null) {
            adapter.setEdit(false);
            adapter.clearSelection();
        }
    }

    /**
     * EventBus calls onEventMainThread handlers on the main thread; SECOND_CODE enters edit mode,
     * FOURTH_CODE leaves it, and other codes are ignored here.
     */
    public void onEventMainThread(PocketEditEvent event) {
        if (event.getCode() == PocketEditEvent.SECOND_CODE) {
            showEditFrame();
            if (adapter != null) {
                adapter.setEdit(true);
            }
        } else if (event.getCode() == PocketEditEvent.FOURTH_CODE) {
            exitEditMode();
        }
    }

    public void onEventMainThread(HistoryRefreshEvent event) {
        // Reloads whatever list this page shows, not only a history list.
        initData();
    }

    public void onEventMainThread(AdapterRefreshEvent event) {
        if (adapter != null) {
            // Redraws the current rows without fetching data again.
            adapter.notifyDataSetChanged();
        }

    }
}
