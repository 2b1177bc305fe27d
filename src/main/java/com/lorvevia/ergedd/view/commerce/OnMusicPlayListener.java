package com.lorvevia.ergedd.view.commerce;

/**
 * Told when the wish-list sound of a CommodityView starts and ends.
 */
public interface OnMusicPlayListener {
    void onMusicStart();

    void onMusicEnd();
}
