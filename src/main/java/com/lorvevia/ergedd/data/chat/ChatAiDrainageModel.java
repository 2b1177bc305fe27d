package com.lorvevia.ergedd.data.chat;

/**
 * AI chat entrance settings; the app reads nothing from it.
 */
public class ChatAiDrainageModel {

}
