package pl.ixtevel.ppruszkow.main.api;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs the method, URL, status and time of each call. Bodies are never logged, since they carry
 * tokens.
 */
public class CustomLogInterceptor implements Interceptor {
    private static final String TAG = "Api";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            long ms = (System.nanoTime() - start) / 1000000L;
            Log.w(TAG, "<-- failed " + request.method() + " " + request.url() + " (" + ms + " ms): " + e);
            throw e;
        }
        long ms = (System.nanoTime() - start) / 1000000L;
        Log.d(TAG, "<-- " + response.code() + " " + request.method() + " " + request.url() + " (" + ms + " ms)");
        return response;
    }
}
