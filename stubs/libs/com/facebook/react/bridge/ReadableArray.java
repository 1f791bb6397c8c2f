// Stand-in for React Native's com.facebook.react.bridge.ReadableArray (stubs/: only the members this app calls).
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    ReadableType getType(int index);

    String getString(int index);

    ReadableMap getMap(int index);

    ArrayList<Object> toArrayList();
}
