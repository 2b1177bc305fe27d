package com.lorvevia.ergedd.data.chat.watch;

/**
 * One row of the watch-together list: a category title or a video, with the video's index in its
 * category.
 */
public class AiChatWatchData {

	public Object object;

	public int index;

	public AiChatWatchData(Object object, int index) {
		this.object = object;
		this.index = index;
	}

}
