// Stand-in for androidx.viewbinding.ViewBinding, which no registry reachable here serves:
// only the member that the project's binding classes call.
package androidx.viewbinding;

import android.view.View;

/** A class that holds the views of one layout, with the layout's root view. */
public interface ViewBinding {
    View getRoot();
}
