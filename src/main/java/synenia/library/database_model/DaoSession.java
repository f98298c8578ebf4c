/*
 * Builds and holds one DAO per entity type over a single SQLiteDatabase. For each type, the
 * constructor clones the shared DaoConfig from the map, gives the clone its own identity scope of
 * the requested type, creates the DAO with that config and this session, and registers it under
 * its entity class in the base session. clear() empties those per-config identity scopes, which
 * are the entity caches. The getters hand out the DAOs built once in the constructor.
 */
package synenia.library.database_model;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs; each carries the identity scope its DAO caches loaded
     * entities in.
     */
    private final DaoConfig universityInfoDaoConfig;
    private final DaoConfig companyInfoDaoConfig;
    private final DaoConfig friendInfoDaoConfig;
    private final DaoConfig messagelistInfoDaoConfig;
    private final DaoConfig msgContentInfoDaoConfig;
    private final DaoConfig likeUserInfoDaoConfig;
    private final DaoConfig groupMemberDaoConfig;
    private final DaoConfig buildInfoDaoConfig;

    private final UniversityInfoDao universityInfoDao;
    private final CompanyInfoDao companyInfoDao;
    private final FriendInfoDao friendInfoDao;
    private final MessagelistInfoDao messagelistInfoDao;
    private final MsgContentInfoDao msgContentInfoDao;
    private final LikeUserInfoDao likeUserInfoDao;
    private final GroupMemberDao groupMemberDao;
    private final BuildInfoDao buildInfoDao;

    /**
     * Assigned once in the constructor like the other config and DAO pairs, after the first eight
     * DAOs are registered.
     */
    private DaoConfig myphoneinfoDaoConfig;
    private myphoneinfoDao myphoneinfoDao;

    private final DaoConfig spaceReplyMessageDaoConfig;
    private final SpaceReplyMessageDao spaceReplyMessageDao;

    /**
     * The map needs an entry for each DAO class used below; a missing entry makes get return null
     * and the clone call throw NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the map's config untouched, so sessions built from the same map don't
        // share cached entities; initIdentityScope then installs a scope of the given type on the
        // copy.
        universityInfoDaoConfig = daoConfigMap.get(UniversityInfoDao.class).clone();
        universityInfoDaoConfig.initIdentityScope(type);

        companyInfoDaoConfig = daoConfigMap.get(CompanyInfoDao.class).clone();
        companyInfoDaoConfig.initIdentityScope(type);

        friendInfoDaoConfig = daoConfigMap.get(FriendInfoDao.class).clone();
        friendInfoDaoConfig.initIdentityScope(type);

        messagelistInfoDaoConfig = daoConfigMap.get(MessagelistInfoDao.class).clone();
        messagelistInfoDaoConfig.initIdentityScope(type);

        msgContentInfoDaoConfig = daoConfigMap.get(MsgContentInfoDao.class).clone();
        msgContentInfoDaoConfig.initIdentityScope(type);

        likeUserInfoDaoConfig = daoConfigMap.get(LikeUserInfoDao.class).clone();
        likeUserInfoDaoConfig.initIdentityScope(type);

        groupMemberDaoConfig = daoConfigMap.get(GroupMemberDao.class).clone();
        groupMemberDaoConfig.initIdentityScope(type);

        buildInfoDaoConfig = daoConfigMap.get(BuildInfoDao.class).clone();
        buildInfoDaoConfig.initIdentityScope(type);

        // Each DAO is created only after its config's identity scope exists, because the DAO takes
        // the scope from the config it receives.
        universityInfoDao = new UniversityInfoDao(universityInfoDaoConfig, this);
        companyInfoDao = new CompanyInfoDao(companyInfoDaoConfig, this);
        friendInfoDao = new FriendInfoDao(friendInfoDaoConfig, this);
        messagelistInfoDao = new MessagelistInfoDao(messagelistInfoDaoConfig, this);
        msgContentInfoDao = new MsgContentInfoDao(msgContentInfoDaoConfig, this);
        likeUserInfoDao = new LikeUserInfoDao(likeUserInfoDaoConfig, this);
        groupMemberDao = new GroupMemberDao(groupMemberDaoConfig, this);
        buildInfoDao = new BuildInfoDao(buildInfoDaoConfig, this);

        // Registering maps each entity class to its DAO, so the base session's generic methods,
        // such as insert or load by entity class, find the right DAO.
        registerDao(UniversityInfo.class, universityInfoDao);
        registerDao(CompanyInfo.class, companyInfoDao);
        registerDao(FriendInfo.class, friendInfoDao);
        registerDao(MessagelistInfo.class, messagelistInfoDao);
        registerDao(MsgContentInfo.class, msgContentInfoDao);
        registerDao(LikeUserInfo.class, likeUserInfoDao);
        registerDao(GroupMember.class, groupMemberDao);
        registerDao(BuildInfo.class, buildInfoDao);
        myphoneinfoDaoConfig = daoConfigMap.get(myphoneinfoDao.class).clone();
        myphoneinfoDaoConfig.initIdentityScope(type);

        myphoneinfoDao = new myphoneinfoDao(myphoneinfoDaoConfig, this);

        registerDao(myphoneinfo.class, myphoneinfoDao);

        spaceReplyMessageDaoConfig = daoConfigMap.get(SpaceReplyMessageDao.class).clone();
        spaceReplyMessageDaoConfig.initIdentityScope(type);

        spaceReplyMessageDao = new SpaceReplyMessageDao(spaceReplyMessageDaoConfig, this);

        registerDao(SpaceReplyMessage.class, spaceReplyMessageDao);
    }
    
    /**
     * Empties every DAO's entity cache, so later loads go to the database instead of returning
     * previously cached objects; table rows are untouched.
     */
    public void clear() {
        universityInfoDaoConfig.getIdentityScope().clear();
        companyInfoDaoConfig.getIdentityScope().clear();
        friendInfoDaoConfig.getIdentityScope().clear();
        messagelistInfoDaoConfig.getIdentityScope().clear();
        msgContentInfoDaoConfig.getIdentityScope().clear();
        likeUserInfoDaoConfig.getIdentityScope().clear();
        groupMemberDaoConfig.getIdentityScope().clear();
        buildInfoDaoConfig.getIdentityScope().clear();
        myphoneinfoDaoConfig.getIdentityScope().clear();
        spaceReplyMessageDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the same DAO instance, created in the constructor, on every call.
     */
    public UniversityInfoDao getUniversityInfoDao() {
        return universityInfoDao;
    }

    public CompanyInfoDao getCompanyInfoDao() {
        return companyInfoDao;
    }

    public FriendInfoDao getFriendInfoDao() {
        return friendInfoDao;
    }

    public MessagelistInfoDao getMessagelistInfoDao() {
        return messagelistInfoDao;
    }

    public MsgContentInfoDao getMsgContentInfoDao() {
        return msgContentInfoDao;
    }

    public LikeUserInfoDao getLikeUserInfoDao() {
        return likeUserInfoDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public BuildInfoDao getBuildInfoDao() {
        return buildInfoDao;
    }

    public myphoneinfoDao getMyphoneinfoDao() {
        return myphoneinfoDao;
    }

    public SpaceReplyMessageDao getSpaceReplyMessageDao() {
        return spaceReplyMessageDao;
    }

}
