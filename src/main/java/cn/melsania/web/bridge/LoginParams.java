/*
 * Holds only the action name "login"; it carries no parameters.
 */
package cn.melsania.web.bridge;

public class LoginParams {
    public static final String ACTION_NAME = "login";
}
