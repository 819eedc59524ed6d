// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a text tab title whose colour
// moves between the normal and the selected colour as far as the title has come into (onEnter)
// or gone out of (onLeave) the selected place.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) mArgbEvaluator.evaluate(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) mArgbEvaluator.evaluate(enterPercent, mNormalColor, mSelectedColor));
    }

    /** The colour follows onEnter/onLeave. */
    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }
}
