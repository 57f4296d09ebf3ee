package handlers;

/**
 * Receives breadcrumb events; the caller supplies it.
 */
public interface BreadcrumbHandler {
}
