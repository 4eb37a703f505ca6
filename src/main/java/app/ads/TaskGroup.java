/*
 * Runs a callable on the runner's executor after every dependency in the list has completed, and
 * returns the result as a ChainedTask that carries the lock and the dependencies.
 */
package app.ads;

import java.util.List;
import java.util.concurrent.Callable;

public final class TaskGroup {
    public final TaskRunner executor;
    public final List<ListenableResult<?>> dependencies;
    public final Object lock;

    public TaskGroup(TaskRunner runner, Object lock, List dependencies, TaskSource source) {
        this.executor = runner;
        this.lock = lock;
        this.dependencies = dependencies;
    }

    public final <O> ChainedTask<O> submit(Callable<O> callable) {
        CombinedResult combined = ResultFutures.combine(this.dependencies);
        // A second call on the same combination, running EmptyStep inline, gives a result that
        // marks when the dependencies are done, separate from the callable's own result.
        ListenableResult dependenciesDone = combined.call(EmptyStep.INSTANCE, ExecutorPool.INLINE);
        TaskRunner runner = this.executor;
        return new ChainedTask<>(runner, this.lock, null, dependenciesDone, this.dependencies, combined.call(callable, TaskRunner.executorOf(runner)), null);
    }
}
