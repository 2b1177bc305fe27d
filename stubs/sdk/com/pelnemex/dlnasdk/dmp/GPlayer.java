// Stand-in for the DLNA casting SDK (com.pelnemex, not served by any registry): base type of the
// renderer's player screens, only named as a class by SettingManager.
package com.pelnemex.dlnasdk.dmp;

public class GPlayer {
}
