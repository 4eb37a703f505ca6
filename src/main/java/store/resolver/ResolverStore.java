/*
 * Implements the store hooks over Android's ContentResolver. Each operation checks isReady, builds
 * a content URI of the form query/db/version/table under the store's authority, and forwards the
 * model's ContentValues and the Query's where text as the selection. Writes attach the model's
 * table-creation SQL as the createTable parameter, and inserts recover the new row id from the URI
 * the resolver returns. Reads go through queryResolver, which folds order, group, having and limit
 * into the sort-order argument. An empty or failed read comes back as null, and readCursor
 * substitutes a zero-row EmptyCursor.
 */
package store.resolver;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import log.Log;
import model.Model;
import query.Query;
import query.Selection;

public class ResolverStore extends BaseStore {

    public ContentResolver resolver = null;
    public String authority = null;

    /**
     * The single _id column that EmptyCursor reports.
     */
    public static String[] defaultProjection = new String[] {
        "_id"
    };

    /**
     * Zero-row cursor exposing only the default projection, returned by readCursor in place of
     * null with a notification URI attached (see emptyCursor).
     */
    public static class EmptyCursor extends AbstractWindowedCursor {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public String[] getColumnNames() {
            return ResolverStore.getDefaultProjection();
        }
    }

    public ResolverStore(Context context, Class<? extends Model> clazz) {
        this(context, null, clazz);
    }

    public ResolverStore(Context context, String authority, Class<? extends Model> clazz) {
        this(context, authority, clazz, 0);
    }

    /**
     * The resolver, and the package-name default for authority, are taken only when a context is
     * given; with a null context the resolver stays null, so isReady is false and every operation
     * returns its empty value.
     */
    public ResolverStore(Context context, String authority, Class<? extends Model> clazz, int version) {
        super(context, clazz, version);
        if (this.context != null) {
            this.resolver = context.getContentResolver();
            if (authority == null) {
                authority = this.context.getPackageName();
            }
        }
        this.authority = authority;
    }

    /**
     * Sends only a literal where string with null selection args, so any values must already be
     * inside the Selection's text.
     */
    @Override
    public int deleteRows(Query query) {
        if (query == null) {
            return 0;
        }
        if (!isReady()) {
            return 0;
        }
        Uri uri = UriBuilder.buildQueryUri(this.authority, this.modelClass, getVersion());
        if (uri == null) {
            return 0;
        }
        Selection where = query.getWhere();

        String sqlWhere = (where != null? where.toString() : null);

        return resolver.delete(uri, sqlWhere, null);
    }

    /**
     * Only the first model's template and table SQL are checked and sent; when reached through
     * insertAll, the array holds only instances of the store's exact class.
     */
    @Override
    public int bulkInsert(Model[] models) {
        if (models == null) {
            return 0;
        }
        int count = models.length;

        if (count <= 0) {
            return 0;
        }

        if (!isReady()) {
            return 0;
        }
        ContentValues[] cvs = new ContentValues[count];

        Uri uri = UriBuilder.buildQueryUri(this.authority, this.modelClass, getVersion());
        if (uri == null) {
            return 0;
        }
        if (null == models[0].getTemplate()) {
            return 0;
        }
        if (null == Model.classToTable(this.modelClass)) {
            return 0;
        }

        // The createTable query parameter carries the table-creation SQL alongside the rows.
        uri = UriBuilder.appendCreateTable(uri, models[0].toSQLTableCreationString());
        if (uri == null) {
            return 0;
        }

        for (int i = 0; i < count; ++ i) {
            cvs[i] = models[i].getValues();
        }

        // The resolver's count is returned unchanged, and BaseStore uses it to decide whether to
        // broadcast.
        return resolver.bulkInsert(uri, cvs);
    }

    /**
     * An empty model or missing ContentValues returns 0, the value BaseStore treats as no insert
     * and does not broadcast for.
     */
    @Override
    public long insertRow(Model model) {
        if (model == null || model.isEmpty()) {
            return 0;
        }
        if (!isReady()) {
            return 0;
        }
        ContentValues cv = model.getValues();
        if (cv == null) {
            return 0;
        }

        Uri uri = UriBuilder.buildQueryUri(this.authority, this.modelClass, getVersion());
        if (uri == null) {
            return 0;
        }
        if (null == model.getTemplate()) {
            return 0;
        }
        if (null == Model.classToTable(this.modelClass)) {
            return 0;
        }

        uri = UriBuilder.appendCreateTable(uri, model.toSQLTableCreationString());
        if (uri == null) {
            return 0;
        }

        uri = resolver.insert(uri, cv);
        if (uri == null) {
            return 0;
        }
        // The returned URI must have query as its first segment or the parser constructor throws
        // IllegalArgumentException; the id comes from its fifth path segment, and 0 is returned
        // when that segment is absent or not numeric.
        RowIdParser parser = new RowIdParser(uri);

        return parser.getRowId();
    }

    /**
     * Fetches through the query path (cursorOnly false). A null cursor covers no rows, a resolver
     * exception and a store that is not ready, so the result is then null rather than an empty
     * list.
     */
    @Override
    public List<Model> readModels(Query query, Class<? extends Model> modelClass) {
        Cursor cursor = queryResolver(System.currentTimeMillis(), query, modelClass, false);
        if (cursor == null) {
            return null;
        }
        List<Model> list = new ArrayList<Model>();

        if (cursor.moveToFirst()) {
            do {
                // readModel builds the instance for the requested class, or the store's versioned
                // class when modelClass is null, and fills it from the current row.
                Model model = readModel(cursor, modelClass);
                if (model != null) {
                    model.fillValuesFromCursor(cursor);
                    list.add(model);
                }
            } while (cursor.moveToNext());
        }

        // The cursor is closed here because only the built models leave the method.
        cursor.close();

        return list;
    }

    /**
     * cursorOnly true selects the queryCursor path segment; the returned cursor belongs to the
     * caller, who has to close it.
     */
    @Override
    public Cursor readCursor(Query query, Class<? extends Model> modelClass) {
        // One timestamp serves as the query URI's serial and as the serial in the empty cursor's
        // notification URI.
        long nowTime = System.currentTimeMillis();
        Cursor cursor = queryResolver(nowTime, query, modelClass, true);
        if (cursor == null) {
            // Non-null unless the row URI cannot be built, for example when the authority is null.
            cursor = emptyCursor(nowTime);
        }
        return cursor;
    }

    /**
     * Same URI and createTable steps as insertRow, then updates with the where text and no
     * selection args; the resolver's row count is returned.
     */
    @Override
    public int updateRow(Query query, Model model) {
        if (query == null || model == null || model.isEmpty()) {
            return 0;
        }
        if (!isReady()) {
            return 0;
        }
        ContentValues cv = model.getValues();
        if (cv == null) {
            return 0;
        }
        Uri uri = UriBuilder.buildQueryUri(this.authority, this.modelClass, getVersion());
        if (uri == null) {
            return 0;
        }

        if (null == model.getTemplate()) {
            return 0;
        }
        if (null == Model.classToTable(this.modelClass)) {
            return 0;
        }

        uri = UriBuilder.appendCreateTable(uri, model.toSQLTableCreationString());

        if (uri == null) {
            return 0;
        }
        Selection where = query.getWhere();

        String sqlWhere = (where != null? where.toString() : null);

        return resolver.update(uri, cv, sqlWhere, null);
    }

    final public Cursor emptyCursor(long nowTime) {
        Uri uri = UriBuilder.buildRowUri(this.authority, this.modelClass, getVersion(), nowTime);
        if (uri == null) {
            return null;
        }

        EmptyCursor empty = new EmptyCursor();
        // Registers the cursor through the resolver to watch this URI for content changes.
        empty.setNotificationUri(this.resolver, uri);

        return empty;
    }

    final public Cursor queryResolver(long nowTime, Query query, Class<? extends Model> modelClass, boolean cursorOnly) {
        if (query == null) {
            return null;
        }
        if (!isReady()) {
            return null;
        }

        // nowTime becomes the serial query parameter when it is positive.
        Uri uri = UriBuilder.buildUri(this.authority, this.modelClass, getVersion(), nowTime, cursorOnly);
        if (uri == null) {
            return null;
        }

        Selection where = query.getWhere();
        String sqlWhere = (where != null? where.toString() : null);
        Selection order = query.getOrderBy();
        String sqlOrder = null;
        if (order != null) {
            sqlOrder = order.toString();
        }


        Selection group = query.getGroupBy();
        String sqlGroup = null;
        if (group != null) {
            sqlGroup = group.toString();
        }
        Selection having = query.getHaving();
        String sqlHaving = null;
        if (having != null) {
            sqlHaving = having.toString();
        }

        Selection limit = query.getLimit();
        String sqlLimit = null;
        if (limit != null) {
            sqlLimit = limit.toString();
        }

        // ContentResolver.query takes no group, having or limit arguments, so all four clauses
        // travel together in the sortOrder string in ValueFormatter's labelled format.
        String sortOrder = ValueFormatter.format(sqlOrder, sqlGroup, sqlHaving, sqlLimit);

        // A null modelClass gives a null projection, which asks the provider for all columns.
        String[] projection = getProjection(modelClass);
        Cursor cursor = null;

        // Any provider exception is logged and then handled like an empty result.
        try {
            cursor = resolver.query(uri, projection, sqlWhere, null, sortOrder);
        } catch (Exception e) {
            Log.error("content resolver failure: %s", e.toString());
        }

        // A zero-row cursor is closed and reported as null, so an empty result and a failed query
        // look the same to callers.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        return cursor;
    }

    /* =========================================================
     *
     *                      -- get 系列 --
     *
     * =========================================================
     */

    final public boolean isReady() {
        // A null context in the constructor leaves the resolver null and keeps this false.
        return this.resolver != null && this.authority != null && this.modelClass != null;
    }

    public static String[] getDefaultProjection() {
        return defaultProjection;
    }

    public Uri getTableUri() {
        String dbName = Model.classToDatabase(this.modelClass);
        String tbName = Model.classToTable(this.modelClass);
        return UriBuilder.buildTableUri(this.authority, dbName, getVersion(), tbName);
    }
}
