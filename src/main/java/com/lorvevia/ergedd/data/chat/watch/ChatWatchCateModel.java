package com.lorvevia.ergedd.data.chat.watch;

import java.util.List;

/**
 * A category of videos to watch together.
 */
public class ChatWatchCateModel {

	public int category_id;

	public String category_name;

	public String category_icon;

	public List<ChatWatchModel> items;

}
