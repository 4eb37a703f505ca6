/*
 * Holds one DefaultComponent created when the class loads and returns that same instance on every
 * call.
 */
package app.ads;

public final class DefaultHolder {
    public static final DefaultComponent defaultInstance = new DefaultComponent();

    public static DefaultComponent getDefaultInstance() {
        return defaultInstance;
    }
}
