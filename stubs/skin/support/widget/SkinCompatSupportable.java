/*
 * Stand-in for skin-support's widget.SkinCompatSupportable (also written skin.support.widget.s in
 * the app): a view or screen that re-reads its skinned resources in applySkin().
 */
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
