/*
 * Holds one shared constant, a Boolean default of false.
 */
package app.ads;

public final class FlagDefaults {
    public static final Boolean defaultValue = Boolean.FALSE;
}
