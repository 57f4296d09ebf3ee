/*
 * Implements the breadcrumb registrar without storing the handler; registering only writes a debug
 * log line saying no handler could be registered.
 */
package app.logging;

import android.util.Log;

import handlers.BreadcrumbHandler;

public final class CrashlyticsBreadcrumbRegistrar implements BreadcrumbRegistrar
{
    @Override
    public final void registerHandler(final BreadcrumbHandler handler) {
        // The message is written only when debug logging is enabled for the "FirebaseCrashlytics"
        // tag, so release builds normally stay silent.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Could not register handler for breadcrumbs events.", (Throwable)null);
        }
    }
}
