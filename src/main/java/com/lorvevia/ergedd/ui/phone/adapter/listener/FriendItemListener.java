/*
 * Callback contract with three methods: one for a tapped friend model, one for an album with a
 * page index, and one for a past-topics module.
 */
package com.lorvevia.ergedd.ui.phone.adapter.listener;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.friend.FriendModel;

public interface FriendItemListener {

    void onFriendClick(FriendModel friendModel);

    void onAlbumClick(Album album, int page);

    void onPastTopicsClick(FriendModel.PastTopicsModule pastTopicsModule);

}
