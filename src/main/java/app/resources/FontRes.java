/*
 * Holds five named int constants, 2131296256 for poppins through 2131296260 for
 * roboto_medium_numbers, one apart.
 */
package app.resources;

public abstract class FontRes {

    public static final int poppins = 2131296256;

    public static final int poppins_medium = 2131296257;

    public static final int poppins_regular = 2131296258;

    public static final int poppins_semi_bold = 2131296259;

    public static final int roboto_medium_numbers = 2131296260;

}
