/*
 * Base for URI parsers. The constructor stores the URI and immediately calls the overridable
 * isValid, throwing IllegalArgumentException when it returns false, so a parser object exists only
 * for an accepted URI. getPathSegment returns null instead of failing for a null URI or an
 * out-of-range index.
 */
package store.resolver;

import android.net.Uri;

import java.util.List;

public class UriParser {
    public Uri uri = null;

    public UriParser(Uri uri) {
        this.uri = uri;
        if (!isValid()) {
            throw new IllegalArgumentException(String.format("URI(%s) is NOT a valid uri for parser %s", uri, this.getClass().getSimpleName()));
        }
    }

    public String getPathSegment(int index) {
        if (this.uri == null) {
            return  null;
        }
        List<String> paths = this.uri.getPathSegments();
        if (paths == null || paths.size() <= 0) {
            return  null;
        }
        if (index < 0 || index >= paths.size()) {
            return null;
        }
        return paths.get(index);
    }

    public String getOperation() {
        return getPathSegment(0);
    }

    /**
     * Rejects every URI, so only subclasses that override this can be constructed.
     */
    public boolean isValid() {
        return false;
    }

    final static String TAG_QUERY = "query";
}
