/*
 * Static helpers that build a signal loader or a multi-type loader and return each as a receiver.
 * The multi-type variant needs a type that has all four capabilities.
 */
package app.ads;

public final class LoaderFactories {
    public static Receiver<AdView> createSignalLoader(EventExecutor executor, LoaderFactory loaderFactory) {
        return new SignalLoader(loaderFactory, executor);
    }

    public static <T extends ViewCapable & ScriptCapable & EventCapable & LoadCapable> Receiver<T> createMultiTypeLoader(EventExecutor executor, LoaderFactory loaderFactory) {
        return new MultiTypeLoader(loaderFactory, executor);
    }
}
