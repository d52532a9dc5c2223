// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry serves: a title in a CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A title in the navigator's row. onSelected/onDeselected follow the selection. While pages scroll,
 * the two titles around the scroll position get onLeave/onEnter with the share of the way done
 * (0 to 1); when the pages come to rest, the title shown gets onEnter(1) and every other onLeave(1).
 * leftToRight is true while the pages move towards higher indices.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
