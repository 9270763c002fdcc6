/*
 * Gives callers one place to obtain the API service, chat data source, send repository, extended
 * fetcher and a coroutine scope.
 */
package app.contract;

import kotlinx.coroutines.CoroutineScope;
import app.messaging.room.SendRepository;
import pl.fenrira.core.utils.interfaces.ApiService;
import pl.fenrira.core.utils.interfaces.ChatDataSource;
import pl.fenrira.core.utils.interfaces.ExtendedFetcher;

public interface ServiceLocator {
	ApiService getApi();
	ChatDataSource chatDataSource();
	SendRepository sendRepository();
	ExtendedFetcher extendedFetcher();
	CoroutineScope applicationScope();
}
