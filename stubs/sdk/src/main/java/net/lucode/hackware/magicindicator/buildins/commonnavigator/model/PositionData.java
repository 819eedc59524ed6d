// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): where one title view sits,
// in the coordinates of the title row (which the indicator shares).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
