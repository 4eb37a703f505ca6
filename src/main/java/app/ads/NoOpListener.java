/*
 * A host listener whose notification does nothing.
 */
package app.ads;

public final class NoOpListener implements HostListener {
    @Override
    public final void notifyHost() {
    }
}
