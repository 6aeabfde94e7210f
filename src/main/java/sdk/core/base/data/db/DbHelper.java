package sdk.core.base.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import sdk.core.base.common.config.SdkConfig;
import zj.xuitls.db.annotation.Column;
import zj.xuitls.db.annotation.Table;

/**
 * The SDK's database (in SdkConfig.appContext): stores an entity by its @Table and @Column annotations, creating
 * its table on first use; an auto-generated id column is written back into the entity.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * The shared helper, read and replaced only inside the synchronized getInstance.
     */
    private static DbHelper instance;
    private final Context context;
    /**
     * Table names already created through this instance. Only table() touches it, and table() runs
     * inside the synchronized insert and delete. A new instance starts empty, which costs one
     * extra CREATE ... IF NOT EXISTS per table.
     */
    private final Set<String> tables = new HashSet<>();

    private DbHelper(Context context) {
        // The database file name and version 1 are fixed here.
        super(context, "zj_sdk.db", null, 1);
        this.context = context;
    }

    public static synchronized DbHelper getInstance() {
        // The helper is rebuilt when SdkConfig.appContext is a different object, so init must set
        // the context before the first database call.
        if (instance == null || instance.context != SdkConfig.appContext) {
            instance = new DbHelper(SdkConfig.appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insert(Object entity) {
        String table = table(entity);
        ContentValues values = new ContentValues();
        Field id = null;
        try {
            for (Field f : entity.getClass().getDeclaredFields()) {
                Column c = f.getAnnotation(Column.class);
                if (c == null) continue;
                f.setAccessible(true);
                if (c.isId() && c.autoGen()) {
                    id = f;
                } else {
                    Object v = f.get(entity);
                    values.put(c.name(), v == null ? null : v.toString());
                }
            }
            // SQLiteDatabase.insert returns -1 on failure. In that case the entity's id is left as
            // it was.
            long row = getWritableDatabase().insert(table, null, values);
            // The new rowid is narrowed to int and written with setInt, so the id field must
            // accept an int.
            if (id != null && row != -1) id.setInt(entity, (int) row);
        } catch (IllegalAccessException e) {
            // Reflection access failures are turned into an unchecked exception, so callers need
            // no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the entity's row, found by its id column. */
    public synchronized void delete(Object entity) {
        // Runs one DELETE for each column flagged isId. For example, id 7 becomes "id = ?" with
        // "7".
        String table = table(entity);
        try {
            for (Field f : entity.getClass().getDeclaredFields()) {
                Column c = f.getAnnotation(Column.class);
                if (c == null || !c.isId()) continue;
                f.setAccessible(true);
                getWritableDatabase().delete(table, c.name() + " = ?", new String[] {String.valueOf(f.get(entity))});
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private String table(Object entity) {
        // The entity class must carry @Table. Without it, getAnnotation returns null and this line
        // throws NullPointerException.
        String name = entity.getClass().getAnnotation(Table.class).name();
        // Set.add is true only the first time a name is seen, so the CREATE runs once per name per
        // instance.
        if (tables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
            String sep = "";
            for (Field f : entity.getClass().getDeclaredFields()) {
                Column c = f.getAnnotation(Column.class);
                if (c == null) continue;
                // Only int and long map to INTEGER. Every other type, such as boolean or double,
                // is declared TEXT.
                boolean number = f.getType() == int.class || f.getType() == long.class;
                sql.append(sep).append('"').append(c.name()).append("\" ").append(number ? "INTEGER" : "TEXT");
                if (c.isId()) sql.append(c.autoGen() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                sep = ", ";
            }
            getWritableDatabase().execSQL(sql.append(')').toString());
        }
        return name;
    }
}
