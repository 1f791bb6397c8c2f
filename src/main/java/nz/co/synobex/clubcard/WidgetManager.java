/*
 * Exposes to React Native JavaScript, under the name "WidgetManager", one method that asks every
 * placed ClubcardWidget to redraw from the stored credentials and records an analytics event.
 */
package nz.co.synobex.clubcard;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.firebase.analytics.FirebaseAnalytics;

public class WidgetManager extends ReactContextBaseJavaModule {
    ReactApplicationContext context;

    public WidgetManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        // Get reference to context
    }

    @ReactMethod
    public void reloadAllTimelines(){
//Update all widgets
        Intent intent = new Intent(context, ClubcardWidget.class);
        // Broadcasting the standard update action with the current ids makes the system run
        // ClubcardWidget.onUpdate for them, which rereads the keychain value; with no widgets
        // placed the id array is empty and nothing is redrawn.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, ClubcardWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);

        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Clubcard widget");
        bundle.putString("screen_class", "ClubcardWidget");

        // The event is logged on every call, even when no widget exists.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("android_clubcard_widget_updated", bundle);
    }

    @Override
    public String getName() {
//Return the name of your Java module that you'll later use in JS to interact with these methods from JS
        return "WidgetManager";
    }
}
