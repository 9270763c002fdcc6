package start;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as the app's host: like Android, it installs the manifest's content providers (the
 * libraries' start-up providers among them) before the application's onCreate, and each test starts
 * as a new process would, without the singletons that an earlier test's MyApp made. An exception
 * that no code catches ends the app on Android; here it fails the test.
 */
public class StartRunner extends RobolectricTestRunner {
    private static final String[] PROCESS_SINGLETONS = {
            "pl.fenrira.core.utils.analytics.AppTrackerDelegate#instance", "pl.fenrira.core.utils.ApiClient2#instance",
            "pl.fenrira.core.utils.interfaces.ActivityLauncher$LauncherHolder#_instance",
            "interceptors.PersistentCookieNetworkInterceptor#cookies", "pl.fenrira.core.sync.TokenStore#instance",
            "pl.fenrira.core.utils.DatabaseHelper#instance", "pl.fenrira.core.features.SyncLocalBroadcastReceiver#syncManager",
            "pl.fenrira.core.features.SyncLocalBroadcastReceiver#runningLocks", "pl.fenrira.core.features.SyncLocalBroadcastReceiver#autoLocks",
            "pl.fenrira.core.features.SyncLocalBroadcastReceiver#lastRuns",
            // the Room databases and the repositories kept on them and on the first user's key
            "pl.fenrira.core.utils.AppDatabase#instance", "pl.fenrira.core.utils.CamsDatabase#instance",
            "app.comments.CommentRepository#instance", "app.comments.ViewersRepository#instance",
            "app.comments.DecisionRepository#instance", "app.comments.ItemRepository#instance",
            "app.comments.LiveTipRepository#instance", "app.payment.PaymentRepository#instance",
            // the chat-room client's connection state (an earlier test's client counts as connected)
            "pl.fenrira.core.services.SmartFoxClient#connected", "pl.fenrira.core.services.SmartFoxClient#reconnecting",
            // the socket service's connection state (an earlier test's service reads as connected before this one's is)
            "pl.fenrira.core.services.NodeService#appInBackgroundFlag",
            // the socket.io clients' shared HTTP client, whose five calls a host may take an earlier test's polls could hold
            "io.socket.engineio.client.Socket#defaultOkHttpClient",
            // the local broadcasts' manager, made on the first app: it would hand an earlier test's receivers (its
            // activities' sync receivers, on that app's session) every broadcast, the syncs they start among them
            "androidx.localbroadcastmanager.content.LocalBroadcastManager#mInstance",
            // the in-app notifications' queues (an earlier test's undo item would show on the next test's screen)
            "app.feed.NotificationSinkFactory#sinks",
            // the Flutter engines by screen: an earlier test's "blacklist" engine would stand for the next one's
            "io.flutter.embedding.engine.FlutterEngineCache#instance",
            // androidx.startup's initializer, made on the first app, starts nothing for a later one: that app would get an
            // earlier app's WorkManager (on its database, with its context) and navigators built on the first app's component
            "androidx.startup.AppInitializer#sInstance", "androidx.work.impl.WorkManagerImpl#sDelegatedInstance",
            "androidx.work.impl.WorkManagerImpl#sDefaultInstance",
            // the view models' application factory, made on the first app: each later app's AndroidViewModels would read that app's session
            "androidx.lifecycle.ViewModelProvider$AndroidViewModelFactory#_instance",
            // the Facebook SDK's current access token: the next test's Facebook sign-in would reuse
            // an earlier test's user
            "com.facebook.AccessTokenManager#instanceField"};

    /** ServiceLocator's lazy initializers, kept from before their first use so that each test's app computes them again. */
    private static final Map<Field, Object> LAZY_INITIALIZERS = new HashMap<>();

    private static volatile Throwable crash;

    public StartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        for (String singleton : PROCESS_SINGLETONS) {
            String[] owner = singleton.split("#");
            Field instance = Class.forName(owner[0], true, sandbox.getRobolectricClassLoader()).getDeclaredField(owner[1]);
            instance.setAccessible(true);
            if (instance.get(null) instanceof java.util.Map) ((java.util.Map<?, ?>) instance.get(null)).clear();
            else if (instance.getType() == boolean.class) instance.setBoolean(null, false);
            else instance.set(null, null);
        }
        resetServiceLocator(sandbox.getRobolectricClassLoader());
        // No Play Store, Play services or Facebook here: the app's billing and sign-in take their stand-ins (the
        // start command's too), set before the app starts, since its billing service connects then
        for (String standIn : new String[] {"standin.billing.StoreStandIn#Companion", "standin.signin.SignInStandIn#INSTANCE"}) {
            String[] owner = standIn.split("#");
            Object setting = Class.forName(owner[0], true, sandbox.getRobolectricClassLoader()).getField(owner[1]).get(null);
            setting.getClass().getMethod("start").invoke(setting);
        }
        resetProcessLifecycle(sandbox.getRobolectricClassLoader());
        crash = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (crash == null) crash = e;
            e.printStackTrace();
        });
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** The process's event bus keeps an earlier test's subscribers (its fragments, services); a new process has none. */
    private static void clearEventBus(ClassLoader loader) throws ReflectiveOperationException {
        Object bus = Class.forName("pl.fenrira.core.utils.EventBus2", true, loader).getMethod("getInstance").invoke(null);
        for (String name : new String[]{"handlersByType", "producersByType"}) {
            Field field = Class.forName("com.squareup.otto.Bus", true, loader).getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(bus)).clear();
        }
    }

    /** The process's lifecycle owner, attached again to each app, counts an earlier test's started activities, and App keeps its foreground flag; a new process has neither. */
    private static void resetProcessLifecycle(ClassLoader loader) throws ReflectiveOperationException {
        Class<?> owner = Class.forName("androidx.lifecycle.ProcessLifecycleOwner", true, loader);
        Object process = owner.getMethod("get").invoke(null);
        for (String field : new String[]{"startedCounter", "resumedCounter", "pauseSent", "stopSent"}) {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            if (f.getType() == int.class) f.setInt(process, 0);
            else f.setBoolean(process, true);
        }
        Field foreground = Class.forName("pl.fenrira.core.App", true, loader).getDeclaredField("isForeground");
        foreground.setAccessible(true);
        foreground.setBoolean(null, true);   // App's own start value: an earlier test's paused activity left it false
    }

    /** ServiceLocator holds the first app's application, services and repositories; a new process starts without them. */
    private static void resetServiceLocator(ClassLoader loader) throws ReflectiveOperationException {
        Class<?> locator = Class.forName("pl.fenrira.core.utils.ServiceLocator", true, loader);
        Object uninitialized = Class.forName("kotlin.UNINITIALIZED_VALUE", true, loader).getField("INSTANCE").get(null);
        for (Field field : locator.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            if (field.getName().endsWith("$delegate")) {
                Object lazy = field.get(null);
                Field initializer = lazy.getClass().getDeclaredField("initializer");
                Field value = lazy.getClass().getDeclaredField("_value");
                initializer.setAccessible(true);
                value.setAccessible(true);
                LAZY_INITIALIZERS.putIfAbsent(field, initializer.get(lazy));
                initializer.set(lazy, LAZY_INITIALIZERS.get(field));
                value.set(lazy, uninitialized);
            } else if (!Modifier.isFinal(field.getModifiers())) {
                field.set(null, null);
            }
        }
    }

    /**
     * The app's background work ends with its process on Android; here a task still running after its test
     * (a talk's message loader, a sync) would make the singletons that the next test starts without again on
     * this test's app: its database, its API session. Waits until the AsyncTask pool and the syncs are idle; a
     * task parked for good (the Facebook SDK waits for a Google service that never binds here) is no test's work.
     */
    private static void awaitBackgroundWork(ClassLoader loader) throws ReflectiveOperationException, InterruptedException {
        Field syncs = Class.forName("pl.fenrira.core.features.SyncLocalBroadcastReceiver", true, loader).getDeclaredField("runningLocks");
        syncs.setAccessible(true);
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (!tasksRunning() && ((Map<?, ?>) syncs.get(null)).isEmpty()) return;
        }
    }

    private static boolean tasksRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (!thread.getKey().getName().startsWith("AsyncTask #") || thread.getKey().getState() == Thread.State.WAITING) continue;
            boolean idle = false;   // a pool thread waiting for its next task
            for (StackTraceElement frame : thread.getValue()) idle |= frame.getMethodName().equals("getTask");
            if (!idle) return true;
        }
        return false;
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        // The app's socket.io connection ends with its process on Android; here the next test's app
        // would find this one's long-polls still holding the client's connections to the server.
        try {
            ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
            Object app = Class.forName("org.robolectric.RuntimeEnvironment", true, loader).getMethod("getApplication").invoke(null);
            Object component = app.getClass().getMethod("generatedComponent").invoke(app);
            Object socket = component.getClass().getMethod("extendedFetcher").invoke(component);
            socket.getClass().getMethod("disconnect").invoke(socket);
            clearEventBus(loader);
            awaitBackgroundWork(loader);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // The next test's app connects only if that test starts the socket.io stand-in (its start sets the host again).
        System.clearProperty("socket.host");
        super.afterTest(method, bootstrappedMethod);
        if (crash != null) throw new AssertionError("The app crashed", crash);
    }
}
