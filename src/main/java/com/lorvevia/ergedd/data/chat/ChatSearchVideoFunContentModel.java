package com.lorvevia.ergedd.data.chat;

import java.util.List;

/**
 * What a search found, sent back to the model as the answer of the search function.
 */
public class ChatSearchVideoFunContentModel {

	public List<ChatSearchVideoFunContentItemModel> albums;

	public List<ChatSearchVideoFunContentItemModel> videos;

	public List<ChatSearchVideoFunContentItemModel> playlists;

	public List<ChatSearchVideoFunContentItemModel> audios;

}
