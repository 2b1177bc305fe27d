package com.lorvevia.ergedd.view.myvideos;

/**
 * Actions of the edit bar at the bottom of the my-videos list.
 */
public interface MyVideoBottmMenuView {
    void allCheck(boolean allCheck);

    void delete();
}
