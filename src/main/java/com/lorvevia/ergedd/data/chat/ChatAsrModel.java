package com.lorvevia.ergedd.data.chat;

import java.util.List;

/**
 * Final result of the speech recognition engine; reqid names the recorded audio file.
 */
public class ChatAsrModel {

	public String reqid;

	public List<ChatAsrResultModel> result;

}
