/*
 * Implements Keyed around a key name given at construction, with getKey returning the stored key
 * field.
 */
package pl.fenrira.core.utils.interfaces;

public final class NamedKeyProvider implements Keyed {
    private Object key;
    final String keyName;

    public NamedKeyProvider(final String keyName) {
        this.keyName = keyName;
        throw new IllegalStateException("It's empty key. KeyProvider must provide proper key of T, " + keyName);
    }

    @Override // pl.fenrira.core.utils.interfaces.Keyed
    public Object getKey() {
        return this.key;
    }
}
