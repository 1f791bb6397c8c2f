/*
 * Checks how LaunchActivity routes: with no MainActivity it starts one and finishes, and while a
 * MainActivity is alive it finishes without starting another. Creating the activity is enough to
 * take either path.
 */
package nz.co.synobex.clubcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Test
    public void opensMainActivityAndFinishes() {
        // Only create runs, yet the start and the finish are already visible afterwards.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).create().get();

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void onlyFinishesWhileMainActivityLives() {
        // Created and kept alive until the destroy below, so the next LaunchActivity sees a living
        // MainActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).create().get();
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertTrue(launch.isFinishing());

        // Once MainActivity is destroyed, a new LaunchActivity starts it again.
        main.destroy();
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).create().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
