/*
 * Static accessors that pull the calendar year, month of year and day of month out of a Date, with
 * short-named aliases that delegate to the longer-named ones.
 */
package pl.fenrira.core.models;

public abstract class DateParts {
    static {
        Date.Companion companion = Date.Companion;
    }

    public static int yearOf(Date date) {
        return date.getYear();
    }

    public static int monthOf(Date date) {
        return date.getMonthOfYear();
    }

    public static int dayOf(Date date) {
        return date.getDayOfMonth();
    }

    public static int year(Date date) {
        return yearOf(date);
    }

    public static int month(Date date) {
        return monthOf(date);
    }

    public static int day(Date date) {
        return dayOf(date);
    }
}
