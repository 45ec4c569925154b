/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by Maven Central): a tab strip of
 * title views with an indicator under the selected one. Only the members the app calls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * These have empty defaults in this stub, but MagicIndicator's interface declares them
     * abstract.
     */
    default void onPageSelected(int position) {
    }

    default void onPageScrollStateChanged(int state) {
    }

    void onPositionDataProvide(List<PositionData> dataList);
}
