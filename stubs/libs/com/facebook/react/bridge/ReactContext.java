// Stand-in for React Native's com.facebook.react.bridge.ReactContext (stubs/: only the members this app calls, plus host setters).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private final Map<Class<?>, JavaScriptModule> jsModules = new HashMap<>();
    private final Map<Class<?>, NativeModule> nativeModules = new HashMap<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        synchronized (jsModules) {
            // This stub returns null for any interface that was never passed to setJSModule. React
            // Native's ReactContext asks its running React instance for the module and throws an
            // IllegalStateException when no instance has been set up.
            return jsInterface.cast(jsModules.get(jsInterface));
        }
    }

    public <T extends JavaScriptModule> void setJSModule(Class<T> jsInterface, T module) {
        synchronized (jsModules) {
            jsModules.put(jsInterface, module);
        }
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        synchronized (nativeModules) {
            // This stub returns null for any interface that was never passed to setNativeModule.
            // React Native's ReactContext looks the module up in its running React instance and
            // throws when no instance has been set up.
            return nativeModuleInterface.cast(nativeModules.get(nativeModuleInterface));
        }
    }

    public <T extends NativeModule> void setNativeModule(Class<T> nativeModuleInterface, T module) {
        synchronized (nativeModules) {
            nativeModules.put(nativeModuleInterface, module);
        }
    }

    public void runOnUiQueueThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }
}
