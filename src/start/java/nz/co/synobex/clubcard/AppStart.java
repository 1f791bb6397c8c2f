package nz.co.synobex.clubcard;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cardserver.CardServer;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import io.atomic.rn.actioncards.AACRNSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * The app's start, under Robolectric as Android would run it: MainApplication, the launcher
 * activity, a clubcard widget on the home screen, and a stream container of action cards in
 * MainActivity fed by the card server stand-in. The lines marked JS play the React Native side:
 * they call the app's native modules and mount its views as the JS code does. Run: see README.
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

        // JS: the native modules and view managers React Native gets from the app's packages
        ReactHost host = new ReactHost(app);
        System.out.println("Native modules: " + host.modules.keySet() + "; view managers: " + host.viewManagers.keySet());
        KeychainModule keychain = host.module("KeychainModule");
        WidgetManager widgetManager = host.module("WidgetManager");

        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ClubcardWidget.class, R.layout.clubcard_logged_out_widget);
        System.out.println("Clubcard widget placed: id " + widgetId);
        for (String state : new String[] {"loggedout", "no-clubcard", "4006381333931", "9012345678906"}) {
            // JS: store the widget state, then ask for the widgets to reload
            keychain.setGenericPasswordForOptions("WIDGET_BARCODE_SERVICE", "clubcard", state);
            widgetManager.reloadAllTimelines();
            ShadowLooper.idleMainLooper();

            View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
            File png = save(widget, "widget-" + state + ".png", 1000, 440);
            System.out.println("Widget with '" + state + "': layout " + layoutName(widget) + ", saved " + png);
        }

        // JS: an action-cards session against the card server stand-in, and a stream container in MainActivity
        CardServer server = new CardServer(new File("stubs/cardserver/cards.json")).start(0);
        AACRNSession session = host.module("AACRNSession");
        host.addListener("AACOnAuthTokenRequested", data ->
                session.onAuthTokenReceived(((ReadableMap) data).getString("identifier"), ReactHost.unsignedJwt("member-1")));
        session.initialiseInternal("env-1", "key-1");
        session.setApiBaseUrlInternal(server.getUrl());
        // ActionCardsView lays its children out on every frame: frames run as the clock moves on.
        ShadowChoreographer.setPaused(true);
        // JS: the cards' runtime variables
        host.answerRuntimeVariables("AACRNStreamContainer", 11, "firstName", () -> "Sam");
        host.mount("AACRNStreamContainer", main, 11, Map.of("containerId", "home",
                "configuration", JavaOnlyMap.of("customStrings", JavaOnlyMap.of("cardListTitle", "Your Clubcard offers"))));
        runUntil(() -> shownTexts(main.getWindow().getDecorView()).contains("You have 420 points") ? true : null);
        for (int i = 0; i < 60; i++) frame(); // the list's fade-in
        View screen = main.getWindow().getDecorView();
        System.out.println("MainActivity shows: " + shownTexts(screen) + "; saved " + save(screen, "main-stream-container.png", screen.getWidth(), screen.getHeight()));
        server.shutdown();
    }

    /** Runs the main looper a frame at a time until [value] gives non-null (1000 frames at most). */
    private static <T> T runUntil(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            T result = value.get();
            if (result != null) return result;
            frame();
        }
        throw new IllegalStateException("timed out");
    }

    private static void frame() throws InterruptedException {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static String layoutName(View widget) {
        if (widget.findViewById(R.id.loggedout_button) != null) return "clubcard_logged_out_widget";
        if (widget.findViewById(R.id.noclubcard_button) != null) return "clubcard_noclubcard_widget";
        return "clubcard_widget";
    }

    private File save(View view, String name, int width, int height) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(out, name);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }
}
