/*
 * Stand-in for the traffic monitor (com.traffic.monitor.TrafficMonitor) that the player's
 * StatsReporter reports to; no registry serves it. Only the callbacks StatsReporter calls.
 */
package com.traffic.monitor;

public interface TrafficMonitor {

    void onStart(long position);

    void onRead(String host, double speed, int length);

    void onTotalBytes(long bytes);

    void onRequest(String id, String url, int cost, int status, String message, boolean fromCache);

    void onClose(Throwable error, String message, int progress);
}
