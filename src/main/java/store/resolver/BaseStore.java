/*
 * Base class for a store bound to one model class. Its final public methods (insert, insertAll,
 * update, delete, queryWith, cursorWith) first reject null input and input whose model class is
 * not exactly the store's class, then delegate to the abstract hooks a subclass implements. Write
 * operations broadcast a change intent through the stored context whenever the hook reports at
 * least one affected row or a positive id. Every call shares the context, model class and version
 * set in the constructor; a version of 0 means the model class's own version is used.
 */
package store.resolver;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import model.Model;
import model.ModelRegistry;
import query.Query;

public abstract class BaseStore {
    public Context context = null;
    public Class<? extends Model> modelClass = null;
    /**
     * Zero means unset, and getVersion then falls back to the version reported by the model class
     * itself.
     */
    public int version = 0;

    /* 由子类实现 */

    // 删除符合query的行
    public abstract int deleteRows(Query query);
    // 批量插入指定model
    public abstract int bulkInsert(Model[] models);
    // 插入指定model
    public abstract long insertRow(Model model);
    // 从cursor读取所有model
    public abstract List<Model> readModels(Query query, Class<? extends Model> modelClass);
    // 获取cursor
    public abstract  Cursor readCursor(Query query, Class<? extends Model> modelClass);
    // 更新符合query的model
    public abstract int updateRow(Query query, Model model);

    public BaseStore(Context context, Class<? extends Model> modelClass, int version) {
        this.context = context;
        this.modelClass = modelClass;
        this.version = version;
    }

    /**
     * Instantiates the class through ModelRegistry to ask it for its version; a null class or
     * failed instantiation yields 1.
     */
    public static int getClassVersion(Class<? extends Model> clazz) {
        if (null == clazz) {
            return 1;
        }

        Model model = ModelRegistry.newModel(clazz);
        if (model == null) {
            return 1;
        }

        return model.getVersion();
    }

    /**
     * Exact class equality, so a subclass of the store's model class is rejected by every guarded
     * operation.
     */
    public boolean isModelClass(Class<? extends Model> modelClass) {
        return modelClass.equals(this.modelClass);
    }

    /**
     * Column list comes from a fresh instance's toSQLProjection; a null class or failed
     * instantiation gives null, which callers pass on as the projection.
     */
    public String[] getProjection(Class<? extends Model> clazz) {
        if (null == clazz) {
            return null;
        }

        Model model = ModelRegistry.newModel(clazz);
        if (model == null) {
            return null;
        }

        return model.toSQLProjection();
    }

    final public int delete(Query query) {
        if (query == null) {
            return 0;
        }
        // A query built for another model class is refused with 0 here, and with null in the read
        // methods.
        if (!isModelClass(query.getModelClass())) {
            return 0;
        }
        int count = deleteRows(query);
        // Broadcast only when rows were actually removed, so a delete that matched nothing sends
        // no intent.
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    /**
     * With an explicit class a plain instance is created; with null the store's own class is
     * instantiated at the raw version field (possibly 0, not getVersion). The instance is then
     * filled from the cursor's current row.
     */
    public Model readModel(Cursor cursor, Class<? extends Model> modelClass) {
        if (cursor == null) {
            return null;
        }
        Model model = null;
        if (modelClass != null) {
            model = ModelRegistry.newModel(modelClass);
        }
        else {
            model = ModelRegistry.newVersionedModel(this.modelClass, this.version);
        }

        if (model == null) {
            return null;
        }
        model.fillValuesFromCursor(cursor);
        return model;
    }

    public int getVersion() {
        // Example: version 0 with a model reporting 3 gives 3; version 5 gives 5 whatever the
        // model reports.
        return this.version == 0? getClassVersion(this.modelClass) : this.version;
    }

    /* insert, query and remove */
    /* 提供给不同的数据库实现插入、查询和移除功能 */
    final public int insertAll(Model[] models) {

        // Null or empty input returns 0 without calling the hook; models of another class are
        // dropped silently, so the count can be lower than models.length.
        if (models == null || models.length <= 0) {
            return 0;
        }

        List<Model> modelList = new ArrayList<Model>();
        for (Model model : models) {
            if (isModelClass(model.getClass())) {
                modelList.add(model);
            }
        }

        // If filtering left nothing, bulkInsert is never called.
        if (modelList.size() <= 0) {
            return 0;
        }

        int count = bulkInsert(modelList.toArray(new Model[0]));

        if (count > 0) {
            notifyChange();
        }

        return count;
    }

    final public long insert(Model model) {
        if (model == null) {
            return 0;
        }
        if (!isModelClass(model.getClass())) {
            return 0;
        }

        long id = insertRow(model);
        if (id > 0) {
            notifyChange();
        }

        return id;
    }

    /* 广播数据变更 */
    public void notifyChange() {
        // No database or table name for the class means no action string, and then no broadcast is
        // sent.
        String action = ChangeIntents.getChangeAction(this.modelClass);
        if (action == null) {
            return;
        }
        Intent intent = new Intent(action);

        // The intent carries only the action, with no extras.
        context.sendBroadcast(intent);
    }

    final public List<Model> queryAll(Query query) {
        // A null result class makes rows be read as the store's own class at its version (see
        // readModel).
        return queryWith(query, null);
    }

    final public List<Model> queryWith(Query query, Class<? extends Model> modelClass) {
        if (query == null) {
            return null;
        }
        if (!isModelClass(query.getModelClass())) {
            return null;
        }

        return readModels(query, modelClass);
    }

    final public Cursor cursorAll(Query query) {
        return cursorWith(query, null);
    }

    final public Cursor cursorWith(Query query, Class<? extends Model> modelClass) {
        if (query == null) {
            return null;
        }
        if (!isModelClass(query.getModelClass())) {
            return null;
        }

        return readCursor(query, modelClass);
    }

    /**
     * Both the query's class and the model's class must equal the store's class before updateRow
     * runs.
     */
    final public int update(Query query, Model model) {
        if (query == null || model == null) {
            return 0;
        }
        if (!isModelClass(query.getModelClass())) {
            return 0;
        }
        if (!isModelClass(model.getClass())) {
            return 0;
        }

        int count = updateRow(query, model);

        if (count > 0) {
            notifyChange();
        }

        return count;
    }
}
