// Stand-in for AndroidX's androidx.viewbinding.ViewBinding (stubs/: only the members this app calls).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
