package pl.fenrira.core.utils;

public final class CalendarDay {

    public static final CalendarDay INSTANCE = new CalendarDay();

    private CalendarDay() {
        super();
    }

    /**
     * Zlicz cyfry w liczbie.
     */
    public final int countDigits(final long value) {
        // The sign is not counted: -42 gives 2, and 0 gives 1.
        return ((-9 <= value && value < 10) ? 1 : (1 + countDigits(value / 10)));
    }

    /**
     * The local calendar day of a timestamp in seconds or milliseconds, as year * 1000 + day of year.
     */
    public static int dayOf(final long timestamp) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(RelativeDateFormatter.INSTANCE.normalizeToMillis(timestamp));
        return calendar.get(java.util.Calendar.YEAR) * 1000 + calendar.get(java.util.Calendar.DAY_OF_YEAR);
    }

}
