package app.cams;

import sb.d_2;

public interface TitleSearchLoader {
    /**
     * The requestId travels with the title, letting results be matched to their request.
     */
    Object searchByTitle(int requestId, String title, d_2 continuation);
}
