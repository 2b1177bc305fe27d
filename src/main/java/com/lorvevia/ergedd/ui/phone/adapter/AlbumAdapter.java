/*
 * Lays out an album list page whose rows all come from one album list. In the default page type,
 * header rows come first: an optional nested grid, a hot-album strip, a top-category grid, a VIP
 * or song-head row and a history row. Numbered album rows follow them. The "park" page type shows
 * only album rows. The top-category, grid and hot adapters are handed mDataList, and the items
 * they show are taken off the album-row count. getItemCount, getItemViewType and the position
 * mapping in onBindViewHolder therefore have to agree on one section order. The enable flags must
 * be set before setDataList, since the flag setters refresh nothing.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.FloatConfig;
import com.lorvevia.ergedd.data.video.SongHeadBean;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumBannerActivityHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumVipHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.ExposureTopCategoryHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SongHeadViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoAlbumHistoryHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoGridHolder;
import com.lorvevia.ergedd.util.TagUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.api.source.SourceChainConfig;
import com.lorvevia.ergedd.util.log.api.source.SourceController;
import com.lorvevia.ergedd.util.track.PageSourceConstants;
import com.lorvevia.ergedd.view.GridSpaceItemDecoration;
import com.lorvevia.track.TrackSdk;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseRecyclerAdapter<Album> {
   public final String moduleName = "album";
   public final Activity activity;
   public String pv;
   public int tabType;
   /**
    * Given to the top-category adapter once, at construction, and to the top-category holder on
    * each bind.
    */
   public int columnCount = 6;

   /**
    * Counted by getRealAlbumCount together with mDataList; it is never displayed by this adapter.
    */
   public final List<Album> extraAlbums = new ArrayList<>();
   public final int categoryId;
   public final String pageType;
   public final String channel;
   public final String category;
   public final int sourceId;
   public boolean showHeader;
   public String bannerText;
   public FloatConfig floatConfig;
   public boolean floatEnabled;
   /**
    * Copy of mDataList taken in setDataList and handed to the top-category holder when its row
    * binds.
    */
   public List<Album> albumSnapshot = new ArrayList<>();
   /**
    * A non-empty list makes the song-head row appear, but only while floatEnabled is false.
    */
   public List<SongHeadBean> songHeads = new ArrayList<>();
   public final VideoQmTopCategoryAdapter topCategoryAdapter;
   public final VideoAlbumHistoryAdapter historyAdapter;
   public final VideoGridAdapter gridAdapter;
   public final StudyHotAdapter hotAdapter;
   /**
    * Together with hotEnabled, this decides whether getItemViewType gives the first rows to the
    * nested grid and hot sections, and whether setDataList refills those adapters.
    */
   public boolean gridEnabled = false;
   public boolean hotEnabled = false;
   public boolean learnMode = false;

   public AlbumAdapter(Activity activity, int categoryId, int tabType, String pageType, String channel, String category, int sourceId) {
      super(activity);
      this.categoryId = categoryId;
      this.activity = activity;
      this.tabType = tabType;
      this.pageType = pageType;
      this.channel = channel;
      this.category = category;
      this.sourceId = sourceId;

      // The nested adapters are built once, here, and receive this adapter's mDataList itself, so
      // they work from the same albums as the outer list.
      topCategoryAdapter = new VideoQmTopCategoryAdapter<>(
              activity, columnCount, moduleName, tabType, 2, channel, category, sourceId);
      topCategoryAdapter.setTabIndex(categoryId);
      topCategoryAdapter.setItems(mDataList);

      historyAdapter = new VideoAlbumHistoryAdapter(activity, sourceId, channel);

      gridAdapter = new VideoGridAdapter(activity, tabType, category, sourceId, categoryId, channel);
      gridAdapter.setDataList(mDataList);

      hotAdapter = new StudyHotAdapter(activity, sourceId, channel);
      hotAdapter.setDataList(mDataList);
   }

   // rounds the album count up to a multiple of 20
   public int getPaddedAlbumCount() {
      // For 41 counted albums, 41 / 20 is 2 and the remainder 1 raises it to 3, giving 60. A count
      // of 0 or less stays 0.
      int paddedAlbumCount = 0;
      if (getRealAlbumCount() > 0) {
         paddedAlbumCount = getRealAlbumCount() / 20;
         paddedAlbumCount = getRealAlbumCount() % 20 > 0 ? paddedAlbumCount + 1 : paddedAlbumCount;
         paddedAlbumCount *= 20;
      }
      return paddedAlbumCount;
   }

   public int getGridSectionCount() {
      return getGridItemCount() > 0 ? 1 : 0;
   }

   public int getGridItemCount() {
      // Returns 0 when the nested grid is absent or empty, otherwise the number of albums that
      // grid shows. The outer list skips that many albums.
      return gridAdapter != null && gridAdapter.getItemCount() > 0 ? gridAdapter.getItemCount() : 0;
   }

   @Override
   public int getItemCount() {
      // Outside "park", the album rows are the albums not already shown by the nested adapters,
      // plus one row per header section. Example: 20 albums, float on, hot 4, others 0 gives
      // layout 2 and a count of 20 - 0 + 2 - 0 - 4 = 18.
      if ("park".equals(pageType)) {
         return mDataList.size();
      } else {
         return mDataList.size()
                 - getTopCategoryItemCount()
                 + getLayoutItemCount()
                 - getGridItemCount()
                 - getHotItemCount();
      }
   }

   @Override
   public int getItemViewType(int position) {
      if (TextUtils.equals("park", pageType)) {
         return 0;
      } else {
         // Sections are tested in a fixed order: grid, hot, top category, VIP or song heads, extra
         // header, history. With the grid and hot sections both shown, position 0 is type 9,
         // position 1 is type 10, and position 2 becomes headerPos 0.
         if (gridEnabled && position < getGridSectionCount()) {
            return 9;
         }
         if (hotEnabled && position < (getGridSectionCount()
                 + getHotSectionCount())) {
            return 10;
         }
         // headerPos counts rows after the grid and hot sections. Each section that is present
         // either claims headerPos 0 or shifts the remaining rows down by one.
         int headerPos = position - getGridSectionCount() - getHotSectionCount();
         if (getTopCategoryItemCount() > 0) {
            if (headerPos == 0) {
               return 3;
            }
            headerPos--;
         }
         // When float is enabled, the VIP row (5) takes this slot and song heads are not shown,
         // even if songHeads is non-empty.
         if (floatEnabled || songHeads.size() > 0) {
            if (headerPos == 0) {
               return floatEnabled ? 5 : 6;
            }
            headerPos--;
         }
         if (getExtraHeaderCount() > 0) {
            if (headerPos == 0) {
               return 7;
            }
            headerPos--;
         }
         // History only takes the slot that is left after the other headers. Every later position
         // is an album row (0).
         if (getHistorySectionCount() > 0 && headerPos == 0) {
            return 8;
         }
         return 0;
      }
   }

   @Override
   public String getPv() {
      return pv;
   }

   public final int getHistorySectionCount() {
      return historyAdapter.getItemCount() > 0 ? 1 : 0;
   }

   public int getHotSectionCount() {
      return getHotItemCount() > 0 ? 1 : 0;
   }
   public int getHotItemCount() {
      return hotAdapter != null && hotAdapter.getItemCount() > 0
              ? hotAdapter.getItemCount() : 0;
   }

   public int getRealAlbumCount() {
      // Albums with an id of 0 or less are hidden from the count. Example: 12 albums, 2 with id 0,
      // and 3 extra albums gives 12 + 3 - 2 = 13.
      int hideNum = 0;
      for (Album a : mDataList) {
         if (a.getId() <= 0) {
            ++hideNum;
         }
      }
      return mDataList.size() + extraAlbums.size() - hideNum;
   }

   public final int getExtraHeaderCount() {
      int count = 0;
      return count;
   }

   public final int getLayoutItemCount() {
      // Counts the non-album rows. It adds the same sections that getItemViewType places before
      // the albums; the leading 1 is the top-category row.
      int topCategoryCount = getTopCategoryItemCount();
      if (topCategoryCount > 0) {
         return 1 + (floatEnabled || songHeads.size() > 0 ? 1 : 0) + getExtraHeaderCount() + getHistorySectionCount() + getGridSectionCount() + getHotSectionCount();
      }

      return (floatEnabled || songHeads.size() > 0 ? 1 : 0) + getExtraHeaderCount() + getHistorySectionCount() + getGridSectionCount() + getHotSectionCount();
   }

   public int getTopCategoryItemCount() {
      return topCategoryAdapter != null && topCategoryAdapter.getItemCount() > 0 ? topCategoryAdapter.getItemCount() : 0;
   }

   public final void setHolderLayout(@NonNull RecyclerView.ViewHolder holder) {
      // A recycled holder may carry another height or visibility, so every album row is reset to
      // 105dp and made visible.
      holder.itemView.getLayoutParams().height = Utility.dp2px(105);
      holder.itemView.setVisibility(View.VISIBLE);
   }

   @Override
   public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
      if ("park".equals(pageType)) {
         bindAlbumItem(holder, position, position, false, sourceId);
      } else {
         // Each header type is bound by its own case. Anything not matched falls through to the
         // album mapping in default.
         int itemViewType = getItemViewType(position);
         switch (itemViewType) {
            case 7:
               if (holder instanceof AlbumBannerActivityHolder) {
                  AlbumBannerActivityHolder h = (AlbumBannerActivityHolder) holder;
                  h.bindConfig(bannerText);
               }
               break;
            case 5:
               if (holder instanceof AlbumVipHolder) {
                  AlbumVipHolder h = (AlbumVipHolder) holder;
                  h.bindUserInfo(floatConfig);
               }
               break;
            case 3:
               if (holder instanceof ExposureTopCategoryHolder) {
                  ExposureTopCategoryHolder topCategoryHolder = (ExposureTopCategoryHolder) holder;
                  // The top-category holder gets the snapshot and column count, and then the
                  // nested adapter, which shares mDataList, is refreshed.
                  topCategoryHolder.updateAlbums(albumSnapshot, channel, category, columnCount);
               }
               if (topCategoryAdapter != null) {
                  topCategoryAdapter.notifyDataSetChanged();
               }
               break;
            case 9:
               // For the grid, history and hot rows, binding only refreshes the nested adapter.
               // The row's RecyclerView was tied to that adapter in onCreateViewHolder.
               if (gridAdapter != null) {
                  gridAdapter.notifyDataSetChanged();
               }
               break;
            case 8:
               if (this.historyAdapter != null) {
                  this.historyAdapter.notifyDataSetChanged();
               }
               break;
            case 6:
               if (holder instanceof  SongHeadViewHolder) {
                  SongHeadViewHolder h = (SongHeadViewHolder) holder;
                  h.setSongHeads(songHeads);
               }
               break;
            case 10:
               if (hotAdapter != null) {
                  hotAdapter.notifyDataSetChanged();
               }
               break;
            default:
               // maps the adapter position to an index in mDataList
               int topCategoryCount = getTopCategoryItemCount();
               int layoutCount = getLayoutItemCount();
               // albumPos is the index among album rows. realPos adds back the items the
               // top-category and grid adapters took, and skips the hot albums from index 10 on.
               // Example: position 13, layout count 2, hot 4, others 0: albumPos 11, realPos 15.
               int albumPos = position - layoutCount;
               final int basePos = position + topCategoryCount - layoutCount + getGridItemCount();
               final int realPos = basePos >= 10 ? basePos + getHotItemCount() : basePos;
               // realPos selects the album and sets its number; albumPos is the row index among
               // album rows.
               bindAlbumItem(holder, realPos, albumPos, false, sourceId);
               break;
         }
      }
   }

   @NonNull
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      Context ctx = parent.getContext();
      // The park page has no headers, so every view type gets a plain album holder.
      if ("park".equals(pageType)) {
         return new AlbumViewHolder(activity, parent);
      } else {
         switch (viewType) {
            case 7:
               return new AlbumBannerActivityHolder(activity, parent);
            case 5:
               return new AlbumVipHolder(activity, parent);
            case 3:
               RecyclerView recyclerView = new RecyclerView(ctx);
               recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
               // A pool size of 0 for view type 0 keeps no recycled views of that type in the
               // nested list, so each one is created fresh rather than reused.
               recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
               // The top-category items are laid out three per row and fed by the shared
               // topCategoryAdapter.
               recyclerView.setLayoutManager(new GridLayoutManager(ctx, 3));
               recyclerView.setPadding(Utility.dp2px(ctx, 9), Utility.dp2px(ctx, 7), Utility.dp2px(ctx, 9), SizeUtils.dp2px(0.0F));
               recyclerView.setAdapter(topCategoryAdapter);
               return new ExposureTopCategoryHolder(recyclerView) {};
            case 8:
               View itemView = LayoutInflater.from(ctx).inflate(R.layout.layout_video_ablum_history, parent, false);
               return new VideoAlbumHistoryHolder(itemView, historyAdapter);
            case 6:

               return new SongHeadViewHolder(activity, parent, sourceId);
            case 10:
               View hotItemView = LayoutInflater.from(ctx).inflate(R.layout.layout_hotalbum, parent, false);
               RecyclerView rlvHot = hotItemView.findViewById(R.id.rlv_hot);
               rlvHot.getRecycledViewPool().setMaxRecycledViews(0, 0);
               // The hot albums form a two-column grid with GridSpaceItemDecoration. Its pool is
               // disabled for view type 0, as in the other nested lists.
               rlvHot.setLayoutManager(new GridLayoutManager(ctx, 2));
               rlvHot.addItemDecoration(new GridSpaceItemDecoration(2, Utility.dp2px(ctx, 12), Utility.dp2px(ctx,14)));
               rlvHot.setPadding(Utility.dp2px(ctx, 16), Utility.dp2px(ctx,20), Utility.dp2px(ctx,16), Utility.dp2px(ctx,4));
               rlvHot.setAdapter(hotAdapter);
               return new VideoGridHolder(hotItemView);
            case 9:
               View bbkItemView = LayoutInflater.from(ctx).inflate(R.layout.bbk_grid_layout, parent, false);
               RecyclerView rlv = bbkItemView.findViewById(R.id.recyclerView);
               rlv.getRecycledViewPool().setMaxRecycledViews(0, 0);
               // The nested grid section uses five columns, bound to gridAdapter.
               rlv.setLayoutManager(new GridLayoutManager(ctx, 5));
               rlv.addItemDecoration(new GridSpaceItemDecoration(5, Utility.dp2px(ctx, 16), Utility.dp2px(ctx,7)));
               rlv.setPadding(Utility.dp2px(ctx, 16), Utility.dp2px(ctx,16), Utility.dp2px(ctx,16), 0);
               rlv.setAdapter(gridAdapter);
               return new VideoGridHolder(bbkItemView);
            default:
               View albumItemView = LayoutInflater.from(ctx).inflate(R.layout.item_album_list, parent, false);
               // Each album row gets a 16dp top padding to space it from the row above.
               albumItemView.setPadding(0, Utility.dp2px(ctx, 16), 0, 0);
               return new AlbumViewHolder(albumItemView);
         }
      }
   }

   @Override
   public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
      super.onViewAttachedToWindow(holder);
   }

   public final void bindAlbumText(boolean hideDivider, final AlbumViewHolder holder, String name, int videoCount, String description) {
      holder.nameText.setText(name);
      // Only the video count varies; the text around it is fixed.
      holder.countText.setText("共" + videoCount + "集");
      holder.divider.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
      // TextUtils.isEmpty treats null as empty, so a missing description hides the view instead of
      // showing blank text.
      if (TextUtils.isEmpty(description)) {
         holder.descText.setVisibility(View.GONE);
      } else {
         holder.descText.setVisibility(View.VISIBLE);
         holder.descText.setText(description);
      }
   }

   public void bindAlbumItem(RecyclerView.ViewHolder holder, int realPos, final int position, boolean hideDivider, int sourceId) {
      final AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
      // An index outside mDataList leaves the holder unbound, which can happen when the offsets
      // push realPos past the end of the list.
      if (realPos >= 0 && realPos < mDataList.size()) {
         final Album album = mDataList.get(realPos);
         String name = album.getName();
         String img = album.getNewImageUrl();
         final int count = album.getVideo_count();
         final int albumId = album.getId();
         final String desc = album.getDescription();
         setHolderLayout(holder);
         String lessonName;
         if ("park".equals(pageType)) {
            // Park numbering is simply 1-based: the first album is labelled "1. name".
            lessonName = realPos + 1 + ". " + name;
         } else {
            // Items counted by the top-category and grid adapters are taken off so the numbering
            // starts after them; hot items are taken off from index 10 on. Example: realPos 15
            // with hot 4 becomes 11, labelled "12. name".
            realPos = realPos - getTopCategoryItemCount()
                    - getGridItemCount() - (realPos >= 10 ? getHotItemCount() : 0);
            lessonName = realPos + 1 + ". " + name;
         }
         TagUtil.setTag(albumHolder.leftTopImage, albumHolder.rightTopImage, albumHolder.rightTopLeftImage, albumHolder.leftBottomImage, album.getImage_url_corner());
         bindAlbumText(hideDivider, albumHolder, lessonName, count, desc);
         albumHolder.loadCover(img);
         // The click handler gets the adjusted index, so it matches the number shown on the row.
         final int clickPos = realPos;
         albumHolder.itemView.setOnClickListener(v -> {
            onAlbumClick(album, clickPos, name, count, v);
         });
         albumHolder.tagImage.setVisibility(View.GONE);
      }
   }


   private void onAlbumClick(Album album, int position, String albumName, int count, View v) {
      // The view is handed to Utility.disableFor1Second before the tracking and navigation below
      // run.
      Utility.disableFor1Second(v);
      if (learnMode) {
         // The event category depends on learnMode, and the label joins sourceId and channel, for
         // example "3_home".
         TrackSdk.onEvent("learn", "page_click", sourceId + "_" + channel);
      } else {
         TrackSdk.onEvent("watch", "page_click", sourceId + "_" + channel);
      }
      // Writes a static shared field, so it affects every later reader of AppUrls.currentSourceId,
      // not just this page.
      AppUrls.currentSourceId = sourceId + "";
      reportListItemClick(album);
      if ("宝宝看".equals(category)) {
         // Records a 1-based spot only for the one category compared here. Example: categoryId 5,
         // position 2 gives "video/5/list_spot/3".
         PageSourceConstants.VIDEO_SOURCE = "video/" + categoryId + "/list_spot/" + (position + 1);
      }
      album.getScheme_id();
      String schemeData = album.isSchemeDataEmpty() ? "" : album.getScheme_data()[0];
      // Without a uri, the album's own screen opens. Otherwise the uri is handed to
      // Utility.parseTargetUrl for navigation.
      if (TextUtils.isEmpty(album.getUri())) {
         String albumId = album.getId() + "";
         VideoAlbumActivity.startWithCategory(activity, album, albumName, count, tabType, pageType, channel);
      } else {
         Utility.parseTargetUrl(activity, album.getUri());
      }
   }

   public final void reportListItemClick(Album video) {
      String sourceFrom = "";
      String tabName = "";
      // Only tab types 0 and 1 map to a source and tab name. Any other type, or an empty tab name,
      // leaves the source path unchanged.
      switch (tabType) {

         case 0:
            tabName = SourceChainConfig.getBbkTabName(categoryId, false);
            sourceFrom = "bbk";
            break;
         case 1:
            tabName = SourceChainConfig.getBbxTabName(categoryId, false);
            sourceFrom = "bbx";
            break;
      }
      if (!TextUtils.isEmpty(sourceFrom) && !TextUtils.isEmpty(tabName)) {
         String eventName = sourceFrom + "." + tabName + ".listItemClick";
         if (video != null) {
            String videoId = String.valueOf(video.getId());
         }
         // The source path is rebuilt from scratch as source then tab, with its size set to 3.
         SourceController.getInstance().clearSourcePath()
                 .addSourcePath(sourceFrom)
                 .addSourcePath(tabName)
                 .setSourceSize(3);
      }
   }

   @Override
   public void addDataList(@NonNull List<Album> list) {
      // Shielded albums are filtered out first. The rest are appended only if not already present,
      // and the list is redrawn even when nothing was added.
      List<Album> albums = ShieldManager.sharedInstance().filterShieldedItems(list);
      if (!(albums == null || albums.isEmpty())) {
         for (Album a : albums) {
            addAlbumIfAbsent(a);
         }
      }
      notifyDataSetChanged();
   }

   public final void addAlbumIfAbsent(Album a) {
      // contains relies on Album.equals, so duplicates are judged by that method, and each check
      // scans the whole list.
      if (!mDataList.contains(a)) {
         mDataList.add(a);
      }
   }

   @Override
   public void setDataList(@NonNull List<Album> list) {
      mDataList.clear();
      List<Album> albums = ShieldManager.sharedInstance().filterShieldedItems(list);
      if (!(albums == null || albums.isEmpty())) {
         for (Album a : albums) {
            addAlbumIfAbsent(a);
         }
      }
      // Unlike addDataList, this path refreshes the snapshot and the nested grid and hot lists.
      albumSnapshot.clear();
      albumSnapshot.addAll(mDataList);
      // The grid is only refilled while gridEnabled is true, so setGridEnabled must come first.
      if (gridEnabled) {
         gridAdapter.setDataList(mDataList);
      }
      int totalSize = mDataList.size();
      // The hot strip takes indices 10 to 13 at most, matching the skip by hot count from index 10
      // used in onBindViewHolder. With 12 albums it gets 2; with 9 it gets an empty list. subList
      // returns a view backed by mDataList.
      int toIndex = Math.min(totalSize, 14);
      if (hotEnabled && totalSize >= 10) {
         hotAdapter.setDataList(mDataList.subList(10, toIndex));
      } else if (hotEnabled) {
         hotAdapter.setDataList(new ArrayList<Album>());
         hotAdapter.notifyDataSetChanged();
      }
      notifyDataSetChanged();
   }

   @Override
   public void setPv(String pv) {
      this.pv = pv;
      // The page value is forwarded to the top-category adapter so its rows report the same value.
      if (topCategoryAdapter != null) {
         topCategoryAdapter.setPv(pv);
      }
   }

   public void setBannerText(String bannerText) {
      this.bannerText = bannerText;
      // Redraws only when an extra header row would show the text.
      if (getExtraHeaderCount() > 0) {
         notifyDataSetChanged();
      }
   }

   public void setLearnMode(boolean learnMode) {
      this.learnMode = learnMode;
   }

   public void setFloatEnabled(boolean floatEnabled) {
      this.floatEnabled = floatEnabled;
   }

   public void setGridEnabled(boolean gridEnabled) {
      this.gridEnabled = gridEnabled;
   }

   public void setHotEnabled(boolean hotEnabled) {
      this.hotEnabled = hotEnabled;
   }

   public void setShowHeader(boolean showHeader) {
      this.showHeader = showHeader;
   }

   public void setFloatConfig(FloatConfig floatConfig) {
      this.floatConfig = floatConfig;
      // Redraws only when the VIP row is enabled and has a config to show.
      if (floatEnabled && this.floatConfig != null) {
         notifyDataSetChanged();
      }
   }

}
