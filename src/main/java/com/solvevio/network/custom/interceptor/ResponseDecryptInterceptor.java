/*
 * Checks and unwraps successful responses after the request is sent. When the request carries
 * Request-Type, the body is first checked for an image signature or a JSON object with ret. A POST
 * reply of text, JSON or application/xcp is then read whole and AES-decoded through NetCrypto when
 * X-Xc-Proto-Res is present. The result is returned as a new plain body.
 */
package com.solvevio.network.custom.interceptor;

import android.text.TextUtils;

import com.solvevio.network.NetCrypto;
import com.solvevio.network.custom.exception.VerifyErrorException;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应解密密拦截器
 */
public class ResponseDecryptInterceptor implements Interceptor {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final byte[] JPEG_MAGIC = new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff};//jpeg文件的 文件头
    private static final byte[] PNG_MAGIC = new byte[]{(byte) 0x89, 0x50, 0x4E, 0x47};//PNG文件的 文件头
    private static final byte[] GIF_MAGIC = new byte[]{(byte) 0x47, 0x49, 0x46, 0x38};//GIF文件的 文件头
    private static final byte[] MP4_MAGIC = new byte[]{(byte) 0x0, 0x0, 0x0, 0x20, (byte) 0x66, (byte) 0x74, (byte) 0x79, (byte) 0x70};//MP4文件的 文件头
    private static final byte[] RIFF_MAGIC = new byte[]{(byte) 0x52, (byte) 0x49, (byte) 0x46, (byte) 0x46};//WEBP文件的 文件头

    /**
     * Shared by all instances; appendLog is synchronized and adds one line to log per call, with
     * no limit.
     */
    private static String lastLine = "";
    private static String log = "";

    private static synchronized void appendLog(String txt) {
        lastLine = txt;
        log += txt + "\n";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response response = chain.proceed(request);

        // Unsuccessful responses skip both validation and decoding; non-POST replies are validated
        // but returned as is.
        if (response.isSuccessful()) {
            validateByRequestType(request, response);

            if (request.method().equalsIgnoreCase("post")) {
                ResponseBody body = response.body();
                if (body != null) {
                    MediaType mediaType = body.contentType();
                    if (mediaType != null && (mediaType.toString().contains("text/plain") ||
                            mediaType.toString().contains("application/json") ||
                            mediaType.toString().contains("application/xcp"))) {
                        BufferedSource source = body.source();
                        // Loads at least the first 10,000,000 bytes when the body is that long;
                        // only what is buffered afterwards gets decoded.
                        source.request(10 * 1000 * 1000);
                        Buffer buffer = source.buffer();

                        // Cloning leaves the buffer intact, so the branch without the header can
                        // still read the same bytes as text.
                        byte[] respContent = buffer.clone().readByteArray();

                        String content;
                        boolean doctor = false;
                        String protoRes = response.header("X-Xc-Proto-Res");
                        if (!TextUtils.isEmpty(protoRes)) {
                            if (protoRes.startsWith("1-")) {
                                if (protoRes.length() != 126) {
                                    appendLog(lastLine);
                                }
                            }

                            // The header value becomes NetCrypto's protocol key before decoding;
                            // RequestEncryptInterceptor sends that key with later encrypted
                            // requests.
                            NetCrypto.setProtocolKey(protoRes);
                            // application/xcp bodies decode with the flag true; other types pass
                            // doctor, which is false here.
                            if (mediaType.toString().contains("application/xcp")) {
                                content = new String(NetCrypto.decodeAES(respContent, true));
                            } else {
                                content = new String(NetCrypto.decodeAES(respContent, doctor));
                            }
                        } else {
                            content = buffer.readString(UTF_8);
                        }

                        try {
                            // The new body keeps the original content type, and closing the source
                            // in finally releases the original body once its bytes are copied.
                            return response.newBuilder().body(ResponseBody.create(body.contentType(), content)).build();
                        } finally {
                            source.close();
                        }
                    }
                }
            }
        }
        return response;
    }

    /**
     * Compares the leading bytes with each signature constant in turn, without consuming them. A
     * match returns; no match, or a read error, ends in VerifyErrorException naming the URL.
     */
    private void checkImage(Response response) throws IOException {
        ResponseBody body = response.body();
        BufferedSource source = body.source();

        try {// ByteString 类是不可变字节序列的存储。
            if (source.rangeEquals(0, ByteString.of(JPEG_MAGIC))) return;
            if (source.rangeEquals(0, ByteString.of(PNG_MAGIC))) return;
            if (source.rangeEquals(0, ByteString.of(GIF_MAGIC))) return;
            if (source.rangeEquals(0, ByteString.of(MP4_MAGIC))) return;
            if (source.rangeEquals(0, ByteString.of(RIFF_MAGIC))) return;
        } catch (IOException e) {
            e.printStackTrace();
        }

        String url = response.request().url().toString();
        throw new VerifyErrorException("not image:" + url);
    }

    private void checkJson(Response response) throws IOException {
        // 1、判断服务器响应体是否加密
        String protoRes = response.header("X-Xc-Proto-Res");
        // Replies carrying the header are not checked here, since their bytes are readable only
        // after decoding.
        if (!TextUtils.isEmpty(protoRes))
            return;

        ResponseBody body = response.body();
        BufferedSource source = body.source();
        source.request(10 * 1000 * 1000);
        // Reading a clone leaves the body bytes in place for decoding and for the caller.
        String json = source.buffer().clone().readString(UTF_8);

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("ret"))
                return;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = response.request().url().toString();
        // Only the first 200 characters are included: a 500-character body contributes characters
        // 0 to 199, and a 50-character one all 50.
        throw new VerifyErrorException("not json:" + url + ".body:" + json.substring(0, Math.min(200, json.length())));
    }

    /**
     * A Request-Type containing image runs checkImage and one containing json runs checkJson; an
     * absent or other value skips validation.
     */
    private void validateByRequestType(Request request, Response response) throws IOException {
        String requestType = request.header("Request-Type");
        if (TextUtils.isEmpty(requestType))
            return;

        if (requestType.contains("image")) {
            checkImage(response);
        } else if (requestType.contains("json")) {
            checkJson(response);
        }
    }

}
