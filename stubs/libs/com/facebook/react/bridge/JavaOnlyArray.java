// Stand-in for React Native's com.facebook.react.bridge.JavaOnlyArray (stubs/: in-memory WritableArray backed by an ArrayList).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JavaOnlyArray implements WritableArray {
    private final List<Object> backingList = new ArrayList<>();

    public static JavaOnlyArray of(Object... values) {
        JavaOnlyArray array = new JavaOnlyArray();
        array.backingList.addAll(Arrays.asList(values));
        return array;
    }

    @Override
    public int size() {
        return backingList.size();
    }

    @Override
    public ReadableType getType(int index) {
        Object value = backingList.get(index);
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        } else if (value instanceof ReadableArray) {
            return ReadableType.Array;
        }
        throw new IllegalStateException("Unsupported value type at index " + index + ": " + value.getClass());
    }

    @Override
    public String getString(int index) {
        return (String) backingList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) backingList.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : backingList) {
            result.add(JavaOnlyMap.convert(value));
        }
        return result;
    }

    @Override
    public void pushMap(ReadableMap value) {
        backingList.add(value);
    }

    @Override
    public void pushString(String value) {
        backingList.add(value);
    }

    @Override
    public void pushInt(int value) {
        // The int is stored as an Integer, so getType reports Number and toArrayList returns an
        // Integer. React Native's JavaOnlyArray stores a Double here instead.
        backingList.add(value);
    }

    @Override
    public String toString() {
        return backingList.toString();
    }
}
