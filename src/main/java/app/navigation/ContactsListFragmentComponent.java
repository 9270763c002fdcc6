package app.navigation;

import pl.fenrira.core.feature.contact_list.presentation.ContactsListFragment;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill ContactsListFragment's fields.
 */
public interface ContactsListFragmentComponent {
    void inject(ContactsListFragment fragment);
}
