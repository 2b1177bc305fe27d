package com.lorvevia.ergedd.view.danmu;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Feeds a CBarrageView: the added barrages are shown over and over in order, and a priority
 * barrage is shown once, ahead of them.
 */
public class BarrageDataAdapter {

    private final List<Barrage> barrages = new ArrayList<>();
    private final LinkedList<Barrage> priorityBarrages = new LinkedList<>();
    private int cursor;

    public void addBarrage(Barrage barrage) {
        barrages.add(barrage);
    }

    public void addPriorityBarrage(Barrage barrage) {
        priorityBarrages.add(barrage);
    }

    /**
     * The next barrage to show, or null when there is none.
     */
    Barrage next() {
        if (!priorityBarrages.isEmpty()) {
            return priorityBarrages.poll();
        }
        if (barrages.isEmpty()) {
            return null;
        }
        if (cursor >= barrages.size()) {
            cursor = 0;
        }
        return barrages.get(cursor++);
    }
}
