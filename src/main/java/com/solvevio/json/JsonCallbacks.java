/*
 * Declares two hooks, named for the end of deserialization and of serialization.
 */
package com.solvevio.json;

public interface JsonCallbacks {

    public void finishDeserialization();

    public void finishSerialization();
}
