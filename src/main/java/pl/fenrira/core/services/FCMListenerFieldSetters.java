/*
 * Static setters that write each supplied dependency straight into the matching field of a given
 * FCMListenerService, so those fields must be visible inside the package. Nothing is checked: a
 * null argument is stored as given, and calling a setter again overwrites the earlier value. Each
 * call touches exactly one field. The order of calls does not matter.
 */
package pl.fenrira.core.services;

import app.feed.AnalyticsGateway;
import app.feed.StarActionHandler;
import app.notify.NotificationSender;
import app.session2.SessionLogoutInterface;

import pl.fenrira.core.utils.interfaces.AsyncRequest;
import pl.fenrira.core.utils.interfaces.ChatDataSource;
import pl.fenrira.core.utils.interfaces.SessionRepository;
import pl.fenrira.core.utils.interfaces.SyncTask;

/**
 * Abstract, with only static members, so it acts as a holder and cannot be instantiated.
 */
public abstract class FCMListenerFieldSetters {
    public static void setMessenger(FCMListenerService fcmListenerService, ChatDataSource chatDataSource) {
        fcmListenerService.messenger = chatDataSource;
    }

    /**
     * The preferenceManager field is typed as an AsyncRequest, so whatever is passed here is
     * stored under that name.
     */
    public static void setPreferenceManager(FCMListenerService fcmListenerService, AsyncRequest asyncRequest) {
        fcmListenerService.preferenceManager = asyncRequest;
    }

    public static void setSignOutUseCase(FCMListenerService fcmListenerService, SessionLogoutInterface sessionLogoutInterface) {
        fcmListenerService.signOutUseCase = sessionLogoutInterface;
    }

    public static void setSessionClient(FCMListenerService fcmListenerService, SessionRepository sessionRepository) {
        fcmListenerService.sessionClient = sessionRepository;
    }

    public static void setStarClubNotificationContract(FCMListenerService fcmListenerService, StarActionHandler.Factory factory) {
        fcmListenerService.starClubNotificationContract = factory;
    }

    public static void setNotificationService(FCMListenerService fcmListenerService, NotificationSender notificationSender) {
        fcmListenerService.notificationService = notificationSender;
    }

    /**
     * The dispatcher field receives the analytics gateway.
     */
    public static void setDispatcher(FCMListenerService fcmListenerService, AnalyticsGateway analyticsGateway) {
        fcmListenerService.dispatcher = analyticsGateway;
    }

    public static void setKeepAliveManager(FCMListenerService fcmListenerService, SyncTask syncTask) {
        fcmListenerService.keepAliveManager = syncTask;
    }
}
