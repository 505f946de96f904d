/*
 * Builds Retrofit service proxies over one shared Gson and OkHttpClient. The client's interceptor
 * throws XDGError for every non-2xx response, so converters only see successful bodies.
 */
package com.xd.intl.common.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xd.intl.common.base.XDGError;

import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {

    /**
     * System property that holds the business server's base address, such as http://localhost:8080/.
     */
    public static final String BASE_URL_PROPERTY = "xdg.api.baseUrl";

    private static final Api INSTANCE = new Api();

    private final Gson gson = new Gson();

    /**
     * The server's error answers, {"code", "msg", "detail", "data"} with a non-2xx status, reach
     * the callers as XDGError.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                okhttp3.Response response = chain.proceed(chain.request());
                if (response.isSuccessful()) {
                    return response;
                }
                // Reading consumes the body, which is harmless since both branches below throw. An
                // empty body makes fromJson return null and a non-JSON body throws, so both fall
                // back to the HTTP status.
                String body = response.body().string();
                ErrorBody error = null;
                try {
                    error = gson.fromJson(body, ErrorBody.class);
                } catch (JsonParseException ignored) {
                }
                if (error == null) {
                    throw new XDGError(response.code(), response.message(), body);
                }
                // Here the body's code replaces the HTTP status; a body without a code yields 0.
                throw new XDGError(error.code, error.msg, error.detail, error.data);
            })
            .build();

    public static Api getInstance() {
        return INSTANCE;
    }

    public <T> T getXDBizService(Class<T> service) {
        // Each call builds a new Retrofit with the property read at that moment. An unset property
        // fails in baseUrl, and a base URL with a path must end in a slash.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(service);
    }

    private static class ErrorBody {
        int code;
        String msg;
        String detail;
        Map<String, Object> data;
    }
}
