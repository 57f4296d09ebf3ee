package app.work;

/**
 * Settings of the delayed work.
 */
public final class Configuration {
}
