package app.contract;

import pl.fenrira.core.utils.interfaces.SessionRepository;

public interface ComponentProvider {
	/** Named apart from AppServices.getTracker, which the same component implements. */
	EventTracker getUploadTracker();
	SessionRepository getDataSource();
}
