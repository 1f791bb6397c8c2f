// Stand-in for React Native's com.facebook.react.bridge.NativeModule (stubs/: only the members this app calls).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
