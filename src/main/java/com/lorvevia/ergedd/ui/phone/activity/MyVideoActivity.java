/*
 * Lists the signed-in user's uploaded videos, lets the user select and delete them, and opens an
 * upload screen once a media-read permission is granted. Each resume reloads the list through the
 * file API unless a selection is in progress, and onFileListLoaded chooses a loading, empty, error
 * or content placeholder. Edit mode is spread across the adapter's selection mode, the bottom
 * menu's visibility and the top view's delete flag, and setEditMode with exitEditMode keeps them
 * in step. Messages passed to onEventMainThread, together with the bottom menu callbacks, update
 * the selection counts, switch modes or delete the checked ids, after which the list reloads.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.FileAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.UpVideoInfo;
import com.lorvevia.ergedd.data.UploadDeleteInfo;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.FileVideoUpAdapter;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.UiUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.permission.PermissionHelperKt;
import com.lorvevia.ergedd.view.myvideos.MyVideoBottmMenuView;
import com.lorvevia.ergedd.view.myvideos.MyVideosEditBottomViews;
import com.lorvevia.ergedd.view.myvideos.MyVideosTopView;
import com.lorvevia.ergedd.view.navigation.NavigationBar;
import com.lorvevia.ergedd.view.placeholder.PlaceholderView;

import java.util.List;

import kotlin.Unit;

/**
 * Implements the top view and bottom menu listener interfaces so those views report taps on
 * select-all, delete and cancel back to this activity.
 */
public class MyVideoActivity extends UIBaseActivity implements MyVideosTopView.TopMenuListener,
    MyVideoBottmMenuView {
  public final int requestCode = 100;
  public final String tag = MyVideoActivity.class.getSimpleName();
  public FileVideoUpAdapter fileVideoAdapter;
  public MyVideosTopView topView;

  public MyVideosEditBottomViews bottomView;

  public PlaceholderView loadingView;

  public RelativeLayout containerLayout;

  @Override
  public void onBackPressed() {
    // While items are being selected, back leaves edit mode instead of closing the screen.
    if (fileVideoAdapter == null || !fileVideoAdapter.isSelectionMode()) {
      super.onBackPressed();
      return;
    }
    exitEditMode();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_video_layout);
    ImmersionBar.with(this).statusBarDarkFont(true).init();
    initViews();
    setupTopBar();

  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloading here would replace the adapter's items and lose the user's checked items, so a
    // selection in progress skips the refresh.
    if (fileVideoAdapter != null && fileVideoAdapter.isSelectionMode()) {
      return;
    }
    refreshVideos();
  }

  public final void refreshVideos() {
    loadUploadedVideos();
  }

  /**
   * Only leaves edit mode and empties the adapter; the caller must start the reload itself.
   */
  public final void exitDeleteModeAndRefresh() {
    exitEditMode();
    fileVideoAdapter.clearVideos();
  }

  public final void setupTopBar() {
    // Inflates top_bar into containerLayout, so this must run after initViews, as onCreate orders
    // it.
    NavigationBar topBar = new NavigationBar.Builder(App.getInstance().getApplicationContext(),
        R.layout.top_bar, containerLayout)
        .setText(R.id.topbar_title, getString(R.string.my_account_video))
        .setText(R.id.topbar_right_action_text,
            getString(R.string.up_load_video_title))
        .setTextColor(R.id.topbar_title, getResources().getColor((R.color.pink_7b)))
        .setTextColor(R.id.topbar_right_action_text, getResources().getColor(R.color.pink_7b))
        .setOnClickListener(R.id.topbar_left_action_image, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        })
        .setOnClickListener(R.id.topbar_right_action_text, this::requestVideoPermission)
        .create();

    // Swaps the back icon after the bar is built, once the image view exists.
    ImageView backImage = topBar.findViewById(R.id.topbar_left_action_image);
    backImage.setImageResource(R.drawable.pink_finish_icon);
  }

  private void requestVideoPermission(View view) {

    // API 33 and later request READ_MEDIA_VIDEO, older versions READ_EXTERNAL_STORAGE; both
    // callbacks act the same.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      PermissionHelperKt.requestPermission(this, Manifest.permission.READ_MEDIA_VIDEO, this::uploadIfGranted);
    }else {
      PermissionHelperKt.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, this::uploadIfAllowed);
    }

  }

  public final void initViews() {
    containerLayout = findViewById(R.id.container);

    topView = findViewById(R.id.videos_top_view);
    topView.setTopListener(this);


    loadingView = findViewById(R.id.loading_view);

    bottomView = findViewById(R.id.videos_bottom_view);

    // Builds a shade strip, 20 units tall after UiUtils scaling, placed directly above the bottom
    // menu and handed to it through setShadeView.
    RelativeLayout topLayout = new RelativeLayout(this);
    topLayout.setId(R.id.top_layout);
    int backgroudId = R.drawable.file_up_bottom_menu_shade;
    topLayout.setBackgroundResource(backgroudId);
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            UiUtils.getInstance(this).convertVerValue(20));
    layoutParams.addRule(RelativeLayout.ABOVE, R.id.videos_bottom_view);

    topLayout.setLayoutParams(layoutParams);
    containerLayout.addView(topLayout);
    bottomView.setShadeView(topLayout);
    bottomView.setListener(this);

    final RecyclerView listView = findViewById(R.id.recycler_view);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

    listView.setLayoutManager(linearLayoutManager);
    fileVideoAdapter = new FileVideoUpAdapter(this);
    listView.setAdapter(fileVideoAdapter);
    topView.setFileUpCount(0);
  }

  public final void loadUploadedVideos() {
    // A signed-out user closes the screen, so the User fetched below is used only when signed in.
    if (!Utility.getUserStatus()) {
      finish();
      return;
    }
    loadingView.show(PlaceholderView.LOADING);

    final User user = User.getCurrent();
    FileAPI fileApi = RetrofitAdapter.getInstance().create(FileAPI.class);
    // Requests the list with the fixed arguments 0 and 100, and both outcomes go to
    // onFileListLoaded with exactly one of the two arguments set.
    fileApi.getFileUploadArray(user.getUid(), 0, 100).enqueue(new BaseApiListener<List<UpVideoInfo>>() {

      @Override
      public void onApiSuccess(List<UpVideoInfo> data) {
        onFileListLoaded(data, null);
      }

      @Override
      public void onApiFailure(ApiErrorMessage error) {
        onFileListLoaded(null, error);
      }
    });
  }

  public final void onFileListLoaded(List<UpVideoInfo> fileInfoList, ApiErrorMessage error) {
    // On error with an empty list, the error placeholder shows; with, say, 3 items already listed,
    // those stay visible and only a toast appears.
    if (error != null) {
      if (fileVideoAdapter.getItemCount() == 0) {
        showErrorState();
      } else {
        loadingView.show(PlaceholderView.NONE);
        ToastUtils.showShort(getString(R.string.net_work_share_button_error_title));
      }
      return;
    }

    // A null or empty result shows the empty placeholder and resets the top count to 0.
    if (fileInfoList == null || fileInfoList.size() == 0) {
      showEmptyState();
    } else {
      showContentState();
      // The top count follows the result size, so 7 videos show 7.
      topView.setFileUpCount(fileInfoList.size());
      fileVideoAdapter.replaceAll(fileInfoList);
    }
  }

  public final void setEditMode(boolean editMode) {
    // The adapter is null-checked, but the bottom view is shown or hidden regardless.
    if (fileVideoAdapter != null) {
      fileVideoAdapter.setSelectionMode(editMode);
    }
    if (editMode) {
      bottomView.show();
    } else {
      bottomView.hide();
    }
  }

  public final void showEmptyState() {
    loadingView.show(PlaceholderView.EMPTY);
    topView.setFileUpCount(0);
  }

  public final void showErrorState() {
    loadingView.show(PlaceholderView.ERROR);
  }

  public final void showContentState() {
    loadingView.show(PlaceholderView.NONE);
  }

  public static void start(Context context) {
    // With no network, only a toast appears and the screen is not launched.
    if (Utility.isNetWorkError(context)) {
      ToastUtils.showShort(
          context.getString(R.string.net_work_share_button_error_title));
      return;
    }
    Intent intent = new Intent(context, MyVideoActivity.class);
    context.startActivity(intent);
  }

  public void onEventMainThread(Message event) {
    switch (event.what) {
      // selection changed: update the delete count and the "all checked" state
      case 308:
        int selectNum = fileVideoAdapter.getCheckedCount();
        // A count of -1 leaves the bottom menu unchanged.
        if (selectNum == -1) {
          break;
        }
        bottomView.setDeleteNum(selectNum);
        // With 3 of 5 items checked, the delete count is 3 and all-checked is false; with 5 of 5,
        // it is true.
        bottomView.setCheckState(selectNum == fileVideoAdapter.getItemCount(), true);
        break;
      // switch into delete mode
      case 309:
        // Turns on the top view's delete flag and edit mode together, the reverse of exitEditMode.
        topView.setDelete(true);
        setEditMode(true);
        break;
    }
  }

  @Override
  public void deleteOrCancleType(boolean isDelete) {
    // True enters edit mode and false leaves it; the top view's delete flag is not touched here.
    setEditMode(isDelete);
  }

  @Override
  public void allCheck(boolean allCheck) {
    if (fileVideoAdapter != null) {
      fileVideoAdapter.selectAll(allCheck);
    }
    if (allCheck) {
      // The delete count is set straight to the total or to 0, without asking the adapter for its
      // checked count.
      bottomView.setDeleteNum(fileVideoAdapter.getItemCount());
    } else {
      bottomView.setDeleteNum(0);
    }
  }

  @Override
  public void delete() {
    // The checked ids come back as one string, which is sent as is to the delete call.
    String values = fileVideoAdapter.getCheckedIds();
    Log.e(tag, "values : " + values);
    deleteVideoFile(values);
  }


  public final void deleteVideoFile(String id) {
    if (Utility.isNetWorkError(this)) {
      ToastUtils.showShort(R.string.net_work_share_button_error_title);
      return;
    }
    // Unlike a network failure, a signed-out user gets no message here.
    if (!Utility.getUserStatus()) {
      return;
    }
    loadingView.show(PlaceholderView.LOADING);
    final User user = User.getCurrent();
    FileAPI fileApi = RetrofitAdapter.getInstance().create(FileAPI.class);
    fileApi.deleteVideoFile(user.getUid(), id).enqueue(
        new BaseApiListener<UploadDeleteInfo>() {
          @Override
          public void onApiSuccess(UploadDeleteInfo data) {
            // On success, edit mode ends and the list empties; showContentState is then overridden
            // at once by the loading placeholder that loadUploadedVideos shows.
            exitDeleteModeAndRefresh();
            showContentState();
            loadUploadedVideos();
          }

          @Override
          public void onApiFailure(ApiErrorMessage error) {
            // On failure, edit mode ends and the current items stay listed, with no message shown.
            exitEditMode();
            showContentState();
          }
        });
  }

  public final void exitEditMode() {
    setEditMode(false);
    topView.setDelete(false);
  }

  /**
   * Only the granted flag is used and the prompted flag is ignored. Edit mode ends before the
   * upload screen opens.
   */
  private Unit uploadIfAllowed(Boolean allowed, Boolean prompted) {
    if (allowed) {
      exitEditMode();
      MyVideoUpLoadActivity.start(this);
    }
    return null;
  }

  /**
   * Used on API 33 and later; like uploadIfAllowed it ignores the prompted flag and returns null
   * as the Kotlin Unit result.
   */
  private Unit uploadIfGranted(Boolean granted, Boolean prompted) {
    if (granted) {
      exitEditMode();
      MyVideoUpLoadActivity.start(this);
    }
    return null;
  }
}
