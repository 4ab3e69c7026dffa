/*
 * Holds only the action name "bindPhoneNumber"; it carries no parameters.
 */
package cn.melsania.web.bridge;

public class BindPhoneNumberParams {
  public static final String ACTION_NAME = "bindPhoneNumber";
}
