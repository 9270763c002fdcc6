package start;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as the app's host: like Android, it installs the manifest's content providers (the
 * libraries' start-up providers among them) before the application's onCreate, and each test starts
 * as a new process would, without the singletons that an earlier test's MyApp made.
 */
public class StartRunner extends RobolectricTestRunner {
    private static final String[] PROCESS_SINGLETONS = {
            "pl.fenrira.core.utils.analytics.AppTrackerDelegate", "pl.fenrira.core.utils.ApiClient2"};

    public StartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        for (String singleton : PROCESS_SINGLETONS) {
            Field instance = Class.forName(singleton, true, sandbox.getRobolectricClassLoader()).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
