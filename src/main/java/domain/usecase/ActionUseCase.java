package domain.usecase;

import oc.f_2;

import sb.d_2;
import domain.action.ActionParams;

public interface ActionUseCase {

    /**
     * Suspending call; the Object result is either the value or a suspend marker.
     */
    Object execute(ActionParams actionParams, d_2 continuation);

    f_2 invoke();
}
