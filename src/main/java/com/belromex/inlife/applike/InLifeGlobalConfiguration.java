/*
 * Supplies the app's settings to the component framework through ConfigModule. applyOptions fills
 * the GlobalConfigModule builder with the base URL, HTTP handler, Gson, image loader, OkHttp,
 * RxCache and error listener choices. Each inject method appends a callback to the list it is
 * given rather than replacing the list.
 */
package com.belromex.inlife.applike;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.GsonBuilder;
import com.belromex.compontlib.core.ResponseErrorListenerImpl;
import com.belromex.compontlib.delegate.AppLifecycles;
import com.belromex.compontlib.di.module.AppModule;
import com.belromex.compontlib.di.module.ClientModule;
import com.belromex.compontlib.di.module.GlobalConfigModule;
import com.belromex.compontlib.http.imageloader.glide.GlideImageLoaderStrategy;
import com.belromex.compontlib.integration.ConfigModule;

import io.rx_cache2.internal.RxCache;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;

public final class InLifeGlobalConfiguration implements ConfigModule {

    @Override
    public void applyOptions(Context context, GlobalConfigModule.Builder builder) {
        builder
                .baseurl("http://app.shop5.example")
                .globalHttpHandler(new GlobalHttpHandlerImpl(context))
                .gsonConfiguration(new AppModule.GsonConfiguration() {
                    @Override
                    public void configGson(Context context, GsonBuilder builder) {
                        // serializeNulls writes null fields as JSON nulls instead of omitting
                        // them. Complex map key serialization writes maps with object keys as
                        // arrays of key-value pairs rather than using each key's toString.
                        builder.serializeNulls().enableComplexMapKeySerialization();
                    }
                })
                .imageLoaderStrategy(new GlideImageLoaderStrategy())
                .okhttpConfiguration(new ClientModule.OkhttpConfiguration() {
                    @Override
                    public void configOkhttp(Context context, OkHttpClient.Builder builder) {
                        // Only the write timeout is set; connect and read timeouts keep OkHttp's
                        // defaults.
                        builder.writeTimeout(10, TimeUnit.SECONDS);

                        // Both managers hook into this same builder, ProgressManager for upload
                        // and download progress and RetrofitUrlManager for swapping base URLs at
                        // runtime, so they must be attached here, before the client is built.
                        ProgressManager.getInstance().with(builder);

                        RetrofitUrlManager.getInstance().with(builder);
                      
                    }
                })
                .rxCacheConfiguration(new ClientModule.RxCacheConfiguration() {
                    @Override
                    public RxCache configRxCache(Context context, RxCache.Builder builder) {
                        // This option lets RxCache serve expired records when the loader cannot
                        // provide fresh data.
                        builder.useExpiredDataIfLoaderNotAvailable(true);
                        // 返回 null 时使用框架默认的 RxCache
                        return null;
                    }
                })
                .responseErrorListener(new ResponseErrorListenerImpl());
    }

    /**
     * 这里可以往框架中注入一些 Application 的生命周期回调
     */
    @Override
    public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {
        lifecycles.add(new AppLifecyclesImpl());
    }

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
        lifecycles.add(new ActivityLifecycleCallbacksImpl());
    }

    /**
     * 这里可以往框架中注入一些 Fragment 的生命周期回调
     */
    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {
        lifecycles.add(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                // Each created fragment is marked to keep its instance across configuration
                // changes instead of being destroyed with its activity.
                f.setRetainInstance(true);
            }

            @Override
            public void onFragmentDestroyed(FragmentManager fragment, Fragment f) {
                super.onFragmentDestroyed(fragment, f);
            }
        });


    }
}
