package com.lorvevia.ergedd.data.chat.watch;

import java.util.List;

/**
 * The watch-together home: the explore video and the recommended categories.
 */
public class ChatWatchRecommendModel {

	public String explore_video_id;

	public String explore_video;

	public String explore_video_cover;

	public List<ChatWatchCateModel> recommend;

}
