/*
 * Persists UserSuggestionData objects to the UsersSuggestion table with Room and exposes them as a
 * Flow of lists. Each object spans seventeen columns: scalar fields, a role stored as text through
 * a RoleConverter, and an optional Thumbnail flattened into width, height and url columns.
 * insertSuggestions binds each object through the insert adapter inside one transaction.
 * observeSuggestions re-reads the table on every Room invalidation and rebuilds a Thumbnail only
 * when at least one of its three columns is non-null. The anonymous adapters and the Callable
 * reach the database and converter through static accessors.
 */
package app.database.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import pl.fenrira.core.database.converters.RoleConverter;
import pl.fenrira.core.models.Thumbnail;
import pl.fenrira.core.models.UserSuggestionData;

public final class UserSuggestionDaoImpl extends UserSuggestionDao {
    private final androidx.room.RoomDatabase database;
    private final androidx.room.EntityInsertionAdapter insertAdapter;
    private final androidx.room.EntityDeletionOrUpdateAdapter deleteAdapter;
    private final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;
    private final androidx.room.SharedSQLiteStatement deleteAllStatement;
    /**
     * One converter per DAO, used to write role as text in both adapters and to read it back in
     * observeSuggestions.
     */
    private final RoleConverter roleConverter;

    public UserSuggestionDaoImpl(androidx.room.RoomDatabase database) {
        this.roleConverter = new RoleConverter();
        this.database = database;
        // INSERT OR REPLACE lets a batch overwrite rows that conflict on a key, so re-inserting
        // the same suggestions refreshes them instead of failing.
        this.insertAdapter = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `UsersSuggestion` (`id`,`login`,`avatar64`,`avatar96`,`photoId`,`star`,`color`,`lang`,`age`,`gender`,`isOnline`,`firstName`,`location`,`role`,`width`,`height`,`url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
                bindEntity(statement, (UserSuggestionData) object);
            }

            // Parameter positions follow the column list: 1 id to 14 role, then 15 to 17 for the
            // thumbnail. Strings and the boxed thumbnail numbers become SQL NULL when null.
            protected void bindEntity(androidx.sqlite.db.SupportSQLiteStatement statement, UserSuggestionData entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getLogin() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getLogin());
                }
                if (entity.getAvatar64() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAvatar64());
                }
                if (entity.getAvatar96() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getAvatar96());
                }
                statement.bindLong(5, entity.getPhotoId());
                statement.bindLong(6, entity.getStar());
                if (entity.getColor() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getColor());
                }
                if (entity.getLang() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getLang());
                }
                statement.bindLong(9, entity.getAge());
                if (entity.getGender() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getGender());
                }
                // isOnline is stored as 1 or 0; on reading, any non-zero value maps back to true.
                statement.bindLong(11, entity.isOnline() ? 1 : 0);
                if (entity.getFirstName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getFirstName());
                }
                if (entity.getLocation() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getLocation());
                }
                // Role is converted to text first, and a null result is stored as NULL.
                String role = getRoleConverter(UserSuggestionDaoImpl.this).fromRole(entity.getRole());
                if (role == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, role);
                }
                // A missing thumbnail writes NULL into all three of its columns, which is how
                // observeSuggestions later recognises it as absent.
                Thumbnail thumbnail = entity.getThumbnail();
                if (thumbnail != null) {
                    // Width and height are boxed, so each can be NULL on its own even when a
                    // thumbnail exists.
                    if (thumbnail.getWidth() == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindLong(15, thumbnail.getWidth().intValue());
                    }
                    if (thumbnail.getHeight() == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindLong(16, thumbnail.getHeight().intValue());
                    }
                    if (thumbnail.getUrl() == null) {
                        statement.bindNull(17);
                        // Returning here skips no binding, because url is the last parameter.
                        return;
                    } else {
                        statement.bindString(17, thumbnail.getUrl());
                        return;
                    }
                } else {
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                }
            }
        };
        // Deletes by id alone; the other fields are ignored.
        this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `UsersSuggestion` WHERE `id` = ?";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
                bindEntity(statement, (UserSuggestionData) object);
            }

            protected void bindEntity(androidx.sqlite.db.SupportSQLiteStatement statement, UserSuggestionData entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        // Uses the same seventeen-column layout as the insert, plus parameter 18 for the WHERE
        // clause. UPDATE OR ABORT aborts the statement on a constraint conflict.
        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `UsersSuggestion` SET `id` = ?,`login` = ?,`avatar64` = ?,`avatar96` = ?,`photoId` = ?,`star` = ?,`color` = ?,`lang` = ?,`age` = ?,`gender` = ?,`isOnline` = ?,`firstName` = ?,`location` = ?,`role` = ?,`width` = ?,`height` = ?,`url` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
                bindEntity(statement, (UserSuggestionData) object);
            }

            protected void bindEntity(androidx.sqlite.db.SupportSQLiteStatement statement, UserSuggestionData entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getLogin() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getLogin());
                }
                if (entity.getAvatar64() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAvatar64());
                }
                if (entity.getAvatar96() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getAvatar96());
                }
                statement.bindLong(5, entity.getPhotoId());
                statement.bindLong(6, entity.getStar());
                if (entity.getColor() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getColor());
                }
                if (entity.getLang() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getLang());
                }
                statement.bindLong(9, entity.getAge());
                if (entity.getGender() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getGender());
                }
                statement.bindLong(11, entity.isOnline() ? 1 : 0);
                if (entity.getFirstName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getFirstName());
                }
                if (entity.getLocation() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getLocation());
                }
                String role = getRoleConverter(UserSuggestionDaoImpl.this).fromRole(entity.getRole());
                if (role == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, role);
                }
                Thumbnail thumbnail = entity.getThumbnail();
                if (thumbnail != null) {
                    if (thumbnail.getWidth() == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindLong(15, thumbnail.getWidth().intValue());
                    }
                    if (thumbnail.getHeight() == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindLong(16, thumbnail.getHeight().intValue());
                    }
                    if (thumbnail.getUrl() == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, thumbnail.getUrl());
                    }
                } else {
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                }
                // Parameter 18 selects the row by the entity's current id, so SET id writes the
                // same value back.
                statement.bindLong(18, entity.getId());
            }
        };
        // A single compiled statement for emptying the table, handed out and taken back through
        // acquire and release.
        this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM UsersSuggestion";
            }
        };
    }

    /**
     * Static accessor the observe Callable uses to reach the database.
     */
    static androidx.room.RoomDatabase getDatabase(UserSuggestionDaoImpl dao) {
        return dao.database;
    }

    /**
     * Static accessor the binders and the observe Callable use to reach the converter.
     */
    static RoleConverter getRoleConverter(UserSuggestionDaoImpl dao) {
        return dao.roleConverter;
    }

    // This DAO needs no extra type converters.
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertSuggestions(UserSuggestionData... users) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // insert binds and runs each array item in turn. All rows share one transaction, so an
            // exception on any item rolls back the whole batch. An empty array commits with no
            // change.
            insertAdapter.insert(users);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public kotlinx.coroutines.flow.Flow observeSuggestions() {
        // The thumbnail columns come first, so indices 0 to 2 are width, height and url, and the
        // entity fields start at 3; every index in the Callable depends on this order. The query
        // is acquired once per Flow and released only in finalize.
        androidx.room.RoomSQLiteQuery roomRawQuery = androidx.room.RoomSQLiteQuery.acquire("SELECT `width`, `height`, `url`, `UsersSuggestion`.`id` AS `id`, `UsersSuggestion`.`login` AS `login`, `UsersSuggestion`.`avatar64` AS `avatar64`, `UsersSuggestion`.`avatar96` AS `avatar96`, `UsersSuggestion`.`photoId` AS `photoId`, `UsersSuggestion`.`star` AS `star`, `UsersSuggestion`.`color` AS `color`, `UsersSuggestion`.`lang` AS `lang`, `UsersSuggestion`.`age` AS `age`, `UsersSuggestion`.`gender` AS `gender`, `UsersSuggestion`.`isOnline` AS `isOnline`, `UsersSuggestion`.`firstName` AS `firstName`, `UsersSuggestion`.`location` AS `location`, `UsersSuggestion`.`role` AS `role` FROM UsersSuggestion", 0);
        // Reads run outside a transaction, and the query runs again whenever the UsersSuggestion
        // table is invalidated, emitting a new list each time.
        return androidx.room.CoroutinesRoom.createFlow(this.database, false, new String[]{"UsersSuggestion"}, new Callable() {
            @Override
            public List call() {
                Cursor query = androidx.room.util.DBUtil.query(UserSuggestionDaoImpl.getDatabase(UserSuggestionDaoImpl.this), roomRawQuery, false, null);
                try {
                    // Sized from the row count; an empty table gives an empty list.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        UserSuggestionData userSuggestionData = new UserSuggestionData();
                        // The thumbnail is only absent when all of its columns are null.
                        Thumbnail thumbnail;
                        if (query.isNull(0) && query.isNull(1) && query.isNull(2)) {
                            thumbnail = null;
                        } else {
                            // If any one of the three columns has a value, a Thumbnail is built:
                            // url keeps its null through isNull, while width and height are read
                            // with getInt directly. For example, width 64, height 48 and url NULL
                            // yields a Thumbnail with a null url, while all three NULL yields no
                            // thumbnail.
                            thumbnail = new Thumbnail(query.getInt(0), query.getInt(1), query.isNull(2) ? null : query.getString(2));
                        }
                        // Indices 3 to 16 follow the aliased SELECT order, which is the order of
                        // these setters.
                        userSuggestionData.setId(query.getInt(3));
                        userSuggestionData.setLogin(query.isNull(4) ? null : query.getString(4));
                        userSuggestionData.setAvatar64(query.isNull(5) ? null : query.getString(5));
                        userSuggestionData.setAvatar96(query.isNull(6) ? null : query.getString(6));
                        userSuggestionData.setPhotoId(query.getInt(7));
                        userSuggestionData.setStar(query.getInt(8));
                        userSuggestionData.setColor(query.isNull(9) ? null : query.getString(9));
                        userSuggestionData.setLang(query.isNull(10) ? null : query.getString(10));
                        userSuggestionData.setAge(query.getInt(11));
                        userSuggestionData.setGender(query.isNull(12) ? null : query.getString(12));
                        // Any non-zero value means online, which matches the 1 or 0 written by the
                        // adapters.
                        userSuggestionData.setOnline(query.getInt(13) != 0);
                        userSuggestionData.setFirstName(query.isNull(14) ? null : query.getString(14));
                        userSuggestionData.setLocation(query.isNull(15) ? null : query.getString(15));
                        // A NULL role column is passed to toRole as null.
                        userSuggestionData.setRole(getRoleConverter(UserSuggestionDaoImpl.this).toRole(query.isNull(16) ? null : query.getString(16)));
                        // Set last, from the value worked out at the top of the loop.
                        userSuggestionData.setThumbnail(thumbnail);
                        arrayList.add(userSuggestionData);
                    }
                    return arrayList;
                } finally {
                    // Closes the cursor even if a setter or constructor throws; the query itself
                    // stays acquired for the next re-run.
                    query.close();
                }
            }

            @Override
            protected void finalize() {
                roomRawQuery.release();
            }
        });
    }
}
