/*
 * Static helpers that each write one supplied dependency into one TalkFragment field and do
 * nothing else, so they must run before the fragment reads those fields.
 */
package app.profile;

import pl.fenrira.core.ui.fragments.TalkFragment;
import pl.fenrira.core.utils.analytics.EventTracker;
import pl.fenrira.core.utils.interfaces.Downloader;
import app.feature.ConversationViewModel;
import capture.PhotoCapture;
import capture.VideoCapture;

public abstract class FragmentFieldInjector {
    public static void injectAnalytics(TalkFragment f, EventTracker analytics) {
        f.appEventsTracker = analytics;
    }

    /**
     * The Downloader is stored in the audioRecord field.
     */
    public static void injectTracker(TalkFragment f, Downloader logger) {
        f.audioRecord = logger;
    }

    public static void injectLogger(TalkFragment f, VideoCapture logger) {
        f.captureVideo = logger;
    }

    public static void injectSettings(TalkFragment f, PhotoCapture settings) {
        f.takePicture = settings;
    }

    public static void injectNavigator(TalkFragment f, ConversationViewModel.Factory navigator) {
        f.vmFactory = navigator;
    }
}
