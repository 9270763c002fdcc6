/*
 * A registry of PluginLoadHandler callbacks. RegistrySingleton creates one shared CallbackRegistry
 * lazily, under a lock. The interface constant instance is read once, when the interface
 * initialises, and getRegistry keeps returning the same cached object.
 */
package pl.fenrira.core.ui.interfaces;

public interface PluginRegistry {


  PluginRegistry instance = PluginRegistry.RegistrySingleton.INSTANCE.getRegistry();

  void register(PluginLoadHandler handler);

  void unregister(PluginLoadHandler handler);

  boolean loadPlugin(KeyedResult result, boolean forceLazy) throws IllegalAccessException, InstantiationException;

  public static final class RegistrySingleton {

    static final PluginRegistry.RegistrySingleton INSTANCE;
    private static PluginRegistry registry;
    private static final Object LOCK;

    private RegistrySingleton() {
    }

    public final PluginRegistry getRegistry() {
      // The null check and creation both happen under LOCK, so concurrent first calls still yield
      // one CallbackRegistry.
      synchronized (LOCK) {
        PluginRegistry reg = registry;

        if (reg == null) {
          reg = new CallbackRegistry();
          registry = reg;
        }

        return reg;
      }
    }

    static {
      // LOCK is assigned before INSTANCE, so it exists before any getRegistry call can lock on it.
      LOCK = new Object();
      INSTANCE = new PluginRegistry.RegistrySingleton();
    }
  }
}
