/*
 * Maps myphoneinfo to the three-column myphone_info table for greenDAO. Columns 0 to 2 (id, phone
 * number, type) must keep the same order in Properties, createTable, bindValues and both
 * readEntity methods. Null fields stay unbound on write and read back as null, and the SQLite row
 * id of each insert is written into the entity.
 */
package synenia.library.database_model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "myphone_info".
*/
public class myphoneinfoDao extends AbstractDao<myphoneinfo, Long> {

    public static final String TABLENAME = "myphone_info";

    /**
     * Properties of entity myphoneinfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the cursor column index used by readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PhoneNum = new Property(1, String.class, "phoneNum", false, "PHONE_NUM");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
    };


    public myphoneinfoDao(DaoConfig config) {
        super(config);
    }
    
    public myphoneinfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PHONE_NUM has no UNIQUE constraint, so the same number can appear in several rows.
        db.execSQL("CREATE TABLE " + constraint + "'myphone_info' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'PHONE_NUM' TEXT," + // 1: phoneNum
                "'TYPE' INTEGER);"); // 2: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'myphone_info'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, myphoneinfo entity) {
        // Clears slots left from a reused statement, since null fields below are not bound and
        // would otherwise keep the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Binding indexes are one-based: id at 1, phoneNum at 2, type at 3.
            stmt.bindLong(1, id);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(2, phoneNum);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer type is widened to long for bindLong and read back with getInt.
            stmt.bindLong(3, type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public myphoneinfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. isNull keeps SQL NULL as
        // null, since the primitive getters cannot.
        myphoneinfo entity = new myphoneinfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneNum
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, myphoneinfo entity, int offset) {
        // Refills an existing object in place, using the same column order as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneNum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(myphoneinfo entity, long rowId) {
        // Writes SQLite's row id back, so later updates and deletes of this object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(myphoneinfo entity) {
        // A null entity yields a null key instead of throwing.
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
