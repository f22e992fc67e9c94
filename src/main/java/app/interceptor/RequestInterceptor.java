/*
 * A single shared OkHttp interceptor. It casts the chain to RealInterceptorChain, builds a new
 * chain from it with RealInterceptorChain.c, and proceeds on that new chain with the value of
 * realChain.h().
 */
package app.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * Proceeds with the request on a copy of the chain built from the call.
 */
public final class RequestInterceptor implements Interceptor {

    /**
     * The private constructor below makes this the only instance.
     */
    public static final RequestInterceptor INSTANCE = new RequestInterceptor();


    private RequestInterceptor() {

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The cast throws ClassCastException if OkHttp passes any other Interceptor.Chain
        // implementation.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;

        final RealInterceptorChain nextInterceptorChain = RealInterceptorChain.c(realChain, 0, realChain.d().p(realChain), null, 0, 0, 0, 61, null);

        return nextInterceptorChain.proceed(realChain.h());
    }
}
