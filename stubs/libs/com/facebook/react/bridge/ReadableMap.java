// Stand-in for React Native's com.facebook.react.bridge.ReadableMap (stubs/: only the members this app calls).
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    int getInt(String name);

    boolean getBoolean(String name);

    HashMap<String, Object> toHashMap();

    Iterator<Map.Entry<String, Object>> getEntryIterator();
}
