package com.lorvevia.ergedd.data.chat.watch;

/**
 * A point of the video, in milliseconds, where the cartoon talks with the child. A passive prompt
 * starts by itself when playback reaches it; handelModeFlag marks it as used until the next seek
 * or replay.
 */
public class ChatWatchPromptModel {

	public long breakpoint;

	public String rule;

	public String mode;

	public boolean handelModeFlag;

	public boolean isPassiveFlag() {
		return "passive".equals(mode);
	}

}
