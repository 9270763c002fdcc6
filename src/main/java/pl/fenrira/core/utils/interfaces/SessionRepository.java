package pl.fenrira.core.utils.interfaces;

import kotlin.coroutines.Continuation;
import pl.fenrira.core.models.SessionData;

/**
 * Session login, logout, refresh and persistence as suspending calls.
 */
public interface SessionRepository {

    oc.f_2 getData();

    Object login(Continuation continuation);

    Object logout(Continuation continuation);

    Object refreshSession(ac.l_2 mutator, Continuation continuation);

    Object restore(Continuation continuation);

    Object saveSession(SessionData session, Continuation continuation);
}
