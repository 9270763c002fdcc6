package domain.usecase;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;
import domain.action.ActionParams;

public interface ActionUseCase {

    /**
     * Suspending call; the Object result is either the value or a suspend marker.
     */
    Object execute(ActionParams actionParams, Continuation continuation);

    Flow invoke();
}
