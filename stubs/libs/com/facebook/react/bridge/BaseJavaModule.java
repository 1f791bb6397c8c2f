// Stand-in for React Native's com.facebook.react.bridge.BaseJavaModule (stubs/: only the members this app calls).
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {
    public void initialize() {
    }
}
