package com.lorvevia.ergedd.data.chat;

/**
 * Chat config; the app reads nothing from it.
 */
public class ChatConfigModel {

}
