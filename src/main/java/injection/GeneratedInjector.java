package injection;

import pl.renlabex.app.MyApp;

/**
 * Implemented by the app component cast in Hilt_MyApp to fill MyApp's fields.
 */
public interface GeneratedInjector {
    void injectApp(MyApp app);
}
