/*
 * Bridges JavaScript in a WebView to native code. Each JavascriptInterface method can be called
 * from page script and forwards to the GameWebListener given at construction. Gson parses the JSON
 * arguments where a typed value is needed. These methods run on a WebView background thread, not
 * the main thread, so listener code that touches views has to switch threads itself.
 */
package com.lorvevia.ergedd.data.game;

import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.GsonUtils;

public class GameWebInterface {

    private GameWebListener mGameWebInterface;

    public GameWebInterface(GameWebListener webListener) {
        mGameWebInterface = webListener;
    }

    @JavascriptInterface
    public void initGame(String json) {
        // When parsing gives null, as it does for an empty string, the listener is not called.
        InitGameBean initGameBean = GsonUtils.fromJson(json, InitGameBean.class);
        if (initGameBean != null) {
            mGameWebInterface.initGame(initGameBean.isShowExit());
        }
    }

    @JavascriptInterface
    public void gameMessage(String json) {
        // The raw JSON is passed on unparsed, so its format is up to the listener.
        mGameWebInterface.gameMessage(json);
    }

    @JavascriptInterface
    public void exitGame() {
        mGameWebInterface.exitGame();
    }

    @JavascriptInterface
    public void warehouseReport(String json) {
        // There is no null check here, unlike initGame, so an empty string reaches the listener as
        // a null bean.
        mGameWebInterface.warehouseReport(GsonUtils.fromJson(json, TdJsonBean.class));
    }

    @JavascriptInterface
    public void login() {
        mGameWebInterface.login();
    }

    public interface GameWebListener {
        void initGame(boolean isShowExit);

        void gameMessage(String json);

        void exitGame();

        void login();

        void warehouseReport(TdJsonBean tdJsonBean);
    }
}
