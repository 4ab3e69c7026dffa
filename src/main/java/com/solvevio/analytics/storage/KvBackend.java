/*
 * Storage contract for string key-value pairs, with an entry count and a fixed capacity.
 */
package com.solvevio.analytics.storage;

interface KvBackend {
    String get(String key);

    void put(String key, String value);

    void remove(String... keys);

    String[] keys();

    long size();

    int capacity();
}
