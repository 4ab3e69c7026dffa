/*
 * Carries a failed server reply's code, message and data as an IOException, so it travels along
 * I/O error paths; the message is also the exception's own message.
 */
package cn.galbelor.zuiyouLite.common.network.custom.exception;

import org.json.JSONObject;

import java.io.IOException;

/**
 * A server reply whose "ret" is not 1: its error code, message and data.
 * com.solvevio.network.ClientErrorException, thrown by the response converter, extends this class.
 */
public class ClientErrorException extends IOException {
    private final int code;
    private final String msg;
    /**
     * Holds whatever the reply carried; the constructor does not check it for null.
     */
    private final JSONObject data;

    public ClientErrorException(int code, String msg, JSONObject data) {
        super(msg);
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int errCode() {
        return code;
    }

    public String errMessage() {
        return msg;
    }

    public JSONObject errData() {
        return data;
    }
}
