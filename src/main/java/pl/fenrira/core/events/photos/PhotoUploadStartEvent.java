/*
 * Immutable event describing the start of an upload. It holds the current file's position, the
 * file count, a kind label, a thumbnail byte array and two display texts, all set in one
 * constructor and read through getters.
 */
package pl.fenrira.core.events.photos;

import pl.fenrira.core.events.BaseEvent;

/**
 * An upload starts: which file of how many, their kind, a thumbnail and the texts to show.
 */
public class PhotoUploadStartEvent extends BaseEvent {
    private final int currentFile;
    private final int totalFiles;
    private final String typeFiles;
    /**
     * The array is stored and returned by reference, so any change made to it through one holder
     * is seen by every reader of this event.
     */
    private final byte[] thumbnail;
    private final String title;
    private final String message;

    public PhotoUploadStartEvent(int currentFile, int totalFiles, String typeFiles, byte[] thumbnail, String title, String message) {
        this.currentFile = currentFile;
        this.totalFiles = totalFiles;
        this.typeFiles = typeFiles;
        this.thumbnail = thumbnail;
        this.title = title;
        this.message = message;
    }

    public int getCurrentFile() { return currentFile; }
    public int getTotalFiles() { return totalFiles; }
    public String getTypeFiles() { return typeFiles; }
    public byte[] getThumbnail() { return thumbnail; }
    public String getTitle() { return title; }
    public String getMessage() { return message; }
}
