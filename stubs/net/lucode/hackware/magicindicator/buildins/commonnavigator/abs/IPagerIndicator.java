// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry serves: the mark under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/** Drawn under the titles; onPageScrolled tells where it should be (at rest, positionOffset is 0). */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Where each title is, once the titles are laid out. */
    void onPositionDataProvide(List<PositionData> dataList);
}
