package app.contract;

import kotlinx.coroutines.CoroutineScope;
import app.messaging.room.SendRepository;
import pl.fenrira.core.utils.interfaces.ApiService;
import pl.fenrira.core.utils.interfaces.ChatDataSource;
import pl.fenrira.core.utils.interfaces.ExtendedFetcher;

/**
 * Getter names do not match their return types; go by the types.
 */
public interface ServiceLocator {
	ApiService getApi();
	ChatDataSource getConfig();
	SendRepository getDispatcher();
	ExtendedFetcher getAuthStore();
	CoroutineScope getAnalytics();
}
