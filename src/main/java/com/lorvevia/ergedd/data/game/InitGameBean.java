package com.lorvevia.ergedd.data.game;

/**
 * Sent by a game page when it starts; showExit asks for the exit button.
 */
public class InitGameBean {

    private boolean showExit;

    public boolean isShowExit() {
        return showExit;
    }
}
