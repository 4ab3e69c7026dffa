/*
 * Turns a response body into the result object. It first parses the ApiResponse envelope with data
 * typed as the target and returns data when ret is 1. JSON without ret or msg is parsed directly
 * as the target. Any other JSON object raises ClientErrorException, and text that is not a JSON
 * object raises VerifyErrorException.
 */
package com.solvevio.network.converter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvevio.network.ApiResponse;
import com.solvevio.network.ClientErrorException;
import com.solvevio.network.custom.exception.VerifyErrorException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 *  Convert JSON to Output Object
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        // A declared length of zero yields null; an unknown length of -1 is still read.
        if (responseBody.contentLength() == 0) {
            return null;
        } else {
            String result = responseBody.string();
            try {
                ApiResponse response = gson.fromJson(result, new ResultType(type));

                if (response.ret == 1) {
                    return (T) response.data;
                }
            } catch (JsonSyntaxException ignored) {
            } finally {
                // The text is already held in result, so the body is closed whether or not the
                // envelope parse succeeds.
                responseBody.close();
            }

            try {
                JSONObject json = new JSONObject(result);
                if (!json.has("ret") && !json.has("msg")) {
                    Object body = gson.fromJson(result, type);
                    if (body != null)
                        return (T) body;
                }

                // optInt gives 0 for a missing ret. For example {"ret":-1,"msg":"x"} ends here as
                // ClientErrorException with -1, x and null data.
                int ret = json.optInt("ret");
                String msg = json.optString("msg");
                throw new ClientErrorException(ret, msg, json.optJSONObject("data"));
            } catch (JSONException e) {
                throw new VerifyErrorException("data:" + result);
            }
        }
    }
}
