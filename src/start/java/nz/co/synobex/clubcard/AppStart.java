package nz.co.synobex.clubcard;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's start, under Robolectric as Android would run it: MainApplication, the launcher
 * activity, and a clubcard widget on the home screen. The lines marked JS play the React Native
 * side: they call the app's native modules as the JS code does. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final File out = new File("target/start");

    @Test
    public void start() throws Exception {
        out.mkdirs();
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        System.out.println("LaunchActivity opened " + next.getComponent().getClassName() + ", finishing: " + launch.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("MainActivity resumed: " + !main.isFinishing() + "; in back stack: " + app.isActivityInBackStack(MainActivity.class));
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        System.out.println("Launcher tapped again: opens " + shadowOf(again).getNextStartedActivity() + ", finishing: " + again.isFinishing());

        // JS: the native modules React Native gets from the app's packages
        Map<String, NativeModule> modules = new HashMap<>();
        for (ReactPackage reactPackage : app.getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(new ReactApplicationContext(app))) {
                modules.put(module.getName(), module);
            }
        }
        System.out.println("Native modules: " + modules.keySet());
        KeychainModule keychain = (KeychainModule) modules.get("KeychainModule");
        WidgetManager widgetManager = (WidgetManager) modules.get("WidgetManager");

        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ClubcardWidget.class, R.layout.clubcard_logged_out_widget);
        System.out.println("Clubcard widget placed: id " + widgetId);
        for (String state : new String[] {"loggedout", "no-clubcard", "4006381333931", "9012345678906"}) {
            // JS: store the widget state, then ask for the widgets to reload
            keychain.setGenericPasswordForOptions("WIDGET_BARCODE_SERVICE", "clubcard", state);
            widgetManager.reloadAllTimelines();
            ShadowLooper.idleMainLooper();

            View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
            File png = save(widget, "widget-" + state + ".png");
            System.out.println("Widget with '" + state + "': layout " + layoutName(widget) + ", saved " + png);
        }
    }

    private static String layoutName(View widget) {
        if (widget.findViewById(R.id.loggedout_button) != null) return "clubcard_logged_out_widget";
        if (widget.findViewById(R.id.noclubcard_button) != null) return "clubcard_noclubcard_widget";
        return "clubcard_widget";
    }

    private File save(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 440);
        Bitmap bitmap = Bitmap.createBitmap(1000, 440, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(out, name);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }
}
