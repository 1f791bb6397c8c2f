/*
 * Registers the React Native side of the card SDK. createNativeModules supplies one AACRNSession
 * per React context, and createViewManagers supplies the stream container and single card view
 * managers.
 */
package io.atomic.rn.actioncards;

import com.torradex.actioncards.sdk.AACSDK;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class forms the bridge between the Android SDK and the React Native SDK.
 */
public class AACPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new AACRNSession(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new AACRNStreamContainerManager());
        viewManagers.add(new AACRNSingleCardViewManager());
        return viewManagers;
    }

    /**
     * Static, so native app code can set the API host without a module instance. This is the same
     * SDK call that AACRNSession.setApiBaseUrlInternal makes for JavaScript.
     */
    public static void setApiHostUrl(String urlString) {
        AACSDK.setApiHost(urlString);
    }
}
