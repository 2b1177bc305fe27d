/*
 * Shows an album's audio list in a dialog anchored to the bottom of the screen, and pages more
 * items in from the server as the user scrolls. onCreateView styles the window and binds the
 * views, then onViewCreated hides the navigation bar and calls init. init reads the album from the
 * arguments, builds the adapter, registers for EventBus events and makes the first requestData
 * call. Each response advances mFetchedCount by the unfiltered page size, drops shielded audios
 * and hands the rest to setData. The flags isReachEnd and inLoadingMore decide whether the scroll
 * listener may ask for another page, while playback, playlist and purchase events refresh the
 * adapter or close the dialog.
 */
package com.lorvevia.ergedd.view;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.OldAPI;
import com.lorvevia.ergedd.api.RecordListener;
import com.lorvevia.ergedd.api.RetrofitAdapterForOldAPI;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.AudioRecord;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioSceneBean;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.event.PayAudioStatusEvent;
import com.lorvevia.ergedd.event.PlayListUpdateEvent;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.ui.phone.adapter.SleepAlbumAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.dialog.BaseDialogFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioSleepListControlView extends BaseDialogFragment {
    /**
     * Bundle key under which the caller stores the AudioSceneBean.AlbumsBean parcelable that init
     * reads.
     */
    public static final String PARAM_ALBUM = "param_album";

    @BindView(R.id.rv_fragment_audio_list)
    public RecyclerView mAudioList;
    @BindView(R.id.list_title_tv)
    public TextView mListTitleTv;
    @BindView(R.id.tv_audio_num)
    public TextView mTvAudioNum;

    private SleepAlbumAdapter mAudioAdapter;
    private AudioSceneBean.AlbumsBean mAlbumsBean;
    private String mAlbumName;
    private int mAlbumId;

    /**
     * Set once a page comes back empty or with fewer than 20 items; from then on the scroll
     * listener stops requesting.
     */
    private boolean isReachEnd = false;
    /**
     * True from the start of requestData until a success or failure callback, so quick scrolling
     * doesn't start a second, overlapping request.
     */
    private boolean inLoadingMore = false;
    /**
     * Album total taken from the bean; it is shown in the count label and given to the adapter,
     * but it does not limit paging.
     */
    private int mAlbumCount;
    /**
     * Audios received before shielded ones are filtered out, used as the next offset. After two
     * full pages with 3 items shielded, the offset is 40, not 37, so the server's items are
     * neither repeated nor skipped.
     */
    private int mFetchedCount = 0;

    /**
     * Runs from onCreateView before the layout is inflated, because requestWindowFeature only
     * works before content is set. Any exception is swallowed and leaves the default dialog look.
     */
    private void setDialogStyle() {
        try {
            Window window = getDialog().getWindow();
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With cancelling off, the back key is handled in onKey and taps on rlContent go
            // through close.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.lrcDialogWindowAnim);
            window.getDecorView().setPadding(0, 0, 0, 0);
            /*获取window的LayoutParams*/
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            int screenWidth = DeviceUtils.getScreenWidth(getContext());
            int screenHeight = DeviceUtils.getScreenHeight(getContext());
            // The width is the smaller screen dimension, so in landscape the sheet is only as wide
            // as the screen is high; 1920x1080 gives 1080.
            if (screenWidth > screenHeight) {
                screenWidth = screenHeight;
            }
            attributes.width = screenWidth;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        } catch (Throwable e) {

        }
    }

    /**
     * Wired to rlContent by the binding class.
     */
    @OnClick(R.id.rlContent)
    public void close(){
        dismiss();
    }

    /**
     * Needs the bound views, so it runs from onViewCreated; the registration check avoids
     * registering twice if init runs again.
     */
    public void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (getArguments() != null) {
            //从Bundle对象中将数据取出来
            mAlbumsBean = getArguments().getParcelable(PARAM_ALBUM);
        }

        // Without the argument, the album id stays 0 and the title keeps the layout's own text.
        if (mAlbumsBean != null) {
            mAlbumName = mAlbumsBean.getTitle();
            mAlbumId = mAlbumsBean.getPlaylist_id();
            mAlbumCount = mAlbumsBean.getCount();
        }

        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAudioList.setLayoutManager(mLayoutManager);
        mAudioAdapter = new SleepAlbumAdapter(getActivity(), () -> dismiss());
        // Resetting the offset makes every init start paging from the first audio.
        mFetchedCount = 0;
        mAudioAdapter.setPathModel(this.getAudioPathModel());
        mAudioList.setItemAnimator(null);
        mAudioList.setAdapter(mAudioAdapter);
        if (!TextUtils.isEmpty(mAlbumName)) {
            mListTitleTv.setText(mAlbumName);
        }

        if (mTvAudioNum != null) {
            // A count of 12 is shown as "12首".
            mTvAudioNum.setText(String.format("%d首", mAlbumCount));
        }

        // 加载 从相册里获取
        requestData();

        //滑动监听
        mAudioList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Nothing has loaded yet, and the first page comes from init's own request.
                if (mAudioAdapter.getAudioItemCount() == 0) {
                    return;
                }
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                // Loads more only while scrolling down with the last visible row within two of the
                // end. With 20 rows, reaching position 18 triggers the next page.
                if (!isReachEnd && !inLoadingMore && lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    requestData();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        setDialogStyle();

        // Inflated into container, and the views found here are the ones assigned to the bound
        // fields.
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.audio_sleep_playlist_layout, container);
        ButterKnife.bind(this, view);
        EyeModeUtil.getInstance().checkEyeMode(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering stops events from reaching this fragment once its views are gone; any
        // error from ImmersionBar is ignored.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            ImmersionBar.destroy(this);
        } catch (Exception e) {

        }
    }

    //当音频播放改变的时候触发的事件
    public void onEventMainThread(AudioChangeEvent event) {
        // The adapter is null until init creates it, which happens after registration.
        if (mAudioAdapter == null) {
            return;
        }
        mAudioAdapter.updateNowPlaying(event);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back closes the dialog and consumes the key, because setCancelable(false) stops the
        // dialog from handling back itself.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                return true;
        }
        return super.onKey(dialog, keyCode, event);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog().getWindow() != null) {
            //Android4.4以前设置全屏
            if (Build.VERSION.SDK_INT >= 19) {
                getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                // Older releases use ImmersionBar instead, which onDestroyView releases.
                ImmersionBar.with(this).reset()
                        .transparentStatusBar().transparentNavigationBar().statusBarDarkFont(false)
                        .flymeOSStatusBarFontColor(R.color.white)
                        .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
            }
        }

        // Runs here because init needs the views that onCreateView bound.
        init();
    }

    public void requestData() {
        // Calls made before init are ignored.
        if (mAudioAdapter == null) {
            return;
        }
        // Cleared in onApiSuccess and onApiFailure; getMessage leaves it as it is.
        inLoadingMore = true;
        // The offset is the number of audios fetched so far, before filtering, and the page size is 20.
        RetrofitAdapterForOldAPI.getInstance().create(OldAPI.class)
                .requestAllAudioByPlayListId(mAlbumId, mFetchedCount, 20, Utility.getSensitiveStatus(), AppUrls.defaultArea)
                .enqueue(new RecordListener<AudioRecord>() {
                    @Override
                    public void getMessage(String msg) {

                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage apiErrorMessage) {
                        inLoadingMore = false;
                    }

                    @Override
                    public void onApiSuccess(AudioRecord audioRecord) {
                        inLoadingMore = false;
                        List<AudioModel> datas;
                        // A missing body or audio array is treated as the end of the album.
                        if (audioRecord == null || audioRecord.getAudios() == null) {
                            isReachEnd = true;
                            return;
                        }
                        List<AudioModel> list = new ArrayList<>(Arrays.asList(audioRecord.getAudios()));
                        // Counted before filtering, so the offset matches the server's positions.
                        mFetchedCount += list.size();
                        datas = ShieldManager.sharedInstance().filterShieldedAudios(new ArrayList<>(list));
                        // A page of 20 means more may follow, while a page of 13 ends paging.
                        if (list.size() < 20) {
                            isReachEnd = true;
                        }
                        setData(datas);
                    }
                });
    }

    public void scrollToCurrentPosition(int position) {
        // Positions outside the adapter's range are ignored, as are calls made before the views
        // and adapter exist.
        if (mAudioList != null && mAudioAdapter != null && position >= 0 && position < mAudioAdapter.getItemCount()) {
            mAudioList.scrollToPosition(position);
        }
    }

    /**
     * Empty or null pages are dropped. The first non-empty page replaces the adapter's list and
     * later pages are appended, with the album info refreshed each time.
     */
    public void setData(List<AudioModel> list) {
        if (list == null || list.size() <= 0 || mAudioAdapter == null)
            return;
        mAudioAdapter.setAlbumInfo(mAlbumName, mAlbumId, mAlbumCount);
        if (mAudioAdapter.getAudioItemCount() > 0) {
            mAudioAdapter.addDataList(list);
        } else {
            mAudioAdapter.setDataList(list);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Queues a removal ahead of the add that super.show commits, so an instance that is still
        // attached isn't added twice.
        manager.beginTransaction().remove(this).commit();
        super.show(manager, tag);
    }

    public void onEventMainThread(PlayListUpdateEvent event) {
        if (mAudioAdapter == null)
            return;
        // A full refresh, since the event doesn't say which rows changed.
        mAudioAdapter.notifyDataSetChanged();
    }

    //购买事件
    public void onEventMainThread(PayAudioStatusEvent event) {
        switch (event.status) {
            // A successful or repeated purchase closes the dialog, and other statuses leave it
            // open.
            case SUCC:
            case REPEAT:
                dismiss();
                break;
            default:
                break;
        }
    }
}
