/*
 * Carries an int selector named first, plus optional ints, a bitmap and a visibility flag; each
 * constructor fills a different subset and leaves the rest at Java defaults.
 */
package com.lorvevia.ergedd.event;

import android.graphics.Bitmap;

public class AudioChangeEvent2 {
    /**
     * Starts true for every instance, and the four-int constructor sets it to true again.
     */
    public boolean visible = true;
    public String text;
    public Bitmap bitmap;
    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;

    public AudioChangeEvent2(int first) {
        this.first = first;
    }

    public AudioChangeEvent2(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public AudioChangeEvent2(int first, int third, int fourth, int fifth) {
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.visible = true;
    }

    public AudioChangeEvent2(Bitmap bitmap) {
        // Fixes first at 9 whatever the caller wants; no constructor here ever sets text.
        this.first = 9;
        this.bitmap = bitmap;
    }
}
