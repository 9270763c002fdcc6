package app.di;

import android.app.Application;

import wk.ApiService;

public abstract class ApiServiceProvider implements a9.d_2 {
    /**
     * Binding for ApiService that is built from the application.
     */
    public static ApiService provideApiService(Application application){
        return a9.c_2.c(ApiModule.INSTANCE.provideApiService(application));
    }
}
