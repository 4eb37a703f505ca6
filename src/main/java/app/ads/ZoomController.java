/*
 * Keeps a zoom value and pushes it to the bridge of every tracked view. It also starts and stops
 * the lifecycle registry, view scanning and a change observer together. initialize must run before
 * start or stop, because it creates the observer that they register and unregister. Callers
 * normally reach one shared instance through getInstance.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;

public final class ZoomController {
    public static ZoomController instance;
    public float zoom = 0.0f;

    public ChangeObserver sensorController;
    public ViewRegistry renderers;

    public final TimerSource timerSource;
    public final FrameSource frameSource;
    /**
     * Returns the singleton instance.
     */
    public static ZoomController getInstance() {
        // Initialize the singleton
        if (instance == null){
            // Built on the first call with new timer and frame sources; later calls return the
            // same object.
            FrameSource frameSource = new FrameSource();
            instance = new ZoomController(new TimerSource(), frameSource);
        }
        return instance;
    }

    public ZoomController(TimerSource timerSource, FrameSource frameSource) {
        this.timerSource = timerSource;
        this.frameSource = frameSource;

    }

    public final void initialize(Context context) {
        ObserverConfig config = new ObserverConfig();
        // new Handler() binds to the calling thread's looper, so initialize must run on a thread
        // that has one.
        Handler handler = new Handler();
        this.sensorController = new ChangeObserver(handler, context, config, this, null);
    }

    public final void start() {
        LifecycleRegistry.getInstance().setController(this);
        LifecycleRegistry.getInstance().start();
        // View scanning starts only if the registry reports active after it starts. The observer
        // is registered either way.
        if (LifecycleRegistry.getInstance().isActive()) {
            ViewScanner.getInstance().start();
        }
        this.sensorController.register();
    }

    /**
     * Stops the scanner and the registry unconditionally, then unregisters the observer created by
     * initialize.
     */
    public final void stop() {
        ViewScanner.getInstance().stop();
        LifecycleRegistry.getInstance().stop();
        this.sensorController.unregister();
    }

    /**
     * Stores the zoom value and passes it to every registered view.
     */
    public final void setZoom(float zoomvalue) {
        this.zoom = zoomvalue;
        // The registry is looked up on the first setZoom and cached. The value is stored even when
        // no views are registered.
        if (renderers == null) {
            this.renderers = ViewRegistry.getInstance();
        }
        for (TrackedView adRenderer : this.renderers.getViews()) {
            // Set the new zoom value
            adRenderer.getBridge().setZoom(zoomvalue);
        }
    }
    public final float getZoom(){
        return this.zoom;
    }

}
