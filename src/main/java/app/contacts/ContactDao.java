/*
 * Declares the contact store's operations on ContactRecord rows. Each Object-returning method that
 * takes a Continuation is a Kotlin suspend function seen from Java, returning its result or a
 * suspension marker. setOnlineFor and setOnlineExcept are plain blocking calls. observeAll hands
 * back a Flow for collectors, and OnlineStatusUpdater's OnlineUser contract is inherited.
 */
package app.contacts;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import model.ContactRecord;

import pl.fenrira.core.sync.OnlineStatusUpdater;

public interface ContactDao extends OnlineStatusUpdater.OnlineUser {
    Object getById(int id, Continuation<? super ContactRecord> cont);

    Object insert(ContactRecord contact, Continuation<? super Unit> cont);

    Object insertAll(List<ContactRecord> contacts, Continuation<? super Unit> cont);

    Object countByState(int state, Continuation<? super Integer> cont);

    // Contacts whose state is not 1.
    Flow observeAll();

    Object updateStates(int[] ids, int state, Continuation<? super Unit> cont);

    Object deleteByState(int state, Continuation<? super Unit> cont);

    Object deleteByIds(List<Integer> ids, Continuation<? super Unit> cont);

    void setOnlineFor(int[] ids, boolean isOnline);

    void setOnlineExcept(int[] ids, boolean isOnline);

}
