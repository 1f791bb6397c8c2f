// Stand-in for React Native's com.facebook.react.bridge.Promise (stubs/: only the members this app calls).
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);
}
