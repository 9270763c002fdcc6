/*
 * Contract for filling a NodeService's dependencies; HiltServiceBase calls inject once per
 * instance.
 */
package pl.fenrira.core.services;

public interface NodeServiceInjector {


    void inject(NodeService nodeService);
}
