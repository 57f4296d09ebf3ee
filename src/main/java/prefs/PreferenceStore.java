/*
 * Lazily makes a single store over the private "preferences" file, built from the application
 * context. Later calls get that first store whatever context they pass.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, one store for all screens.
 */
public final class PreferenceStore {
    public static PreferenceStore instance;
    public final SharedPreferences sharedPreferences;

    private PreferenceStore(Context context) {
        sharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }
}
