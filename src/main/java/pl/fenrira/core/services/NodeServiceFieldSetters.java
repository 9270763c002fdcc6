/*
 * Static setter that stores an ExtendedFetcher in a NodeService's socketConfig field, unchecked,
 * overwriting any earlier value.
 */
package pl.fenrira.core.services;

import pl.fenrira.core.utils.interfaces.ExtendedFetcher;

public abstract class NodeServiceFieldSetters {
    public static void setSocketConfig(NodeService nodeService, ExtendedFetcher extendedFetcher) {
        nodeService.socketConfig = extendedFetcher;
    }
}
