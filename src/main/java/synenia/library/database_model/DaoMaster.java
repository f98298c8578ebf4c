/*
 * Creates, drops and registers the DAOs of schema version 1, and builds DaoSessions that share its
 * database and DAO config map. The OpenHelper classes hook this into SQLiteOpenHelper: onCreate
 * builds the tables for a new file, and DevOpenHelper rebuilds them from empty when the stored
 * version is older.
 */
package synenia.library.database_model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper and AbstractDaoMaster; raising it makes an existing database run
     * onUpgrade, the only path by which a changed table layout reaches installed copies, since
     * onCreate runs only for a new file.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates underlying database table using DAOs. msg_list_info is left out: DBUtil switches an
     * account to its per-account message list only while that shared table does not exist.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        UniversityInfoDao.createTable(db, ifNotExists);
        CompanyInfoDao.createTable(db, ifNotExists);
        FriendInfoDao.createTable(db, ifNotExists);
        MsgContentInfoDao.createTable(db, ifNotExists);
        LikeUserInfoDao.createTable(db, ifNotExists);
        GroupMemberDao.createTable(db, ifNotExists);
        BuildInfoDao.createTable(db, ifNotExists);
        myphoneinfoDao.createTable(db, ifNotExists);
        SpaceReplyMessageDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UniversityInfoDao.dropTable(db, ifExists);
        CompanyInfoDao.dropTable(db, ifExists);
        FriendInfoDao.dropTable(db, ifExists);
        // Unlike createAllTables, this drops MessagelistInfoDao's table as well; with ifExists
        // true that is harmless when the table was never created.
        MessagelistInfoDao.dropTable(db, ifExists);
        MsgContentInfoDao.dropTable(db, ifExists);
        LikeUserInfoDao.dropTable(db, ifExists);
        GroupMemberDao.dropTable(db, ifExists);
        BuildInfoDao.dropTable(db, ifExists);
        myphoneinfoDao.dropTable(db, ifExists);
        SpaceReplyMessageDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it leaves onUpgrade, which SQLiteOpenHelper requires, to subclasses.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only on a freshly created file, where no
            // table exists yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets the drop pass over absent tables; onCreate then recreates all of
            // them except the one createAllTables skips.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which newSession passes to each DaoSession;
        // MessagelistInfoDao is registered even though createAllTables does not create its table.
        registerDaoClass(UniversityInfoDao.class);
        registerDaoClass(CompanyInfoDao.class);
        registerDaoClass(FriendInfoDao.class);
        registerDaoClass(MessagelistInfoDao.class);
        registerDaoClass(MsgContentInfoDao.class);
        registerDaoClass(LikeUserInfoDao.class);
        registerDaoClass(GroupMemberDao.class);
        registerDaoClass(BuildInfoDao.class);
        registerDaoClass(myphoneinfoDao.class);
        registerDaoClass(SpaceReplyMessageDao.class);
    }
    
    public DaoSession newSession() {
        // With the Session identity scope, a session hands back the same object for a key it has
        // already loaded.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
