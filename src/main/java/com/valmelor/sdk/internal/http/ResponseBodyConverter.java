/*
 * Turns a response body into T: it reads the whole body as text, runs RequestEncryptor.decrypt on
 * it when the decrypt flag is set, then parses it with the type adapter.
 */
package com.valmelor.sdk.internal.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.valmelor.sdk.util.RequestEncryptor;

import java.io.IOException;
import java.io.StringReader;

import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * Reads a JSON response body, first unwrapping it when the host sends it wrapped.
 */
final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final boolean decrypt;

    ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, boolean decrypt) {
        this.gson = gson;
        this.adapter = adapter;
        this.decrypt = decrypt;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // string() reads the whole body into memory, which the decrypt step needs.
            String body = value.string();
            if (decrypt) {
                body = RequestEncryptor.decrypt(body);
            }
            return adapter.read(gson.newJsonReader(new StringReader(body)));
        } finally {
            // Runs in the finally, so the body is closed even when decrypting or parsing throws.
            value.close();
        }
    }
}
