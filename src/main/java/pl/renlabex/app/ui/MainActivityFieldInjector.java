/*
 * Static setters, each of which writes one field of a MainActivity and stores its argument as
 * given, including null. Several setter names do not match the field they write, so search by
 * field name. The fields must be reachable from this package. They are used once MainActivity's
 * inject step has handed the component's instances to them.
 */
package pl.renlabex.app.ui;

import auth2.AuthApi;
import app.feed.NotificationLinkHandler;
import app.feed.NotificationService;
import app.feed.PrivateMessageHandler;
import app.feed.ProfileLinkHandler;
import app.feed.StarActionHandler;
import app.feed.TalkHandler;
import pl.fenrira.core.utils.analytics.EventTracker;
import pl.fenrira.core.utils.interfaces.SessionRepository;
import app.upload.UploadCallback;

public abstract class MainActivityFieldInjector {
    public static void setAnalyticsTracker(MainActivity mainActivity, EventTracker eventTracker) {
        mainActivity.appEventsTracker = eventTracker;
    }

    /**
     * Writes defaultNotificationContractFactory, not a field named after notification links.
     */
    public static void setNotificationLinkFactory(MainActivity mainActivity, NotificationLinkHandler.LinkHandlerFactory linkHandlerFactory) {
        mainActivity.defaultNotificationContractFactory = linkHandlerFactory;
    }

    public static void setMatchNotificationContractFactory(MainActivity mainActivity, PrivateMessageHandler.PrivateMessageHandlerFactory privateMessageHandlerFactory) {
        mainActivity.matchNotificationContractFactory = privateMessageHandlerFactory;
    }

    public static void setMessageNotificationContractFactory(MainActivity mainActivity, TalkHandler.TalkHandlerFactory talkHandlerFactory) {
        mainActivity.messageNotificationContractFactory = talkHandlerFactory;
    }

    /**
     * Despite the name, this fills notificationService with a NotificationService.
     */
    public static void setMainCallback(MainActivity mainActivity, NotificationService notificationService) {
        mainActivity.notificationService = notificationService;
    }

    /**
     * Writes the sessionClient field with a SessionRepository.
     */
    public static void setPreferenceProvider(MainActivity mainActivity, SessionRepository sessionRepository) {
        mainActivity.sessionClient = sessionRepository;
    }

    public static void setAuthApi(MainActivity mainActivity, AuthApi authApi) {
        mainActivity.authApi = authApi;
    }

    /**
     * Stores the StarActionHandler factory as starClubNotificationContractFactory.
     */
    public static void setStarClubNotificationContractFactory(MainActivity mainActivity, StarActionHandler.Factory factory) {
        mainActivity.starClubNotificationContractFactory = factory;
    }

    /**
     * The upload contract field receives a ProfileLinkHandler factory.
     */
    public static void setUploadNotificationContractFactory(MainActivity mainActivity, ProfileLinkHandler.ProfileLinkHandlerFactory profileLinkHandlerFactory) {
        mainActivity.uploadNotificationContractFactory = profileLinkHandlerFactory;
    }

    /**
     * Writes viewFileUploaderDelegate.
     */
    public static void setViewFileUploaderDelegate(MainActivity mainActivity, UploadCallback uploadCallback) {
        mainActivity.viewFileUploaderDelegate = uploadCallback;
    }
}
