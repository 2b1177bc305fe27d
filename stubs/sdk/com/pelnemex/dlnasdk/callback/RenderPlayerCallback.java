// Stand-in for the DLNA casting SDK (com.pelnemex, not served by any registry): callback type of
// the built-in renderer's player, only stored by SettingManager.
package com.pelnemex.dlnasdk.callback;

public interface RenderPlayerCallback {
}
