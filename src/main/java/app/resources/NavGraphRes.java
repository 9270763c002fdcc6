/*
 * Holds eight named int constants in name order, 2131820548 for feature_flow to 2131820559 for
 * verification_flow; the step from login_flow to register_flow is five, not one.
 */
package app.resources;

public abstract class NavGraphRes {

    public static final int feature_flow = 2131820548;

    public static final int intro_flow = 2131820549;

    public static final int login_flow = 2131820550;

    public static final int register_flow = 2131820555;

    public static final int settings_flow = 2131820556;

    public static final int tip_payment_flow = 2131820557;

    public static final int user_data_flow = 2131820558;

    public static final int verification_flow = 2131820559;

}
