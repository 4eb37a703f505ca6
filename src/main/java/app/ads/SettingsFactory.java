/*
 * Builds a new AdSettings on every get call from the component that the provider returns at that
 * moment.
 */
package app.ads;

public final class SettingsFactory implements InstanceFactory {
    public final InstanceProvider<util.Component> componentProvider;

    public SettingsFactory(InstanceProvider<util.Component> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public final Object get() {
        return new AdSettings(this.componentProvider.get());
    }
}
