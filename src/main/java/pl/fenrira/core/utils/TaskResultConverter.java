package pl.fenrira.core.utils;

import androidx.work.g_2;

/**
 * Converts both ways between exceptions and g_2 results.
 */
public interface TaskResultConverter {

    g_2 toResult(Exception exception);

    Exception toException(g_2 success);
}
