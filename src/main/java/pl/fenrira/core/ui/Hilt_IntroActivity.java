/*
 * Hilt base for IntroActivity. It injects the activity once, when its context becomes available,
 * through the activity component, and routes ViewModel creation through Hilt's factory. The
 * component manager is created lazily under double-checked locking and serves both
 * generatedComponent and the saved-state setup. onCreate binds the SavedStateHandleHolder when the
 * application is a Hilt component holder, and onDestroy clears it.
 */
package pl.fenrira.core.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

public abstract class Hilt_IntroActivity extends AbstractActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {

	private dagger.hilt.android.internal.managers.SavedStateHandleHolder componentManager;
	/**
	 * volatile, so the unlocked read in componentManager sees a fully built instance published by
	 * another thread.
	 */
	private volatile dagger.hilt.android.internal.managers.ActivityComponentManager cachedComponentManager;
	private final Object lock = new Object();
	private boolean injected = false;

	/**
	 * Registering in the constructor puts the listener in place before the context becomes
	 * available, so injection happens inside the first super.onCreate call.
	 */
	Hilt_IntroActivity() {
		registerContextListener();
	}

	private void registerContextListener() {
		addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {

			@Override
			public void onContextAvailable(Context context) {
				injectActivity();
			}
		});
	}

	/**
	 * Does nothing unless the application implements dagger.hilt.internal.GeneratedComponentManager.
	 */
	private void injectIfNeeded() {
		if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
			componentManager = componentManager().getSavedStateHandleHolder();
			if (componentManager.isInvalid()) {
				componentManager.setExtras(getDefaultViewModelCreationExtras());
			}
		}
	}

	public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {

		if (cachedComponentManager == null) {
			synchronized (lock) {
				if (cachedComponentManager == null) {
					cachedComponentManager = createComponentManager();
				}
			}
		}
		return cachedComponentManager;
	}

	protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
		return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	protected void injectActivity() {
		// The flag lets injection run only once, even if the context listener fires again.
		if (!injected) {
			injected = true;
			((IntroCallback) generatedComponent()).inject((IntroActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Wraps the superclass factory so ViewModels bound in Hilt come from the component, while
		// others fall back to the default factory.
		return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		injectIfNeeded();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// componentManager stays null when the application is not a Hilt holder.
		if (componentManager != null) {
			componentManager.clear();
		}
	}
}
