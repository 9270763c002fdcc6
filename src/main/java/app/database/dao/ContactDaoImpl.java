/*
 * Implements contact storage on top of Room and SQLite for a single `Contacts` table, mapping each
 * ContactData object to eighteen columns and back. The constructor builds insert, delete and
 * update adapters and a set of shared compiled statements, all tied to the one RoomDatabase passed
 * in. Every write method below runs its statement inside a begin, mark-successful, end
 * transaction, so an exception rolls the change back. Reads either return one snapshot
 * (getPageIds, getContact) or a coroutine Flow that re-runs its query whenever the table changes.
 * One RoleConverter is shared by writers and readers to turn Role values into text and back.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;
import pl.fenrira.core.database.converters.RoleConverter;
import pl.fenrira.core.models.ContactData;
import pl.fenrira.core.models.Role;

/**
 * Extends ContactSyncBase; only onIdsLoaded defers to the parent, wrapped in a transaction here,
 * while the other overrides are fully implemented in this class.
 */
public final class ContactDaoImpl extends ContactSyncBase {
    /**
     * The one database every adapter and statement below was created against; methods use it for
     * thread checks, transactions and compiling ad hoc SQL.
     */
    private final RoomDatabase database;
    /**
     * Backs insertAll and insertGetId; because its SQL is INSERT OR REPLACE, a row that conflicts
     * on a unique key is replaced instead of raising an error.
     */
    private final EntityInsertionAdapter<ContactData> insertAdapter;
    /**
     * Matches rows by id alone, so every other field of the passed contact is ignored when
     * deleting.
     */
    private final EntityDeletionOrUpdateAdapter<ContactData> deleteAdapter;
    /**
     * Rewrites every column of the row whose id matches the contact; UPDATE OR ABORT makes a
     * constraint conflict abort that statement.
     */
    private final EntityDeletionOrUpdateAdapter<ContactData> updateAdapter;
    /**
     * Each shared statement is compiled once and reused: a caller acquires it, binds, executes and
     * releases it so the next caller can take it again.
     */
    private final SharedSQLiteStatement setOnlineStatement;
    private final SharedSQLiteStatement deleteByIdStatement;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteByStateStatement;
    private final SharedSQLiteStatement resetMessagesStatement;
    private final SharedSQLiteStatement incrementMessagesStatement;
    private final SharedSQLiteStatement incrementMessagesAllStatement;
    /**
     * Converts Role to the stored text and back; the insert and update binders and both readers go
     * through this instance.
     */
    private final RoleConverter roleConverter;

    public ContactDaoImpl(RoomDatabase db) {
        super();
        // The anonymous adapters below read this field only when they bind a row, not while being
        // constructed.
        this.roleConverter = new RoleConverter();
        this.database = db;
        this.insertAdapter = new EntityInsertionAdapter<ContactData>(db) {
            @Override
            protected String createQuery() {
                // The column list fixes the placeholder positions 1 to 18 that bind fills in the
                // same order.
                return "INSERT OR REPLACE INTO `Contacts` (`id`,`login`,`avatar64`,`avatar96`,`age`,`color`,`star`,`lang`,`firstName`,`isOnline`,`gender`,`photoId`,`location`,`role`,`messages`,`messagesAll`,`datetimeStamp`,`state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ContactData data) {
                // Primitive fields are bound directly, while each nullable String goes through a
                // null check so an absent value becomes SQL NULL.
                statement.bindLong(1, (long)data.getId());
                if (data.getLogin() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, data.getLogin());
                }

                if (data.getAvatar64() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, data.getAvatar64());
                }

                if (data.getAvatar96() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, data.getAvatar96());
                }

                statement.bindLong(5, (long)data.getAge());
                if (data.getColor() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, data.getColor());
                }

                statement.bindLong(7, (long)data.getStar());
                if (data.getLang() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, data.getLang());
                }

                if (data.getFirstName() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, data.getFirstName());
                }

                // The boolean is stored as the integer 1 or 0; the readers treat any non-zero
                // value as true.
                int onlineValue;
                if (data.isOnline()) {
                    onlineValue = 1;
                } else {
                    onlineValue = 0;
                }

                statement.bindLong(10, (long)onlineValue);
                if (data.getGender() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, data.getGender());
                }

                statement.bindLong(12, (long)data.getPhotoId());
                if (data.getLocation() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, data.getLocation());
                }

                // A null result from the converter is stored as NULL instead of text.
                String roleValue = roleConverter.fromRole(data.getRole());
                if (roleValue == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, roleValue);
                }

                statement.bindLong(15, (long)data.getMessages());
                statement.bindLong(16, (long)data.getMessagesAll());
                // The timestamp is already a long, so it is bound without a cast.
                statement.bindLong(17, data.getDatetimeStamp());
                statement.bindLong(18, (long)data.getState());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ContactData>(db) {
            @Override
            protected String createQuery() {
                // Only the id placeholder exists, so bind fills position 1 alone.
                return "DELETE FROM `Contacts` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ContactData data) {
                statement.bindLong(1, (long)data.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ContactData>(db) {
            @Override
            protected String createQuery() {
                // Nineteen placeholders: 1 to 18 set the columns and 19 selects the row in the
                // WHERE clause.
                return "UPDATE OR ABORT `Contacts` SET `id` = ?,`login` = ?,`avatar64` = ?,`avatar96` = ?,`age` = ?,`color` = ?,`star` = ?,`lang` = ?,`firstName` = ?,`isOnline` = ?,`gender` = ?,`photoId` = ?,`location` = ?,`role` = ?,`messages` = ?,`messagesAll` = ?,`datetimeStamp` = ?,`state` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ContactData data) {
                statement.bindLong(1, (long)data.getId());
                if (data.getLogin() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, data.getLogin());
                }

                if (data.getAvatar64() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, data.getAvatar64());
                }

                if (data.getAvatar96() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, data.getAvatar96());
                }

                statement.bindLong(5, (long)data.getAge());
                if (data.getColor() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, data.getColor());
                }

                statement.bindLong(7, (long)data.getStar());
                if (data.getLang() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, data.getLang());
                }

                if (data.getFirstName() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, data.getFirstName());
                }

                int onlineValue;
                if (data.isOnline()) {
                    onlineValue = 1;
                } else {
                    onlineValue = 0;
                }

                statement.bindLong(10, (long)onlineValue);
                if (data.getGender() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, data.getGender());
                }

                statement.bindLong(12, (long)data.getPhotoId());
                if (data.getLocation() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, data.getLocation());
                }

                String roleValue = roleConverter.fromRole(data.getRole());
                if (roleValue == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, roleValue);
                }

                statement.bindLong(15, (long)data.getMessages());
                statement.bindLong(16, (long)data.getMessagesAll());
                statement.bindLong(17, data.getDatetimeStamp());
                statement.bindLong(18, (long)data.getState());
                // Position 19 receives the same id as position 1, so the matched row keeps its id
                // and this adapter never moves a contact to another id.
                statement.bindLong(19, (long)data.getId());
            }
        };
        this.setOnlineStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Position 1 takes the online flag as 1 or 0 and position 2 the contact id.
                return "UPDATE Contacts SET isOnline = ? WHERE id = ?";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Removes one row by id; position 1 takes the id.
                return "DELETE FROM Contacts WHERE id = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Takes no arguments and empties the whole table; used by clear.
                return "DELETE FROM Contacts";
            }
        };
        this.deleteByStateStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Removes every row whose state equals the bound value at position 1.
                return "DELETE FROM Contacts WHERE state = ?";
            }
        };
        this.resetMessagesStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Zeroes only the messages counter of one contact; messagesAll keeps its value.
                return "UPDATE Contacts SET messages = 0 WHERE id = ?";
            }
        };
        this.incrementMessagesStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Position 1 takes the new timestamp and position 2 the id; a row with messages 3
                // and messagesAll 10 ends with 4 and 11.
                return "UPDATE Contacts SET messages = messages + 1, messagesAll = messagesAll + 1, datetimeStamp = ? WHERE id = ?";
            }
        };
        this.incrementMessagesAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Raises only the total counter and the timestamp, leaving messages unchanged;
                // positions match the statement above.
                return "UPDATE Contacts SET messagesAll = messagesAll + 1, datetimeStamp = ? WHERE id = ?";
            }
        };
    }

    // This DAO needs no type converters supplied by the database.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void clear() {
        // Room throws IllegalStateException here when called on the main thread, unless
        // main-thread queries were allowed for the database.
        this.database.assertNotMainThread();
        // The statement is acquired outside the transaction and released in the outer finally, so
        // it returns to the shared slot even when beginTransaction or the delete throws.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();

        try {
            this.database.beginTransaction();

            try {
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteAllStatement.release(statement);
        }

    }

    @Override
    public List<Integer> getPageIds(int limit) {
        // No ORDER BY is given, so SQLite decides which ids come back; a limit of 0 yields an
        // empty list, and SQLite treats a negative limit as no limit.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id FROM CONTACTS LIMIT ?", 1);
        query.bindLong(1, (long)limit);
        this.database.assertNotMainThread();
        // Runs the query directly on the calling thread with no cancellation signal.
        Cursor cursor = DBUtil.query(this.database, query, false, null);

        List<Integer> result;
        try {
            // Sized from the cursor's row count to avoid regrowth while filling.
            result = new ArrayList<Integer>(cursor.getCount());

            while(cursor.moveToNext()) {
                Integer id;
                // A NULL id is kept as a null element instead of being skipped, so the list length
                // always equals the row count.
                if (cursor.isNull(0)) {
                    id = null;
                } else {
                    id = cursor.getInt(0);
                }

                result.add(id);
            }
        } finally {
            // Closing the cursor and releasing the query happen even if reading throws, returning
            // the query object to Room's pool.
            cursor.close();
            query.release();
        }

        return result;
    }

    /**
     * Sets isOnline for every contact whose id is NOT in ids; for ids {7, 9} and online true the
     * SQL is "UPDATE Contacts SET isOnline = ? WHERE id NOT IN (?,?)" with 1, 7 and 9 bound in
     * that order.
     */
    @Override
    public void storeIds(int[] ids, boolean online) {
        this.database.assertNotMainThread();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("UPDATE Contacts SET isOnline = ");
        builder.append("?");
        builder.append(" WHERE id NOT IN (");
        // Appends one comma-separated placeholder per id, so the placeholder count always matches
        // the binding loop below.
        StringUtil.appendPlaceholders(builder, ids.length);
        builder.append(")");
        // Compiled fresh on each call because the SQL text depends on how many ids are passed.
        SupportSQLiteStatement statement = this.database.compileStatement(builder.toString());
        int onlineValue;
        if (online) {
            onlineValue = 1;
        } else {
            onlineValue = 0;
        }

        statement.bindLong(1, (long)onlineValue);
        // Ids start at position 2 because position 1 already holds the online flag.
        int index = 2;

        for(int id : ids) {
            statement.bindLong(index, (long)id);
            index++;
        }

        this.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * The opposite selection of storeIds: only contacts whose id IS in ids get the flag; for ids
     * {4} and online false, the SQL binds 0 and then 4.
     */
    @Override
    public void pushIds(int[] ids, boolean online) {
        this.database.assertNotMainThread();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("UPDATE Contacts SET isOnline = ");
        builder.append("?");
        builder.append(" WHERE id IN (");
        // Same placeholder scheme as storeIds: one placeholder per id, filled from position 2 on.
        StringUtil.appendPlaceholders(builder, ids.length);
        builder.append(")");
        SupportSQLiteStatement statement = this.database.compileStatement(builder.toString());
        int onlineValue;
        if (online) {
            onlineValue = 1;
        } else {
            onlineValue = 0;
        }

        statement.bindLong(1, (long)onlineValue);
        int index = 2;

        for(int id : ids) {
            statement.bindLong(index, (long)id);
            index++;
        }

        this.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Emits the visible contacts, every row whose state is not 1, newest datetimeStamp first, and
     * emits again after each change to the table; rows with a NULL state also fail the "<> 1" test
     * and are left out.
     */
    @Override
    public Flow<List<ContactData>> load() {
        // Acquired with zero arguments since the SQL has no placeholders; the explicit column list
        // fixes positions 0 to 17 read below.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `Contacts`.`id` AS `id`, `Contacts`.`login` AS `login`, `Contacts`.`avatar64` AS `avatar64`, `Contacts`.`avatar96` AS `avatar96`, `Contacts`.`age` AS `age`, `Contacts`.`color` AS `color`, `Contacts`.`star` AS `star`, `Contacts`.`lang` AS `lang`, `Contacts`.`firstName` AS `firstName`, `Contacts`.`isOnline` AS `isOnline`, `Contacts`.`gender` AS `gender`, `Contacts`.`photoId` AS `photoId`, `Contacts`.`location` AS `location`, `Contacts`.`role` AS `role`, `Contacts`.`messages` AS `messages`, `Contacts`.`messagesAll` AS `messagesAll`, `Contacts`.`datetimeStamp` AS `datetimeStamp`, `Contacts`.`state` AS `state` FROM Contacts WHERE state <> 1 ORDER BY datetimeStamp DESC", 0);
        // The false flag means the query does not run inside a transaction; the String array names
        // the table whose invalidation triggers a new emission.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"Contacts"}, new Callable<List<ContactData>>() {
            @Override
            public List<ContactData> call() throws Exception {
                // Each emission runs this callable again and reads a fresh cursor from the same
                // query object.
                Cursor cursor = DBUtil.query(database, query, false, null);

                List<ContactData> result;
                try {
                    List<ContactData> contacts = new ArrayList<ContactData>(cursor.getCount());

                    while(cursor.moveToNext()) {
                        // Values are read by fixed position, which must stay in step with the
                        // SELECT list order above.
                        int id = cursor.getInt(0);
                        String login;
                        if (cursor.isNull(1)) {
                            login = null;
                        } else {
                            login = cursor.getString(1);
                        }

                        String avatar64;
                        if (cursor.isNull(2)) {
                            avatar64 = null;
                        } else {
                            avatar64 = cursor.getString(2);
                        }

                        String avatar96;
                        if (cursor.isNull(3)) {
                            avatar96 = null;
                        } else {
                            avatar96 = cursor.getString(3);
                        }

                        int age = cursor.getInt(4);
                        String color;
                        if (cursor.isNull(5)) {
                            color = null;
                        } else {
                            color = cursor.getString(5);
                        }

                        int star = cursor.getInt(6);
                        String lang;
                        if (cursor.isNull(7)) {
                            lang = null;
                        } else {
                            lang = cursor.getString(7);
                        }

                        String firstName;
                        if (cursor.isNull(8)) {
                            firstName = null;
                        } else {
                            firstName = cursor.getString(8);
                        }

                        boolean isOnline;
                        // Any non-zero integer becomes true, matching the 1 or 0 the binders
                        // store.
                        if (cursor.getInt(9) != 0) {
                            isOnline = true;
                        } else {
                            isOnline = false;
                        }

                        String gender;
                        if (cursor.isNull(10)) {
                            gender = null;
                        } else {
                            gender = cursor.getString(10);
                        }

                        int photoId = cursor.getInt(11);
                        String location;
                        if (cursor.isNull(12)) {
                            location = null;
                        } else {
                            location = cursor.getString(12);
                        }

                        String roleValue;
                        if (cursor.isNull(13)) {
                            roleValue = null;
                        } else {
                            roleValue = cursor.getString(13);
                        }

                        // The stored text, possibly null, is passed straight to the converter to
                        // rebuild the Role.
                        Role role = roleConverter.toRole(roleValue);
                        int messages = cursor.getInt(14);
                        int messagesAll = cursor.getInt(15);
                        long datetimeStamp = cursor.getLong(16);
                        int state = cursor.getInt(17);
                        // The constructor arguments follow the same eighteen-field order as the
                        // column list.
                        contacts.add(new ContactData(id, login, avatar64, avatar96, age, color, star, lang, firstName, isOnline, gender, photoId, location, role, messages, messagesAll, datetimeStamp, state));
                    }

                    result = contacts;
                } finally {
                    cursor.close();
                }

                return result;
            }

            // The query is released only when this callable is garbage collected, because the Flow
            // may call it many times and each call still needs the query.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Wraps the parent's handling of the loaded ids in one transaction, so the writes it makes
     * commit together or, on an exception, not at all.
     */
    @Override
    public void onIdsLoaded(final int... ids) {
        this.database.beginTransaction();

        try {
            super.onIdsLoaded(ids);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Inserts the whole list in one transaction, so an exception on any element rolls back the
     * earlier ones; elements must be ContactData for the adapter's bind to accept them.
     */
    @Override
    public void insertAll(List contacts) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();

        try {
            this.insertAdapter.insert(contacts);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Looks up one contact by id and returns null when no row matches.
     */
    @Override
    public ContactData getContact(int contactId) {
        // LIMIT 1 caps the result at one row even if several rows share the id.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Contacts WHERE id = ? LIMIT 1", 1);
        query.bindLong(1, (long)contactId);
        this.database.assertNotMainThread();
        Cursor cursor = DBUtil.query(this.database, query, false, null);

        ContactData contact;
        try {
            // Because the query uses SELECT *, column positions are looked up by name; a missing
            // column makes CursorUtil throw IllegalArgumentException before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int loginIndex = CursorUtil.getColumnIndexOrThrow(cursor, "login");
            int avatar64Index = CursorUtil.getColumnIndexOrThrow(cursor, "avatar64");
            int avatar96Index = CursorUtil.getColumnIndexOrThrow(cursor, "avatar96");
            int ageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "age");
            int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int starIndex = CursorUtil.getColumnIndexOrThrow(cursor, "star");
            int langIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lang");
            int firstNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
            int isOnlineIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isOnline");
            int genderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gender");
            int photoIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoId");
            int locationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location");
            int roleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "role");
            int messagesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "messages");
            int messagesAllIndex = CursorUtil.getColumnIndexOrThrow(cursor, "messagesAll");
            int datetimeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "datetimeStamp");
            int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            // Only the first row is read; an empty cursor leaves the result null.
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(idIndex);
                String login;
                if (cursor.isNull(loginIndex)) {
                    login = null;
                } else {
                    login = cursor.getString(loginIndex);
                }

                String avatar64;
                if (cursor.isNull(avatar64Index)) {
                    avatar64 = null;
                } else {
                    avatar64 = cursor.getString(avatar64Index);
                }

                String avatar96;
                if (cursor.isNull(avatar96Index)) {
                    avatar96 = null;
                } else {
                    avatar96 = cursor.getString(avatar96Index);
                }

                int age = cursor.getInt(ageIndex);
                String color;
                if (cursor.isNull(colorIndex)) {
                    color = null;
                } else {
                    color = cursor.getString(colorIndex);
                }

                int star = cursor.getInt(starIndex);
                String lang;
                if (cursor.isNull(langIndex)) {
                    lang = null;
                } else {
                    lang = cursor.getString(langIndex);
                }

                String firstName;
                if (cursor.isNull(firstNameIndex)) {
                    firstName = null;
                } else {
                    firstName = cursor.getString(firstNameIndex);
                }

                boolean isOnline;
                // Any non-zero value reads as online, as in load.
                if (cursor.getInt(isOnlineIndex) != 0) {
                    isOnline = true;
                } else {
                    isOnline = false;
                }

                String gender;
                if (cursor.isNull(genderIndex)) {
                    gender = null;
                } else {
                    gender = cursor.getString(genderIndex);
                }

                int photoId = cursor.getInt(photoIdIndex);
                String location;
                if (cursor.isNull(locationIndex)) {
                    location = null;
                } else {
                    location = cursor.getString(locationIndex);
                }

                String roleValue;
                if (cursor.isNull(roleIndex)) {
                    roleValue = null;
                } else {
                    roleValue = cursor.getString(roleIndex);
                }

                // Same Role conversion as in load, from possibly null text.
                Role role = this.roleConverter.toRole(roleValue);
                int messages = cursor.getInt(messagesIndex);
                int messagesAll = cursor.getInt(messagesAllIndex);
                long datetimeStamp = cursor.getLong(datetimeStampIndex);
                int state = cursor.getInt(stateIndex);
                contact = new ContactData(id, login, avatar64, avatar96, age, color, star, lang, firstName, isOnline, gender, photoId, location, role, messages, messagesAll, datetimeStamp, state);
            } else {
                contact = null;
            }
        } finally {
            cursor.close();
            query.release();
        }

        return contact;
    }

    /**
     * Casts to ContactData, so any other object type fails with ClassCastException before the
     * transaction is marked successful, and nothing is deleted.
     */
    @Override
    public void delete(Object contact) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();

        try {
            this.deleteAdapter.handle((ContactData) contact);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Delegates to insertAll with a one-element list, so it gets the same thread check,
     * transaction and replace-on-conflict behaviour.
     */
    @Override
    public void insert(Object contact) {
        insertAll(Collections.singletonList(contact));
    }

    /**
     * Returns the row id SQLite reports for the inserted row; the value is returned from inside
     * try, and the finally ends the transaction after it was marked successful, so the insert is
     * committed before the caller gets the id.
     */
    @Override
    public long insertGetId(Object contact) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            long id = this.insertAdapter.insertAndReturnId((ContactData) contact);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }
}
