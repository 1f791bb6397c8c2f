// Stand-in for React Native's com.facebook.react.bridge.WritableArray (stubs/: only the members this app calls).
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushMap(ReadableMap value);

    void pushString(String value);

    void pushInt(int value);
}
