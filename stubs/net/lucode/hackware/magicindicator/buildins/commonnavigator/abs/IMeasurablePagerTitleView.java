// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry serves: a title that knows where its content is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A title that tells the bounds of its content (e.g. its text), in the title row's coordinates. */
public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
