package com.fenrelio.seatingconnect.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns a Retrofit result into onSuccess with the body, or onError with the HTTP code of an
 * unsuccessful response (ERROR_NO_RESPONSE when the request itself failed).
 */
public abstract class ResponseCallback<T> implements Callback<T> {
    public static final int ERROR_NO_RESPONSE = -1;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onError(response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(ERROR_NO_RESPONSE);
    }

    public void onSuccess(T body) {
    }

    public void onError(int errorCode) {
    }
}
