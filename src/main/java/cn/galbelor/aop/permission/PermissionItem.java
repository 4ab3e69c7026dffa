/*
 * Holds one request's options, set through chained setters that each return the same item.
 * PermissionHelper reads the public fields directly. Only permissions is fixed at construction;
 * the other fields can be changed on the same item between requests.
 */
package cn.galbelor.aop.permission;

/**
 * One runtime-permission request: the permissions, the texts of the rationale and denial dialogs,
 * whether a denial offers the app's settings page, and whether the granted callback runs even when
 * the user denies.
 */
public class PermissionItem {

    /**
     * The varargs array is stored as passed, not copied. An empty list counts as granted in
     * isGranted.
     */
    public final String[] permissions;
    public String settingText;
    public String deniedMessage;
    public String rationalMessage;
    public String rationalButton;
    public boolean runIgnorePermission;
    public boolean needGotoSetting;

    public PermissionItem(String... permissions) {
        this.permissions = permissions;
    }

    public PermissionItem settingText(String settingText) {
        this.settingText = settingText;
        return this;
    }

    public PermissionItem deniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public PermissionItem rationalMessage(String rationalMessage) {
        this.rationalMessage = rationalMessage;
        return this;
    }

    public PermissionItem rationalButton(String rationalButton) {
        this.rationalButton = rationalButton;
        return this;
    }

    public PermissionItem runIgnorePermission(boolean runIgnorePermission) {
        this.runIgnorePermission = runIgnorePermission;
        return this;
    }

    public PermissionItem needGotoSetting(boolean needGotoSetting) {
        this.needGotoSetting = needGotoSetting;
        return this;
    }
}
