package com.lorvevia.ergedd.data.chat.llm.fun;

/**
 * Arguments of the search function: what to search for.
 */
public class FunSearchModel {

	public String content;

}
