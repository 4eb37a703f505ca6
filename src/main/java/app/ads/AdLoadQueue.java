/*
 * Starts adapter loads one request at a time and keeps further load requests in a first-in,
 * first-out list until the current load's future is done. processQueue picks the next request with
 * a valid key, stores a snapshot of it with a fresh pending result, starts the adapter load and
 * attaches the load callback. The listener registered on the executor reruns processQueue with the
 * current request. startRequest lets a caller with the same key attach to the load in flight, and
 * the state field records whether that claim was made. The listener takes the lock on this before
 * the lock on pendingTopOffs.
 */
package app.ads;

import java.util.LinkedList;

import javax.annotation.concurrent.GuardedBy;

public final class AdLoadQueue<AdT extends LoadedAd> {
    public final AdapterFactory<AdT> adapterFactory;
    @GuardedBy("this.pendingTopOffs")
    public final LinkedList<LoadRequest> pendingTopOffs;
    @GuardedBy("this")
    public ListenableResult<AdResult<AdT>> pendingFuture;
    @GuardedBy("this")
    public PendingResult<AdResult<AdT>> currentFuture;
    @GuardedBy("this")
    public int state = 1;
    public final RequestValidator validator;
    @GuardedBy("this")
    public LoadRequest currentRequest;
    public final QueueNotifier executor;
    public final ResultCallback<AdResult<AdT>> loadCallback = new LoadCallback(this);

    public AdLoadQueue(RequestValidator validator, QueueNotifier executor, AdapterFactory<AdT> adapterFactory) {
        this.validator = validator;
        this.executor = executor;
        this.adapterFactory = adapterFactory;
        this.pendingTopOffs = new LinkedList<>();
        executor.setListener(() -> {
            synchronized (this) {
                processQueue(this.currentRequest);
            }
        });
    }

    /**
     * Returns null when no load is in flight, when a claim was already made, or when the keys
     * differ or either key is null. Example: with current key K, request key K and state 1, it
     * returns a result chained on currentFuture and sets the state to 2. A second call with K then
     * returns null.
     */
    public final synchronized ListenableResult<QueuedAd<AdT>> startRequest(LoadRequest request) {
        if (isIdle()) {
            return null;
        }
        if (this.state == 2) {
            return null;
        }
        if (this.currentRequest.getKey() != null && request.getKey() != null && this.currentRequest.getKey().equals(request.getKey())) {
            this.state = 2;
            // The mapping reads currentRequest under the lock only when currentFuture completes,
            // so it pairs the result with the request that is current at that moment.
            return ResultFutures.chain(this.currentFuture, result -> {
                synchronized (this) {
                    return ResultFutures.immediate(new QueuedAd<>(result, this.currentRequest));
                }
            }, request.getExecutor());
        }
        this.state = 3;
        return null;
    }

    public final void enqueue(LoadRequest request) {
        synchronized (this.pendingTopOffs) {
            this.pendingTopOffs.add(request);
        }
    }

    /**
     * A null argument means take the head of the queue. While a load is running, a non-null
     * request is appended instead of started.
     */
    public final void processQueue(LoadRequest request) {
        synchronized (this.pendingTopOffs) {
            Flag<Boolean> gate = Flags.QUEUE_GATE_ENABLED;
            // When the gate flag is on and the configured status is disabled, every queued request
            // is dropped, including the one passed in.
            if (FlagRegistry.getInstance().read(gate).booleanValue() && !core.AppServices.get().getConfig().getStatus().isEnabled()) {
                this.pendingTopOffs.clear();
                return;
            }
            if (!isIdle()) {
                if (request != null) {
                    this.pendingTopOffs.add(request);
                }
                return;
            }
            if (request == null && this.pendingTopOffs.isEmpty()) {
                return;
            }
            if (request == null) {
                request = this.pendingTopOffs.pollFirst();
            }
        }
        // A request with a null or invalid key is discarded, and the method calls itself with null
        // to try the next queued request. That adds one level of recursion for each discarded
        // request.
        if (request.getKey() != null && this.validator.isValid(request.getKey())) {
            // The snapshot is stored and loaded, not the caller's object. currentFuture is
            // replaced before the load starts, so startRequest chains onto the new one.
            this.currentRequest = request.snapshot();
            this.currentFuture = PendingResult.create();
            this.pendingFuture = this.adapterFactory.load(this.currentRequest);
            ResultFutures.addCallback(this.pendingFuture, this.loadCallback, request.getExecutor());
            return;
        }
        processQueue(null);
    }

    /**
     * Reads the field once into a local, so the null check and isDone act on the same future.
     */
    public final boolean isIdle() {
        ListenableResult<AdResult<AdT>> future = this.pendingFuture;
        return future == null || future.isDone();
    }

    /**
     * These static accessors expose processQueue and the fields to code that holds a queue
     * reference. None of them takes a lock.
     */
    public static void runQueue(AdLoadQueue queue, LoadRequest request) {
        queue.processQueue(request);
    }

    public static AdapterFactory adapterFactoryOf(AdLoadQueue queue) {
        return queue.adapterFactory;
    }

    public static LoadRequest currentRequestOf(AdLoadQueue queue) {
        return queue.currentRequest;
    }

    public static RequestValidator validatorOf(AdLoadQueue queue) {
        return queue.validator;
    }

    public static PendingResult currentFutureOf(AdLoadQueue queue) {
        return queue.currentFuture;
    }

    public static int stateOf(AdLoadQueue queue) {
        return queue.state;
    }

    // Always resets the state to 1, whatever value is passed.
    public static int resetState(AdLoadQueue queue, int state) {
        queue.state = 1;
        return 1;
    }
}
