/*
 * Maps BuildInfo objects to the three columns of the build_info table for greenDAO's AbstractDao,
 * which calls these hooks when it inserts, loads and refreshes rows. Each column's position must
 * agree in four places: the Properties ordinal, the CREATE TABLE order, the bind index (ordinal +
 * 1, since SQLite binds from 1) and the cursor offset (offset + ordinal).
 */
package synenia.library.database_model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "build_info".
*/
public class BuildInfoDao extends AbstractDao<BuildInfo, Long> {

    public static final String TABLENAME = "build_info";

    /**
     * Properties of entity BuildInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BuildId = new Property(1, Integer.class, "buildId", false, "BUILD_ID");
        public final static Property BuildName = new Property(2, String.class, "buildName", false, "BUILD_NAME");
    };


    public BuildInfoDao(DaoConfig config) {
        super(config);
    }
    
    public BuildInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as an alias of the rowid, so an
        // insert that leaves the id unbound gets a fresh number.
        db.execSQL("CREATE TABLE " + constraint + "'build_info' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'BUILD_ID' INTEGER," + // 1: buildId
                "'BUILD_NAME' TEXT);"); // 2: buildName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'build_info'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BuildInfo entity) {
        // The statement may be reused across rows, so earlier bindings are cleared first; any
        // field skipped below is then bound as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Example: id null, buildId 5 and buildName null bind only index 2 to 5, so _id and
        // BUILD_NAME stay NULL and SQLite assigns the key.
        Integer buildId = entity.getBuildId();
        if (buildId != null) {
            stmt.bindLong(2, buildId);
        }
 
        String buildName = entity.getBuildName();
        if (buildName != null) {
            stmt.bindString(3, buildName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BuildInfo readEntity(Cursor cursor, int offset) {
        BuildInfo entity = new BuildInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // buildId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // buildName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BuildInfo entity, int offset) {
        // Refills an existing object in place, keeping null for NULL columns so an absent buildId
        // stays null rather than 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBuildId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setBuildName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BuildInfo entity, long rowId) {
        // rowId is the key SQLite assigned; copying it back lets the entity refer to its stored
        // row afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BuildInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
