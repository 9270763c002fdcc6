package pl.fenrira.core.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.a1_2;

public abstract class Hilt_IntroActivity extends FragmentActivity implements z8.c_2 {

	private dagger.hilt.android.internal.managers.h_2 componentManager;
	private volatile dagger.hilt.android.internal.managers.a_2 cachedComponentManager;
	private final Object lock = new Object();
	private boolean injected = false;

	/**
	 * The listener is added in the constructor so injection runs once a context is available,
	 * before onCreate.
	 */
	Hilt_IntroActivity() {
		registerContextListener();
	}

	private void registerContextListener() {
		addOnContextAvailableListener(new d.b_2() {

			@Override
			public void a(Context context) {
				injectActivity();
			}
		});
	}

	/**
	 * Does nothing unless the application implements z8.b_2.
	 */
	private void injectIfNeeded() {
		if (getApplication() instanceof z8.b_2) {
			componentManager = getComponentManager().b();
			if (componentManager.b()) {
				componentManager.c(getDefaultViewModelCreationExtras());
			}
		}
	}

	public final dagger.hilt.android.internal.managers.a_2 getComponentManager() {

		// Double-checked locking: the volatile field and lock ensure createComponentManager runs
		// once across threads.
		if (cachedComponentManager == null) {
			synchronized (lock) {
				if (cachedComponentManager == null) {
					cachedComponentManager = createComponentManager();
				}
			}
		}
		return cachedComponentManager;
	}

	protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
		return new dagger.hilt.android.internal.managers.a_2(this);
	}

	@Override
	public final Object Y() {
		return getComponentManager().Y();
	}

	protected void injectActivity() {
		// The flag keeps injection to one time even if the context listener fires again.
		if (!injected) {
			injected = true;
			((IntroCallback) Y()).inject((IntroActivity) z8.e_2.a(this));
		}
	}

	@Override
	public a1_2.b_2 getDefaultViewModelProviderFactory() {
		return x8.a_2.a(this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		injectIfNeeded();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (componentManager != null) {
			componentManager.a();
		}
	}
}
