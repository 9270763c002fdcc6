/*
 * Replaces the inherited login launch: reads the current session user and opens the tablet login
 * screen with that user's login and password as extras, for a result under request code 100.
 */
package pl.renlabex.app.ui;

import android.content.Intent;

import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;

public class IntroActivity extends pl.fenrira.core.ui.IntroActivity
{
    @Override
    public void startLoginActivity()
    {
        User user = Session.getCurrentUser(getApplicationContext());

        Intent logIntent = new Intent(this, LoginRenlabexActivity.class);
        logIntent.putExtra("pl.renlabex.extra.EMAIL", user.login);
        logIntent.putExtra("pl.renlabex.extra.PASSWORD", user.password);
        startActivityForResult(logIntent, 100);
    }
}
