// Stand-in for React Native's com.facebook.react.uimanager.SimpleViewManager (stubs/: only the members this app calls).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T, LayoutShadowNode> {
    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new LayoutShadowNode();
    }
}
