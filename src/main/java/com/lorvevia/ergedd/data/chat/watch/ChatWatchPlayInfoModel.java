package com.lorvevia.ergedd.data.chat.watch;

import java.util.List;

/**
 * How to play a watch-together video: its url, subtitle file and the points where the cartoon
 * speaks.
 */
public class ChatWatchPlayInfoModel {

	public String name;

	public String url;

	public String subtitle;

	public List<ChatWatchPromptModel> prompts;

}
