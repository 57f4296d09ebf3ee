/*
 * Handles clicks on the map selection screen and the video ad dialog. The target object's type
 * depends on the kind, and each branch casts it to the type it expects. Kinds 0 to 4 act on a
 * SelectMapActivity through its maps list and the shared mapIndex: they start a level, move
 * forward or back through maps, open settings, or open a launcher for the current map. The default
 * kind closes a VideoAdDialog and logs an analytics event. A wrong target type for the kind throws
 * ClassCastException.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;


import analytics.SessionManager;

import scheduling.Scheduler;

import free.games.flight.activity.GameplayActivity;
import free.games.flight.activity.SelectMapActivity;
import free.games.flight.activity.SettingsActivity;

import bindings.ContentBinding;

import ads.VideoAdDialog;

import launchers.GoogleLauncher;

import maps.MapEntry;

import signin.SignInHelper;

import launch.Launcher;

public final class MenuClickListener implements View.OnClickListener
{
    public final int kind;
    /**
     * Typed as Object so one listener class can serve both SelectMapActivity and VideoAdDialog;
     * the kind decides which cast applies.
     */
    public final Object target;

    public MenuClickListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        final int kind = this.kind;
        final Object target = this.target;
        switch (kind) {
            case 0: {
                final SelectMapActivity selectMapActivity = (SelectMapActivity)target;
                // The analytics event uses the resource entry name of the map's title resource,
                // not the localized text, so names stay the same across languages.
                final String resourceEntryName = selectMapActivity.getResources().getResourceEntryName(((MapEntry)selectMapActivity.maps.get(selectMapActivity.mapIndex)).nameRes);
                final SessionManager sessionManager = SessionManager.getInstance();
                final Bundle bundle = new Bundle();
                bundle.putString("mapName", resourceEntryName);
                sessionManager.analytics.logEvent("level_start", bundle);
                final Intent intent = new Intent(selectMapActivity, GameplayActivity.class);
                // Only the layout travels to GameplayActivity; the map index stays in
                // SelectMapActivity.
                intent.putExtra("layout", ((MapEntry)selectMapActivity.maps.get(selectMapActivity.mapIndex)).layout);
                selectMapActivity.startActivity(intent);
                return;
            }
            case 1: {
                final SelectMapActivity selectMapActivity = (SelectMapActivity)target;
                ++selectMapActivity.mapIndex;
                // Wraps forward: with 3 maps, index 2 becomes 3, which equals the size, so it
                // resets to 0.
                if (selectMapActivity.mapIndex == selectMapActivity.maps.size()) {
                    selectMapActivity.mapIndex = 0;
                }
                selectMapActivity.showMap((MapEntry)selectMapActivity.maps.get(selectMapActivity.mapIndex));
                return;
            }
            case 2: {
                final SelectMapActivity selectMapActivity = (SelectMapActivity)target;
                --selectMapActivity.mapIndex;
                // Wraps backward: with 3 maps, index 0 becomes -1 and is set to size - 1, which is
                // 2.
                if (selectMapActivity.mapIndex == -1) {
                    selectMapActivity.mapIndex = selectMapActivity.maps.size() - 1;
                }
                selectMapActivity.showMap((MapEntry)selectMapActivity.maps.get(selectMapActivity.mapIndex));
                return;
            }
            case 3: {
                final Context context = (SelectMapActivity)target;
                context.startActivity(new Intent(context, SettingsActivity.class));
                return;
            }
            case 4: {
                final SelectMapActivity selectMapActivity = (SelectMapActivity)target;
                Launcher launcher;
                // Signed-in users get GoogleLauncher; others get a Scheduler built with null; both
                // are asked for an id that matches the current map's layout.
                if (SignInHelper.isSignedIn(selectMapActivity)) {
                    launcher = new GoogleLauncher(selectMapActivity);
                }
                else {
                    launcher = new Scheduler(null);
                }
                launcher.show(selectMapActivity, selectMapActivity, launcher.idForLayout(((MapEntry)selectMapActivity.maps.get(selectMapActivity.mapIndex)).layout));
                return;
            }
            default: {
                final VideoAdDialog videoAdDialog = (VideoAdDialog)target;
                final SessionManager sessionManager = SessionManager.getInstance();
                final Bundle bundle = new Bundle();
                bundle.putBoolean("toPlayStore", false);
                sessionManager.analytics.logEvent("adsVideoFinished", bundle);
                final ContentBinding binding = videoAdDialog.binding;
                // The null check and the reset below make a second click harmless, since the
                // dialog is dismissed only once.
                if (binding != null) {
                    binding.dialog.dismiss();
                    videoAdDialog.binding = null;
                }
                return;
            }
        }
    }
}
