/*
 * Builds one DAO per table over a shared database. Each DAO gets its own copy of the master's
 * config, so identity caches belong to this session alone. Each DAO is also registered under its
 * entity class for the base session's generic calls.
 */
package cn.zhengren.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import cn.zhengren.entity.ChapterStatisticsBean;
import cn.zhengren.entity.PlayTimeVedio;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chapterStatisticsBeanDaoConfig;
    private final DaoConfig playTimeVedioDaoConfig;

    private final ChapterStatisticsBeanDao chapterStatisticsBeanDao;
    private final PlayTimeVedioDao playTimeVedioDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched, so several sessions never share one
        // identity scope; a DAO class missing from daoConfigMap makes this line throw.
        chapterStatisticsBeanDaoConfig = daoConfigMap.get(ChapterStatisticsBeanDao.class).clone();
        chapterStatisticsBeanDaoConfig.initIdentityScope(type);

        playTimeVedioDaoConfig = daoConfigMap.get(PlayTimeVedioDao.class).clone();
        playTimeVedioDaoConfig.initIdentityScope(type);

        chapterStatisticsBeanDao = new ChapterStatisticsBeanDao(chapterStatisticsBeanDaoConfig, this);
        playTimeVedioDao = new PlayTimeVedioDao(playTimeVedioDaoConfig, this);

        // Maps entity class to DAO so that generic session calls such as insert(entity) pick the
        // right table.
        registerDao(ChapterStatisticsBean.class, chapterStatisticsBeanDao);
        registerDao(PlayTimeVedio.class, playTimeVedioDao);
    }

    public ChapterStatisticsBeanDao getChapterStatisticsBeanDao() {
        return chapterStatisticsBeanDao;
    }

    public PlayTimeVedioDao getPlayTimeVedioDao() {
        return playTimeVedioDao;
    }
}
