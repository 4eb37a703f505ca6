/*
 * A Runnable that dispatches a surfaceDestroyed event with no arguments to the given player view
 * when run.
 */
package app.ads;

public final class SurfaceDestroyedNotifier implements Runnable {
    public final PlayerView playerView;

    public SurfaceDestroyedNotifier(PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public final void run() {
        PlayerView.dispatchEvent(this.playerView, "surfaceDestroyed", new String[0]);
    }
}
