/*
 * Holds two fixed account pairs of numeric id and display name, set once in the static block; the
 * singleton INSTANCE exposes the main pair through getMainAccount.
 */
package pl.fenrira.core.utils;

import android.util.Pair;

public final class SystemAccounts {

    public static final SystemAccounts INSTANCE = new SystemAccounts();
    private static final Pair<Integer, String> mainAccount;
    private static final Pair<Integer, String> teamAccount;

    private SystemAccounts() {
    }

    static {
        mainAccount =
                new Pair<>(6929510, "Portal");
        teamAccount = new Pair<>(11877168, "PortalCrew");
    }

    public Pair<Integer, String> getMainAccount() {
        return mainAccount;
    }

}
