/*
 * Declares a Room database exposing one DAO for per-user vote rows and one for vote metadata.
 */
package pl.fenrira.core.feature.user_vote.data.local;

import androidx.room.RoomDatabase;

import app.vote.db.IdSyncer;
import app.vote.db.UploadTask;

public abstract class UserVoteDatabase extends RoomDatabase {
    public abstract IdSyncer getUserVoteDao();
    public abstract UploadTask getMetadataVoteDao();
}
