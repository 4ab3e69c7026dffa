/*
 * Same-named subclass of the app's common network ClientErrorException. It passes ret, message and
 * data through unchanged, so a catch of either type receives it.
 */
package com.solvevio.network;

import org.json.JSONObject;

/**
 * Thrown by the response converter when the server answers with ret != 1.
 */
public class ClientErrorException extends cn.galbelor.zuiyouLite.common.network.custom.exception.ClientErrorException {
    public ClientErrorException(int ret, String msg, JSONObject data) {
        super(ret, msg, data);
    }
}
