package com.lorvevia.ergedd.data.chat;

/**
 * One item found by a search; ttype is album, video, playlist or audio.
 */
public class ChatSearchVideoFunContentItemModel {

	public int id;

	public String ttype;

	public String name;

}
