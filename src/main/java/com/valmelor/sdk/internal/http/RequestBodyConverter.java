/*
 * Serialises a request object with its type adapter into a JSON tree and writes that tree with the
 * shared Gson.
 */
package com.valmelor.sdk.internal.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

/**
 * Writes a request body as JSON.
 */
final class RequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    RequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // Going through toJsonTree lets the type adapter decide the fields, while gson's own
        // settings shape the output text; the media type declares UTF-8.
        return RequestBody.create(MEDIA_TYPE, gson.toJson(adapter.toJsonTree(value)));
    }
}
