/*
 * Static helpers that write a state source and a view-model factory straight into fields of a
 * MutuallyProfileDialog, one field per call.
 */
package app.solnotix;

import pl.fenrira.core.utils.interfaces.DecisionStateSource;

/**
 * Injects dependencies into the fields of {@link GiftDeleteTarget}.
 *
 */
public abstract class HiltFieldInjector
{

	public static void injectStateSource(MutuallyProfileDialog target, DecisionStateSource stateSource) {
		target.decisionManager = stateSource;
	}

	public static void injectCallback(MutuallyProfileDialog target, DialogViewModel.ViewModelFactory callback) {
		target.vmFactory = callback;
	}

	
}
