/*
 * A mutable holder for two untyped values and a long timestamp, with no behaviour of its own.
 */
package app.ads;

public final class TimestampedPair {
    public Object first;
    public Object second;
    public long timestamp;
}
