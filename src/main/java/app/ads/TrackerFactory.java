package app.ads;

import android.content.Context;

public final class TrackerFactory implements InstanceFactory<Tracker> {
    /**
     * Builds a new Tracker on every call.
     */
    public static Tracker create(long timestamp, Context context, TrackerConfig config, LogSink logSink, String tag) {
        return new Tracker(timestamp, context, config, logSink, tag);
    }
}
