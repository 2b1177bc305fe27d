/*
 * Serializable counters of the remaining riddle, chat and call allowance. call_remain is a long,
 * while the other two are int.
 */
package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;

public class ChatRemainModel implements Serializable {

	public int riddle_remain;

	public int chat_remain;

	public long call_remain;

}
