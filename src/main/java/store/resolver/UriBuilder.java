package store.resolver;

import android.net.Uri;

import model.Model;

public class UriBuilder {

    /**
     * Adds the table-creation SQL as the createTable parameter; a null table leaves the URI as it
     * is.
     */
    public static Uri appendCreateTable(Uri uri, String table) {
        if (uri == null || table == null) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon();
        if (builder == null) {
            return uri;
        }
        builder.appendQueryParameter("createTable", table);
        return builder.build();
    }

    public static Uri buildQueryUri(String authority, Class<? extends Model> clazz, int version) {
        return buildUriNoId(authority, clazz, version, false);
    }

    public static Uri buildRowUri(String authority, Class<? extends Model> clazz, int version, long serial) {
        return buildUri(authority, clazz, version, serial, false);
    }

    public static Uri buildUri(String authority, Class<? extends Model> clazz, int version, long serial, boolean cursorOnly) {
        // Version 0 passes this check; only negative versions are rejected.
        if (authority == null || clazz == null || version < 0) {
            return null;
        }

        Uri uri = Uri.parse("content://" + authority);
        if (uri == null) {
            return null;
        }

        Uri.Builder builder = uri.buildUpon();
        if (builder == null) {
            return null;
        }

        String dbName = Model.classToDatabase(clazz);
        String tbName = Model.classToTable(clazz);
        if (dbName == null || tbName == null) {
            return null;
        }

        builder.appendPath(cursorOnly? "queryCursor" : "query");
        builder.appendPath(dbName);
        builder.appendPath(String.valueOf(version));
        builder.appendPath(tbName);

        uri = builder.build();
        if (uri == null) {
            return null;
        }

        // A zero or negative serial, such as the -1 from buildUriNoId, adds no parameter.
        if (serial > 0) {
            uri = appendSerial(uri, String.valueOf(serial));
        }

        return uri;
    }

    public static Uri buildUriNoId(String authority, Class<? extends Model> clazz, int version, boolean cursorOnly) {
        return buildUri(authority, clazz, version, -1, cursorOnly);
    }

    public static Uri buildTableUri(String authority, String dbName, int version, String tbName) {
        return buildTableUriWithId(authority, dbName, version, tbName, -1);
    }

    public static Uri buildTableUriWithId(String authority, String dbName, int version, String tbName, long serial) {
        if (authority == null || dbName == null || tbName == null) {
            return null;
        }

        Uri uri = Uri.parse("content://" + authority);
        if (uri == null) {
            return null;
        }

        Uri.Builder builder = uri.buildUpon();
        if (builder == null) {
            return null;
        }

        builder.appendPath("query");
        builder.appendPath(dbName);
        builder.appendPath(String.valueOf(version));
        builder.appendPath(tbName);

        // Here the id becomes path segment index 4, the position RowIdParser reads.
        if (serial > 0) {
            builder.appendPath(String.valueOf(serial));
        }

        return builder.build();
    }

    public static Uri appendSerial(Uri uri, String serial) {
        if (uri == null || serial == null) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon();
        if (builder == null) {
            return uri;
        }
        builder.appendQueryParameter("serial", serial);
        return builder.build();
    }
}
