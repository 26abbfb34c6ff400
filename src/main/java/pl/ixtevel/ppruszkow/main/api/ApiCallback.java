/*
 * Receives the outcome of an enqueued ApiAnswerAdapter and lets the caller cancel it; cancel does
 * nothing until enqueue has called setApiAnswerAdapter.
 */
package pl.ixtevel.ppruszkow.main.api;

import android.support.annotation.Nullable;

import pl.ixtevel.ppruszkow.main.model.base.ApiError;

public abstract class ApiCallback<T>{
    private ApiAnswerAdapter<T> apiAnswerAdapter;

    public abstract void onSuccess(T value);
    public abstract void onFail(@Nullable ApiError error, Throwable throwable);

    public void cancel(){
        if(apiAnswerAdapter!=null) apiAnswerAdapter.cancel();
    }

    public void setApiAnswerAdapter(ApiAnswerAdapter<T> apiAnswerAdapter) {
        this.apiAnswerAdapter = apiAnswerAdapter;
    }
}
