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

}
