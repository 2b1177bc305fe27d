/*
 * Declares a callback that hands over a callback type, a byte array and a length.
 */
package com.lorvevia.ergedd.manager.interfaces;

public interface AudioDataListener {

    void onAudioData(int callbackType, byte[] data, int length);
}
