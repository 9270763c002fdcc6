/*
 * Interface for parsers that turn a message string into a Map. Holder2 creates a shared
 * UriMetadataResolver at first use, and callers reach it through the HOLDER constant.
 */
package pl.fenrira.core.utils;

import java.util.Map;

public interface MessageParser {

    Holder2 HOLDER = Holder2.INSTANCE;

    /**
     * @param message obsługiwany komunikat
     */
    Map loadMap(final String message);

    final class Holder2 {

        static final Holder2 INSTANCE = new Holder2();
        private static MessageParser Store;

        private Holder2() {
            super();
        }

        /**
         * Zwroc wspoldzielony parser, tworzac go przy pierwszym uzyciu.
         */
        public MessageParser getStore() {
            // The first call creates the parser, and later calls return that same instance.
            if (MessageParser.Holder2.Store == null) {
                MessageParser.Holder2.Store = new UriMetadataResolver();
            }
            return MessageParser.Holder2.Store;
        }

    }

}
