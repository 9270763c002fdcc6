package app.database.dao;

import pl.fenrira.core.models.UserInfo;

/**
 * Read access to a UserInfo by user id, plus clear() from ClearableDao.
 */
public abstract class UserInfoDao implements ClearableDao {

    public abstract UserInfo getUserInfo(int userId);

    public abstract long insert(UserInfo userInfo);
    public abstract long insertGetId(Object obj);

    @Override
    public abstract void clear();

}
