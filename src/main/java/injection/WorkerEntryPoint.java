package injection;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import pl.fenrira.core.utils.TaskResultConverter;
import pl.fenrira.core.utils.interfaces.ApiService;

/**
 * What workers built by WorkManager take from the application component. Java getters, so that the
 * component can give one getApi() to this and to app.contract.ServiceLocator.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface WorkerEntryPoint {
    ApiService getApi();

    TaskResultConverter getErrorMapper();
}
