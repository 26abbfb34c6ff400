/*
 * Base class for Api; init builds the networking stack once: a Jackson mapper, an OkHttp client
 * with two interceptors, and a Retrofit service whose async callbacks run on the Android main
 * thread. Subclasses use apiService with relative paths, objectMapper for result conversion and
 * getNextId for request ids. init must run before any of these are touched.
 */
package pl.ixtevel.ppruszkow.main.api;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import pl.ixtevel.ppruszkow.main.converter.JacksonConverterFactory;
import pl.ixtevel.ppruszkow.main.model.base.BaseAnswer;
import pl.ixtevel.ppruszkow.main.model.base.BaseRequest;
import pl.ixtevel.ppruszkow.main.util.EncryptManager;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

abstract class ApiCore {
    protected ApiService apiService;
    private OkHttpClient client;
    protected ObjectMapper objectMapper;
    /**
     * Static, so ids are shared across instances; each call to init resets the count to zero.
     */
    protected static AtomicInteger atomicInteger;
    EncryptManager encryptManager = new EncryptManager();

    /**
     * Posts each Retrofit callback to the main looper, so enqueue callbacks can update views
     * directly.
     */
    static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable r) {
            handler.post(r);
        }
    }

    public interface ApiService {
        @POST
        Call<BaseAnswer> call(@Url String url, @Body BaseRequest params);

        @FormUrlEncoded
        @POST
        Call<BaseAnswer> call(@Url String url, @FieldMap Map<String, Object> params);
    }

    public void init() {
        atomicInteger = new AtomicInteger();

        objectMapper = new ObjectMapper();
        // Unknown fields are ignored, so extra fields from the server do not make decoding fail.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // request bodies carry auth tokens, so only the request line is logged
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(new CustomLogInterceptor())
                .build();

        final Retrofit baseRetro = new Retrofit.Builder()
                .baseUrl(ApiConfig.API_URL)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .client(client)
                .callbackExecutor(new MainThreadExecutor())
                .build();

        apiService = baseRetro.create(ApiService.class);
    }

    protected int getNextId() {
        // Pre-increment, so the first id after init is 1.
        return atomicInteger.incrementAndGet();
    }
}
