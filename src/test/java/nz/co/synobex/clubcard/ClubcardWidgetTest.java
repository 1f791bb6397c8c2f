/*
 * Tests the home-screen widget the way JS drives it: state is stored through KeychainModule and
 * WidgetManager is asked to reload. The test then inspects the views that Robolectric's
 * AppWidgetManager shadow inflates for each placed widget. Text shows up as bitmaps in ImageViews,
 * so each one is compared pixel by pixel with ClubcardWidget.getFontBitmap called with the same
 * arguments; native graphics mode makes those bitmaps hold real pixels. The stored state picks the
 * panel: nothing or "loggedout", "no-clubcard", or a card number drawn with its bars, while a
 * number the barcode builder refuses keeps the last rendering. The last test checks the update
 * broadcast's IDs and that each reload logs one analytics event.
 */
package nz.co.synobex.clubcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The widget as JS drives it: state stored through KeychainModule, refresh through WidgetManager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClubcardWidgetTest {
    private MainApplication app;
    private KeychainModule keychain;
    private WidgetManager widgetManager;
    private ShadowAppWidgetManager widgets;

    @Before
    public void startApp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // The modules come from the first package MainApplication hands to React Native, built on
        // a new ReactApplicationContext, and are picked out by their JS names.
        List<NativeModule> modules = app.getPackages().get(0).createNativeModules(new ReactApplicationContext(app));
        for (NativeModule module : modules) {
            if (module.getName().equals("WidgetManager")) widgetManager = (WidgetManager) module;
            if (module.getName().equals("KeychainModule")) keychain = (KeychainModule) module;
        }
        // The shadow lets the test place widgets and read their inflated views.
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    private View showWith(String state) {
        // Each call places a new widget on the logged-out layout; the refresh decides what it then
        // shows.
        int id = widgets.createWidget(ClubcardWidget.class, R.layout.clubcard_logged_out_widget);
        return refreshWith(id, state);
    }

    private View refreshWith(int id, String state) {
        // A null state stores nothing, so the keychain entry under this service and username stays
        // as it was.
        if (state != null) keychain.setGenericPasswordForOptions("WIDGET_BARCODE_SERVICE", "widget", state);
        widgetManager.reloadAllTimelines();
        // Idling lets the update broadcast reach the widget and apply its views before they are
        // read.
        ShadowLooper.idleMainLooper();
        return widgets.getViewFor(id);
    }

    private static Bitmap bitmapOf(View widget, int id) {
        ImageView image = widget.findViewById(id);
        // A drawable that is not a BitmapDrawable makes the cast throw, so a panel that was not
        // rendered fails here.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private void assertOpensMainActivity(View widget, int buttonId) {
        widget.findViewById(buttonId).performClick();
        // The click's started activity is read from the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void loggedOutWhenNothingIsStoredOrStateSaysSo() {
        // Both an empty keychain and the explicit state must give the same logged-out panel.
        for (String state : new String[] {null, "loggedout"}) {
            View widget = showWith(state);
            assertTrue(bitmapOf(widget, R.id.new_world_clubcard_loggedout).sameAs(
                    ClubcardWidget.getFontBitmap(app, "New World Clubcard", Color.BLACK, 26, true)));
            assertTrue(bitmapOf(widget, R.id.new_world_clubcard_loggedout_text).sameAs(
                    ClubcardWidget.getFontBitmap(app, "Log in to display your Clubcard", Color.BLACK, 22, false)));
            assertTrue(bitmapOf(widget, R.id.new_world_clubcard_loggedout_barcode_text).sameAs(
                    ClubcardWidget.getFontBitmap(app, "barcode", Color.BLACK, 22, false)));
            assertOpensMainActivity(widget, R.id.loggedout_button);
        }
    }

    @Test
    public void noClubcardPanel() {
        View widget = showWith("no-clubcard");
        // This panel has no logged-out button, so findViewById returns null.
        assertNull(widget.findViewById(R.id.loggedout_button));
        assertTrue(bitmapOf(widget, R.id.new_world_clubcard_no_clubcard_text).sameAs(
                ClubcardWidget.getFontBitmap(app, "Register for a Clubcard to get", Color.BLACK, 22, false)));
        assertTrue(bitmapOf(widget, R.id.new_world_clubcard_noclubcard_instant_savings_text).sameAs(
                ClubcardWidget.getFontBitmap(app, "instant savings", Color.BLACK, 22, false)));
        // This image is only checked for being present, not for its content.
        assertNotNull(bitmapOf(widget, R.id.new_world_clubcard_no_clubcard));
        assertOpensMainActivity(widget, R.id.noclubcard_button);
    }

    @Test
    public void cardNumberDrawnWithItsBarsAndBadInputKeepsTheWidget() {
        // One widget ID is refreshed again and again, so each rendering can be compared with the
        // one before.
        int id = widgets.createWidget(ClubcardWidget.class, R.layout.clubcard_logged_out_widget);
        View first = refreshWith(id, "4006381333931");
        Bitmap firstBars = bitmapOf(first, R.id.appwidget_text);
        assertTrue(bitmapOf(first, R.id.widget_barcode).sameAs(
                ClubcardWidget.getFontBitmap(app, "4006381333931", Color.WHITE, 14, false)));
        // The bars must equal buildUpdate of the builder's encoded string for the same number.
        assertTrue(firstBars.sameAs(ClubcardWidget.buildUpdate(app, new EAN13CodeBuilder("4006381333931").getCode())));
        assertOpensMainActivity(first, R.id.button);

        View second = refreshWith(id, "9012345678906");
        assertTrue(bitmapOf(second, R.id.widget_barcode).sameAs(
                ClubcardWidget.getFontBitmap(app, "9012345678906", Color.WHITE, 14, false)));
        Bitmap secondBars = bitmapOf(second, R.id.appwidget_text);
        // A different number must give different bars, which is what makes the comparisons with
        // secondBars below meaningful.
        assertFalse(secondBars.sameAs(firstBars));

        // One input has letters and the other is too short; the builder refuses both, and the
        // widget keeps the second number's bars and digits.
        for (String bad : new String[] {"40063813339AB", "12345"}) {
            View kept = refreshWith(id, bad);
            assertTrue(bitmapOf(kept, R.id.appwidget_text).sameAs(secondBars));
            assertTrue(bitmapOf(kept, R.id.widget_barcode).sameAs(
                    ClubcardWidget.getFontBitmap(app, "9012345678906", Color.WHITE, 14, false)));
        }
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast, the one the preceding reload has just sent.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void reloadBroadcastsEveryPlacedIdAndLogsTheEvent() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        int logged = analytics.loggedEventNames.size();

        // With no widgets placed the broadcast is still sent, with an empty ID array.
        widgetManager.reloadAllTimelines();
        Intent none = lastBroadcast();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, none.getAction());
        assertArrayEquals(new int[0], none.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));

        // Two placed widgets: the next broadcast must list exactly their IDs.
        int[] ids = widgets.createWidgets(ClubcardWidget.class, R.layout.clubcard_logged_out_widget, 2);
        widgetManager.reloadAllTimelines();
        assertArrayEquals(ids, lastBroadcast().getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));

        // This test reloads twice, so two events are added; the first one carries the event name
        // and the screen class.
        assertEquals(logged + 2, analytics.loggedEventNames.size());
        assertEquals("android_clubcard_widget_updated", analytics.loggedEventNames.get(logged));
        assertEquals("ClubcardWidget", analytics.loggedEventParams.get(logged).getString("screen_class"));
    }
}
