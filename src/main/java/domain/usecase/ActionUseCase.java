package domain.usecase;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;
import contactlist.model.Contact;

public interface ActionUseCase {

    /**
     * Suspending call; the Object result is either the value or a suspend marker.
     */
    Object execute(Contact actionParams, Continuation continuation);

    Flow invoke();
}
