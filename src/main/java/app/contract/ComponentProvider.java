package app.contract;

import pl.fenrira.core.utils.interfaces.SessionRepository;

public interface ComponentProvider {
	EventTracker getTracker();
	SessionRepository getDataSource();
}
