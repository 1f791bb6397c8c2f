package nz.co.synobex.clubcard;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Plays React Native's host and the JS side for the start and the tests: it takes the packages
 * MainApplication hands to React Native, keeps their native modules and view managers by name,
 * mounts views with their props as JS would, and records the events native code sends to JS.
 */
public class ReactHost {
    public final ReactApplicationContext context;
    public final Map<String, NativeModule> modules = new HashMap<>();
    public final Map<String, ViewManager> viewManagers = new HashMap<>();
    public final List<Object[]> deviceEvents = new ArrayList<>(); // {eventName, data}
    public final List<Object[]> viewEvents = new ArrayList<>(); // {viewTag, eventName, event}
    public final UIManagerModule uiManager = new UIManagerModule();
    public final Map<Integer, LayoutShadowNode> shadowNodes = new HashMap<>();
    private final Map<String, Consumer<Object>> jsListeners = new HashMap<>();

    public ReactHost(MainApplication app) {
        context = new ReactApplicationContext(app);
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (name, data) -> {
            synchronized (deviceEvents) { deviceEvents.add(new Object[] {name, data}); }
            Consumer<Object> listener = jsListeners.get(name);
            if (listener != null) listener.accept(data);
        });
        context.setJSModule(RCTEventEmitter.class, (tag, name, event) -> {
            synchronized (viewEvents) { viewEvents.add(new Object[] {tag, name, event}); }
            Consumer<Object> listener = jsListeners.get(tag + ":" + name);
            if (listener != null) listener.accept(event);
        });
        context.setNativeModule(UIManagerModule.class, uiManager);
        for (ReactPackage reactPackage : app.getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
                if (module instanceof BaseJavaModule) ((BaseJavaModule) module).initialize();
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        return (T) modules.get(name);
    }

    /** JS's DeviceEventEmitter.addListener. */
    public void addListener(String eventName, Consumer<Object> listener) {
        jsListeners.put(eventName, listener);
    }

    /** Mounts the view manager's view with the given tag and props into the activity's content. */
    @SuppressWarnings("unchecked")
    public View mount(String viewName, FragmentActivity activity, int tag, Map<String, Object> props) throws Exception {
        context.setCurrentActivity(activity);
        ViewManager manager = viewManagers.get(viewName);
        View view = manager.createView(new ThemedReactContext(context, activity));
        view.setId(tag);
        LayoutShadowNode shadowNode = (LayoutShadowNode) manager.createShadowNodeInstance();
        shadowNodes.put(tag, shadowNode);
        uiManager.registerShadowNode(tag, shadowNode);
        for (Map.Entry<String, Object> prop : props.entrySet()) {
            for (Method setter : manager.getClass().getMethods()) {
                ReactProp reactProp = setter.getAnnotation(ReactProp.class);
                if (reactProp != null && reactProp.name().equals(prop.getKey())) setter.invoke(manager, view, prop.getValue());
            }
        }
        // JS styles the view to fill the screen (flex: 1), and React Native lays it out at that frame.
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    /**
     * JS's onRuntimeVariablesRequested handler of the view mounted with [tag]: it answers each request,
     * on the main thread as React Native runs view commands, with the current [value] for variable [name]
     * of every card asked about.
     */
    public void answerRuntimeVariables(String viewName, int tag, String name, Supplier<String> value) {
        jsListeners.put(tag + ":runtimeVariablesRequested", event -> new Handler(Looper.getMainLooper()).post(() -> {
            ReadableMap request = (ReadableMap) event;
            JavaOnlyArray answers = new JavaOnlyArray();
            for (int i = 0; i < request.getArray("cardsToResolve").size(); i++) answers.pushMap(JavaOnlyMap.of("runtimeVariables", JavaOnlyMap.of(name, value.get())));
            viewManagers.get(viewName).receiveCommand(context.getCurrentActivity().findViewById(tag), "runtimeVariablesReceived",
                    JavaOnlyArray.of(JavaOnlyMap.of("cards", answers, "requestId", request.getString("requestId"))));
        }));
    }

    /** An unsigned JWT for the session delegate: sign-in is not rebuilt here. */
    public static String unsignedJwt(String subject) {
        long now = System.currentTimeMillis() / 1000;
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), flags) + "."
                + Base64.encodeToString(("{\"exp\":" + (now + 3600) + ",\"iat\":" + now + ",\"sub\":\"" + subject + "\"}").getBytes(), flags) + ".";
    }
}
