// Stand-in for React Native's com.facebook.react.bridge.ReadableType (stubs/: only the members this app calls).
package com.facebook.react.bridge;

public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
