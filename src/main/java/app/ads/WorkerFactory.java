/*
 * Builds a Worker on every get call from the shared default executor pool and the tracker
 * provider's value.
 */
package app.ads;

import java.util.concurrent.Executor;

public final class WorkerFactory implements InstanceFactory {
    public final InstanceProvider<Executor> executorProvider;
    public final InstanceProvider<TaskTracker> trackerProvider;

    public WorkerFactory(InstanceProvider<Executor> executorProvider, InstanceProvider<TaskTracker> trackerProvider) {
        this.executorProvider = executorProvider;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public final Object get() {
        // The shared pool is used instead of the injected executor.
        ResultExecutor executor = ExecutorPool.DEFAULT;
        Checks.notNull(executor);
        // The tracker is fetched on each call, so each Worker gets whatever the provider returns
        // at that time.
        return new Worker(executor, this.trackerProvider.get());
    }
}
