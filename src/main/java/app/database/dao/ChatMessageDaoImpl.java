package app.database.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import pl.fenrira.core.database.converters.ChatMessageTypeConverter;
import pl.fenrira.core.models.ChatMessage2;
import pl.fenrira.core.models.ChatMessageType;

/**
 * Stores ChatMessage2 rows in the CamsMessages table, turning the message type into text through
 * ChatMessageTypeConverter.
 */
@SuppressWarnings("unchecked")
public final class ChatMessageDaoImpl extends ChatMessageDao {
  private final c3.r_2 __db;

  private final c3.j_2 __insertionAdapterOfChatMessage2;

  private final c3.j_2 __insertionAdapterOfChatMessage2_1;

  private final c3.i_2 __deletionAdapterOfChatMessage2;

  private final c3.i_2 __updateAdapterOfChatMessage2;

  private final c3.z_2 __preparedStmtOfDeleteAll;

  private final c3.z_2 __preparedStmtOfDeleteByUserId;

  private final ChatMessageTypeConverter __chatMessageTypeConverter = new ChatMessageTypeConverter();

  public ChatMessageDaoImpl(c3.r_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatMessage2 = new c3.j_2(__db) {
      @Override
      protected String e() {
        // REPLACE overwrites a row that has the same id.
        return "INSERT OR REPLACE INTO `CamsMessages` (`id`,`userId`,`userLogin`,`userAvatar`,`body`,`giftId`,`draft`,`type`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void i(g3.k_2 stmt, Object value) {
        bind(stmt, (ChatMessage2) value);
      }

      protected void bind(g3.k_2 stmt, ChatMessage2 value) {
        stmt.d1(1, value.getId());
        stmt.d1(2, value.getUserId());
        if (value.getUserLogin() == null) {
          stmt.v1(3);
        } else {
          stmt.L0(3, value.getUserLogin());
        }
        if (value.getUserAvatar() == null) {
          stmt.v1(4);
        } else {
          stmt.L0(4, value.getUserAvatar());
        }
        if (value.getBody() == null) {
          stmt.v1(5);
        } else {
          stmt.L0(5, value.getBody());
        }
        if (value.getGiftId() == null) {
          stmt.v1(6);
        } else {
          stmt.d1(6, value.getGiftId());
        }
        // The boolean is stored as 1 or 0, and reading treats any nonzero value as true.
        stmt.d1(7, value.getDraft() ? 1L : 0L);
        // A null from the converter is stored as SQL NULL.
        final String _tmp = __chatMessageTypeConverter.toDatabaseValue(value.getType());
        if (_tmp == null) {
          stmt.v1(8);
        } else {
          stmt.L0(8, _tmp);
        }
      }
    };
    this.__insertionAdapterOfChatMessage2_1 = new c3.j_2(__db) {
      @Override
      protected String e() {
        // IGNORE skips a row whose id already exists and leaves the stored row as it was.
        return "INSERT OR IGNORE INTO `CamsMessages` (`id`,`userId`,`userLogin`,`userAvatar`,`body`,`giftId`,`draft`,`type`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void i(g3.k_2 stmt, Object value) {
        bind(stmt, (ChatMessage2) value);
      }

      protected void bind(g3.k_2 stmt, ChatMessage2 value) {
        stmt.d1(1, value.getId());
        stmt.d1(2, value.getUserId());
        if (value.getUserLogin() == null) {
          stmt.v1(3);
        } else {
          stmt.L0(3, value.getUserLogin());
        }
        if (value.getUserAvatar() == null) {
          stmt.v1(4);
        } else {
          stmt.L0(4, value.getUserAvatar());
        }
        if (value.getBody() == null) {
          stmt.v1(5);
        } else {
          stmt.L0(5, value.getBody());
        }
        if (value.getGiftId() == null) {
          stmt.v1(6);
        } else {
          stmt.d1(6, value.getGiftId());
        }
        stmt.d1(7, value.getDraft() ? 1L : 0L);
        final String _tmp = __chatMessageTypeConverter.toDatabaseValue(value.getType());
        if (_tmp == null) {
          stmt.v1(8);
        } else {
          stmt.L0(8, _tmp);
        }
      }
    };
    this.__deletionAdapterOfChatMessage2 = new c3.i_2(__db) {
      @Override
      protected String e() {
        return "DELETE FROM `CamsMessages` WHERE `id` = ?";
      }

      @Override
      protected void i(g3.k_2 stmt, Object value) {
        bind(stmt, (ChatMessage2) value);
      }

      protected void bind(g3.k_2 stmt, ChatMessage2 value) {
        stmt.d1(1, value.getId());
      }
    };
    this.__updateAdapterOfChatMessage2 = new c3.i_2(__db) {
      @Override
      protected String e() {
        // The ninth parameter repeats the id so the WHERE clause matches the existing row.
        return "UPDATE OR ABORT `CamsMessages` SET `id` = ?,`userId` = ?,`userLogin` = ?,`userAvatar` = ?,`body` = ?,`giftId` = ?,`draft` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      protected void i(g3.k_2 stmt, Object value) {
        bind(stmt, (ChatMessage2) value);
      }

      protected void bind(g3.k_2 stmt, ChatMessage2 value) {
        stmt.d1(1, value.getId());
        stmt.d1(2, value.getUserId());
        if (value.getUserLogin() == null) {
          stmt.v1(3);
        } else {
          stmt.L0(3, value.getUserLogin());
        }
        if (value.getUserAvatar() == null) {
          stmt.v1(4);
        } else {
          stmt.L0(4, value.getUserAvatar());
        }
        if (value.getBody() == null) {
          stmt.v1(5);
        } else {
          stmt.L0(5, value.getBody());
        }
        if (value.getGiftId() == null) {
          stmt.v1(6);
        } else {
          stmt.d1(6, value.getGiftId());
        }
        stmt.d1(7, value.getDraft() ? 1L : 0L);
        final String _tmp = __chatMessageTypeConverter.toDatabaseValue(value.getType());
        if (_tmp == null) {
          stmt.v1(8);
        } else {
          stmt.L0(8, _tmp);
        }
        stmt.d1(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new c3.z_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM CamsMessages";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUserId = new c3.z_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM CamsMessages WHERE userId = ?";
        return _query;
      }
    };
  }

  public static List emptyList() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final ChatMessage2 model) {
    __db.d();
    __db.e();
    try {
      // insert uses the IGNORE adapter, so a message whose id is already present is not
      // overwritten.
      long _result = __insertionAdapterOfChatMessage2_1.m(model);
      __db.G();
      return _result;
    } finally {
      __db.j();
    }
  }

  @Override
  public void deleteByUserId(int userId) {
    __db.d();
    // The user id is bound before the transaction starts; the statement is returned in the outer
    // finally even if the delete throws.
    final g3.k_2 _stmt = __preparedStmtOfDeleteByUserId.b();
    int _argIndex = 1;
    _stmt.d1(_argIndex, userId);
    try {
      __db.e();
      try {
        // Removes every message from this user, and succeeds even when no rows match.
        _stmt.D();
        __db.G();
      } finally {
        __db.j();
      }
    } finally {
      __preparedStmtOfDeleteByUserId.h(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.d();
    final g3.k_2 _stmt = __preparedStmtOfDeleteAll.b();
    try {
      __db.e();
      try {
        _stmt.D();
        __db.G();
      } finally {
        __db.j();
      }
    } finally {
      __preparedStmtOfDeleteAll.h(_stmt);
    }
  }

  @Override
  public oc.f_2 observeAll() {
    final String _sql = "SELECT `CamsMessages`.`id` AS `id`, `CamsMessages`.`userId` AS `userId`, `CamsMessages`.`userLogin` AS `userLogin`, `CamsMessages`.`userAvatar` AS `userAvatar`, `CamsMessages`.`body` AS `body`, `CamsMessages`.`giftId` AS `giftId`, `CamsMessages`.`draft` AS `draft`, `CamsMessages`.`type` AS `type` FROM CamsMessages ORDER BY id ASC";
    final c3.u_2 _statement = c3.u_2.h(_sql, 0);
    // The result re-emits whenever CamsMessages changes, in ascending id order.
    return androidx.room.a_2.a(__db, false, new String[] {"CamsMessages"}, new Callable<List<ChatMessage2>>() {
      @Override
      public List<ChatMessage2> call() {
        final Cursor _cursor = e3.b_2.c(__db, _statement, false, null);
        try {
          // Columns are selected with explicit aliases, so their positions are fixed.
          final int _cursorIndexOfId = 0;
          final int _cursorIndexOfUserId = 1;
          final int _cursorIndexOfUserLogin = 2;
          final int _cursorIndexOfUserAvatar = 3;
          final int _cursorIndexOfBody = 4;
          final int _cursorIndexOfGiftId = 5;
          final int _cursorIndexOfDraft = 6;
          final int _cursorIndexOfType = 7;
          final List<ChatMessage2> _result = new ArrayList<ChatMessage2>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChatMessage2 _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpUserLogin;
            if (_cursor.isNull(_cursorIndexOfUserLogin)) {
              _tmpUserLogin = null;
            } else {
              _tmpUserLogin = _cursor.getString(_cursorIndexOfUserLogin);
            }
            final String _tmpUserAvatar;
            if (_cursor.isNull(_cursorIndexOfUserAvatar)) {
              _tmpUserAvatar = null;
            } else {
              _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final Integer _tmpGiftId;
            if (_cursor.isNull(_cursorIndexOfGiftId)) {
              _tmpGiftId = null;
            } else {
              // giftId stays nullable, so a message without a gift reads back as null rather than
              // 0.
              _tmpGiftId = _cursor.getInt(_cursorIndexOfGiftId);
            }
            final boolean _tmpDraft;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDraft);
            _tmpDraft = _tmp != 0;
            final ChatMessageType _tmpType;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfType);
            }
            // A null type column is still passed to the converter, which decides what it maps to.
            _tmpType = __chatMessageTypeConverter.fromDatabaseValue(_tmp_1);
            _item = new ChatMessage2(_tmpId,_tmpUserId,_tmpUserLogin,_tmpUserAvatar,_tmpBody,_tmpGiftId,_tmpDraft,_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released at collection because every emission reuses this statement.
        _statement.release();
      }
    });
  }
}
