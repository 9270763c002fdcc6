package pl.fenrira.core.utils;

public enum ConflictPolicy {

    Ignore, Replace, Remove;
    /**
     * Built from values(), so any change to the order or number of constants alters it.
     */
    private static final ub.a_2 withId = ub.b_2.a(values());

}
