// Stand-in for the DLNA casting SDK (com.pelnemex, not served by any registry). The one setting
// that says which renderers a browse finds: the system property {@code ergedd.dlna.renderers}, a
// comma-separated list of renderer names (e.g. {@code Living room TV,Bedroom}). Unset, no renderer
// answers.
package com.pelnemex.dlnasender.api;

import java.util.ArrayList;
import java.util.List;

public final class RendererSetting {
    public static final String PROPERTY = "ergedd.dlna.renderers";

    private RendererSetting() {
    }

    public static List<String> names() {
        List<String> names = new ArrayList<>();
        String value = System.getProperty(PROPERTY);
        if (value == null) {
            return names;
        }
        for (String name : value.split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names;
    }
}
