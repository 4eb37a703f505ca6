/*
 * Builds a new Session on every get call from a config value and an info value.
 */
package app.ads;

public final class SessionFactory implements InstanceFactory {
    public final InstanceProvider<SessionConfig> configProvider;
    public final InstanceProvider<SessionInfo> infoProvider;

    public SessionFactory(InstanceProvider<SessionConfig> configProvider, InstanceProvider<SessionInfo> infoProvider) {
        this.configProvider = configProvider;
        this.infoProvider = infoProvider;
    }

    @Override
    public final Object get() {
        // The info provider must be a SessionInfoProvider, because it is cast and read with
        // provide().
        return new Session(this.configProvider.get(), ((SessionInfoProvider) this.infoProvider).provide());
    }
}
