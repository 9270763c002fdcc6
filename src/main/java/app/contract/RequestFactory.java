/*
 * Declares a Flow lookup by type and UUID generation from a register and config.
 */
package app.contract;

import java.util.UUID;

public interface RequestFactory {
    kotlinx.coroutines.flow.Flow lookup(String type);

    UUID generateId(String register, RequestConfig config);
}
