/*
 * Describes ApiResponse<T> at runtime, with the given element type as its only argument, so Gson
 * can parse the envelope with its data typed as the target.
 */
package com.solvevio.network.converter;

import com.solvevio.network.ApiResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

class ResultType implements ParameterizedType {
    private Type elementType;

    ResultType(Type elementType) {
        this.elementType = elementType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{elementType};
    }

    @Override
    public Type getRawType() {
        return ApiResponse.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
