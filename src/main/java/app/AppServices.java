/*
 * Gives callers access to a TaskResultConverter and a LiveTipRepository.
 */
package app;

import pl.fenrira.core.utils.TaskResultConverter;

import app.comments.LiveTipRepository;

public interface AppServices {
    TaskResultConverter getSettings();

    LiveTipRepository getTracker();
}
