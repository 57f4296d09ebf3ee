/*
 * Adds the launch screen's message text view to the shared layout binding, copying root and
 * dynamicContent from an existing ContentBinding.
 */
package bindings;

import android.widget.TextView;

import binding.ContentBinding;

/**
 * The launch screen's views.
 */
public final class LaunchBinding extends ContentBinding {
    public final TextView messageText;

    public LaunchBinding(ContentBinding content, TextView messageText) {
        super(content.root, content.dynamicContent);
        this.messageText = messageText;
    }
}
