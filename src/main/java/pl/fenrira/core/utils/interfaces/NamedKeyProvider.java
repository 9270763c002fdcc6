package pl.fenrira.core.utils.interfaces;

public final class NamedKeyProvider implements Keyed {
    private Object key;
    final String $keyName;

    public NamedKeyProvider(final String str) {
        this.$keyName = str;
        throw new IllegalStateException("It's empty key. KeyProvider must provide proper key of T, " + str);
    }

    @Override // pl.fenrira.core.utils.interfaces.Keyed
    public Object getKey() {
        return this.key;
    }
}
