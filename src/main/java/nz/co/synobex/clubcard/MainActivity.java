package nz.co.synobex.clubcard;

import androidx.fragment.app.FragmentActivity;

/**
 * Hosts the React Native screens; a FragmentActivity, as the card views require.
 */
public class MainActivity extends FragmentActivity {
}
