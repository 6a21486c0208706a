/*
 * Builds OkHttp clients that share a 35-second connect, write and read timeout and a static set of
 * interceptors. The static lists gather interceptors for every client built later, and a version
 * header interceptor is added first. The two public builders differ only in the executor passed to
 * the dispatcher, which OkHttp uses to run asynchronous calls.
 */
package com.cyvotia.core.network;

import com.cyvotia.authentication.communication.networkLayer.interceptors.SdkVersionHeaderInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class RetroFitOkHttpClientCreator {

    private static final int TIME_OUT_SECONDS = 35;
    /**
     * Interceptors registered here reach only clients built afterwards, because an OkHttpClient
     * copies its interceptor lists when it is built.
     */
    private static List<Interceptor> msNetworkInterceptors = new ArrayList<>();
    private static List<Interceptor> msInterceptors = new ArrayList<>();

    static {
        msInterceptors.add(new SdkVersionHeaderInterceptor("4.7.2"));
    }


    public static void addNetworkInterceptor(Interceptor networkInterceptor) {
        msNetworkInterceptors.add(networkInterceptor);
    }

    public static void addInterceptor(Interceptor interceptor) {
        msInterceptors.add(interceptor);
    }


    public static OkHttpClient createNewHttpClient(List<Interceptor> networkInterceptors, List<Interceptor> interceptors, Authenticator authenticator) {

        // Asynchronous calls run on the executor from forSignleThreadNetworkExecutionCalls.
        return createNewHttpClient(networkInterceptors, interceptors, authenticator, TIME_OUT_SECONDS, DefaultExecutorSupplier.getInstance().forSignleThreadNetworkExecutionCalls());
    }

    public static OkHttpClient createNewGetOnlyHttpClient(List<Interceptor> networkInterceptors, List<Interceptor> interceptors, Authenticator authenticator) {

        // Same as createNewHttpClient except that asynchronous calls use the executor from
        // forParallelNetworkExecutionCalls.
        return createNewHttpClient(networkInterceptors, interceptors, authenticator, TIME_OUT_SECONDS, DefaultExecutorSupplier.getInstance().forParallelNetworkExecutionCalls());
    }

    private static OkHttpClient createNewHttpClient(List<Interceptor> networkInterceptors, List<Interceptor> interceptors, Authenticator authenticator, int timeOutInSeconds, ExecutorService executorService) {

        final OkHttpClient.Builder client = new OkHttpClient.Builder()
                .dispatcher(new Dispatcher(executorService))
                .connectTimeout(timeOutInSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeOutInSeconds, TimeUnit.SECONDS)
                .readTimeout(timeOutInSeconds, TimeUnit.SECONDS);

        // With a null authenticator the client keeps OkHttp's default, which does not answer 401
        // challenges.
        if (authenticator != null) {
            client.authenticator(authenticator);
        }

        // OkHttp runs application interceptors in the order they were added, so per-call
        // interceptors run before the shared ones such as the version header; null lists are
        // skipped.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                client.addInterceptor(interceptor);
            }
        }

        if (msInterceptors != null) {
            for (Interceptor interceptor : msInterceptors) {
                client.addInterceptor(interceptor);
            }
        }

        // Network interceptors follow the same order: per-call ones first, then the shared ones.
        if (networkInterceptors != null) {
            for (Interceptor interceptor : networkInterceptors) {
                client.addNetworkInterceptor(interceptor);
            }
        }

        if (msNetworkInterceptors != null) {
            for (Interceptor interceptor : msNetworkInterceptors) {
                client.addNetworkInterceptor(interceptor);
            }
        }

        return client.build();

    }


}
