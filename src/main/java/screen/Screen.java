package screen;

import android.view.View;

/**
 * A screen's content, shown inside dynamicContent.
 */
public interface Screen {
    /**
     * The screens here return the same inflated view on every call.
     */
    View getView();
}
