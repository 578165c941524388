/*
 * Retrofit converter factory that resolves a Gson TypeAdapter for each declared type. It builds
 * request and response converters from that adapter. The decrypt flag set at creation is passed
 * only to response converters, so request bodies are converted the same way either way.
 */
package com.valmelor.sdk.internal.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactoryWrapper extends Converter.Factory {

    private final Gson gson;
    private boolean decrypt;

    private GsonConverterFactoryWrapper(Gson gson, boolean decrypt) {
        this.gson = gson;
        this.decrypt = decrypt;
    }

    /**
     * Uses a default Gson and leaves response decryption off.
     */
    public static GsonConverterFactoryWrapper create() {
        return create(new Gson(), false);
    }

    /**
     * Rejects a null Gson here, so the converters never receive one.
     */
    public static GsonConverterFactoryWrapper create(Gson gson, boolean decrypt) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactoryWrapper(gson, decrypt);
    }

    public static GsonConverterFactoryWrapper create(boolean decrypt) {
        return create(new Gson(), decrypt);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new ResponseBodyConverter<>(gson, adapter, decrypt);
    }

}
