/*
 * Holds only the action name "bindAliPay"; it carries no parameters.
 */
package cn.melsania.web.bridge;

public class BindAliPayParams {
    public static final String ACTION_NAME = "bindAliPay";
}
