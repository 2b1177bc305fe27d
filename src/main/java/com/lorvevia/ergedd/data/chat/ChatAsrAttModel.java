package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;

/**
 * Settings of the speech recognition engine.
 */
public class ChatAsrAttModel implements Serializable {

	public String app_id;

	public String token;

	public String address;

	public String url;

	public String cluster;

}
