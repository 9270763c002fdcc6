package pl.fenrira.core.ui.interfaces;

/**
 * The avatar listener a contact row's binding holds (the contact list presenter).
 */
public interface ContactPresenter {
}
