/*
 * Reply whose result holds a list of contacts together with a count.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;

import java.util.List;

import pl.fenrira.core.models.ContactData;

public final class ContactApiResponse extends Api2Response<ContactApiResponse.Result> {
    public static final class Result {
        @Expose
        private List<ContactData> contacts;

        /**
         * Read from the reply and not derived from the list, so it can differ from
         * contacts.size().
         */
        @Expose
        private int count;

        public final List<ContactData> getContacts() {
            return contacts;
        }

        public final int getCount() {
            return count;
        }
    }
}
