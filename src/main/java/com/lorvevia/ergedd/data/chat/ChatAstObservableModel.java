package com.lorvevia.ergedd.data.chat;

/**
 * The recognised text and the audio file it came from; both stay null when nothing was
 * recognised.
 */
public class ChatAstObservableModel {

	public String resultTxt;

	public String asrAudioFilePath;

}
