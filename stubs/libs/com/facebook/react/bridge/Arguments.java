// Stand-in for React Native's com.facebook.react.bridge.Arguments (stubs/: only the members this app calls, backed by JavaOnlyMap/JavaOnlyArray).
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
