/*
 * Builds one Retrofit client. Its base URL comes from the transmission_server_url string resource,
 * and its Gson converter serializes TransmitData into the request body. getInstance creates the
 * client lazily on first use. postTransmissionData returns a Call that has not run yet; the caller
 * must enqueue or execute it, for example with a ResponseCallback.
 */
package com.fenrelio.seatingconnect.network;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.main.App;
import com.fenrelio.seatingconnect.model.TransmitData;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Talks to the transmission server at transmission_server_url.
 */
public class ApiClient {
    private static ApiClient instance;

    private final TransmissionApi api;

    /**
     * The relative path transmissions is resolved against the base URL, which Retrofit requires to
     * end in a slash.
     */
    interface TransmissionApi {
        @POST("transmissions")
        Call<ResponseBody> postTransmissionData(@Body TransmitData data);
    }

    private ApiClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(App.getAppContext().getString(R.string.transmission_server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(TransmissionApi.class);
    }

    /**
     * synchronized so that two threads calling it first at the same moment cannot build two
     * clients. App's context must already exist, because the constructor reads a string resource
     * from it.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public Call<ResponseBody> postTransmissionData(TransmitData data) {
        return api.postTransmissionData(data);
    }
}
