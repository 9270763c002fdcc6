/*
 * Injection contract; HiltTalkActivity casts its component to it to fill fields.
 */
package pl.renlabex.app.ui;

public interface TalkActivityInjector {
    void inject(TalkActivity talkActivity);
}
