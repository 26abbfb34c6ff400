/*
 * Wraps one Retrofit call whose response is a BaseAnswer envelope and turns the envelope's result
 * into the T that Api asked for. enqueue judges success by the HTTP status, the presence of a body
 * and the envelope status. On success the result is converted to T; otherwise an ApiError is
 * built, optionally passed to Api's global listener along with the view from setView, and then
 * handed to the callback. cancel sets a flag that suppresses both callback paths, because a
 * response may already be queued for delivery. setView and disableShowError return this so they
 * can be chained before enqueue.
 */
package pl.ixtevel.ppruszkow.main.api;

import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pl.ixtevel.ppruszkow.main.converter.JacksonConverterFactory;
import pl.ixtevel.ppruszkow.main.model.base.ApiError;
import pl.ixtevel.ppruszkow.main.model.base.BaseAnswer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiAnswerAdapter<T> {
    private Call<BaseAnswer> call;
    private Type type;
    private JacksonConverterFactory jackson;
    private boolean canceled;
    private boolean showError = true;

    /**
     * Weak so a pending request does not keep a view alive. It starts empty, so the listener
     * receives null when no view was set.
     */
    private WeakReference<View> viewRef = new WeakReference<>(null);

    public ApiAnswerAdapter(Call<BaseAnswer> retrofitCall, Type type, ObjectMapper mapper) {
        this.call = retrofitCall;
        this.jackson = JacksonConverterFactory.create(mapper);
        this.type = type;
        canceled = false;
    }

    /**
     * Runs synchronously on the calling thread. It skips the error check and the listener, and it
     * returns null for an empty body or a null result.
     */
    public T execute() throws IOException {
        return adaptResult(call.execute());
    }

    public void enqueue(ApiCallback<T> callback) {
        // Links the callback back to this adapter so that ApiCallback.cancel can reach cancel
        // here.
        callback.setApiAnswerAdapter(this);
        call.enqueue(new Callback<BaseAnswer>() {
            @Override
            public void onResponse(Call<BaseAnswer> call, Response<BaseAnswer> response) {
                if (!canceled) {
                    if (isSuccess(response)) {
                        T value = adaptResult(response);
                        callback.onSuccess(value);
                    } else {
                        ApiError error = getError(response);

                        // The global listener is notified before the caller's onFail runs.
                        if (showError) {
                            showError(error);
                        }
                        callback.onFail(error, new Throwable(error.messages.get(0)));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseAnswer> call, Throwable t) {
                if (!canceled) {
                    ApiError apiError = new ApiError();
                    apiError.messages = new ArrayList<>();

                    String errorText = t.getMessage();

                    if (errorText == null || errorText.isEmpty()) {

                        // A Throwable's toString is just its class name when it has no message, so
                        // this matches only a message-less SocketTimeoutException.
                        if(t.toString().equals("java.net.SocketTimeoutException")) {
                            errorText = "Network Timeout";
                        } else {
                            errorText = t.toString();
                        }
                    }

                    apiError.messages.add(errorText);
                    apiError.code = ApiConfig.API_CODE_FAIL;

                    if (showError) {
                        showError(apiError);
                    }
                    // Unlike onResponse, the callback gets a null error plus the original
                    // throwable; the built apiError goes only to the listener.
                    callback.onFail(null, t);
                }
            }
        });
    }

    public void cancel() {
        canceled = true;
        call.cancel();
    }

    /**
     * The result is re-serialized using its runtime class and read back as the requested type,
     * which converts whatever the envelope decoded into T.
     */
    private T adaptResult(Response<BaseAnswer> response) {
        T result = null;
        if (response.body() != null && response.body().result != null) {
            String json = jackson.fromObjectToJson(response.body().result.getClass(), response.body().result);
            result = jackson.fromJsonToObject(type, json);
        }

        return result;
    }

    /**
     * Reached when the status is "error"; it expects the result to be an array of strings. A null
     * result yields an empty list, which getError treats as no error.
     */
    private List<String> adaptErrorResult(Response<BaseAnswer> response) {
        List<String> result = new ArrayList<>();
        if (response.body().result != null) {
            String json = jackson.fromObjectToJson(response.body().result.getClass(), response.body().result);
            result = jackson.fromJsonToObject(new TypeReference<List<String>>() {
            }.getType(), json);
        }

        return result;
    }

    /**
     * Requires a body, no envelope error and an HTTP success code. A response with status "error"
     * but a null result still passes.
     */
    public boolean isSuccess(Response<BaseAnswer> response) {
        return (response.body() != null && getError(response) == null && response.isSuccessful());
    }

    /**
     * An error comes either from status "error" with a message list, or from a missing body, for
     * example "No response - error 500". Null is returned when no messages were collected.
     */
    public ApiError getError(Response<BaseAnswer> response) {
        List<String> errorsAsString = new ArrayList<>();

        String status = null;
        if (response != null && response.body() != null) {
            status = response.body().status;
        }

        if (status != null && status.equals("error")) {
            errorsAsString = adaptErrorResult(response);
        } else if (response.body() == null) {
            errorsAsString.add("No response - error " + response.code());
        }

        ApiError errors = null;

        if (!errorsAsString.isEmpty()) {
            errors = new ApiError();
            errors.messages = errorsAsString;
        }

        return errors;
    }

    public ApiAnswerAdapter<T> setView(View view) {
        viewRef = new WeakReference<>(view);
        return this;
    }

    public ApiAnswerAdapter<T> disableShowError() {
        showError = false;
        return this;
    }

    private void showError(ApiError error) {
        Api.OnApiErrorListener listener = Api.getInstance().getOnApiErrorListener();
        if (listener != null) {
            listener.onApiError(error, viewRef.get());
        }

        // The reference is cleared after one report, so any later error from this adapter reaches
        // the listener with a null view.
        viewRef.clear();
    }
}
