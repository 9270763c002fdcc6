package app.database.dao;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

import pl.fenrira.core.database.converters.RoleConverter;
import pl.fenrira.core.models.UserInfo;

/**
 * Room-style DAO for the UsersInfo table. Every write opens a transaction and ends it in a finally
 * block, so a thrown exception rolls the write back instead of leaving it half applied.
 */
public final class UserInfoDaoImpl extends UserInfoDao {
    private final c3.r_2 database;
    private final c3.j_2 insertAdapter;
    private final c3.i_2 deleteAdapter;
    private final c3.i_2 updateAdapter;
    private final c3.z_2 deleteAllStatement;
    private final RoleConverter roleConverter;

    public UserInfoDaoImpl(c3.r_2 database) {
        this.roleConverter = new RoleConverter();
        this.database = database;
        // The placeholder order in the SQL fixes the bind indexes below: userId is 1 and role is
        // 6. Adding a column means changing both the SQL and the binder.
        this.insertAdapter = new c3.j_2(database) {
            @Override
            protected String e() {
                return "INSERT OR REPLACE INTO `UsersInfo` (`userId`,`userLogin`,`avatar`,`star`,`gender`,`role`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            protected void i(g3.k_2 statement, Object object) {
                bindEntity(statement, (UserInfo) object);
            }

            // Nullable strings get an explicit null bind, because a binding slot must never be
            // left holding a value from the previous row.
            protected void bindEntity(g3.k_2 statement, UserInfo entity) {
                statement.d1(1, entity.getUserId());
                if (entity.getUserLogin() == null) {
                    statement.v1(2);
                } else {
                    statement.L0(2, entity.getUserLogin());
                }
                if (entity.getAvatar() == null) {
                    statement.v1(3);
                } else {
                    statement.L0(3, entity.getAvatar());
                }
                statement.d1(4, entity.getStar());
                if (entity.getGender() == null) {
                    statement.v1(5);
                } else {
                    statement.L0(5, entity.getGender());
                }
                // The role is stored as the converter's string form. When the converter returns
                // null, the column is written as SQL NULL.
                String role = getRoleConverter(UserInfoDaoImpl.this).fromRole(entity.getRole());
                if (role == null) {
                    statement.v1(6);
                } else {
                    statement.L0(6, role);
                }
            }
        };
        this.deleteAdapter = new c3.i_2(database) {
            @Override
            protected String e() {
                return "DELETE FROM `UsersInfo` WHERE `userId` = ?";
            }

            @Override
            protected void i(g3.k_2 statement, Object object) {
                bindEntity(statement, (UserInfo) object);
            }

            protected void bindEntity(g3.k_2 statement, UserInfo entity) {
                statement.d1(1, entity.getUserId());
            }
        };
        this.updateAdapter = new c3.i_2(database) {
            @Override
            protected String e() {
                // Index 7 is the WHERE key. It takes the entity's own userId, so the row to update
                // is found by the id it is being given.
                return "UPDATE OR ABORT `UsersInfo` SET `userId` = ?,`userLogin` = ?,`avatar` = ?,`star` = ?,`gender` = ?,`role` = ? WHERE `userId` = ?";
            }

            @Override
            protected void i(g3.k_2 statement, Object object) {
                bindEntity(statement, (UserInfo) object);
            }

            // Indexes 1 to 6 mirror the insert binder, and index 7 repeats the id for the WHERE
            // clause.
            protected void bindEntity(g3.k_2 statement, UserInfo entity) {
                statement.d1(1, entity.getUserId());
                if (entity.getUserLogin() == null) {
                    statement.v1(2);
                } else {
                    statement.L0(2, entity.getUserLogin());
                }
                if (entity.getAvatar() == null) {
                    statement.v1(3);
                } else {
                    statement.L0(3, entity.getAvatar());
                }
                statement.d1(4, entity.getStar());
                if (entity.getGender() == null) {
                    statement.v1(5);
                } else {
                    statement.L0(5, entity.getGender());
                }
                String role = getRoleConverter(UserInfoDaoImpl.this).fromRole(entity.getRole());
                if (role == null) {
                    statement.v1(6);
                } else {
                    statement.L0(6, role);
                }
                statement.d1(7, entity.getUserId());
            }
        };
        this.deleteAllStatement = new c3.z_2(database) {
            @Override
            public String e() {
                return "DELETE FROM UsersInfo";
            }
        };
    }

    /**
     * Static accessor so the anonymous adapters can reach the converter through the outer
     * instance.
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
        c3.u_2 roomRawQuery;
        UserInfo userInfo;
        String missingRole = null;
        // The second argument is the placeholder count. It must match the single "?" in the SQL.
        roomRawQuery = c3.u_2.h("SELECT * FROM UsersInfo WHERE userId = ?", 1);
        roomRawQuery.d1(1, id);
        this.database.d();
        Cursor query = e3.b_2.c(this.database, roomRawQuery, false, null);
        try {
            // Column indexes are looked up by name because the query is SELECT *. Looking them up
            // by name keeps reads correct if the table's column order changes.
            int userId = e3.a_2.e(query, "userId");
            int userLogin = e3.a_2.e(query, "userLogin");
            int avatar = e3.a_2.e(query, "avatar");
            int star = e3.a_2.e(query, "star");
            int gender = e3.a_2.e(query, "gender");
            int role = e3.a_2.e(query, "role");
            // Only the first row is read, since userId picks one row. If nothing matches, the
            // method returns null rather than throwing.
            if (query.moveToFirst()) {
                // A NULL role column is passed to toRole as null, so whatever toRole returns for
                // null becomes the role.
                userInfo = new UserInfo(query.getInt(userId), query.isNull(userLogin) ? null : query.getString(userLogin), query.isNull(avatar) ? null : query.getString(avatar), query.getInt(star), query.isNull(gender) ? null : query.getString(gender), this.roleConverter.toRole(query.isNull(role) ? missingRole : query.getString(role)));
            } else {
                userInfo = null;
            }
        } finally {
            // The cursor and the pooled query are always freed, even when reading a row throws.
            query.close();
            roomRawQuery.release();
        }
        return userInfo;
    }

    @Override
    public long insertGetId(Object obj) {
        // Casts to UserInfo, so passing any other type throws ClassCastException.
        return insert((UserInfo) obj);
    }

    @Override
    public void clear() {
        this.database.d();
        g3.k_2 statement2 = this.deleteAllStatement.b();
        try {
            // The delete runs inside its own transaction. It is committed only if the statement
            // completes.
            this.database.e();
            try {
                statement2.D();
                this.database.G();
            } finally {
                this.database.j();
            }
        } finally {
            // The shared statement is handed back in every case so that later clear() calls can
            // reuse it.
            this.deleteAllStatement.h(statement2);
        }
    }

    public long insert(UserInfo userInfo) {
        this.database.d();
        this.database.e();
        try {
            // The returned id comes from the insert adapter. INSERT OR REPLACE means an existing
            // userId is overwritten rather than rejected.
            long insertedId = this.insertAdapter.m(userInfo);
            this.database.G();
            return insertedId;
        } finally {
            this.database.j();
        }
    }
}
