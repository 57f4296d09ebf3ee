/*
 * Looks up a view by id under root, with arguments in the reverse order of findViewById.
 */
package util;

import android.view.View;

public final class ViewFinder {
    public static View find(int id, View root) {
        return root.findViewById(id);
    }
}
