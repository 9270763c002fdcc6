/*
 * Application subclass that, after the base setup, passes the Google API key string resource to f.
 */
package pl.renlabex.app;

import pl.fenrira.core.App;

public class RenlabexApplication extends App
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        f(getResources().getString(R.string.google_api_key));
    }
}
