// Stand-in for React Native's com.facebook.react.uimanager.UIManagerModule (stubs/: only the members this app calls, plus host shadow-node registration).
package com.facebook.react.uimanager;

import com.facebook.react.bridge.NativeModule;

import java.util.HashMap;
import java.util.Map;

public class UIManagerModule implements NativeModule {
    private final Map<Integer, Object> localDataByTag = new HashMap<>();
    private final Map<Integer, LayoutShadowNode> shadowNodesByTag = new HashMap<>();

    @Override
    public String getName() {
        return "UIManager";
    }

    public void registerShadowNode(int tag, LayoutShadowNode node) {
        Object pending;
        synchronized (this) {
            shadowNodesByTag.put(tag, node);
            pending = localDataByTag.get(tag);
        }
        if (node != null && pending != null) {
            node.setLocalData(pending);
        }
    }

    /**
     * Applies data immediately and keeps it for tags not registered; React Native queues it and
     * drops unknown tags.
     */
    public void setViewLocalData(int tag, Object data) {
        LayoutShadowNode node;
        synchronized (this) {
            localDataByTag.put(tag, data);
            node = shadowNodesByTag.get(tag);
        }
        if (node != null) {
            node.setLocalData(data);
        }
    }
}
