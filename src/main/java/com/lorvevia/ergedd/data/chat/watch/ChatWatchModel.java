package com.lorvevia.ergedd.data.chat.watch;

/**
 * A video to watch together; uri is the link that opens it, is_vip 1 means members only.
 */
public class ChatWatchModel {

	private String name;
	private String cover;
	private String[] corner;
	private String uri;
	private int is_vip;

	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}

	public String[] getCorner() {
		return corner;
	}

	public String getUri() {
		return uri;
	}

	public int getIs_vip() {
		return is_vip;
	}

}
