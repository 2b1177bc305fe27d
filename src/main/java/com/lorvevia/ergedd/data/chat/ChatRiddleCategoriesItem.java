package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;

/**
 * A riddle: its answer with pinyin and a picture of it.
 */
public class ChatRiddleCategoriesItem implements Serializable {

	public int id;

	public String name;

	public String pinyin;

	public String image;

}
