/*
 * Supplies the tablet login layout to the inherited login screen.
 */
package pl.renlabex.app.ui;

import pl.renlabex.app.R;

public class LoginRenlabexActivity extends pl.fenrira.core.ui.LoginRenlabexActivity
{
    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_login_tablet;
    }
}
