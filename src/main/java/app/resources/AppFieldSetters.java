package app.resources;

import app.feed.AnalyticsGateway;
import payment.state.PaymentStore;
import pl.fenrira.core.App;
import pl.fenrira.core.utils.analytics.EventTracker;
import pl.fenrira.core.utils.interfaces.LoginFlow;
import pl.fenrira.core.utils.interfaces.SessionRepository;
import pl.fenrira.core.utils.interfaces.SyncTask;
import settings.prefs.PreferencesRepository;

/**
 * Static helper exposing setter methods (field setters) for various App component fields.
 * Methods in this class allow external callers to inject providers or managers into the App instance.
 */
public abstract class AppFieldSetters {
    /**
     * Each setter writes straight to the App field with no null check. A null appInstance throws
     * NullPointerException, and a null argument is stored as is.
     */
    public static void setAnalyticsTracker(App appInstance, EventTracker analyticsTracker) {
        appInstance.appEventsTracker = analyticsTracker;
    }

    public static void setPaymentStore(App appInstance, PaymentStore paymentStore) {
        appInstance.paymentStore = paymentStore;
    }

    /**
     * Calling a setter again replaces the earlier value; nothing here releases or stops the
     * previous object.
     */
    public static void setKeepAliveManager(App appInstance, SyncTask keepAliveManager) {
        appInstance.keepAliveManager = keepAliveManager;
    }

    public static void setMonitorSession(App appInstance, LoginFlow monitorSession) {
        appInstance.monitorSession = monitorSession;
    }

    /**
     * The AnalyticsGateway is separate from the tracker set by setAnalyticsTracker.
     */
    public static void setAnalyticsGateway(App appInstance, AnalyticsGateway analyticsGateway) {
        appInstance.analyticsGateway = analyticsGateway;
    }

    public static void setPreferencesRepository(App appInstance, PreferencesRepository preferencesRepository) {
        appInstance.preferencesRepository = preferencesRepository;
    }

    /**
     * The sessionClient field is typed as SessionRepository. Callers must pass that interface, not
     * a concrete client.
     */
    public static void setSessionClient(App appInstance, SessionRepository sessionClient) {
        appInstance.sessionClient = sessionClient;
    }
}
