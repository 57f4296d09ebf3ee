/*
 * Adds the settings screen's two music toggles to the shared layout binding, copying root and
 * dynamicContent from an already built ContentBinding so the container and both toggles are
 * reachable through one object.
 */
package bindings;

import android.widget.ToggleButton;

import binding.ContentBinding;

/**
 * The settings screen's toggles.
 */
public final class SettingsBinding extends ContentBinding {
    public final ToggleButton backgroundMusicButton;
    public final ToggleButton gameplayMusicButton;

    public SettingsBinding(ContentBinding content, ToggleButton backgroundMusicButton, ToggleButton gameplayMusicButton) {
        super(content.root, content.dynamicContent);
        this.backgroundMusicButton = backgroundMusicButton;
        this.gameplayMusicButton = gameplayMusicButton;
    }
}
