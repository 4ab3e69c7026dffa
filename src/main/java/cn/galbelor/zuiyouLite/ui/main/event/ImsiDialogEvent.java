package cn.galbelor.zuiyouLite.ui.main.event;

/**
 * Imsi权限弹窗提示事件
 */
public class ImsiDialogEvent {}
