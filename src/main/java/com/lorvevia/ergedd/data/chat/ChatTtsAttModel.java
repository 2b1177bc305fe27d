package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;

/**
 * Settings of the speech synthesis engine.
 */
public class ChatTtsAttModel implements Serializable {

	public String app_id;

	public String token;

	public String address;

	public String url;

	public String cluster;

	public String voice_type;

}
