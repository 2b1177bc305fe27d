package com.lorvevia.ergedd.data.game;

/**
 * A report event sent by a game page; it is handed on as it is.
 */
public class TdJsonBean {
}
