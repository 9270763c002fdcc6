package pl.renlabex.app;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import injection.GeneratedInjector;
import okhttp3.OkHttpClient;

import app.di.ApiServiceProvider;
import app.di.AuthDataProvider;
import app.di.AuthRepositoryProvider;
import app.di.CoreServiceProvider;
import app.di2.AppModule;
import app.di.services.ProfileModule;
import app.di.services.SessionModule;
import app.feature.SessionViewModel;
import app.feed.ApiPushEventTracker;
import app.feed.AnalyticsGateway;
import app.feed.CompositeTracker;
import app.feed.NotificationLinkHandler;
import app.feed.NotificationService;
import app.feed.PrivateMessageHandler;
import app.feed.ProfileLinkHandler;
import app.feed.PushEventTracker;
import app.feed.StarActionHandler;
import app.feed.TalkHandler;
import app.flags.ServiceRegistry;
import app.flags.SignInViewModel;
import app.injection.HomeFragmentBinder;
import app.injection.HomeFragmentInjector;
import app.notify.NotificationSender;
import app.resources.AppFieldSetters;
import app.upload.UploadCallback;
import app.upload.UploadPresenter;
import auth.AuthOperation;
import auth.LoginInteractor;
import auth2.AuthApi;
import pl.fenrira.core.App;
import pl.fenrira.core.feature.auth.common.data.RegistrationApi;
import pl.fenrira.core.feature.homepage.presentation.HomeFragment;
import pl.fenrira.core.sync.KeepAliveSync;
import pl.fenrira.core.sync.upload.UploadRepository;
import pl.fenrira.core.ui.IntroActivity;
import pl.fenrira.core.ui.IntroActivityInjector;
import pl.fenrira.core.ui.IntroCallback;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.AppDatabase;
import pl.fenrira.core.utils.LoginAwareExecutor;
import pl.fenrira.core.utils.ServiceLocator;
import pl.fenrira.core.utils.SessionManager;
import pl.fenrira.core.utils.SessionSignals;
import pl.fenrira.core.utils.analytics.EventTracker;
import pl.fenrira.core.utils.analytics.FirebaseEventTracker;
import pl.fenrira.core.utils.interfaces.ApiService;
import pl.fenrira.core.utils.interfaces.LegacyApiService;
import pl.fenrira.core.utils.interfaces.LoginFlow;
import pl.fenrira.core.utils.interfaces.SessionRepository;
import pl.fenrira.core.utils.interfaces.SyncTask;
import pl.renlabex.app.ui.MainActivity;
import settings.prefs.PreferencesRepository;
import pl.renlabex.app.ui.MainActivityFieldInjector;
import pl.renlabex.app.ui.MainActivityInjector;
import pl.renlabex.app.ui.NavigationActivity2;
import pl.renlabex.app.ui.NavigationActivityFieldInjector;
import pl.renlabex.app.ui.NavigationActivityInjector;

/**
 * The application component that Hilt_MyApp builds, written by hand over the checked-in modules and
 * factories: singletons are made once here; activity, fragment, view, view-model and service
 * components are made per instance, with the entry points the hilt-android runtime casts them to.
 */
public final class DaggerAppComponent implements GeneratedComponent, SingletonComponent, GeneratedInjector,
        ServiceLocator.Dependencies,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint {

    private final Application application;

    private DaggerAppComponent(ApplicationContextModule module) {
        this.application = ApplicationContextModule_ProvideApplicationFactory.provideApplication(module);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        private Builder() {
        }

        public Builder applicationContextModule(ApplicationContextModule module) {
            this.applicationContextModule = Preconditions.checkNotNull(module);
            return this;
        }

        public DaggerAppComponent build() {
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            return new DaggerAppComponent(applicationContextModule);
        }
    }

    private static <T> Provider<T> single(Provider<T> provider) {
        return DoubleCheck.provider(provider);
    }

    // ---- singletons ----

    private final Provider<OkHttpClient> okHttpClient = single(() -> new OkHttpClient.Builder().build());
    private final Provider<LegacyApiService> legacyApiService = single(() -> ApiClient2.obtain(application).getApi());
    private final Provider<ApiService> apiService = single(() -> ApiClient.getInstance().getApi());
    private final Provider<EventTracker> eventTracker = single(() -> new FirebaseEventTracker(application));
    private final Provider<SessionRepository> sessionRepository =
            single(() -> new SessionManager(application, legacyApiService.get()));
    private final Provider<LoginFlow> loginFlow =
            single(() -> new SessionSignals(sessionRepository.get(), ServiceLocator.INSTANCE));
    private final Provider<SyncTask> syncTask =
            single(() -> new KeepAliveSync(application, ServiceLocator.INSTANCE.getPromoSource(), legacyApiService.get()));
    private final Provider<AnalyticsGateway> analyticsGateway = single(() -> new CompositeTracker(
            new PushEventTracker(eventTracker.get()), new ApiPushEventTracker(legacyApiService.get())));
    private final Provider<NotificationService> notificationService =
            single(() -> new NotificationSender(application, analyticsGateway.get()));
    private final Provider<PreferencesRepository> preferencesRepository = single(() -> SessionModule.providePreferencesRepository(
            application, ProfileModule.provideAccountSettingsApi(okHttpClient.get())));
    private final Provider<payment.state.PaymentStore> paymentStore = single(() -> new app.payment.ui.GoogleBillingService(
            application, legacyApiService.get(), app.network.ApiModule.INSTANCE.createPaymentApi(okHttpClient.get()),
            app.network.ApiModule.INSTANCE.providePaymentSettings(application),
            pl.fenrira.core.utils.JsonConverter.INSTANCE));
    private final Provider<RegistrationApi> registrationApi = single(() -> AuthDataProvider.provideAuthData(okHttpClient.get()));
    private final Provider<AuthOperation> authOperation = single(() -> new LoginInteractor(application,
            AuthRepositoryProvider.provideAuthRepository(ApiServiceProvider.provideApiService(application), legacyApiService.get(),
                    registrationApi.get()),
            CoreServiceProvider.provideCoreService(application), sessionRepository.get(), eventTracker.get()));
    private final Provider<AppDatabase> appDatabase = single(() -> AppDatabase.getDatabase(application));
    private final Provider<app.comments.UserRepository> userRepository =
            single(() -> AppModule.INSTANCE.provideUserRepository(application, legacyApiService.get(), apiService.get()));
    private final Provider<location2.LocationRepository> locationRepository = single(() -> AppModule.INSTANCE.provideLocationRepository(
            legacyApiService.get(), apiService.get(), di.AppModule.provideAppComponent(application)));
    private final Provider<yj.DecisionSource> decisionSource =
            single(() -> AppModule.INSTANCE.provideDecisionSource(application, appDatabase.get(), apiService.get()));
    private final Provider<domain.SuggestionRepository> suggestionRepository =
            single(() -> AppModule.INSTANCE.provideSuggestionRepository(appDatabase.get(), apiService.get()));

    @Override
    public void injectApp(MyApp app) {
        AppFieldSetters.setAppComponent(app, paymentStore.get());
        AppFieldSetters.setKeepAliveManager(app, syncTask.get());
        AppFieldSetters.setSessionClient(app, sessionRepository.get());
        AppFieldSetters.setScope(app, analyticsGateway.get());
        AppFieldSetters.setPreferencesRepository(app, preferencesRepository.get());
        AppFieldSetters.setMonitorSession(app, loginFlow.get());
        AppFieldSetters.setAnalyticsTracker(app, eventTracker.get());
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        return Collections.emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new ActivityRetainedComponentBuilder() {
            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                return this;
            }

            @Override
            public ActivityRetainedComponent build() {
                return new ActivityRetainedC();
            }
        };
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        return new ServiceComponentBuilder() {
            private Service service;

            @Override
            public ServiceComponentBuilder service(Service service) {
                this.service = Preconditions.checkNotNull(service);
                return this;
            }

            @Override
            public ServiceComponent build() {
                return new ServiceC(service);
            }
        };
    }

    // ---- ServiceLocator.Dependencies ----

    @Override
    public EventTracker getEventTracker() {
        return eventTracker.get();
    }

    @Override
    public AnalyticsGateway getAnalyticsGateway() {
        return analyticsGateway.get();
    }

    @Override
    public app.comments.UserRepository getUserRepository() {
        return userRepository.get();
    }

    @Override
    public location2.LocationRepository getLocationRepository() {
        return locationRepository.get();
    }

    @Override
    public yj.DecisionSource getDecisionSource() {
        return decisionSource.get();
    }

    @Override
    public AppDatabase getAppDatabase() {
        return appDatabase.get();
    }

    @Override
    public domain.SuggestionRepository getSuggestionRepository() {
        return suggestionRepository.get();
    }

    // ---- activity retained ----

    private final class ActivityRetainedC implements GeneratedComponent, ActivityRetainedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        private final ActivityRetainedLifecycle lifecycle =
                ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder() {
                private Activity activity;

                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    this.activity = Preconditions.checkNotNull(activity);
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    return new ActivityC(activity);
                }
            };
        }
    }

    // ---- activity ----

    private final class ActivityC implements GeneratedComponent, ActivityComponent,
            DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint,
            MainActivityInjector, NavigationActivityInjector, IntroCallback {
        private final Activity activity;
        private final Provider<AuthApi> authApi;
        private final Provider<UploadCallback> uploadCallback;

        ActivityC(Activity activity) {
            this.activity = activity;
            this.authApi = single(() -> new ServiceRegistry((FragmentActivity) activity));
            this.uploadCallback = single(() -> new UploadPresenter((FragmentActivity) activity, authApi.get(),
                    new UploadRepository(application, eventTracker.get())));
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), getViewModelComponentBuilder());
        }

        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            Map<Class<?>, Boolean> keys = new HashMap<>();
            for (Class<?> c : viewModels().keySet()) keys.put(c, true);
            return keys;
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            return new ViewModelComponentBuilder() {
                private SavedStateHandle handle;

                @Override
                public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
                    this.handle = Preconditions.checkNotNull(handle);
                    return this;
                }

                @Override
                public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
                    return this;
                }

                @Override
                public ViewModelComponent build() {
                    return new ViewModelC(handle);
                }
            };
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentComponentBuilder() {
                private Fragment fragment;

                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    this.fragment = Preconditions.checkNotNull(fragment);
                    return this;
                }

                @Override
                public FragmentComponent build() {
                    return new FragmentC(ActivityC.this, fragment);
                }
            };
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            return new ViewComponentBuilder() {
                @Override
                public ViewComponentBuilder view(View view) {
                    return this;
                }

                @Override
                public ViewComponent build() {
                    return new ViewC();
                }
            };
        }

        @Override
        public void inject(MainActivity activity) {
            inject((NavigationActivity2) activity);
            MainActivityFieldInjector.setViewFileUploaderDelegate(activity, uploadCallback.get());
            MainActivityFieldInjector.setPreferenceProvider(activity, sessionRepository.get());
            MainActivityFieldInjector.setMainCallback(activity, notificationService.get());
            MainActivityFieldInjector.setAuthApi(activity, authApi.get());
            MainActivityFieldInjector.setAnalyticsTracker(activity, eventTracker.get());
            MainActivityFieldInjector.setNotificationLinkFactory(activity,
                    (service, navigation) -> new NotificationLinkHandler(service, navigation, activity));
            MainActivityFieldInjector.setUploadNotificationContractFactory(activity,
                    service -> new ProfileLinkHandler(service, activity));
            MainActivityFieldInjector.setStarClubNotificationContractFactory(activity,
                    (service, timedAccept) -> new StarActionHandler(service, timedAccept, application, ServiceLocator.INSTANCE,
                            new app.star.AcceptLanbeRexUseCase(ServiceLocator.INSTANCE.getPromoSource()),
                            new app.star.DiscardLanbeRexUseCase(ServiceLocator.INSTANCE.getPromoSource())));
            MainActivityFieldInjector.setMessageNotificationContractFactory(activity,
                    (service, navigation) -> new TalkHandler(service, navigation, activity));
            MainActivityFieldInjector.setMatchNotificationContractFactory(activity,
                    service -> new PrivateMessageHandler(service, activity));
        }

        @Override
        public void inject(NavigationActivity2 activity) {
            NavigationActivityFieldInjector.setNavigationHandler(activity,
                    new LoginAwareExecutor((FragmentActivity) activity, sessionRepository.get()));
        }

        @Override
        public void inject(IntroActivity activity) {
            IntroActivityInjector.setPresenter(activity, eventTracker.get());
            IntroActivityInjector.setNetworkMonitor(activity, sessionRepository.get());
            IntroActivityInjector.setEventBus(activity, authApi.get());
            IntroActivityInjector.setPermissionHandler(activity, uploadCallback.get());
        }
    }

    // ---- fragment ----

    private final class FragmentC implements GeneratedComponent, FragmentComponent,
            DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
            HomeFragmentInjector {
        private final ActivityC activityC;

        FragmentC(ActivityC activityC, Fragment fragment) {
            this.activityC = activityC;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return activityC.getHiltInternalFactoryFactory();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            return new ViewWithFragmentComponentBuilder() {
                @Override
                public ViewWithFragmentComponentBuilder view(View view) {
                    return this;
                }

                @Override
                public ViewWithFragmentComponent build() {
                    return new ViewWithFragmentC();
                }
            };
        }

        @Override
        public void inject(HomeFragment fragment) {
            HomeFragmentBinder.injectSingleSignInService(fragment, activityC.authApi.get());
            HomeFragmentBinder.injectMobileServiceAvailability(fragment,
                    new availability.MobileServiceAvailability(application));
        }
    }

    // ---- views ----

    private static final class ViewC implements GeneratedComponent, ViewComponent {
    }

    private static final class ViewWithFragmentC implements GeneratedComponent, ViewWithFragmentComponent {
    }

    // ---- view models ----

    /** The @HiltViewModel map: each view model class with what makes it. */
    private Map<Class<?>, Provider<ViewModel>> viewModels() {
        Map<Class<?>, Provider<ViewModel>> map = new HashMap<>();
        map.put(SignInViewModel.class, () -> new SignInViewModel(authOperation.get()));
        return map;
    }

    private final class ViewModelC implements GeneratedComponent, ViewModelComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        private final SavedStateHandle savedStateHandle;

        ViewModelC(SavedStateHandle savedStateHandle) {
            this.savedStateHandle = savedStateHandle;
        }

        @Override
        public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
            return viewModels();
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return Collections.emptyMap();
        }
    }

    // ---- services ----

    private final class ServiceC implements GeneratedComponent, ServiceComponent {
        ServiceC(Service service) {
        }
    }
}
