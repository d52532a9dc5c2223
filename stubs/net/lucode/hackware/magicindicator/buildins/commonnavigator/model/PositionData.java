// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry serves: where one title is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** Bounds of a title and of its content, in the title row's coordinates. */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int horizontalCenter() {
        return (mLeft + mRight) / 2;
    }
}
