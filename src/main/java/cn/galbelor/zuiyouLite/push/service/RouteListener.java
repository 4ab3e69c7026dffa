/*
 * Receives push route changes: a newly parsed Route, or a dropped connection.
 */
package cn.galbelor.zuiyouLite.push.service;

public interface RouteListener {
    void onDisconnect();

    void onRouteUpdate(Route route);
}
