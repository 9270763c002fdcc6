package app.solnotix;

import pl.fenrira.core.utils.interfaces.DecisionStateSource;

/**
 * Injects dependencies into the fields of {@link GiftDeleteTarget}.
 *
 */
public abstract class HiltFieldInjector
{

	public static void injectStateSource(GiftDeleteTarget target, DecisionStateSource stateSource) {
		// Overwrites the target's field directly. Nothing checks for null.
		target.stateSource = stateSource;
	}

	public static void injectCallback(GiftDeleteTarget target, DialogViewModel.Callback callback) {
		// Overwrites any callback already set on the target.
		target.callback = callback;
	}

	
}
