package app.cams;

import sb.d_2;

public interface NameSearchLoader {
    /**
     * The requestId travels with the name, letting results be matched to their request.
     */
    Object searchByName(int requestId, String name, d_2 continuation);
}
