package app.database.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import pl.fenrira.core.database.converters.RoleConverter;
import pl.fenrira.core.models.Thumbnail;
import pl.fenrira.core.models.UserSuggestionData;

/**
 * DAO for UsersSuggestion, keyed by id. The Thumbnail is stored flattened into three columns:
 * width, height and url.
 */
public final class UserSuggestionDaoImpl extends UserSuggestionDao {
    private final c3.r_2 database;
    private final c3.j_2 insertAdapter;
    private final c3.i_2 deleteAdapter;
    private final c3.i_2 updateAdapter;
    private final c3.z_2 deleteAllStatement;
    private final RoleConverter roleConverter;

    public UserSuggestionDaoImpl(c3.r_2 database) {
        this.roleConverter = new RoleConverter();
        this.database = database;
        this.insertAdapter = new c3.j_2(database) {
            @Override
            protected String e() {
                return "INSERT OR REPLACE INTO `UsersSuggestion` (`id`,`login`,`avatar64`,`avatar96`,`photoId`,`star`,`color`,`lang`,`age`,`gender`,`isOnline`,`firstName`,`location`,`role`,`width`,`height`,`url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void i(g3.k_2 statement, Object object) {
                bindEntity(statement, (UserSuggestionData) object);
            }

            // Bind order follows the 17-column INSERT list. Indexes 15 to 17 hold the thumbnail
            // fields.
            protected void bindEntity(g3.k_2 statement, UserSuggestionData entity) {
                statement.d1(1, entity.getId());
                if (entity.getLogin() == null) {
                    statement.v1(2);
                } else {
                    statement.L0(2, entity.getLogin());
                }
                if (entity.getAvatar64() == null) {
                    statement.v1(3);
                } else {
                    statement.L0(3, entity.getAvatar64());
                }
                if (entity.getAvatar96() == null) {
                    statement.v1(4);
                } else {
                    statement.L0(4, entity.getAvatar96());
                }
                statement.d1(5, entity.getPhotoId());
                statement.d1(6, entity.getStar());
                if (entity.getColor() == null) {
                    statement.v1(7);
                } else {
                    statement.L0(7, entity.getColor());
                }
                if (entity.getLang() == null) {
                    statement.v1(8);
                } else {
                    statement.L0(8, entity.getLang());
                }
                statement.d1(9, entity.getAge());
                if (entity.getGender() == null) {
                    statement.v1(10);
                } else {
                    statement.L0(10, entity.getGender());
                }
                // The boolean is stored as an integer, 1 or 0. observeSuggestions reads any
                // non-zero value back as true.
                statement.d1(11, entity.isOnline() ? 1 : 0);
                if (entity.getFirstName() == null) {
                    statement.v1(12);
                } else {
                    statement.L0(12, entity.getFirstName());
                }
                if (entity.getLocation() == null) {
                    statement.v1(13);
                } else {
                    statement.L0(13, entity.getLocation());
                }
                String role = getRoleConverter(UserSuggestionDaoImpl.this).fromRole(entity.getRole());
                if (role == null) {
                    statement.v1(14);
                } else {
                    statement.L0(14, role);
                }
                // When there is no thumbnail, all three of its columns are set to NULL. The reader
                // treats that combination as "no thumbnail".
                Thumbnail thumbnail = entity.getThumbnail();
                if (thumbnail != null) {
                    if (thumbnail.getWidth() == null) {
                        statement.v1(15);
                    } else {
                        statement.d1(15, thumbnail.getWidth().intValue());
                    }
                    if (thumbnail.getHeight() == null) {
                        statement.v1(16);
                    } else {
                        statement.d1(16, thumbnail.getHeight().intValue());
                    }
                    if (thumbnail.getUrl() == null) {
                        statement.v1(17);
                        // The early return is safe only because the thumbnail slots are the last
                        // ones bound in the insert.
                        return;
                    } else {
                        statement.L0(17, thumbnail.getUrl());
                        return;
                    }
                } else {
                    statement.v1(15);
                    statement.v1(16);
                    statement.v1(17);
                }
            }
        };
        this.deleteAdapter = new c3.i_2(database) {
            @Override
            protected String e() {
                return "DELETE FROM `UsersSuggestion` WHERE `id` = ?";
            }

            @Override
            protected void i(g3.k_2 statement, Object object) {
                bindEntity(statement, (UserSuggestionData) object);
            }

            protected void bindEntity(g3.k_2 statement, UserSuggestionData entity) {
                statement.d1(1, entity.getId());
            }
        };
        this.updateAdapter = new c3.i_2(database) {
            @Override
            protected String e() {
                return "UPDATE OR ABORT `UsersSuggestion` SET `id` = ?,`login` = ?,`avatar64` = ?,`avatar96` = ?,`photoId` = ?,`star` = ?,`color` = ?,`lang` = ?,`age` = ?,`gender` = ?,`isOnline` = ?,`firstName` = ?,`location` = ?,`role` = ?,`width` = ?,`height` = ?,`url` = ? WHERE `id` = ?";
            }

            @Override
            protected void i(g3.k_2 statement, Object object) {
                bindEntity(statement, (UserSuggestionData) object);
            }

            // Mirrors the insert binder for indexes 1 to 17. Index 18 is the WHERE id.
            protected void bindEntity(g3.k_2 statement, UserSuggestionData entity) {
                statement.d1(1, entity.getId());
                if (entity.getLogin() == null) {
                    statement.v1(2);
                } else {
                    statement.L0(2, entity.getLogin());
                }
                if (entity.getAvatar64() == null) {
                    statement.v1(3);
                } else {
                    statement.L0(3, entity.getAvatar64());
                }
                if (entity.getAvatar96() == null) {
                    statement.v1(4);
                } else {
                    statement.L0(4, entity.getAvatar96());
                }
                statement.d1(5, entity.getPhotoId());
                statement.d1(6, entity.getStar());
                if (entity.getColor() == null) {
                    statement.v1(7);
                } else {
                    statement.L0(7, entity.getColor());
                }
                if (entity.getLang() == null) {
                    statement.v1(8);
                } else {
                    statement.L0(8, entity.getLang());
                }
                statement.d1(9, entity.getAge());
                if (entity.getGender() == null) {
                    statement.v1(10);
                } else {
                    statement.L0(10, entity.getGender());
                }
                statement.d1(11, entity.isOnline() ? 1 : 0);
                if (entity.getFirstName() == null) {
                    statement.v1(12);
                } else {
                    statement.L0(12, entity.getFirstName());
                }
                if (entity.getLocation() == null) {
                    statement.v1(13);
                } else {
                    statement.L0(13, entity.getLocation());
                }
                String role = getRoleConverter(UserSuggestionDaoImpl.this).fromRole(entity.getRole());
                if (role == null) {
                    statement.v1(14);
                } else {
                    statement.L0(14, role);
                }
                // Unlike the insert binder, this one cannot return early, because index 18 still
                // has to be bound after the thumbnail.
                Thumbnail thumbnail = entity.getThumbnail();
                if (thumbnail != null) {
                    if (thumbnail.getWidth() == null) {
                        statement.v1(15);
                    } else {
                        statement.d1(15, thumbnail.getWidth().intValue());
                    }
                    if (thumbnail.getHeight() == null) {
                        statement.v1(16);
                    } else {
                        statement.d1(16, thumbnail.getHeight().intValue());
                    }
                    if (thumbnail.getUrl() == null) {
                        statement.v1(17);
                    } else {
                        statement.L0(17, thumbnail.getUrl());
                    }
                } else {
                    statement.v1(15);
                    statement.v1(16);
                    statement.v1(17);
                }
                statement.d1(18, entity.getId());
            }
        };
        this.deleteAllStatement = new c3.z_2(database) {
            @Override
            public String e() {
                return "DELETE FROM UsersSuggestion";
            }
        };
    }

    /**
     * Static accessor so the callable can reach the database through the outer instance.
     */
    static c3.r_2 getDatabase(UserSuggestionDaoImpl dao) {
        return dao.database;
    }

    static RoleConverter getRoleConverter(UserSuggestionDaoImpl dao) {
        return dao.roleConverter;
    }

    // This DAO needs no extra type converters.
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertSuggestions(UserSuggestionData... users) {
        database.d();
        database.e();
        try {
            insertAdapter.l(users);
            database.G();
        } finally {
            database.j();
        }
    }

    @Override
    public oc.f_2 observeSuggestions() {
        // The thumbnail columns come first at positions 0 to 2, and the entity fields follow from
        // position 3 up to role at position 16.
        c3.u_2 roomRawQuery = c3.u_2.h("SELECT `width`, `height`, `url`, `UsersSuggestion`.`id` AS `id`, `UsersSuggestion`.`login` AS `login`, `UsersSuggestion`.`avatar64` AS `avatar64`, `UsersSuggestion`.`avatar96` AS `avatar96`, `UsersSuggestion`.`photoId` AS `photoId`, `UsersSuggestion`.`star` AS `star`, `UsersSuggestion`.`color` AS `color`, `UsersSuggestion`.`lang` AS `lang`, `UsersSuggestion`.`age` AS `age`, `UsersSuggestion`.`gender` AS `gender`, `UsersSuggestion`.`isOnline` AS `isOnline`, `UsersSuggestion`.`firstName` AS `firstName`, `UsersSuggestion`.`location` AS `location`, `UsersSuggestion`.`role` AS `role` FROM UsersSuggestion", 0);
        return androidx.room.a_2.a(this.database, false, new String[]{"UsersSuggestion"}, new Callable() {
            @Override
            public List call() {
                Cursor query = e3.b_2.c(UserSuggestionDaoImpl.getDatabase(UserSuggestionDaoImpl.this), roomRawQuery, false, null);
                try {
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        UserSuggestionData userSuggestionData = new UserSuggestionData();
                        // The thumbnail is only absent when all of its columns are null.
                        Thumbnail thumbnail;
                        // A NULL width or height alongside a non-null url is read by getInt, which
                        // gives 0, so it comes back as 0 rather than null.
                        if (query.isNull(0) && query.isNull(1) && query.isNull(2)) {
                            thumbnail = null;
                        } else {
                            // width and height are read with getInt even if one of them alone is
                            // NULL.
                            thumbnail = new Thumbnail(query.getInt(0), query.getInt(1), query.isNull(2) ? null : query.getString(2));
                        }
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
                        userSuggestionData.setOnline(query.getInt(13) != 0);
                        userSuggestionData.setFirstName(query.isNull(14) ? null : query.getString(14));
                        userSuggestionData.setLocation(query.isNull(15) ? null : query.getString(15));
                        userSuggestionData.setRole(getRoleConverter(UserSuggestionDaoImpl.this).toRole(query.isNull(16) ? null : query.getString(16)));
                        userSuggestionData.setThumbnail(thumbnail);
                        arrayList.add(userSuggestionData);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            // The query is kept alive for repeated observer runs and is freed only when the
            // callable is collected.
            @Override
            protected void finalize() {
                roomRawQuery.release();
            }
        });
    }
}
