/*
 * A deprecated callback that receives an event as a name and a string value.
 */
package app.ads;

@Deprecated
public interface LegacyEventListener {
    void onEvent(String name, String value);
}
