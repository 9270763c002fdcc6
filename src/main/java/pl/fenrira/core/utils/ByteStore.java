/*
 * Interface for loading and saving an object through a callback that supplies and receives raw
 * byte arrays.
 */
package pl.fenrira.core.utils;

public interface ByteStore {

    Object load(final ByteCallback target);

    void save(final Object source, final ByteCallback target);

    /**
     * Callback odczytu i zapisu bufora bajtow
     */
    interface ByteCallback {

        byte[] get();

        void onBytes(final byte[] conv);

    }

}
