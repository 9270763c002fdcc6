/*
 * Declares two callbacks, one taking a PwTalkOpenEvent and one a NotifyDialogClickEvent.
 */
package pl.fenrira.core.utils;

import pl.fenrira.core.events.profil.NotifyDialogClickEvent;

import pl.fenrira.core.events.pw.PwTalkOpenEvent;

public interface UiEventListener {

    void onPwTalkOpenEvent(PwTalkOpenEvent event);
    void onNotifyDialogClickEvent(NotifyDialogClickEvent event);

}
