/*
 * Stand-in for skin-support (skin.support, not served by any registry): a view that re-reads its
 * skinned resources when the skin changes. Only the members the app calls.
 */
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
