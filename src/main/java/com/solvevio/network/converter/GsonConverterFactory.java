/*
 * Plugs Gson into Retrofit by handing out a converter for every request and response type Retrofit
 * asks about. All converters share the one Gson instance given to create(). Neither the type nor
 * the annotations are checked, so this factory claims all bodies.
 */
package com.solvevio.network.converter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 *  Convert HTTP bodies to and from JSON
 */
public final class GsonConverterFactory extends Converter.Factory {
    /**
     * Rejects a null Gson here, so the failure shows up at setup rather than on the first call.
     */
    public static GsonConverterFactory create(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        } else {
            return new GsonConverterFactory(gson);
        }
    }
    private final  Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseBodyConverter(this.gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new GsonRequestBodyConverter(this.gson, type);
    }
}
