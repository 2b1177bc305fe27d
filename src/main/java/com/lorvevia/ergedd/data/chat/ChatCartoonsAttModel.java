package com.lorvevia.ergedd.data.chat;

import java.io.Serializable;

/**
 * Speech recognition, speech synthesis and language model settings of a cartoon.
 */
public class ChatCartoonsAttModel implements Serializable {

	public ChatAsrAttModel asr;

	public ChatTtsAttModel tts;

	public ChatLlmAttModel llm;

}
