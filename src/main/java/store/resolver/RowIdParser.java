/*
 * Reads the row id from the URI a provider returns for an insert. Construction throws unless the
 * first path segment is query, and getRowId parses the fifth segment, with 0 for absent or
 * non-numeric values.
 */
package store.resolver;

import android.net.Uri;

public class RowIdParser extends UriParser {
    public RowIdParser(Uri uri) {
        super(uri);
    }

    @Override
    public boolean isValid() {
        String operation = getOperation();
        return TAG_QUERY.equals(operation);
    }

    public long getRowId() {
        String rowIdValue = getPathSegment(4);
        if (rowIdValue == null) {
            return 0;
        }
        try {
            return Long.parseLong(rowIdValue);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
