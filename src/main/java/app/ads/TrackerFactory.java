/*
 * An injection factory that builds a Tracker from five providers on every get call. The static
 * create method does the same from plain values, so callers that already hold the values can skip
 * the providers. Arguments keep the same order in both paths: timestamp, context, config, log sink
 * and tag.
 */
package app.ads;

import android.content.Context;

public final class TrackerFactory implements InstanceFactory<Tracker> {
    public final InstanceProvider<Long> timestampProvider;
    public final InstanceProvider<Context> contextProvider;
    public final InstanceProvider<TrackerConfig> configProvider;
    public final InstanceProvider<LogSink> logSinkProvider;
    public final InstanceProvider<String> tagProvider;

    public TrackerFactory(InstanceProvider<Long> timestampProvider, InstanceProvider<Context> contextProvider, InstanceProvider<TrackerConfig> configProvider, InstanceProvider<LogSink> logSinkProvider, InstanceProvider<String> tagProvider) {
        this.timestampProvider = timestampProvider;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.logSinkProvider = logSinkProvider;
        this.tagProvider = tagProvider;
    }

    /**
     * The timestamp provider's Long is unboxed for create, so that provider must not supply null.
     * A null value would throw NullPointerException here.
     */
    @Override
    public final Tracker get() {
        // Each call builds a new Tracker from the providers' current values.
        return create(this.timestampProvider.get(), this.contextProvider.get(), this.configProvider.get(), this.logSinkProvider.get(), this.tagProvider.get());
    }

    /**
     * Passes its arguments straight to the Tracker constructor in the same order.
     */
    public static Tracker create(long timestamp, Context context, TrackerConfig config, LogSink logSink, String tag) {
        return new Tracker(timestamp, context, config, logSink, tag);
    }
}
