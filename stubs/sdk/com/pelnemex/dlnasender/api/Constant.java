// Stand-in for the DLNA casting SDK (com.pelnemex, not served by any registry): renderer states and
// media types.
package com.pelnemex.dlnasender.api;

public class Constant {
    public enum State {
        Loading, Play, Pause, Stop, Complete
    }

    public enum MediaType {
        VIDEO
    }
}
