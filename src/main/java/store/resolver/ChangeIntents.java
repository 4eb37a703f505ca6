/*
 * Builds the broadcast action for a model's table: database name, a dot, the table name with each
 * '$' replaced by '_', then the fixed suffix, e.g. main, Outer$Item gives
 * main.Outer_Item.intent.ACTION_DATABASE_CHANGED.
 */
package store.resolver;

import meta.ModelMeta;
import model.Model;

public abstract class ChangeIntents {
    static public String getChangeAction(Class<? extends Model> clazz) {
        String dbName = ModelMeta.getDatabaseName(clazz);
        if (dbName == null) {
            return null;
        }

        String tbName = ModelMeta.getTableName(clazz);
        if (tbName == null) {
            return null;
        }

        tbName = tbName.replace('$', '_');

        return String.format("%s.%s%s", dbName, tbName, ".intent.ACTION_DATABASE_CHANGED");
    }
}
