/*
 * Builds the settings screen: it inflates its layout into the base's dynamic content and swaps the
 * base binding for one that also holds the two music toggles. It gives five buttons settings
 * listeners keyed by index, and on each resume it sets the toggles from the base's disabled flags.
 */
package free.games.flight.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import app.ui.listeners.SettingsClickListener;

import bindings.SettingsBinding;

import free.games.flight.R;

import game.ui.AudioBaseActivity;

/**
 * Settings: background music, gameplay sound, sign-out, back and exit.
 */
public final class SettingsActivity extends AudioBaseActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final View content = getLayoutInflater().inflate(R.layout.activity_settings, binding.dynamicContent, false);
        setCurrentScreen(() -> content);
        // Wraps the existing binding, so onResume can cast binding back to reach the toggles.
        binding = new SettingsBinding(binding, (ToggleButton) content.findViewById(R.id.backgroundMusicButton),
                (ToggleButton) content.findViewById(R.id.gameplayMusicButton));
        // The array order sets each listener's kind: 0 back, 1 exit, 2 background music, 3
        // gameplay music, 4 sign-out.
        int[] buttons = {R.id.backButton, R.id.exitButton, R.id.backgroundMusicButton, R.id.gameplayMusicButton, R.id.signOutButton};
        for (int kind = 0; kind < buttons.length; kind++) {
            content.findViewById(buttons[kind]).setOnClickListener(new SettingsClickListener(this, kind));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SettingsBinding settings = (SettingsBinding) binding;
        updateToggle(settings.backgroundMusicButton, backgroundMusicDisabled);
        updateToggle(settings.gameplayMusicButton, gameplayMusicDisabled);
    }

    /**
     * A toggle shows "on" unless its setting is disabled.
     */
    public static void updateToggle(ToggleButton button, boolean disabled) {
        button.setChecked(!disabled);
    }
}
