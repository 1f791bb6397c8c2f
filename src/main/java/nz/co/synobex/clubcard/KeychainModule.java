package nz.co.synobex.clubcard;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

/**
 * Generic credentials per service, kept in the app's private preferences. JS stores the widget
 * state (or the card number) as the password of the widget's service.
 */
public class KeychainModule extends ReactContextBaseJavaModule {
    private final SharedPreferences preferences;

    public KeychainModule(ReactApplicationContext reactContext) {
        super(reactContext);
        preferences = reactContext.getSharedPreferences("KeychainModule", Context.MODE_PRIVATE);
    }

    @ReactMethod
    public void setGenericPasswordForOptions(String service, String username, String password) {
        preferences.edit()
                .putString(service + ":username", username)
                .putString(service + ":password", password)
                .apply();
    }

    /**
     * The credentials stored for the service, or null when none are.
     */
    public WritableMap getGenericPasswordForOptions(String service) {
        String password = preferences.getString(service + ":password", null);
        if (password == null) return null;
        WritableMap credentials = Arguments.createMap();
        credentials.putString("service", service);
        credentials.putString("username", preferences.getString(service + ":username", null));
        credentials.putString("password", password);
        return credentials;
    }

    @Override
    public String getName() {
        return "KeychainModule";
    }
}
