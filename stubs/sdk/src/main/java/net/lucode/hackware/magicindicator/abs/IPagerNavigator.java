// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): what a MagicIndicator shows
// and passes the pager's page events to. A navigator is a View.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
