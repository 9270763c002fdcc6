/*
 * Static helper that stores the given WebcamRoomsViewModelFactory in a LiveRoomsFragment's
 * vmFactory field, overwriting any earlier value.
 */
package pl.renlabex.app.ui.fragments;

import app.feature.WebcamRoomsViewModel.WebcamRoomsViewModelFactory;

public abstract class LiveRoomsFieldSetter {
    public static void setCallbacks(LiveRoomsFragment $root$, WebcamRoomsViewModelFactory vmFactoryWebcamRoomsViewModelFactory) {
        $root$.vmFactory = vmFactoryWebcamRoomsViewModelFactory;
    }
}
