/*
 * Stores UserInfo objects in the UsersInfo table through Room, converting the role field to and
 * from text with a RoleConverter that this object owns. The write paths bind entity getters to
 * prepared statements and run inside a transaction. getUserInfo reads one row synchronously by
 * userId and builds a UserInfo from columns found by name. The binders reach the converter at bind
 * time through a static accessor, and every blocking method checks that it is not running inside a
 * coroutine-based transaction.
 */
package app.database.dao;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

import pl.fenrira.core.database.converters.RoleConverter;
import pl.fenrira.core.models.UserInfo;

public final class UserInfoDaoImpl extends UserInfoDao {
    private final androidx.room.RoomDatabase database;
    private final androidx.room.EntityInsertionAdapter insertAdapter;
    private final androidx.room.EntityDeletionOrUpdateAdapter deleteAdapter;
    private final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;
    private final androidx.room.SharedSQLiteStatement deleteAllStatement;
    /**
     * Created per DAO and used both to write role as text and to turn stored text back into a
     * role.
     */
    private final RoleConverter roleConverter;

    public UserInfoDaoImpl(androidx.room.RoomDatabase database) {
        this.roleConverter = new RoleConverter();
        this.database = database;
        // INSERT OR REPLACE overwrites a conflicting row instead of failing.
        this.insertAdapter = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `UsersInfo` (`userId`,`userLogin`,`avatar`,`star`,`gender`,`role`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
                bindEntity(statement, (UserInfo) object);
            }

            // Positions follow the column list, from 1 userId to 6 role. Null strings become SQL
            // NULL, and role is converted to text first, so a role the converter maps to null is
            // stored as NULL.
            protected void bindEntity(androidx.sqlite.db.SupportSQLiteStatement statement, UserInfo entity) {
                statement.bindLong(1, entity.getUserId());
                if (entity.getUserLogin() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUserLogin());
                }
                if (entity.getAvatar() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAvatar());
                }
                statement.bindLong(4, entity.getStar());
                if (entity.getGender() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getGender());
                }
                String role = getRoleConverter(UserInfoDaoImpl.this).fromRole(entity.getRole());
                if (role == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, role);
                }
            }
        };
        // Deletes by userId alone; the other fields are ignored.
        this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `UsersInfo` WHERE `userId` = ?";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
                bindEntity(statement, (UserInfo) object);
            }

            protected void bindEntity(androidx.sqlite.db.SupportSQLiteStatement statement, UserInfo entity) {
                statement.bindLong(1, entity.getUserId());
            }
        };
        // UPDATE OR ABORT aborts on a constraint conflict. The row is matched by parameter 7, the
        // entity's own userId, so SET userId writes the same id back.
        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `UsersInfo` SET `userId` = ?,`userLogin` = ?,`avatar` = ?,`star` = ?,`gender` = ?,`role` = ? WHERE `userId` = ?";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
                bindEntity(statement, (UserInfo) object);
            }

            protected void bindEntity(androidx.sqlite.db.SupportSQLiteStatement statement, UserInfo entity) {
                statement.bindLong(1, entity.getUserId());
                if (entity.getUserLogin() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUserLogin());
                }
                if (entity.getAvatar() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAvatar());
                }
                statement.bindLong(4, entity.getStar());
                if (entity.getGender() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getGender());
                }
                String role = getRoleConverter(UserInfoDaoImpl.this).fromRole(entity.getRole());
                if (role == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, role);
                }
                statement.bindLong(7, entity.getUserId());
            }
        };
        // A single compiled statement that clear acquires and releases for each call.
        this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM UsersInfo";
            }
        };
    }

    /**
     * Static accessor that lets the anonymous binders reach this DAO's converter.
     */
    static RoleConverter getRoleConverter(UserInfoDaoImpl dao) {
        return dao.roleConverter;
    }

    // This DAO needs no extra type converters.
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public UserInfo getUserInfo(int id) {
        androidx.room.RoomSQLiteQuery roomRawQuery;
        UserInfo userInfo;
        // missingRole is never assigned, so a NULL role column reaches toRole as null.
        String missingRole = null;
        // SELECT * returns columns in table order, so the indices below are looked up by name.
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent.
        roomRawQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM UsersInfo WHERE userId = ?", 1);
        roomRawQuery.bindLong(1, id);
        this.database.assertNotSuspendingTransaction();
        Cursor query = androidx.room.util.DBUtil.query(this.database, roomRawQuery, false, null);
        try {
            int userId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query, "userId");
            int userLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query, "userLogin");
            int avatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query, "avatar");
            int star = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query, "star");
            int gender = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query, "gender");
            int role = androidx.room.util.CursorUtil.getColumnIndexOrThrow(query, "role");
            // Only the first row is read; an id with no row leaves userInfo null, which is what
            // the caller receives.
            if (query.moveToFirst()) {
                userInfo = new UserInfo(query.getInt(userId), query.isNull(userLogin) ? null : query.getString(userLogin), query.isNull(avatar) ? null : query.getString(avatar), query.getInt(star), query.isNull(gender) ? null : query.getString(gender), this.roleConverter.toRole(query.isNull(role) ? missingRole : query.getString(role)));
            } else {
                userInfo = null;
            }
        } finally {
            // The query serves a single read here, so the cursor is closed and the query is
            // released together in finally.
            query.close();
            roomRawQuery.release();
        }
        return userInfo;
    }

    /**
     * Casts to UserInfo and returns the row id from insert; other types fail at the cast.
     */
    @Override
    public long insertGetId(Object obj) {
        return insert((UserInfo) obj);
    }

    /**
     * Deletes every row in one transaction.
     */
    @Override
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired outside the transaction and released in the outer
        // finally, so it goes back to Room even when the delete or the commit throws.
        androidx.sqlite.db.SupportSQLiteStatement statement2 = this.deleteAllStatement.acquire();
        try {
            this.database.beginTransaction();
            try {
                // On an empty table this deletes nothing and the transaction still commits.
                statement2.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteAllStatement.release(statement2);
        }
    }

    public long insert(UserInfo userInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the SQLite row id. If the insert throws, the transaction ends without
            // success and the insert is rolled back.
            long insertedId = this.insertAdapter.insertAndReturnId(userInfo);
            this.database.setTransactionSuccessful();
            return insertedId;
        } finally {
            this.database.endTransaction();
        }
    }
}
