package pl.fenrira.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.solnotix.BaseDialogFragment;

import dagger.hilt.android.internal.managers.g_2;

/**
 * Base fragment that wraps its context and injects itself once, on the first attach.
 */
public abstract class BaseHiltFragment
        extends BaseDialogFragment
        implements z8.c_2 {
    private ContextWrapper contextWrapper;
    private boolean injected;
    /**
     * Volatile so the double-checked creation in getComponentManager publishes a fully built
     * manager.
     */
    private volatile dagger.hilt.android.internal.managers.g_2 componentManager;
    private final Object lock = new Object();
    private boolean injectStarted = false;

    private void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = g_2.b(super.getContext(), this);
            this.injected = u8.a_2.a(super.getContext());
        }
    }

    public final dagger.hilt.android.internal.managers.g_2 getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected dagger.hilt.android.internal.managers.g_2 createComponentManager() {
        return new g_2(this);
    }

    /**
     * The flag keeps injection to one run even though both onAttach overloads call this.
     */
    protected void injectOnce() {
        if (!injectStarted) {
            injectStarted = true;
            ((ExchangeStarInjector) Y())
                    .inject((ExchangeStarFragment) z8.e_2.a(this));
        }
    }

    @Override
    public final Object Y() {
        return getComponentManager().Y();
    }

    public Context getContext() {
        // Returns null before attachment unless the injected flag was set, so callers must handle
        // null.
        if (super.getContext() == null && !this.injected) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return x8.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectOnce();
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(g_2.c(inflater, this));
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean sameActivity = true;
        // A retained fragment reattached to a different activity fails this check, because the
        // wrapper still holds the old context.
        if (!(this.contextWrapper == null || g_2.d(this.contextWrapper) == activity)) {
            sameActivity = false;
        }
        z8.d_2.d(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectOnce();
    }
}
