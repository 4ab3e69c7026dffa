package com.solvevio.analytics.reportapi;

/**
 * Page-level context that ForegroundCallbacks reads when it builds each app-use report.
 */
public interface StatInfo {
    /**
     * 获取来源页面
     */
    String getSource();

    /**
     * 获取from字段
     */
    String getFrom();

    /**
     * 获取from_id字段
     */
    String getFromId();

    /**
     * 清除未处理的状态
     */
    void clearPending();

    /**
     * 桌面角标数量
     * @return 角标数量，角标无效时返回0
     */
    int getBadgeCount();
}
