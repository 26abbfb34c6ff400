/*
 * A singleton client for the rally backend, built on ApiCore. Each method assembles a request and
 * returns an ApiAnswerAdapter that wraps the Retrofit call without running it, so the caller
 * chooses execute or enqueue. The routes, places and version calls send a JSON BaseRequest tagged
 * with a fresh id from getNextId. The answer and proximity calls instead send form fields with a
 * token derived from the team id, the place id and API_KEY. The error listener stored here is read
 * by adapters whenever they report a failure.
 */
package pl.ixtevel.ppruszkow.main.api;

import android.support.annotation.Nullable;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.ixtevel.ppruszkow.main.model.Place;
import pl.ixtevel.ppruszkow.main.model.Route;
import pl.ixtevel.ppruszkow.main.model.Version;
import pl.ixtevel.ppruszkow.main.model.base.ApiError;
import pl.ixtevel.ppruszkow.main.model.base.BaseAnswer;
import pl.ixtevel.ppruszkow.main.model.base.BaseRequest;
import pl.ixtevel.ppruszkow.main.util.EncryptManager;

import retrofit2.Call;

public class Api extends ApiCore {
    /**
     * Created eagerly when the class loads, so init has already built the service and the id
     * counter before any getInstance caller gets the object.
     */
    private static Api ourInstance = new Api();

    /**
     * There is one global listener; setting a new one replaces the old one for every adapter,
     * including requests already in flight.
     */
    private OnApiErrorListener onApiErrorListener;

    public static Api getInstance() {
        return ourInstance;
    }

    private Api() {
        init();
    }

    public interface OnApiErrorListener {
        void onApiError(ApiError error, @Nullable View view);
    }

    public OnApiErrorListener getOnApiErrorListener() {
        return onApiErrorListener;
    }

    public void setOnApiErrorListener(OnApiErrorListener onApiErrorListener) {
        this.onApiErrorListener = onApiErrorListener;
    }

    public ApiAnswerAdapter<List<Route>> routesList() {
        HashMap<String, Object> params = new HashMap<>();

        BaseRequest baseRequest = new BaseRequest(params);
        baseRequest.method = ApiConfig.API_METHOD_ROUTES_LIST;
        baseRequest.id = getNextId();

        Call<BaseAnswer> call = apiService.call(ApiConfig.API_ROUTES, baseRequest);

        // The anonymous TypeReference subclass captures List<Route> so the adapter can convert the
        // envelope's result into Route objects.
        return new ApiAnswerAdapter<>(call, new TypeReference<List<Route>>() {
        }.getType(), objectMapper);
    }

    public ApiAnswerAdapter<List<Place>> placesList() {
        HashMap<String, Object> params = new HashMap<>();

        BaseRequest baseRequest = new BaseRequest(params);
        baseRequest.method = ApiConfig.API_METHOD_PLACES_LIST;
        baseRequest.id = getNextId();

        Call<BaseAnswer> call = apiService.call(ApiConfig.API_PLACES, baseRequest);

        return new ApiAnswerAdapter<>(call, new TypeReference<List<Place>>() {
        }.getType(), objectMapper);
    }

    public ApiAnswerAdapter<Version> getVersion() {
        HashMap<String, Object> params = new HashMap<>();

        BaseRequest baseRequest = new BaseRequest(params);
        // Unlike the two list calls, no method name is set; only an id and empty params go to the
        // db_version path.
        baseRequest.id = getNextId();

        Call<BaseAnswer> call = apiService.call(ApiConfig.API_DB_VERSION, baseRequest);

        return new ApiAnswerAdapter<>(call, new TypeReference<Version>() {
        }.getType(), objectMapper);
    }

    public ApiAnswerAdapter<String> sendAnswer(String teamId, String placeId, String answer) {
        Map<String, Object> params = new HashMap<>();

        // The leading "" makes this string concatenation rather than arithmetic. Order matters:
        // team "12" and place "7" give "127" plus the key before encryption.
        String str = "" + teamId + placeId + ApiConfig.API_KEY;
        String cryptCode = EncryptManager.encryptString(str);

        params.put("token", cryptCode);
        params.put("team_id", teamId);
        params.put("place_id", placeId);
        params.put("text", answer);

        // This uses the form-encoded overload of ApiService.call, so the params go as fields
        // rather than a JSON body and carry no request id.
        Call<BaseAnswer> call = apiService.call(ApiConfig.API_QUESTS, params);

        return new ApiAnswerAdapter<>(call, new TypeReference<String>() {
        }.getType(), objectMapper);
    }

    public ApiAnswerAdapter<String> sendProximityInfo(String teamId, String placeId) {
        Map<String, Object> params = new HashMap<>();

        // Same token scheme as sendAnswer, just without the text field.
        String str = "" + teamId + placeId + ApiConfig.API_KEY;
        String cryptCode = EncryptManager.encryptString(str);

        params.put("token", cryptCode);
        params.put("team_id", teamId);
        params.put("place_id", placeId);

        Call<BaseAnswer> call = apiService.call(ApiConfig.API_REPORTS, params);

        return new ApiAnswerAdapter<>(call, new TypeReference<String>() {
        }.getType(), objectMapper);
    }
}
