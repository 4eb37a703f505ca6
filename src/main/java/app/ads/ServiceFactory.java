/*
 * An injection factory that builds a new AdService on every get call from six providers. It holds
 * each provider and never caches a built service. The values are read at call time, so each
 * service reflects whatever the providers return at that moment.
 */
package app.ads;

import android.content.Context;

public final class ServiceFactory implements InstanceFactory {
    public final InstanceProvider<Context> contextProvider;
    public final InstanceProvider<ServiceSettings> settingsProvider;
    public final InstanceProvider<ServiceCache> cacheProvider;
    public final InstanceProvider<RequestInfo> requestInfoProvider;
    public final InstanceProvider<ResponseInfo> responseInfoProvider;
    public final InstanceProvider<EventExecutor> eventExecutorProvider;

    public ServiceFactory(InstanceProvider<Context> contextProvider, InstanceProvider<ServiceSettings> settingsProvider, InstanceProvider<ServiceCache> cacheProvider, InstanceProvider<RequestInfo> requestInfoProvider, InstanceProvider<ResponseInfo> responseInfoProvider, InstanceProvider<EventExecutor> eventExecutorProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.cacheProvider = cacheProvider;
        this.requestInfoProvider = requestInfoProvider;
        this.responseInfoProvider = responseInfoProvider;
        this.eventExecutorProvider = eventExecutorProvider;
    }

    @Override
    public final Object get() {
        // The context, request info and response info providers are cast to concrete provider
        // classes and read with provide(); the rest use get(). A provider of another class in one
        // of those slots fails with ClassCastException here, not at construction. Arguments follow
        // the AdService constructor order: context, settings, cache, request info, response info
        // and executor.
        return new AdService(((ContextProvider) this.contextProvider).provide(), this.settingsProvider.get(), this.cacheProvider.get(), ((RequestInfoProvider) this.requestInfoProvider).provide(), ((ResponseInfoProvider) this.responseInfoProvider).provide(), this.eventExecutorProvider.get());
    }
}
