/*
 * Keeps the user's blocked ("shielded") album, video, audio and audio-album ids in memory, mirrors
 * them to a local database table, and filters content lists against them. fetchShields replaces
 * both stores with the server's list and, on failure, reloads from the database through
 * loadShields. addShield and removeShields call the server first and change the lists and rows
 * only on success. Type codes "1" to "4" choose the list in all three paths. The list fields are
 * plain ArrayLists that these callbacks change with no locking. Every server-facing method returns
 * at once when Utility.getUserStatus() is false.
 */
package com.lorvevia.ergedd.net.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.PocketBean;
import com.lorvevia.ergedd.data.Poster;
import com.lorvevia.ergedd.data.ShieldEntity;
import com.lorvevia.ergedd.data.ShieldIdsBean;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.net.schedule.ShieldIdManager;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ShieldManager {
    private static WeakReference<ShieldManager> instanceRef;

    /**
     * True after a successful fetch or after a database load that found at least one row;
     * clearShields resets it.
     */
    private boolean loaded;

    /**
     * Ids are kept as decimal strings, so each lookup converts the int id with String.valueOf
     * before calling contains.
     */
    private final List<String> albumIds = new ArrayList<>();
    private final List<String> videoIds = new ArrayList<>();
    private final List<String> audioAlbumIds = new ArrayList<>();
    private final List<String> audioIds = new ArrayList<>();

    public ShieldManager() {
    }

    public static ShieldManager getInstance() {
        return getOrCreateInstance();
    }

    public static ShieldManager sharedInstance() {
        return ShieldManagerHolder.instance;
    }

    /**
     * A weak singleton: once nothing else holds the instance, a new empty one is made and its
     * lists must be loaded again.
     */
    private static ShieldManager getOrCreateInstance() {
        ShieldManager instance = instanceRef == null ? null : instanceRef.get();
        if(instance == null) {
            instance = new ShieldManager();
            instanceRef = new WeakReference<>(instance);
        }
        return instance;
    }

    /**
     * Loads the cached rows right away, then asks the server. The null listener sends fetchShields
     * down the fetchBlockIdsOnThread path.
     */
    public void refreshShields(Context context) {
        if(!Utility.getUserStatus())
            return;

        loaded = loadShields();
        fetchShields(context, null);
    }

    private void saveEntity(ShieldEntity entity){
        try{
            LocalDatabaseHelper.getHelper().getShieldDao().createOrUpdate(entity);
        }catch (Exception e){
        }
    }

    public boolean hasShieldedAlbums() {
        return albumIds != null && albumIds.size() > 0;
    }

    public boolean hasShieldedAudios(){
        return audioIds != null && audioIds.size() > 0;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Checking for an empty list first only skips the contains call; an empty list still gives
     * false.
     */
    public boolean isAlbumShielded(int albumId) {
        if(hasShieldedAlbums())
            return albumIds.contains(String.valueOf(albumId));
        return false;
    }

    public boolean isAudioAlbumShielded(int audioAlbumId){
        return audioAlbumIds.contains(String.valueOf(audioAlbumId));
    }

    public boolean isAudioShielded(int audioId){
        return audioIds.contains(String.valueOf(audioId));
    }

    public boolean isVideoShielded(int videoId) {
        return videoIds.contains(String.valueOf(videoId));
    }

    /**
     * Rebuilds the four lists from every stored row, keyed by type: "1" albums, "2" videos, "3"
     * audioIds, "4" audioAlbumIds. Rows with any other type are skipped. It returns false on an
     * exception, and also for an empty table, where the lists are still cleared.
     */
    private boolean loadShields() {
        try{
            List<ShieldEntity> shields = LocalDatabaseHelper.getHelper().getShieldDao().queryForAll();
            clearShields();
            for (int i = 0; i < shields.size(); i++){
                ShieldEntity shieldEntity = shields.get(i);
                switch (shieldEntity.getType()){
                    case "1":
                        albumIds.add(shieldEntity.getShieldId());
                        break;
                    case "2":
                        videoIds.add(shieldEntity.getShieldId());
                        break;
                    case "3":
                        audioIds.add(shieldEntity.getShieldId());
                        break;
                    case "4":
                        audioAlbumIds.add(shieldEntity.getShieldId());
                        break;
                }
            }
            if(shields.size() > 0){
                return true;
            }
        } catch (Exception e){
        }
        return false;
    }

    public void clearShields() {
        albumIds.clear();
        videoIds.clear();
        audioAlbumIds.clear();
        audioIds.clear();
        loaded = false;
    }

    /**
     * The id goes to the server first. Only onApiSuccess adds it to the matching list and saves a
     * row, and only then is the listener notified.
     */
    public void addShield(final Context context, final String type, int relateId, final AddListener listener) {
        if (!Utility.getUserStatus())
            return;

        final String shieldId = String.valueOf(relateId);
        ShieldIdManager.getHolderInstance().addBlockId(context, type, shieldId, new BaseApiListener<Object>() {
            @Override
            public void onApiSuccess(Object response) {
                // The same type-to-list mapping as loadShields, so a shield added here is placed
                // the same way after a reload.
                switch (type){
                    case "1":
                        albumIds.add(shieldId);
                        break;
                    case "2":
                        videoIds.add(shieldId);
                        break;
                    case "3":
                        audioIds.add(shieldId);
                        break;
                    case "4":
                        audioAlbumIds.add(shieldId);
                        break;
                }
                // createOrUpdate is used, so saving an id that is already stored does not add a
                // second row.
                ShieldEntity shieldEntity = new ShieldEntity(shieldId, type);
                saveEntity(shieldEntity);
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                if (errorMessage != null && !TextUtils.isEmpty(errorMessage.getMessage())) {
                    ToastUtil.showMessage(AppContext.getApplication(), errorMessage.getMessage());
                }
            }
        });
    }

    public interface AddListener {
        void onComplete();
    }

    public void shieldAlbum(Context context, int albumId, AddListener listener) {
        this.addShield(context, "1", albumId, listener);
    }

    /**
     * Audio ids are sent with type "4", which addShield and loadShields store in audioAlbumIds.
     */
    public void shieldAudio(Context context, int audioId, AddListener listener) { this.addShield(context, "4", audioId, listener); }

    /**
     * Audio album ids are sent with type "3", which addShield and loadShields store in audioIds.
     */
    public void shieldAudioAlbum(Context context, int audioAlbumId, AddListener listener) { this.addShield(context, "3", audioAlbumId, listener); }

    public void shieldVideo(Context context, int videoId, AddListener listener) {
        this.addShield(context, "2", videoId, listener);
    }

    /**
     * Refreshes from the server and then answers from the fresh lists. The listener is called only
     * when the fetch succeeds with a non-null body and type is one of "1" to "4".
     */
    public void checkShielded(Context context, final int id,final String type, final CheckListener listener) {
        if (!Utility.getUserStatus())
            return;

        fetchShields(context, new LoadListener() {
            @Override
            public void onGetSuccess() {
                if ("2".equals(type) || "1".equals(type)) {
                    // Types "1" and "2" check the album and video lists together. An id of 7
                    // counts as shielded if it is in either list.
                    listener.onResult(albumIds.contains(String.valueOf(id)) || videoIds.contains(String.valueOf(id)));
                } else if ("4".equals(type) || "3".equals(type))
                    listener.onResult(audioIds.contains(String.valueOf(id)) || audioAlbumIds.contains(String.valueOf(id)));
            }
        });
    }

    public interface CheckListener {
        void onResult(boolean shielded);
    }

    /**
     * Empties the lists first, then deletes every stored row. A failed delete leaves the rows in
     * the database while memory is empty.
     */
    public void clearAllShields() {
        clearShields();
        try {
            List<ShieldEntity> list = LocalDatabaseHelper.getHelper().getShieldDao().queryForAll();
            LocalDatabaseHelper.getHelper().getShieldDao().delete(list);
        } catch (Exception e) {
        }
    }

    public void removeShields(final Context context, final String type, final List<String> ids, final RemoveListener listener) {
        if(!Utility.getUserStatus())
            return;

        // The server gets the list's toString form. For ["5", "7"] that is "[5, 7]". ids must not
        // be null here, even though the callback checks it later.
        String data = ids.toString();
        ShieldIdManager.getHolderInstance().removeBlockId(context, type, data, new BaseApiListener<Object>() {
            @Override
            public void onApiSuccess(Object response) {
                if (ids != null) {
                    // The result is not used
                    ids.toString().replaceAll("\\[","").replaceAll("\\]","");

                    switch (type){
                        case "1":
                            // removeAll drops every occurrence of each id, so duplicates added by
                            // repeated addShield calls go too.
                            ShieldManager.this.albumIds.removeAll(ids);
                            break;
                        case "2":
                            ShieldManager.this.videoIds.removeAll(ids);
                            break;
                        case "3":
                            ShieldManager.this.audioIds.removeAll(ids);
                            break;
                        case "4":
                            ShieldManager.this.audioAlbumIds.removeAll(ids);
                            break;
                    }
                   // Rows are deleted one id at a time by matching both type and shieldId, so the
                   // same id under another type is kept.
                   for(int i = 0; i < ids.size(); i++){
                        removeShieldEntries(ids.get(i),type);
                    }
                }

                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                if (errorMessage != null && !TextUtils.isEmpty(errorMessage.getMessage())) {
                    ToastUtil.showMessage(context, errorMessage.getMessage());
                }
            }

        });
    }

    public interface RemoveListener {
        void onComplete();
    }

    public interface LoadListener {
        void onGetSuccess();
    }

    private void removeShieldEntries(String id, String type){
        try{
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", type);
            map.put("shieldId", id);
            // queryForFieldValues matches every column in the map, here type and shieldId
            // together.
            List<ShieldEntity> list = LocalDatabaseHelper.getHelper().getShieldDao().queryForFieldValues(map);
            for(int i = 0; i < list.size(); i++){
                LocalDatabaseHelper.getHelper().getShieldDao().delete(list.get(i));
            }
        }catch (Exception e){
        }
    }

   /**
    * A non-null listener selects fetchBlockIds, and a null one selects fetchBlockIdsOnThread.
    * Either way the callback below does the work.
    */
   public void fetchShields(Context context, LoadListener listener) {
        if (!Utility.getUserStatus())
            return;

       BaseApiListener<ShieldIdsBean> callback = new BaseApiListener<ShieldIdsBean>() {
           @Override
           public void onApiSuccess(ShieldIdsBean shieldIdsBean) {
               if(shieldIdsBean != null){
                   // Memory and database are both wiped before the server list is written back, so
                   // ids that exist only locally are dropped. loaded becomes true even if every
                   // array is empty.
                   ShieldManager.this.clearAllShields();
                   loaded = true;
                   List<Integer> videoList = Arrays.asList(shieldIdsBean.getVideo());
                   for(int i = 0; i < videoList.size(); i++){
                       String sid = String.valueOf(videoList.get(i));
                       videoIds.add(sid);
                       ShieldEntity entity = new ShieldEntity(sid, "2");
                       saveEntity(entity);
                   }
                   List<Integer> albumList = Arrays.asList(shieldIdsBean.getVideo_album());
                   for(int i = 0; i < albumList.size(); i++){
                       String sid = String.valueOf(albumList.get(i));
                       albumIds.add(sid);
                       ShieldEntity entity = new ShieldEntity(sid, "1");
                       saveEntity(entity);
                   }
                   // The server's audio array goes to audioAlbumIds with type "4", and its
                   // audio_album array goes to audioIds with type "3". That matches the mapping
                   // loadShields uses on a later reload.
                   List<Integer> audioList = Arrays.asList(shieldIdsBean.getAudio());
                   for(int i = 0; i < audioList.size(); i++){
                       String sid = String.valueOf(audioList.get(i));
                       audioAlbumIds.add(sid);
                       ShieldEntity entity = new ShieldEntity(sid, "4");
                       saveEntity(entity);
                   }
                   List<Integer> audioAlbumsList = Arrays.asList(shieldIdsBean.getAudio_album());
                   for(int i = 0; i < audioAlbumsList.size(); i++){
                       String sid = String.valueOf(audioAlbumsList.get(i));
                       audioIds.add(sid);
                       ShieldEntity entity = new ShieldEntity(sid, "3");
                       saveEntity(entity);
                   }

                    // The listener runs only after all four arrays are stored. A null body skips
                    // both the update and the listener.
                    if (listener != null) {
                        listener.onGetSuccess();
                    }

               }
           }

           @Override
           public void onApiFailure(ApiErrorMessage errorMessage) {
               // On a server error the database copy is the fallback, and any LoadListener is not
               // called.
               loaded = loadShields();
           }
       };
        if(listener!=null){
            ShieldIdManager.getHolderInstance().fetchBlockIds(context,callback);
        }else{
            ShieldIdManager.getHolderInstance().fetchBlockIdsOnThread(context,callback);
        }
    }

    /**
     * Removes items from the given list and returns that same list, not a copy. It does nothing
     * when both the album and video lists are empty or data is null or empty, so audio-only
     * shields never filter here.
     */
    public List filterShieldedItems(List data) {
        if ((albumIds.size() > 0 || videoIds.size() > 0) && data != null && data.size() > 0) {
            List<Object> shieldedItems = new ArrayList<>();
            for (Object object : data) {
                Album album = null;
                if (object instanceof HomeItem) {
                    HomeItem homeItem = (HomeItem) object;
                    // A HomeItem takes its album directly, or else the album of its video. Either
                    // a shielded video id or a shielded album id removes it.
                    album = homeItem.getAlbum();

                    VideoModel video = homeItem.getVideo();
                    if(album == null && video != null) {
                        album = video.getAlbums();
                    }
                    if(video != null && videoIds.contains(String.valueOf(video.getId()))) {
                        // The same HomeItem can be added twice, once for its video and once for
                        // its album; removeAll copes with that.
                        shieldedItems.add(object);
                    }
                } else if (object instanceof Album) {
                    album = (Album) object;
                } else if (object instanceof VideoModel) {
                    album = ((VideoModel) object).getAlbums();
                } else if (object instanceof Poster) {
                    album = ((Poster) object).getAlbum();
                } else if (object instanceof PocketBean) {
                    album = ((PocketBean) object).getAlbum();
                }

                // Types other than those checked above keep album null and are never removed.
                if(album != null && albumIds.contains(String.valueOf(album.getId()))) {
                    shieldedItems.add(object);
                }
            }
            if(shieldedItems.size() > 0) {
                data.removeAll(shieldedItems);
            }
        }
        return data;
    }

    /**
     * Filters in place, matching each AudioModel id against audioAlbumIds. Stepping i back after a
     * removal keeps the next element from being skipped. For [10, 11] with 10 shielded, i goes 0,
     * then -1, then 0 and checks 11.
     */
    public List<AudioModel> filterShieldedAudios(List<AudioModel> list){
        for(int i = 0; i < list.size(); i++){
            AudioModel audioModel = list.get(i);
            if(audioAlbumIds.contains(String.valueOf(audioModel.getId()))){
                list.remove(i);
                i--;
            }
        }
        return list;
    }

    /**
     * Filters in place, matching each playlist id against audioIds, with the same index step back
     * as filterShieldedAudios.
     */
    public List<AudioPlaylistModel> filterShieldedAudioPlaylists(List<AudioPlaylistModel> list){
        for(int i = 0; i < list.size(); i++){
            AudioPlaylistModel playlistModel = list.get(i);
            if(audioIds.contains(String.valueOf(playlistModel.getId()))){
                list.remove(i);
                i--;
            }
        }
        return list;
    }

    /**
     * Works on a LinkedList copy, so the caller's list is left as it was. An exception stops the
     * loop and returns the copy as filtered so far.
     */
    public List<VideoModel> filterShieldedVideos(List<VideoModel> list) {
        LinkedList<VideoModel> cleanList = new LinkedList<>(list);
        try {
            for (int i = 0; i < cleanList.size(); i++) {
                VideoModel video = cleanList.get(i);
                if (videoIds.contains(String.valueOf(video.getId()))) {
                    cleanList.remove(i);
                    i--;
                }
            }
        } catch (Exception e) {
        }
        return cleanList;
    }

    /**
     * An exception stops the count and returns the number found up to that point, 0 if nothing was
     * counted.
     */
    public int countShieldedVideos(List<VideoModel> list) {
        int count = 0;
        try {
            for (int i = 0; i < list.size(); i++) {
                VideoModel video = list.get(i);
                if (videoIds.contains(String.valueOf(video.getId()))) {
                    count++;
                }
            }
        } catch (Exception e) {
        }
        return count;
    }

    protected static class ShieldManagerHolder {
        /**
         * Pins the first weak instance with a strong static reference, so sharedInstance and
         * getInstance return the same object while this holder is loaded.
         */
        private static ShieldManager instance = ShieldManager.getInstance();
    }

    /**
     * Counts list entries, not distinct ids, so an id stored twice is counted twice.
     */
    public int getShieldCount() {
        return videoIds.size() + albumIds.size() + audioAlbumIds.size() + audioIds.size()
                ;
    }

}
