/*
 * Suspending call that bans a user for some days with a reason code, comment and ban type.
 */
package app.cams;

import pl.fenrira.core.models.BanType;

import kotlin.coroutines.Continuation;

public interface BanApi {
    Object banUser(int userId, int days, int reason, String comment, BanType type, Continuation continuation);
}
