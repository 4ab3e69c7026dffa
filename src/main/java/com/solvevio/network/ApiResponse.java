/*
 * Generic over the type of the data payload. Its public fields let a JSON mapper fill them
 * directly.
 */
package com.solvevio.network;

/**
 * Envelope of every API reply: {"ret":1,"data":...} on success, {"ret":code,"msg":...} on error.
 */
public class ApiResponse<T> {
    public int ret;
    public String msg;
    public T data;
}
