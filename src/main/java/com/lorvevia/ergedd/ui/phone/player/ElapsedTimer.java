/*
 * Accumulates wall-clock time across start and pause cycles: start stamps the current time, pause
 * adds the span since that stamp to elapsedMillis and returns the total, and reset zeroes
 * everything.
 */
package com.lorvevia.ergedd.ui.phone.player;

public class ElapsedTimer {

    public long elapsedMillis = 0L;
    public long startMillis = 0L;
    public boolean running;

    public long getElapsedMillis() {
        return elapsedMillis;
    }

    public boolean isRunning() {
        return running;
    }

    public long pause() {
        // A zero stamp means the timer was not started, so a repeated pause adds nothing.
        if (startMillis != 0L) {
            elapsedMillis += System.currentTimeMillis() - startMillis;
        }
        startMillis = 0L;
        running = false;

        return elapsedMillis;
    }

    public void reset() {
        running = false;
        startMillis = 0L;
        elapsedMillis = 0L;
    }

    public void start() {
        running = true;
        startMillis = System.currentTimeMillis();
    }
}
