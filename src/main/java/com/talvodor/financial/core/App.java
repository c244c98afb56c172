/*
 * The application class keeps a static reference to itself for app-wide context lookups and sets
 * up ARouter in onCreate. When not running on the Dalvik VM, it first registers the route classes
 * by hand through reflection and then calls ARouter.init. get, getInstance and getContext all read
 * the same static field, so before onCreate runs the first two return null and getContext throws
 * NullPointerException.
 */
package com.talvodor.financial.core;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Method;

/** The application: the one app context, ARouter set up with the generated route roots. */
public class App extends Application {
    /** AROUTER_MODULE_NAME of the app, plus the api's own "arouterapi" (it holds the interceptor service). */
    private static final String[] ROUTE_MODULES = {"arouterapi", "app"};

    private static App instance;

    private boolean needLogin = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // ART also reports Dalvik as its VM name, so the manual registration runs only on other
        // VMs.
        if (!"Dalvik".equals(System.getProperty("java.vm.name"))) {
            // On the JVM (Robolectric) there are no dex files for ARouter to scan
            registerRoutes(ROUTE_MODULES);
        }
        ARouter.init(this);
    }

    public static App get() {
        return instance;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    /**
     * Does before ARouter.init() what the arouter-register Gradle plugin injects into
     * LogisticsCenter.loadRouterMap(): hands each generated class to the private LogisticsCenter.register(String).
     */
    static void registerRoutes(String... modules) {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String module : modules) {
                // For each module, the three kinds give class names such as ARouter$$Root$$app. A
                // class that is not present is skipped rather than failing the whole registration.
                for (String kind : new String[] {"Root", "Providers", "Interceptors"}) {
                    String name = "com.alibaba.android.arouter.routes.ARouter$$" + kind + "$$" + module;
                    try {
                        Class.forName(name);
                    } catch (ClassNotFoundException notGenerated) {
                        continue;
                    }
                    register.invoke(null, name);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as register being absent or refusing access, stops
            // startup with IllegalStateException.
            throw new IllegalStateException("cannot register ARouter routes", e);
        }
    }
}
