package app.di;

import android.app.Application;

import auth2.FlowRepository;

public abstract class CoreServiceProvider implements a9.d_2 {
    /**
     * Binding for FlowRepository that hands out the value built by ApiModule.
     */
    public static FlowRepository provideCoreService(Application application){
        return a9.c_2.c(ApiModule.INSTANCE.provideCoreService(application));
    }
}
