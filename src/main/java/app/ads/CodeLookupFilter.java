/*
 * Accepts an int code exactly when ErrorCodes.fromCode maps it to a non-null value, through one
 * shared instance.
 */
package app.ads;

public final class CodeLookupFilter implements IntFilter {
    public static final IntFilter INSTANCE = new CodeLookupFilter();

    @Override
    public final boolean accepts(int code) {
        return ErrorCodes.fromCode(code) != null;
    }
}
