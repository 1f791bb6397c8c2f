// Stand-in for React Native's com.facebook.react.uimanager.LayoutShadowNode (stubs/: only the members this app calls).
package com.facebook.react.uimanager;

public class LayoutShadowNode {
    private float styleHeight = Float.NaN;

    public LayoutShadowNode() {
    }

    public void setLocalData(Object data) {
    }

    public void setStyleHeight(float heightPx) {
        this.styleHeight = heightPx;
    }

    public float getStyleHeight() {
        return styleHeight;
    }
}
