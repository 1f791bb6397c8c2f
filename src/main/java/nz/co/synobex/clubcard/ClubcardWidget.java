/*
 * Draws a home-screen widget that shows either a card barcode or a prompt, rendering every piece
 * of text as a bitmap drawn with bundled font files. For each widget id, updateAppWidget reads a
 * stored string from a keychain module under a fixed service name and picks one of three layouts:
 * "no-clubcard", "loggedout" (also used when nothing is stored), or any other value, which is
 * taken as the card number. The number goes through EAN13CodeBuilder and is drawn with a barcode
 * font by buildUpdate, while labels come from getFontBitmap. In every layout a tap opens
 * MainActivity.
 */
package nz.co.synobex.clubcard;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

/**
 * Implementation of App Widget functionality.
 */
public class ClubcardWidget extends AppWidgetProvider {

    /**
     * Measures the text with the chosen font and sizes the bitmap to fit it. Example: s = 22 on a
     * display of density 2 gives textSize 44 and padding 4 (integer division), so the width is the
     * measured text plus 8 and the height is 44 / 0.75 = 58.67, truncated to 58, which leaves room
     * below the baseline for descenders.
     */
    public static Bitmap getFontBitmap(Context context, String text, int color, float s, boolean semibold) {
        int textSize= convertDiptoPix(context, s);
        int padding = textSize/9;

        Paint paint = new Paint();
        Typeface tf = Typeface.createFromAsset(context.getAssets(), semibold ? "fonts/Calibre-Semibold.otf" : "fonts/Calibre-Regular.otf");

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(tf);
        paint.setColor(color);
        paint.setTextSize(textSize);

        int width = (int) (paint.measureText(text) + padding * 2);
        int height = (int) (textSize / 0.75);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // Baseline is placed at the text size
        canvas.drawText(text, padding, textSize, paint);
        return image;
    }

    /**
     * Converts density-independent pixels to physical pixels using the display metrics; the cast
     * truncates, so 22 dp at density 2.625 gives 57.75 and returns 57.
     */
    public static int convertDiptoPix(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static Bitmap buildUpdate(Context context, String num) {
        Bitmap image;
        int textSize;
        // The width checks are cumulative, with each later tier overwriting values set earlier. A
        // 1080-pixel screen starts at 1944 x 432, the 768 tier widens it to 2160 with text size
        // 1220, and the 1080 tier sets height 600 and text size 1700. A 720-pixel screen keeps
        // 1296 x 288 with text size 300.
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;

        int width = (int) (widthPixels* 1.8);
        int height = (int) (widthPixels* 0.4);

        if (widthPixels >= 768 ) {
            width = widthPixels * 2;
            textSize = 1220;
        } else {
            textSize = 300;
        }
        if (widthPixels >= 1080 ) {
            height = 600;
            textSize = 1700;
        }

        if (widthPixels >= 1440) {
            height = 650;
            textSize = 2300;
        }

        image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);
        Paint paint = new Paint();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/EanP72Tt Normal.ttf"); // to use custom font in to canvas.
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(typeface);
        paint.setStyle(Paint.Style.FILL); // change to Paint.Style.STROKE and setStrokeWidth to add an outline
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        int numOfTextXPos = canvas.getWidth() / 2;
        // Ascent is negative and descent positive, so subtracting their average moves the baseline
        // down until the glyphs' vertical middle sits on the canvas centre.
        int numOfTextYPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));

        // With centre alignment the x value is the text's midpoint, so scaling it by 0.77 shifts
        // the barcode left of centre, and scaling y by 0.9 raises it slightly.
        canvas.drawText(num, (float)(numOfTextXPos * 0.77), (float)(numOfTextYPos * 0.9), paint);

        return image;
    }
    
    /**
     * Builds a fresh React context and keychain module on each call to read the stored value. Any
     * exception is printed, and because each branch calls updateAppWidget last, that widget is
     * left as it was.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        try {
            String packageName = context.getPackageName();

            ReactApplicationContext reactContext = new ReactApplicationContext(context);
            KeychainModule keychainModule = new KeychainModule(reactContext);
            WritableMap creds = keychainModule.getGenericPasswordForOptions("WIDGET_BARCODE_SERVICE");
            String data = "loggedout";
            if(creds != null) data = creds.getString("password");

            if("no-clubcard".equals(data)) {
                RemoteViews views = new RemoteViews(packageName, R.layout.clubcard_noclubcard_widget);
                views.setImageViewBitmap(R.id.new_world_clubcard_no_clubcard, getFontBitmap(context,
                        "New World Clubcard", Color.BLACK, 26, true));
                views.setImageViewBitmap(R.id.new_world_clubcard_no_clubcard_text, getFontBitmap(context,
                        "Register for a Clubcard to get", Color.BLACK, 22, false));
                views.setImageViewBitmap(R.id.new_world_clubcard_noclubcard_instant_savings_text, getFontBitmap(context,
                        "instant savings", Color.BLACK, 22, false));

                Intent launchIntent = new Intent(context, MainActivity.class);
                // The same launch intent is built in all three branches; FLAG_IMMUTABLE stops the
                // sender from filling in or changing its fields.
                PendingIntent launchPending = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.noclubcard_button, launchPending);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            } else if("loggedout".equals(data)) {
                RemoteViews views = new RemoteViews(packageName, R.layout.clubcard_logged_out_widget);

                views.setImageViewBitmap(R.id.new_world_clubcard_loggedout, getFontBitmap(context, "New World Clubcard", Color.BLACK, 26, true));
                views.setImageViewBitmap(R.id.new_world_clubcard_loggedout_text, getFontBitmap(context, "Log in to display your Clubcard", Color.BLACK, 22, false));
                views.setImageViewBitmap(R.id.new_world_clubcard_loggedout_barcode_text, getFontBitmap(context, "barcode", Color.BLACK, 22, false));

                Intent launchIntent = new Intent(context, MainActivity.class);
                PendingIntent launchPending = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.loggedout_button, launchPending);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            } else {
                // Construct the RemoteViews object
                RemoteViews views = new RemoteViews(packageName, R.layout.clubcard_widget);

                // Only the encoded form from getCode is drawn with the barcode font; the raw
                // stored number is drawn separately as readable white text.
                EAN13CodeBuilder builder = new EAN13CodeBuilder(data);

                views.setImageViewBitmap(R.id.widget_barcode, getFontBitmap(context, data, Color.WHITE, 14, false));
                views.setImageViewBitmap(R.id.new_world_clubcard, getFontBitmap(context, "New World Clubcard", Color.WHITE, 20, true));
                views.setImageViewBitmap(R.id.appwidget_text, buildUpdate(context, builder.getCode()));

                Intent launchIntent = new Intent(context, MainActivity.class);
                PendingIntent launchPending = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.button, launchPending);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each id is handled on its own, and since updateAppWidget catches its own exceptions,
            // one failing widget does not stop the rest.
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
