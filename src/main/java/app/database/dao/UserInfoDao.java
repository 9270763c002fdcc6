package app.database.dao;

import pl.fenrira.core.models.UserInfo;

/**
 * Read access to a UserInfo by user id, plus clear() from BaseAuthFragment.
 */
public abstract class UserInfoDao implements BaseAuthFragment {

    public abstract UserInfo getUserInfo(int userId);

    @Override
    public abstract void clear();

}
