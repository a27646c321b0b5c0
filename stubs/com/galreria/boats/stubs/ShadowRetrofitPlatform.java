// Stand-in for the phone's VM as Retrofit sees it: on Dalvik, Retrofit delivers callbacks on the
// main thread; under Robolectric (HotSpot) it picks its plain JVM platform, which calls back on
// OkHttp's threads. This shadow gives the JVM platform Android's main-thread callback executor.
// Used with @Config(shadows = ..., instrumentedPackages = "retrofit2").
package com.galreria.boats.stubs;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler main = new Handler(Looper.getMainLooper());
        return main::post;
    }
}
