package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;

/**
 * One app setting: a key and its value.
 */
public class SettingModel implements Serializable {

	public String key;

	public String value;

}
