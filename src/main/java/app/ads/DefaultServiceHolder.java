/*
 * Gives the program a single DefaultService: reading the public field and calling
 * getDefaultInstance yield the same object.
 */
package app.ads;

public final class DefaultServiceHolder {
    /**
     * One shared instance, created when the class is initialised and handed to every caller.
     */
    public static final DefaultService defaultInstance = new DefaultService();

    public static DefaultService getDefaultInstance() {
        return defaultInstance;
    }
}
