/*
 * Opens the app without stacking a second copy of MainActivity: it starts MainActivity only when
 * the application reports none in the back stack, and finishes itself in either case without
 * showing anything.
 */
package nz.co.synobex.clubcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication application = (MainApplication)getApplication();
        Boolean backStackActive = application.isActivityInBackStack(MainActivity.class);
        // Check if MainActivity is in the back stack

        if (!backStackActive) {
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            startActivity(mainActivityIntent);
        }
        finish();
    }
}
