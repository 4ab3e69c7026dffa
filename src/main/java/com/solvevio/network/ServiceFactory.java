/*
 * Builds and caches Retrofit service implementations over one shared OkHttp client whose
 * interceptors rewrite the host, encrypt requests and decrypt responses. create either binds an
 * interface to the fixed URL of its BaseUrl annotation or returns a dynamic proxy. On every method
 * call, the proxy fetches the implementation for the current API host and forwards the call to it.
 * serviceFor keeps one Retrofit per base URL and one implementation per base URL and interface,
 * both under the instance lock.
 */
package com.solvevio.network;

import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.common.network.NetworkSetup;
import cn.galbelor.zuiyouLite.ui.debug.DebugHelper;

import com.solvevio.json.JsonHelper;
import com.solvevio.network.annotation.BaseUrl;
import com.solvevio.network.converter.GsonConverterFactory;
import com.solvevio.network.custom.interceptor.DynamicHostInterceptor;
import com.solvevio.network.custom.interceptor.RequestEncryptInterceptor;
import com.solvevio.network.custom.interceptor.ResponseDecryptInterceptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Creates the Retrofit services of the app. Services of the API host follow the host in use at
 * each call; a service annotated with {@link BaseUrl} talks to that URL, except while the debug
 * API is in use.
 */
public class ServiceFactory {
    /**
     * Volatile so the double-checked locking in init never hands another thread a partly built
     * factory.
     */
    private static volatile ServiceFactory instance;

    private final OkHttpClient client;
    /**
     * Plain HashMaps, touched only inside synchronized serviceFor; this class never removes
     * entries.
     */
    private final Map<String, Retrofit> retrofits = new HashMap<>();
    private final Map<String, Object> services = new HashMap<>();

    private ServiceFactory() {
        // OkHttp passes the request through these interceptors in the order added and the response
        // back in reverse, so ResponseDecryptInterceptor sees the response first.
        client = NetworkConfig.getInstance().getConfig()
                .addInterceptor(new DynamicHostInterceptor(ApiHelper.getUrlTransformer()))
                .addInterceptor(new RequestEncryptInterceptor(NetworkSetup.getRequestConfig()))
                .addInterceptor(new ResponseDecryptInterceptor())
                .build();
    }

    public static void init() {
        if (instance == null) {
            synchronized (ServiceFactory.class) {
                if (instance == null) {
                    instance = new ServiceFactory();
                }
            }
        }
    }

    public static ServiceFactory getInstance() {
        init();
        return instance;
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(final Class<T> service) {
        final ServiceFactory factory = getInstance();
        BaseUrl baseUrl = service.getAnnotation(BaseUrl.class);
        // the debug API environment stands in for every server
        if (baseUrl != null && !DebugHelper.getInstance().isEnabled()) {
            // Bound once to the fixed URL and returned directly, so API host changes never affect
            // it. With debug enabled, annotated services fall through to the proxy instead.
            return factory.serviceFor(baseUrl.value(), service);
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            // The host is read on every call, so a host change through ApiHelper applies to the
            // next call without recreating the service. Each new host adds a Retrofit and an
            // implementation to the caches. Object methods such as toString are forwarded too.
            Object target = factory.serviceFor("http://" + ApiHelper.currentApiHost() + "/", service);
            try {
                // For a method without parameters args is null, which Method.invoke takes as no
                // arguments.
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Rethrows the service method's own exception instead of reflection's wrapper, so
                // callers see what a direct call would throw.
                throw e.getCause();
            }
        });
    }

    public static <T> T createService(Class<T> service) {
        return create(service);
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> T serviceFor(String baseUrl, Class<T> service) {
        // One implementation per pair, for example base URL plus "|" plus the interface's binary
        // name.
        String key = baseUrl + "|" + service.getName();
        Object created = services.get(key);
        if (created == null) {
            Retrofit retrofit = retrofits.get(baseUrl);
            if (retrofit == null) {
                // Retrofit rejects a base URL that does not end in "/", so BaseUrl values must end
                // with it; the proxy path appends it itself.
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create(JsonHelper.getGson()))
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build();
                retrofits.put(baseUrl, retrofit);
            }
            created = retrofit.create(service);
            services.put(key, created);
        }
        return (T) created;
    }
}
