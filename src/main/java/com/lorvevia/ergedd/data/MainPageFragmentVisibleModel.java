/*
 * Tracks two flags for a main page fragment; isVisibleIng is true only when both visible and
 * hasData are set.
 */
package com.lorvevia.ergedd.data;

public class MainPageFragmentVisibleModel {
    private boolean visible;
    private boolean hasData;

    public boolean isVisibleIng(){
        return  visible && hasData;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
