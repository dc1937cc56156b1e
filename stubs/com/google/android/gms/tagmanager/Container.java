// Stand-in for Google Tag Manager (not available here): a container that keeps the custom
// macro and tag callbacks registered on it; no tag or macro is ever evaluated here.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public final class Container {

    private final Map<String, FunctionCallMacroCallback> macroCallbacks =
            new HashMap<String, FunctionCallMacroCallback>();
    private final Map<String, FunctionCallTagCallback> tagCallbacks =
            new HashMap<String, FunctionCallTagCallback>();

    Container() {
    }

    public void registerFunctionCallMacroCallback(String macroName, FunctionCallMacroCallback callback) {
        macroCallbacks.put(macroName, callback);
    }

    public void registerFunctionCallTagCallback(String tagName, FunctionCallTagCallback callback) {
        tagCallbacks.put(tagName, callback);
    }

    public interface FunctionCallMacroCallback {
        Object getValue(String name, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }
}
