// Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule (stubs/: marker interface only).
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
