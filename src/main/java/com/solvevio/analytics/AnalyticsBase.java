/*
 * Empty base type shared by AnalyticConfig and AdjustAnalytics; it declares no members.
 */
package com.solvevio.analytics;

public abstract class AnalyticsBase {
}
