/*
 * Serializes an outgoing value to JSON with Gson, using the declared type so generic details are
 * kept, and wraps the UTF-8 bytes in a body labelled text/plain.
 */
package com.solvevio.network.converter;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Convert objects to JSON
 */
final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    /**
     * text/plain is one of the content types RequestEncryptInterceptor rewrites, so these bodies
     * get parameter injection and signing there.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final Gson gson;
    private final Type type;

    GsonRequestBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        return RequestBody.create(MEDIA_TYPE, this.gson.toJson(value, type).getBytes(UTF_8));
    }
}
