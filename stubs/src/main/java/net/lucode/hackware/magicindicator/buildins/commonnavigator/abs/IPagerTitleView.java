/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by Maven Central): a tab strip of
 * title views with an indicator under the selected one. Only the members the app calls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * MagicIndicator's interface also declares onLeave and onEnter, which this stub leaves out.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
