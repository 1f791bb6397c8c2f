/*
 * Keeps a list of the app's live activities through lifecycle callbacks, which lets
 * isActivityInBackStack answer by class. It also names the React packages for the host.
 */
package nz.co.synobex.clubcard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.react.ReactPackage;

import io.atomic.rn.actioncards.AACPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application {
    /**
     * Holds an activity from onActivityCreated until onActivityDestroyed. A recreated activity
     * swaps its old instance for the new one.
     */
    private final List<Activity> liveActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate, which runs before any activity is created, so no activity is
        // missed.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                liveActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removes by equality, which for an Activity is the instance itself.
                liveActivities.remove(activity);
            }

            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        });
    }

    /**
     * True while an activity of the given class has been created and not yet destroyed.
     */
    public boolean isActivityInBackStack(Class<? extends Activity> activityClass) {
        for (Activity activity : liveActivities) {
            // isInstance also matches subclasses of the class asked for.
            if (activityClass.isInstance(activity)) return true;
        }
        return false;
    }

    /**
     * The packages handed to React Native.
     */
    public List<ReactPackage> getPackages() {
        // The list holds new package objects on every call, and its order sets the order in which
        // the host registers modules.
        return Arrays.<ReactPackage>asList(new ClubcardPackage(), new AACPackage());
    }
}
