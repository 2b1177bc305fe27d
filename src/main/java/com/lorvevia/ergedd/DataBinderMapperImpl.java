/*
 * Resolves data-binding classes for this module's layouts. layoutToLocalId turns a layout resource
 * id into a small local id, and getDataBinder switches on that id, checks the root view's tag and
 * builds the matching binding class. getLayoutId goes the other way, from a tag string to a
 * resource id, through InnerLayoutIdLookup, and convertBrIdToString names binding variable ids
 * through InnerBrLookup. Layouts not listed return null or 0, and collectDependencies supplies the
 * base-adapters mapper.
 */
package com.lorvevia.ergedd;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorvevia.ergedd.databinding.ActivitySettingBindingImpl;
import com.lorvevia.ergedd.databinding.FragmentFavoriteBindingImpl;
import com.lorvevia.ergedd.databinding.FragmentSettingBindingImpl;
import com.lorvevia.ergedd.databinding.ItemFavoriteAudioBindingImpl;
import com.lorvevia.ergedd.databinding.ItemFavoriteVideoBindingImpl;
import com.lorvevia.ergedd.databinding.ItemLeboDevicesBindingImpl;
import com.lorvevia.ergedd.databinding.ItemPlayerVideoDownloadBindingImpl;
import com.lorvevia.ergedd.databinding.ItemShieldAudioAlbumBindingImpl;
import com.lorvevia.ergedd.databinding.ItemVideoReportBindingImpl;
import com.lorvevia.ergedd.databinding.ItemVideoReportCustomBindingImpl;
import com.lorvevia.ergedd.databinding.MineListEmptyDefaultBindingImpl;
import com.lorvevia.ergedd.databinding.PopDlanBindingImpl;
import com.lorvevia.ergedd.databinding.ViewDownloadPlayerBindingImpl;
import com.lorvevia.ergedd.databinding.ViewVideoReportBindingImpl;
import com.lorvevia.ergedd.databinding.VlogPhoneBindStartFragmentBindingImpl;
import com.lorvevia.ergedd.databinding.VlogPhoneCheckSecondFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 16 and must stay positive and distinct, because 0 is what the lookup
   * returns for an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYSETTING = 1;

  private static final int LAYOUT_FRAGMENTFAVORITE = 2;

  private static final int LAYOUT_FRAGMENTSETTING = 3;

  private static final int LAYOUT_ITEMFAVORITEAUDIO = 4;

  private static final int LAYOUT_ITEMFAVORITEVIDEO = 5;

  private static final int LAYOUT_ITEMLEBODEVICES = 6;

  private static final int LAYOUT_ITEMPLAYERVIDEODOWNLOAD = 7;

  private static final int LAYOUT_ITEMSHIELDAUDIOALBUM = 8;

  private static final int LAYOUT_ITEMVIDEOREPORT = 9;

  private static final int LAYOUT_ITEMVIDEOREPORTCUSTOM = 10;

  private static final int LAYOUT_MINELISTEMPTYDEFAULT = 11;

  private static final int LAYOUT_POPDLAN = 12;

  private static final int LAYOUT_VIEWDOWNLOADPLAYER = 13;

  private static final int LAYOUT_VIEWVIDEOREPORT = 14;

  private static final int LAYOUT_VLOGPHONEBINDSTARTFRAGMENT = 15;

  private static final int LAYOUT_VLOGPHONECHECKSECONDFRAGMENT = 16;

  /**
   * Resource id to local id for all 16 layouts; a layout missing here is never bound by this
   * mapper even if its case exists below.
   */
  public static final SparseIntArray layoutToLocalId = new SparseIntArray(16);

  static {
    layoutToLocalId.put(com.lorvevia.ergedd.R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    layoutToLocalId.put(com.lorvevia.ergedd.R.layout.fragment_favorite, LAYOUT_FRAGMENTFAVORITE);
    layoutToLocalId.put(com.lorvevia.ergedd.R.layout.fragment_setting, LAYOUT_FRAGMENTSETTING);
    layoutToLocalId.put(com.lorvevia.ergedd.R.layout.item_favorite_audio, LAYOUT_ITEMFAVORITEAUDIO);
    layoutToLocalId.put(com.lorvevia.ergedd.R.layout.item_favorite_video, LAYOUT_ITEMFAVORITEVIDEO);
    layoutToLocalId.put(com.lorvevia.ergedd.R.layout.item_lebo_devices, LAYOUT_ITEMLEBODEVICES);
    layoutToLocalId.put(com.lorvevia.ergedd.R.layout.item_player_video_download, LAYOUT_ITEMPLAYERVIDEODOWNLOAD);
    layoutToLocalId.put(com.lorvevia.ergedd.R.layout.item_shield_audio_album, LAYOUT_ITEMSHIELDAUDIOALBUM);
    layoutToLocalId.put(com.lorvevia.ergedd.R.layout.item_video_report, LAYOUT_ITEMVIDEOREPORT);
    layoutToLocalId.put(com.lorvevia.ergedd.R.layout.item_video_report_custom, LAYOUT_ITEMVIDEOREPORTCUSTOM);
    layoutToLocalId.put(com.lorvevia.ergedd.R.layout.mine_list_empty_default, LAYOUT_MINELISTEMPTYDEFAULT);
    layoutToLocalId.put(com.lorvevia.ergedd.R.layout.pop_dlan, LAYOUT_POPDLAN);
    layoutToLocalId.put(com.lorvevia.ergedd.R.layout.view_download_player, LAYOUT_VIEWDOWNLOADPLAYER);
    layoutToLocalId.put(com.lorvevia.ergedd.R.layout.view_video_report, LAYOUT_VIEWVIDEOREPORT);
    layoutToLocalId.put(com.lorvevia.ergedd.R.layout.vlog_phone_bind_start_fragment, LAYOUT_VLOGPHONEBINDSTARTFRAGMENT);
    layoutToLocalId.put(com.lorvevia.ergedd.R.layout.vlog_phone_check_second_fragment, LAYOUT_VLOGPHONECHECKSECONDFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so an unknown layout skips the switch and
    // falls through to null.
    int localizedLayoutId = layoutToLocalId.get(layoutId);
    if(localizedLayoutId > 0) {
      // Every known layout needs a tag on its root view; without one, this throws instead of
      // returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag string for its layout; any other tag throws an
      // IllegalArgumentException that names the layout and the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSETTING: {
          // Example: activity_setting maps to local id 1, and a root tagged
          // "layout/activity_setting_0" yields an ActivitySettingBindingImpl.
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVORITE: {
          if ("layout/fragment_favorite_0".equals(tag)) {
            return new FragmentFavoriteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTING: {
          if ("layout/fragment_setting_0".equals(tag)) {
            return new FragmentSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFAVORITEAUDIO: {
          if ("layout/item_favorite_audio_0".equals(tag)) {
            return new ItemFavoriteAudioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_favorite_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFAVORITEVIDEO: {
          if ("layout/item_favorite_video_0".equals(tag)) {
            return new ItemFavoriteVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_favorite_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLEBODEVICES: {
          if ("layout/item_lebo_devices_0".equals(tag)) {
            return new ItemLeboDevicesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_lebo_devices is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPLAYERVIDEODOWNLOAD: {
          if ("layout/item_player_video_download_0".equals(tag)) {
            return new ItemPlayerVideoDownloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_player_video_download is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSHIELDAUDIOALBUM: {
          if ("layout/item_shield_audio_album_0".equals(tag)) {
            return new ItemShieldAudioAlbumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_shield_audio_album is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIDEOREPORT: {
          if ("layout/item_video_report_0".equals(tag)) {
            return new ItemVideoReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_video_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIDEOREPORTCUSTOM: {
          if ("layout/item_video_report_custom_0".equals(tag)) {
            return new ItemVideoReportCustomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_video_report_custom is invalid. Received: " + tag);
        }
        case  LAYOUT_MINELISTEMPTYDEFAULT: {
          if ("layout/mine_list_empty_default_0".equals(tag)) {
            return new MineListEmptyDefaultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mine_list_empty_default is invalid. Received: " + tag);
        }
        case  LAYOUT_POPDLAN: {
          // Example: pop_dlan maps to local id 12, so a root tagged "layout/pop_dlan_0" yields a
          // PopDlanBindingImpl; a root tagged "layout/pop_dlan_1" throws.
          if ("layout/pop_dlan_0".equals(tag)) {
            return new PopDlanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pop_dlan is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDOWNLOADPLAYER: {
          if ("layout/view_download_player_0".equals(tag)) {
            return new ViewDownloadPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_download_player is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWVIDEOREPORT: {
          if ("layout/view_video_report_0".equals(tag)) {
            return new ViewVideoReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_video_report is invalid. Received: " + tag);
        }
        case  LAYOUT_VLOGPHONEBINDSTARTFRAGMENT: {
          if ("layout/vlog_phone_bind_start_fragment_0".equals(tag)) {
            return new VlogPhoneBindStartFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vlog_phone_bind_start_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_VLOGPHONECHECKSECONDFRAGMENT: {
          // Last table entry, local id 16; a new layout needs a constant, a layoutToLocalId entry,
          // a case here and a tag entry in InnerLayoutIdLookup.
          if ("layout/vlog_phone_check_second_fragment_0".equals(tag)) {
            return new VlogPhoneCheckSecondFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vlog_phone_check_second_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper does not handle the layout id.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The null check guards the unboxing, so a null or unknown tag gives 0 rather than an
    // exception.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty view array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutToLocalId.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for a known layout with a tagged first view this overload
      // always ends in null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Mappers of libraries whose layouts this mapper does not know.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The mapper for the library's base adapters; the list holds only this one entry.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 8.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerBrLookup {
    /**
     * Variable ids 0 to 8, sorted by name; id 0 is "_all".
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "album");
      sKeys.put(2, "args");
      sKeys.put(3, "audioModel");
      sKeys.put(4, "data");
      sKeys.put(5, "editStrModel");
      sKeys.put(6, "phone");
      sKeys.put(7, "viewHolder");
      sKeys.put(8, "viewModel");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings that getDataBinder compares, so a renamed tag must change in
     * both places or getLayoutId and getDataBinder will disagree.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(16);

    static {
      // Example: getLayoutId("layout/activity_setting_0") returns R.layout.activity_setting, and
      // layoutToLocalId turns that into local id 1.
      sKeys.put("layout/activity_setting_0", com.lorvevia.ergedd.R.layout.activity_setting);
      sKeys.put("layout/fragment_favorite_0", com.lorvevia.ergedd.R.layout.fragment_favorite);
      sKeys.put("layout/fragment_setting_0", com.lorvevia.ergedd.R.layout.fragment_setting);
      sKeys.put("layout/item_favorite_audio_0", com.lorvevia.ergedd.R.layout.item_favorite_audio);
      sKeys.put("layout/item_favorite_video_0", com.lorvevia.ergedd.R.layout.item_favorite_video);
      sKeys.put("layout/item_lebo_devices_0", com.lorvevia.ergedd.R.layout.item_lebo_devices);
      sKeys.put("layout/item_player_video_download_0", com.lorvevia.ergedd.R.layout.item_player_video_download);
      sKeys.put("layout/item_shield_audio_album_0", com.lorvevia.ergedd.R.layout.item_shield_audio_album);
      sKeys.put("layout/item_video_report_0", com.lorvevia.ergedd.R.layout.item_video_report);
      sKeys.put("layout/item_video_report_custom_0", com.lorvevia.ergedd.R.layout.item_video_report_custom);
      sKeys.put("layout/mine_list_empty_default_0", com.lorvevia.ergedd.R.layout.mine_list_empty_default);
      sKeys.put("layout/pop_dlan_0", com.lorvevia.ergedd.R.layout.pop_dlan);
      sKeys.put("layout/view_download_player_0", com.lorvevia.ergedd.R.layout.view_download_player);
      sKeys.put("layout/view_video_report_0", com.lorvevia.ergedd.R.layout.view_video_report);
      sKeys.put("layout/vlog_phone_bind_start_fragment_0", com.lorvevia.ergedd.R.layout.vlog_phone_bind_start_fragment);
      sKeys.put("layout/vlog_phone_check_second_fragment_0", com.lorvevia.ergedd.R.layout.vlog_phone_check_second_fragment);
    }
  }
}
