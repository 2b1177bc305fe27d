/*
 * Serializable description of one chat character: display fields such as name, avatar, images and
 * background, plus nested models for its attributes, character, conversation, partner, riddle and
 * rtc. The partner and riddle fields share the ChatPartnerAttModel type.
 */
package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;

public class ChatCartoonsModel implements Serializable {

	public int id;

	public String name;

	public String avatar;

	public String image;

	public String bg_color;

	public String bg_image;

	public String language;

	public String selected;

	public int support_riddle;

	private static final long serialVersionUID = 2599005347318636620L;

	public ChatCartoonsAttModel attributes;

	public ChatCharacterModel character;

	public ChatConversationModel conversation;

	public ChatPartnerAttModel partner;

	public ChatPartnerAttModel riddle;

	public ChatRtcModel rtc;

	public String getSelected() {
		return selected;
	}


	public void setSelected(String selected) {
		this.selected = selected;
	}

}
