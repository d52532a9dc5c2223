// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry serves: drives indicators without a ViewPager.
package net.lucode.hackware.magicindicator;

import java.util.ArrayList;
import java.util.List;

/**
 * For pages switched by other means than a ViewPager (e.g. fragments): handlePageSelected moves the
 * selection of every attached indicator to the given index at once.
 */
public class FragmentContainerHelper {

    private final List<MagicIndicator> mMagicIndicators = new ArrayList<>();

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        if (!mMagicIndicators.contains(magicIndicator)) {
            mMagicIndicators.add(magicIndicator);
        }
    }

    public void handlePageSelected(int selectedIndex) {
        handlePageSelected(selectedIndex, true);
    }

    /** The titles and the indicator go straight to their places, whether or not smooth is asked for. */
    public void handlePageSelected(int selectedIndex, boolean smooth) {
        for (MagicIndicator magicIndicator : mMagicIndicators) {
            magicIndicator.onPageSelected(selectedIndex);
            magicIndicator.onPageScrolled(selectedIndex, 0, 0);
        }
    }
}
