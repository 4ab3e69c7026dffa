/*
 * Mutable download figures that PlaybackStats.toString reads to report speeds.
 */
package com.solvevio.components.log;

public class NetworkStats {
    public double maxSpeed;
    public double minSpeed;
    public double bytes;
    public double elapsedTime;
}
