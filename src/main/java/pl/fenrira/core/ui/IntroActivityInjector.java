/*
 * Provides six static setters, each writing its argument straight into one IntroActivity field
 * without checks, so a null argument leaves that field null. The field that gets filled is the one
 * named in the method body, e.g. setEventBus fills sessionTracker with an AuthApi and setNavigator
 * fills navigationHelper with a Tracker.
 */
package pl.fenrira.core.ui;

import app.verify.FragmentDependency;
import app.verify.Tracker;

import auth2.AuthApi;

import app.upload.UploadCallback;

import pl.fenrira.core.utils.analytics.EventTracker;

import pl.fenrira.core.utils.interfaces.SessionRepository;

public abstract class IntroActivityInjector {
    public static void setPresenter(IntroActivity instance, EventTracker presenter) {
        instance.analytics = presenter;
    }

    public static void setViewModelFactory(IntroActivity instance, FragmentDependency viewModelFactory) {
        instance.backPressedHelper = viewModelFactory;
    }

    public static void setNetworkMonitor(IntroActivity instance, SessionRepository networkMonitor) {
        instance.sessionClient = networkMonitor;
    }

    public static void setEventBus(IntroActivity instance, AuthApi eventBus) {
        instance.sessionTracker = eventBus;
    }

    public static void setNavigator(IntroActivity instance, Tracker navigator) {
        instance.navigationHelper = navigator;
    }

    public static void setPermissionHandler(IntroActivity instance, UploadCallback permissionHandler) {
        instance.viewFileUploaderDelegate = permissionHandler;
    }
}
