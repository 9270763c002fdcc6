package app.contract;

import lc.l0_2;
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
	l0_2 getAnalytics();
}
