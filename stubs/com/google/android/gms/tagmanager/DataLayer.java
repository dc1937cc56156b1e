// Stand-in for Google Tag Manager (not available here): the data layer keeps what is pushed,
// each pushed map merged over the earlier ones; nothing is sent.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public final class DataLayer {

    private final Map<String, Object> model = new HashMap<String, Object>();

    DataLayer() {
    }

    /**
     * Builds a map from alternating keys and values, e.g. mapOf("event", "openScreen").
     */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public synchronized void push(Map<String, Object> update) {
        // Nested maps are replaced whole here; Tag Manager merges them deeply.
        model.putAll(update);
    }

}
