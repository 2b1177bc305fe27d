package com.lorvevia.ergedd.view.dotview;

/**
 * A page indicator: the number of pages and the selected one.
 */
public interface PagerIndicator {
    int getCurrentIndex();

    int getTotal();

    void setNum(int num);

    void setSelected(int pos);
}
