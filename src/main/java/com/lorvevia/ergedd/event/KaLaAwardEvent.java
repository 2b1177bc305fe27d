/*
 * Carries one KaLaAwardModel given to its only constructor, held in a public field.
 */
package com.lorvevia.ergedd.event;

import com.lorvevia.ergedd.data.kala.KaLaAwardModel;

// 奖品信息
public class KaLaAwardEvent {
    public KaLaAwardModel award;
    public KaLaAwardEvent(KaLaAwardModel award) {
        this.award = award;
    }
}
