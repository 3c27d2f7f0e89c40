// Written in the form greenDAO 2's DaoGenerator produces; regenerate rather than edit.
package com.fitsleep_nurse.greendao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Groups one DAO per entity for a single unit of work. Each DAO gets its own copy of the master's
 * config, so its entity cache is not shared with other sessions.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the configs; their identity scopes are what clear() empties.
     */
    private final DaoConfig userTableDaoConfig;
    private final DaoConfig relativeTableDaoConfig;
    private final DaoConfig helpMenuTableDaoConfig;
    private final DaoConfig wiFiInfoTableDaoConfig;

    private final UserTableDao userTableDao;
    private final RelativeTableDao relativeTableDao;
    private final HelpMenuTableDao helpMenuTableDao;
    private final WiFiInfoTableDao wiFiInfoTableDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched while this copy gets an identity scope
        // built for type. If UserTableDao had not been registered in DaoMaster, get would return
        // null and this line would throw.
        userTableDaoConfig = daoConfigMap.get(UserTableDao.class).clone();
        userTableDaoConfig.initIdentityScope(type);

        relativeTableDaoConfig = daoConfigMap.get(RelativeTableDao.class).clone();
        relativeTableDaoConfig.initIdentityScope(type);

        helpMenuTableDaoConfig = daoConfigMap.get(HelpMenuTableDao.class).clone();
        helpMenuTableDaoConfig.initIdentityScope(type);

        wiFiInfoTableDaoConfig = daoConfigMap.get(WiFiInfoTableDao.class).clone();
        wiFiInfoTableDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs are initialised, because each DAO takes its
        // identity scope from the config it receives.
        userTableDao = new UserTableDao(userTableDaoConfig, this);
        relativeTableDao = new RelativeTableDao(relativeTableDaoConfig, this);
        helpMenuTableDao = new HelpMenuTableDao(helpMenuTableDaoConfig, this);
        wiFiInfoTableDao = new WiFiInfoTableDao(wiFiInfoTableDaoConfig, this);

        // Mapping each entity class to its DAO lets the session's generic methods, which take an
        // entity or a class, find the right DAO.
        registerDao(UserTable.class, userTableDao);
        registerDao(RelativeTable.class, relativeTableDao);
        registerDao(HelpMenuTable.class, helpMenuTableDao);
        registerDao(WiFiInfoTable.class, wiFiInfoTableDao);
    }

    /**
     * Later loads read rows from the database again instead of returning cached objects; objects
     * already handed out are left as they are.
     */
    public void clear() {
        userTableDaoConfig.getIdentityScope().clear();
        relativeTableDaoConfig.getIdentityScope().clear();
        helpMenuTableDaoConfig.getIdentityScope().clear();
        wiFiInfoTableDaoConfig.getIdentityScope().clear();
    }

    public UserTableDao getUserTableDao() {
        return userTableDao;
    }

    public RelativeTableDao getRelativeTableDao() {
        return relativeTableDao;
    }

    public HelpMenuTableDao getHelpMenuTableDao() {
        return helpMenuTableDao;
    }

    public WiFiInfoTableDao getWiFiInfoTableDao() {
        return wiFiInfoTableDao;
    }

}
