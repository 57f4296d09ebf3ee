/*
 * Declares a single callback point for handing a breadcrumb handler to a crash-reporting backend.
 */
package app.logging;

import handlers.BreadcrumbHandler;

public interface BreadcrumbRegistrar
{
    void registerHandler(final BreadcrumbHandler handler);
}
