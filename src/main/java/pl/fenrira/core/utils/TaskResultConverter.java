package pl.fenrira.core.utils;

import androidx.work.Data;

/**
 * Converts both ways between exceptions and work Data results.
 */
public interface TaskResultConverter {

    Data toData(Exception exception);

    Exception toException(Data success);
}
