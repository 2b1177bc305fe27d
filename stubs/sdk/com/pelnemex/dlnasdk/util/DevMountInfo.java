// Stand-in for the DLNA casting SDK (com.pelnemex, not served by any registry): storage mount info
// type named by IDev.
package com.pelnemex.dlnasdk.util;

public class DevMountInfo {
    public static class DevInfo {
    }
}
