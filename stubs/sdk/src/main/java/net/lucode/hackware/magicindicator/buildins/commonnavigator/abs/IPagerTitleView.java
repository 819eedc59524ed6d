// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a tab title. The navigator
// tells it when it is selected or deselected, and while the pager moves how far it has come
// into (onEnter, 0..1) or gone out of (onLeave, 0..1) the selected place. A title is a View.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
